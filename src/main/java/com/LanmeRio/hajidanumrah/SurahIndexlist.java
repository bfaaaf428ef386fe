/*
 * Shows a list of surah entries loaded through SqliteHelper and opens a tapped entry in View_pages
 * only when enough pages are already on disk. When too few pages are on disk, it walks the user
 * through storage permission and download prompts. Missing page images are fetched one at a time
 * by a chain of DownloadSinglePage tasks. Each task downloads the page at currentIndex, checks its
 * byte length against the size recorded in Bytes_Array, and its onPostExecute advances
 * currentIndex and starts the next task. imageUrls, pageFiles, downloadFlags and downloadedIndexes
 * are built once in onCreate from MemoryData, so completion, cancelling and the connection dialog
 * all relaunch the activity with its own intent to rebuild them. currentIndex, failCount,
 * downloadTask and pDialog are fields shared by every task in the chain.
 */
package com.LanmeRio.hajidanumrah;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.LanmeRio.hajidanumrah.DataBase.SqliteHelper;
import com.LanmeRio.hajidanumrah.Internet.ServiceHandler;
import com.LanmeRio.hajidanumrah.Internet.Utils;
import com.LanmeRio.hajidanumrah.Model.IndexModel;
import com.LanmeRio.hajidanumrah.Model.Model;
import com.LanmeRio.hajidanumrah.Model.Novel_Model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class SurahIndexlist extends BaseClassActivity {

    public ArrayList<Novel_Model> Novel_Array_2;
    /**
     * Target files for the pages still missing, indexed by the same currentIndex as imageUrls and
     * downloadFlags, so the three lists must keep the same order and length.
     */
    ArrayList<File> pageFiles;
    /**
     * Static, so its value survives the activity relaunching itself; it is set true when the step
     * at the last missing index finishes and false when the user cancels the progress dialog.
     */
    public static boolean DownloadComplete;
    int listPosition;
    /**
     * One entry per page from the database: its size is the progress bar maximum and the total
     * shown in the prompt, and each entry's file size is the length a downloaded page must match.
     */
    public ArrayList<Model> Bytes_Array;
    ListView indexListView;

    private ImageButton drawerButton;
    private ImageView bookmarkListButton;
    private ProgressDialog pDialog2, pDialog;
    /**
     * Holds the task running the current step; each step replaces it, so the cancel paths always
     * reach the newest task.
     */
    private DownloadSinglePage downloadTask = null;
    public HttpURLConnection conn;
    private ArrayList<IndexModel> indexList;
    Dialog connectionDialog, downloadDialog, firstDownloadDialog;
    private SqliteHelper db;
    private ServiceHandler httpHandler;
    private Handler mHandler;
    File[] cacheFiles;
    MemoryData memoryData;
    /**
     * URLs of pages not yet downloaded; its size bounds currentIndex, and when it is empty the OK
     * buttons start no download.
     */
    ArrayList<String> imageUrls;
    /**
     * Only its size is used: it is the offset added to currentIndex for progress, the count shown
     * in the prompt, and the gate for opening an entry.
     */
    ArrayList<Integer> downloadedIndexes;
    /**
     * One flag per missing page; a true entry makes doInBackground skip that page without
     * downloading or publishing progress.
     */
    ArrayList<Boolean> downloadFlags;
    SharedPreferences preferences;
    SharedPreferences.Editor prefEditor;
    SurahListAdapter listAdapter;


    /**
     * Asks before leaving by reusing the first-download layout with the exit title and text; the
     * dialog is not cancelable, so only OK (finish) or cancel (dismiss) closes it.
     */
    @Override
    public void onBackPressed() {
        firstDownloadDialog = new Dialog(this);
        firstDownloadDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        firstDownloadDialog.setContentView(R.layout.firstdownloaddialog);
        firstDownloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView message = firstDownloadDialog.findViewById(R.id.textView_first);
        TextView textView = firstDownloadDialog.findViewById(R.id.title_txtview);
        textView.setText(R.string.Exit_title);
        message.setText(R.string.Exit_message);
        firstDownloadDialog.show();
        firstDownloadDialog.setCancelable(false);
        final Button ok_btn = firstDownloadDialog.findViewById(R.id.ok_btn_first);
        ok_btn.setClickable(true);
        final Button cancel_btn = firstDownloadDialog.findViewById(R.id.cancel_btn_first);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstDownloadDialog.dismiss();
                firstDownloadDialog.cancel();
            }
        });
    }

    //on network connection failure or loss or unavailability
    private void NetworkConnectionDialog() {
        // Not cancelable, so OK is the only way out; finishing and restarting with the same intent
        // makes onCreate reload the page lists from MemoryData, picking up any pages fetched
        // before the connection was lost.
        connectionDialog = new Dialog(this);
        connectionDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        connectionDialog.setContentView(R.layout.savepagebuilder);
        connectionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        final Button ok_btn = connectionDialog.findViewById(R.id.ok_btn);
        ok_btn.setClickable(true);
        connectionDialog.setCancelable(false);
        connectionDialog.show();
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
                startActivity(getIntent());
                connectionDialog.dismiss();
                connectionDialog.cancel();
            }
        });
    }

    /**
     * Null or already hidden dialogs are skipped, so this can be called whether or not a download
     * was ever started.
     */
    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        if (pDialog2 != null && pDialog2.isShowing()) {
            pDialog2.dismiss();
        }
    }


    /**
     * Loaded from the "on/off" preference in showDownloadPrompt; a value of 1 while offline skips
     * the download prompts and shows the connection dialog directly.
     */
    int onOffState = 0;

    /**
     * Reached when a tapped entry's page is not on disk yet. The first branch is taken only when
     * neither storage permission is held. Otherwise it counts the files in the cache's data
     * folder: a count equal to the number of pages in Bytes_Array opens the reader at page 0, and
     * any other count leads to the permission check and then the download prompt.
     */
    public void StartOffline() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            checkRunTimePermissions();
        } else {
            memoryData = new MemoryData(this);
            File dir = new File(getApplicationContext().getCacheDir(), "/data/");
            cacheFiles = dir.listFiles();
            preferences = getSharedPreferences("my pref", Context.MODE_PRIVATE);
            prefEditor = preferences.edit();
             if (cacheFiles.length == Bytes_Array.size()) {
                Intent intent = new Intent(SurahIndexlist.this, View_pages.class);
                intent.putExtra("intentfrom", "surahlist");
                intent.putExtra("PageNo", 0);
                startActivity(intent);
            } else {
                checkRunTimePermissions();
            }
        }
    }

    /**
     * Requests both storage permissions only on API 23 to 28, and only when either one is missing;
     * the answer arrives in onRequestPermissionsResult. On API 29 or later, below 23, or with both
     * permissions held, it goes straight to showDownloadPrompt.
     */
    public void checkRunTimePermissions() {
      if (Build.VERSION.SDK_INT >= 23) {
          if (Build.VERSION.SDK_INT<=28) {
              if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                      || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                  ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS);
              } else
                  showDownloadPrompt();

          }else { //for api 29 or greater.
              showDownloadPrompt();
          }
      }else{
          showDownloadPrompt();
      }
    }

    /**
     * Chooses between two prompts by the downloaded count. With none downloaded, a plain advice
     * dialog is shown; otherwise the message reports progress, for example 40 downloaded of 100
     * gives "40 daripada 100 halaman ...". Offline, the "on/off" preference is checked first, and
     * the offline partial-download prompt rechecks the connection on OK.
     */
    public void showDownloadPrompt() {
            Button cancel_btn,ok_btn;
            if (httpHandler.isOnline()) {
                if (downloadedIndexes.size() == 0) {
                    firstDownloadDialog = new Dialog(this);
                    firstDownloadDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    firstDownloadDialog.setContentView(R.layout.firstdownloaddialog);
                    firstDownloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    TextView message = firstDownloadDialog.findViewById(R.id.textView_first);
                    message.setText("Anda disarankan untuk muat turun semua halaman " + getResources().getString(R.string.topbar_title));
                    firstDownloadDialog.show();
                    firstDownloadDialog.setCancelable(false);
                    ok_btn = firstDownloadDialog.findViewById(R.id.ok_btn_first);
                    ok_btn.setClickable(true);
                    cancel_btn = firstDownloadDialog.findViewById(R.id.cancel_btn_first);
                    ok_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Only the first task of a chain starts here, and later ones are
                            // started from onPostExecute. currentIndex is not reset, so the chain
                            // begins wherever the field stands, which is 0 after a fresh onCreate.
                            if (imageUrls.size() > 0) {
                                downloadTask = new DownloadSinglePage();
                                downloadTask.execute();
                            }
                            firstDownloadDialog.dismiss();
                            firstDownloadDialog.cancel();
                        }
                    });
                    cancel_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            firstDownloadDialog.dismiss();
                            firstDownloadDialog.cancel();
                        }
                    });
                } else {
                    downloadDialog = new Dialog(this);
                    downloadDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    downloadDialog.setContentView(R.layout.downloadbuilder);
                    downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    TextView message = downloadDialog.findViewById(R.id.textView);
                    message.setText(downloadedIndexes.size() + " daripada " + Bytes_Array.size() + " halaman " + getResources().getString(R.string.topbar_title) + " telah dimuat turun, anda disarankan untuk muat turun semua halaman " + getResources().getString(R.string.topbar_title));
                    downloadDialog.show();
                    downloadDialog.setCancelable(false);
                    ok_btn = downloadDialog.findViewById(R.id.ok_btn);
                    ok_btn.setClickable(true);
                    cancel_btn = downloadDialog.findViewById(R.id.cancel_btn);
                    ok_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (imageUrls.size() > 0) {
                                downloadTask = new DownloadSinglePage();
                                downloadTask.execute();
                            } else if (!DownloadComplete) {
                                Toast.makeText(getApplicationContext(), "Download All Images", Toast.LENGTH_SHORT).show();
                            }
                            downloadDialog.dismiss();
                            downloadDialog.cancel();
                        }
                    });
                    cancel_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            downloadDialog.dismiss();
                            downloadDialog.cancel();
                        }
                    });
                }
            } else {
                // Offline path: the saved "on/off" value decides between the connection dialog and
                // the same prompts as the online path.
                preferences = getSharedPreferences("my pref", Context.MODE_PRIVATE);
                prefEditor = preferences.edit();
                onOffState = preferences.getInt("on/off", 0);

                if (onOffState == 1) {
                    NetworkConnectionDialog();

                } else {
                    if (downloadedIndexes.size() == 0) {
                        firstDownloadDialog = new Dialog(this);
                        firstDownloadDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        firstDownloadDialog.setContentView(R.layout.firstdownloaddialog);
                        firstDownloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        TextView message = firstDownloadDialog.findViewById(R.id.textView_first);
                        message.setText("Anda disarankan untuk muat turun semua halaman " + getResources().getString(R.string.topbar_title));
                        firstDownloadDialog.show();
                        firstDownloadDialog.setCancelable(false);
                        ok_btn = firstDownloadDialog.findViewById(R.id.ok_btn_first);
                        ok_btn.setClickable(true);
                        cancel_btn = firstDownloadDialog.findViewById(R.id.cancel_btn_first);
                        ok_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // No connectivity check here: if the device is still offline, the
                                // task's doInBackground cancels it and shows the connection
                                // dialog.
                                if (imageUrls.size() > 0) {
                                    downloadTask = new DownloadSinglePage();
                                    downloadTask.execute();
                                }

                                firstDownloadDialog.dismiss();
                                firstDownloadDialog.cancel();
                            }
                        });
                        cancel_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                firstDownloadDialog.dismiss();
                                firstDownloadDialog.cancel();
                            }
                        });

                    } else {
                        downloadDialog = new Dialog(this);
                        downloadDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        downloadDialog.setContentView(R.layout.downloadbuilder);
                        downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        TextView message = downloadDialog.findViewById(R.id.textView);
                        message.setText(downloadedIndexes.size() + " daripada " + Bytes_Array.size() + " halaman " + getResources().getString(R.string.topbar_title) + " telah dimuat turun, anda disarankan untuk muat turun semua halaman " + getResources().getString(R.string.topbar_title));
                        downloadDialog.show();
                        downloadDialog.setCancelable(false);
                        ok_btn = downloadDialog.findViewById(R.id.ok_btn);
                        ok_btn.setClickable(true);
                        cancel_btn = downloadDialog.findViewById(R.id.cancel_btn);
                        ok_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Unlike the online branch, this OK checks the connection again,
                                // so a prompt opened while offline can still start a download once
                                // the network is back.
                                if (httpHandler.isOnline()) {
                                    if (imageUrls.size() > 0) {
                                        downloadTask = new DownloadSinglePage();
                                        downloadTask.execute();
                                    } else if (!DownloadComplete) {
                                        Toast.makeText(getApplicationContext(), "Download All Images", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    NetworkConnectionDialog();
                                }
                                downloadDialog.dismiss();
                                downloadDialog.cancel();
                            }
                        });
                        cancel_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                downloadDialog.dismiss();
                                downloadDialog.cancel();

                            }
                        });
                    }
                }
            }

    }

    /**
     * Builds the horizontal progress dialog once and reuses it, because onPreExecute of every
     * chained task calls this; building it each time would stack one dialog per page. Its maximum
     * is the total page count, matching progress values that include pages already on disk.
     */
    public void dialog() {
        if (pDialog == null) {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Sila Tunggu Sebentar...");
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.setMax(Bytes_Array.size());
        // Stops the chain: cancelling the running task means AsyncTask calls onCancelled instead
        // of onPostExecute, so no next step is queued. The activity then relaunches so the lists
        // reflect the pages fetched so far.
        pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Tadik",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        if (downloadTask != null && downloadTask.getStatus() != AsyncTask.Status.FINISHED) {
                            downloadTask.cancel(true);
                      }
                        mHandler.removeCallbacksAndMessages(null);
                        dismissProgressDialog();
                        DownloadComplete = false;
                        pDialog.dismiss();
                        pDialog.cancel();
                        finish();
                        startActivity(getIntent());
                    }
                });
        }
        pDialog.show();
    }

    /**
     * Only the first result is examined, which is WRITE_EXTERNAL_STORAGE in the request from
     * checkRunTimePermissions; if it is denied, nothing more happens and the list stays on screen.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        if (permsRequestCode == PERMISSIONS) {
            if (grantResults.length > 0) {
                if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        showDownloadPrompt();
                }
            }
        }
    }

    /**
     * Request code that links the request in checkRunTimePermissions to the check in
     * onRequestPermissionsResult.
     */
    public static final int PERMISSIONS = 45;

    /**
     * Runs on the task's background thread and streams the URL's body into pageFiles at
     * currentIndex, following redirects with 15-second connect and read timeouts. Any failure is
     * only printed, so the caller learns of it solely through the file's length afterwards.
     */
    public void downloadPage(String url)
    {
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setInstanceFollowRedirects(true);
            InputStream inputStream = conn.getInputStream();
            OutputStream op = new FileOutputStream(pageFiles.get(currentIndex));
            Utils.CopyStream(inputStream, op);
            op.close();
            inputStream.close();
            conn.disconnect();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Position, within imageUrls, pageFiles and downloadFlags, of the page the current task
     * handles; onPostExecute advances it and a failed size check in doInBackground steps it back.
     */
    int currentIndex = 0;
    int failCount = 0;

    /**
     * Handles exactly one page per execution; because an AsyncTask instance runs only once,
     * onPostExecute creates a fresh task for the next index, and onPreExecute shows the progress
     * dialog before each page.
     */
    private class DownloadSinglePage extends AsyncTask<Bitmap, Integer, Void> {

        @Override
        protected Void doInBackground(Bitmap... arg) {
            if (httpHandler.isOnline()) {
                // A page flagged true is skipped with no progress published; the chain still moves
                // past it in onPostExecute.
                if (!downloadFlags.get(currentIndex)) {
                    downloadPage(imageUrls.get(currentIndex));
                    byte[] readbytes = memoryData.readBytesFromFile(pageFiles.get(currentIndex));
                    // currentIndex only counts pages still missing, so the offset of
                    // already-downloaded pages is added to get the position in Bytes_Array.
                    // For example, with 10 pages on disk and currentIndex 3, entry 13 is
                    // checked and 14 pages are reported as done.
                    int progress = currentIndex + downloadedIndexes.size();
                    publishProgress(progress + 1);
                    // A page whose file is missing (its download failed) or whose length differs
                    // from the expected size is retried: a missing file reads as no bytes. Stepping
                    // currentIndex back here cancels the increment in onPostExecute, so the
                    // same index is fetched again. At index 0 it briefly becomes -1 and
                    // returns to 0.
                    if (!(readbytes.length == Integer.parseInt(Bytes_Array.get(progress).getFileSize()))) {
                        currentIndex--;
                        // failCount is never reset in this class, so the limit of 5 counts
                        // failed pages across the whole run, not per page. On the fifth
                        // failure the chain stops and the connection dialog is shown.
                        failCount++;
                        if (failCount == 5) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (downloadTask != null && downloadTask.getStatus() != AsyncTask.Status.FINISHED) {
                                        downloadTask.cancel(true);
                                    }
                                    mHandler.removeCallbacksAndMessages(null);
                                    NetworkConnectionDialog();
                                }
                            });
                        }
                    }
                }
            } else {
                // Offline at the start of a step: the task cancels itself on the UI thread so the
                // chain stops, and the connection dialog offers a relaunch.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadTask != null && downloadTask.getStatus() != AsyncTask.Status.FINISHED) {
                            downloadTask.cancel(true);
                        }
                        NetworkConnectionDialog();
                    }
                });
            }
            return null;
        }

        /**
         * Runs on the UI thread after each page. For example, with 5 missing pages, the steps at
         * indexes 0 to 3 each start a successor, and the step ending at index 4 marks the run
         * complete and relaunches. If that last page failed its size check, currentIndex is back
         * at 3, so the chain fetches index 4 again.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (!isFinishing()) {
                if (pDialog != null) {
                    if (currentIndex == imageUrls.size() - 1) {
                        DownloadComplete = true;
                        pDialog.dismiss();
                        pDialog.cancel();
                        finish();
                        startActivity(getIntent());
                    }
                }
            }
            try {
                if (imageUrls == null) {
                    SurahIndexlist.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                if (pDialog != null) {
                                    pDialog.dismiss();
                                    pDialog.cancel();
                                }
                            }
                            NetworkConnectionDialog();
                        }
                    });
                } else {
                    // Nothing is chained past the last index; the completion branch above has
                    // already dealt with that step.
                    if (currentIndex >= imageUrls.size() - 1) {
                        ///do nothing
                    } else {

                        if (httpHandler.isOnline()) {
                            currentIndex++;
                            downloadTask = new DownloadSinglePage();
                            downloadTask.execute();
                            // The new task has not run yet, so the bar shows the pages finished
                            // before it: with 10 on disk and currentIndex now 3, it is set to 13.
                            int progress = currentIndex + downloadedIndexes.size();
                            publishProgress(progress);
                        } else {
                            pDialog.dismiss();
                            pDialog.cancel();
                            SurahIndexlist.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NetworkConnectionDialog();
                                }
                            });
                        }
                    }
                }
            } catch (Exception localexception) {
                // Any exception while scheduling the next step ends the chain with the connection
                // dialog.
                SurahIndexlist.this.runOnUiThread(new Runnable() {
                    public void run() {
                        NetworkConnectionDialog();
                    }
                });
            }
        }

        /**
         * Every value published here already includes the pages on disk, so it lines up with the
         * dialog's maximum of Bytes_Array.size().
         */
        @Override
        protected void onProgressUpdate(Integer... arg) {
            pDialog.setProgress(arg[0]);

        }


        /**
         * Runs on the UI thread before each page; it is skipped while the activity is finishing so
         * no dialog is attached to a closing window.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (!isFinishing()) {
                dialog();

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = inflater.inflate(R.layout.activity_surah_indexlist, null, false);
        // Inserted at index 0 so this layout sits beneath the views already in the drawer layout
        // from BaseClassActivity.
        drawerLayout.addView(inflatedView, 0);

        db = new SqliteHelper(this);
        indexListView = findViewById(R.id.indexlistview);
        indexList = db.GetIndexList();

        httpHandler = new ServiceHandler(this);
        mHandler = new Handler();
        memoryData = new MemoryData(this);
        preferences = getSharedPreferences("my pref", Context.MODE_PRIVATE);
        prefEditor = preferences.edit();
        drawerButton = findViewById(R.id.dropdownImage);
        bookmarkListButton = findViewById(R.id.bookmarkbtn);

        drawerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);

                } else {
                    drawerLayout.openDrawer(Gravity.START);

                }
            }
        });

        bookmarkListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens BookMarkActivity only when the database holds at least one bookmark;
                // otherwise a toast says none were found.
                if(db.getBookmarklist().size() > 0)
                {
                    Intent intent = new Intent(SurahIndexlist.this,BookMarkActivity.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(SurahIndexlist.this, "tiada penanda buku di kesan",Toast.LENGTH_LONG).show();
                }
            }
        });

        // These lists are read once per activity instance; the download chain indexes imageUrls,
        // downloadFlags and pageFiles with the same currentIndex and offsets progress by the
        // downloadedIndexes count.
        Bytes_Array = db.GetBytesData();

        imageUrls = memoryData.AllUnDownloadedUrls();

        try {
            Novel_Array_2 = (ArrayList<Novel_Model>) getIntent().getSerializableExtra("Array2");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        downloadedIndexes = memoryData.AllDownloadedImages();
        downloadFlags = memoryData.AllUnDownloadedImages();
        pageFiles = memoryData.AllUnDownloadedFiles();
        memoryData.NewPaths();


        // The adapter receives only the number of downloaded pages, not the list itself.
        listAdapter = new SurahListAdapter(this, indexList, downloadedIndexes.size());
        indexListView.setAdapter(listAdapter);
        indexListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The downloaded count is compared with the entry's starting page number: with 20
                // pages downloaded, an entry at page 15 opens, while one at page 25 goes to
                // StartOffline.
                if (downloadedIndexes.size() >= Integer.parseInt(indexList.get(position).getPageNo())) {
                    String PageNumber = indexList.get(position).getPageNo();
                    Intent intent = new Intent(SurahIndexlist.this, View_pages.class);
                    intent.putExtra("PageNo", Integer.parseInt(PageNumber));
                    intent.putExtra("intentfrom", "surahlist");
                    startActivity(intent);
                    listPosition = position;
                    // Saved so onResume can scroll back to this entry when the user returns from
                    // the reader.
                    prefEditor.putInt("positionoflist", listPosition);
                    prefEditor.apply();
                } else {
                    StartOffline();
                }
            }
        });

    }

    /**
     * Restores the last opened entry's position, defaulting to 0 when none was saved; posting to
     * the list view runs setSelection later on the UI thread rather than during onResume itself.
     */
    @Override
    protected void onResume() {
        super.onResume();
        indexListView.post(new Runnable() {

            @Override
            public void run() {
                preferences = getSharedPreferences("my pref", Context.MODE_PRIVATE);
                indexListView.setSelection(preferences.getInt("positionoflist", 0));
            }
        });
    }
}
