/*
 * Works out which files listed in the locally stored byte table are present in the app's cache
 * "data" folder, and builds lists of the present, missing or size-matched entries. The constructor
 * takes one snapshot of the table rows from SqliteHelper and reads the base path from shared
 * preferences, so rows or settings saved later are seen only by a new instance. Every scan method
 * builds one path per row under pagesFolder, skips rows whose canonical path falls outside that
 * folder, and then tests whether the file exists. Some scans also read the whole file and compare
 * its byte count with the row's recorded size.
 */
package com.LanmeRio.hajidanumrah;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.LanmeRio.hajidanumrah.DataBase.SqliteHelper;
import com.LanmeRio.hajidanumrah.Model.Model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MemoryData {

    @SuppressWarnings("FieldCanBeLocal")
    private ArrayList<Model> Bytes_Array;
    private SqliteHelper db;

    @SuppressWarnings("FieldCanBeLocal")
    File currentFile;
    public File imagesfolder;
    public File  pagesFolder;

    boolean allDownloaded=false;

    SharedPreferences preferences;
    String basePath;

    public MemoryData(Context context) {
        db = new SqliteHelper(context);

        Bytes_Array = db.GetBytesData();

        // The folder is a child of the cache directory; mkdirs also creates any missing parents,
        // and its result is not checked.
        pagesFolder = new File(context.getCacheDir(),"/data/");
        if (!pagesFolder.exists()) {
            pagesFolder.mkdirs();
        }
        preferences = context.getSharedPreferences("my pref", Context.MODE_PRIVATE);
        preferences.edit();
        preferences.getString("EK", "");
        // BP is written by SplashScreen.loadEncryptionData, so an instance built before that call
        // sees the default value in AllUnDownloadedUrls.
        basePath = preferences.getString("BP", "");
    }

    /**
     * Returns list positions, not row ids, of files whose length equals the recorded size, and
     * deletes every existing file whose length differs. For example, a row at position 3 with
     * FileSize "2048" and a 1000-byte file on disk is not returned, and the file is removed. A
     * FileSize that is not an integer makes parseInt throw and ends the scan.
     */
    public ArrayList<Integer> AllDownloadedImages() {
        ArrayList<Integer> downloadedIds = new ArrayList<>();

        for (int i = 0; i < Bytes_Array.size(); i++) {
            Log.d("Files", "FileName:" + Bytes_Array.get(i).getFileName());
            String inputfilepath = pagesFolder+"/" + Bytes_Array.get(i).getFileName();

            File Mfile = new File(inputfilepath);
            if (!isInsideFolder(Mfile)) {
                continue;
            }
            currentFile = Mfile;
            if(Mfile.exists())
            {
                byte[] imagebytes = readBytesFromFile(Mfile);
                if (imagebytes.length == Integer.parseInt(Bytes_Array.get(i).getFileSize())) {
                    downloadedIds.add(i);
                }else {
                    // Once the short or oversized file is gone, AllUnDownloadedFiles and
                    // AllUnDownloadedUrls list this row as missing again.
                    Mfile.delete();
                }
            }
        }
        return downloadedIds;
    }

    /**
     * Missing files are returned in table order; rows that resolve outside the folder are never
     * included.
     */
    public ArrayList<File> AllUnDownloadedFiles() {
        ArrayList<File> filePathList = new ArrayList<>();
        for (int i = 0; i < Bytes_Array.size(); i++) {
            String inputfilepath =  pagesFolder+"/" + Bytes_Array.get(i).getFileName();
            File Mfile = new File(inputfilepath);
            if (!isInsideFolder(Mfile)) {
                continue;
            }
            currentFile = Mfile;
            if (!Mfile.exists()) {
                filePathList.add(Mfile);
            }
        }
        return filePathList;
    }

    /**
     * Adds one false per missing file, so the list length is the only information it carries.
     */
    public ArrayList<Boolean> AllUnDownloadedImages() {
        ArrayList<Boolean> downloadedIds = new ArrayList<>();

        for (int i = 0; i < Bytes_Array.size(); i++) {
            String inputfilepath =  pagesFolder+"/" + Bytes_Array.get(i).getFileName();

            File Mfile = new File(inputfilepath);
            if (!isInsideFolder(Mfile)) {
                continue;
            }
            currentFile = Mfile;
            if(!Mfile.exists())
            {
                if (allDownloaded) {
                    allDownloaded=false;
                }
                downloadedIds.add(false);
            }
        }
        return downloadedIds;
    }

    /**
     * Unlike AllDownloadedImages, returns the parsed Id values and accepts files at least as large
     * as the recorded size. Short files are kept, not deleted.
     */
    public ArrayList<Integer> GetMaxSize() {
        ArrayList<Integer> ids = new ArrayList<>();
        Log.d("Files", "Path: " + pagesFolder);
        Log.d("Files", "Size: " + Bytes_Array.size());

        for (int i = 0; i < Bytes_Array.size(); i++) {
            Log.d("Files", "FileName:" + Bytes_Array.get(i).getFileName());
            String inputfilepath =pagesFolder+"/" + Bytes_Array.get(i).getFileName();
            File Mfile = new File(inputfilepath);
            if (!isInsideFolder(Mfile)) {
                continue;
            }
            if(Mfile.exists())
            {

                byte[] imagebytes = readBytesFromFile(Mfile);

                System.out.println("bytes_match==" + imagebytes.length);
                System.out.println("bytes_match==" + Integer.parseInt(Bytes_Array.get(i).getFileSize()));
                if (imagebytes.length >= Integer.parseInt(Bytes_Array.get(i).getFileSize())) {
                    System.out.println("Here");
                    int id =  Integer.parseInt(Bytes_Array.get(i).getId());
                    System.out.println("Id==" + id);
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    /**
     * Gives the same files as AllUnDownloadedFiles, with extra logging.
     */
    public ArrayList<File> NewPaths() {
        ArrayList<File> NewPaths = new ArrayList<>();
        Log.d("Files", "Path: " + imagesfolder);
        Log.d("Files", "Size: " + Bytes_Array.size());

        for (int i = 0; i < Bytes_Array.size(); i++) {
            Log.d("Files", "FileName:" + Bytes_Array.get(i).getFileName());
            String inputfilepath =  pagesFolder+"/" + Bytes_Array.get(i).getFileName();

            File Mfile = new File(inputfilepath);
            if (!isInsideFolder(Mfile)) {
                continue;
            }
            currentFile = Mfile;
            if(!Mfile.exists())
            {
                NewPaths.add(Mfile);
            }
        }
        return NewPaths;
    }

	public ArrayList<String> AllUnDownloadedUrls()
	{
		ArrayList<String> filesUrl = new ArrayList<String>();
		Log.d("Files", "Size: "+ Bytes_Array.size());
		for (int i = 0; i < Bytes_Array.size(); i++)
		{
			Log.d("Files", "FileName:" + Bytes_Array.get(i).getFileName());
			String inputfilepath = pagesFolder+ "/" + Bytes_Array.get(i).getFileName();
			File Mfile = new File(inputfilepath);
			if (!isInsideFolder(Mfile))
			{
				continue;
			}
			currentFile = Mfile;
			if(!Mfile.exists())
			{
				// basePath and the file name are joined with no separator, so any separator has to
				// be part of basePath.
				filesUrl.add(basePath+Bytes_Array.get(i).getFileName());
			}
		}
		return filesUrl;
	}

    /**
     * Resolves "..", "." and links before comparing, so a name such as "../x" is rejected. The
     * trailing separator stops a sibling such as ".../data2/x" from matching the prefix
     * ".../data". An IOException counts as outside, and the row is skipped.
     */
    private boolean isInsideFolder(File file) {
        try {
            String base = pagesFolder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public byte[] readBytesFromFile(File file) {

        FileInputStream fileInputStream = null;
        byte[] bytesArray = null;

        try
        {

            // The array is sized from file.length() before the stream is opened, so an IOException
            // still returns a full-length array. The callers' length checks therefore compare
            // file.length() with the recorded size.
            bytesArray = new byte[(int) file.length()];

            //read file into bytes[]
            fileInputStream = new FileInputStream(file);
            // A single read call fills the buffer; its return value is not checked.
            fileInputStream.read(bytesArray);

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (fileInputStream != null)
            {
                try
                {
                    fileInputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return bytesArray;
    }

}
