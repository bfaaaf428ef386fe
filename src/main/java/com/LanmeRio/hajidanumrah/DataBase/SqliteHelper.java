/*
 * Stores three tables in a local SQLite database: a file list (id, name, size), a table of
 * contents (content name, page number) and bookmarks keyed by page number. Bulk writers open a
 * writable database, insert every row inside one transaction and then close it. Readers walk a
 * cursor from the first row to the last and fill model objects, reading columns by position.
 * Because of that, the column order in onCreate must match the indexes used by the getters.
 * Bookmarks are checked, added, listed and removed by their page-number string.
 */
package com.LanmeRio.hajidanumrah.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.LanmeRio.hajidanumrah.Model.BookMark;
import com.LanmeRio.hajidanumrah.Model.IndexModel;
import com.LanmeRio.hajidanumrah.Model.Model;

import java.util.ArrayList;

public class SqliteHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database, which
     * empties all three tables.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "TajweedQuran";
    private static final String TABLE_BYTES_DATA = "bytes_data";
    private static final String TABLE_INDEX_DATA = "IndexList";
    private static final String TABLE_BOOK_MARK = "addbookmark";

    private static final String KEY_ID = "id";
    private static final String KEY_FILENAME = "filename";
    private static final String KEY_FILESIZE = "filesize";
    private static final String KEY_CONTENTNAME = "content";
    private static final String KEY_ADD_GOTOLINK = "gotolink";

    private static final String KEY_Surah_name = "name";
    private static final String KEY_PAGE_NO = "pageno";


    public SqliteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns are read back by index in GetBytesData: id is 0, filename is 1 and filesize is
        // 2.
        String create_table_bytes = "CREATE TABLE " + TABLE_BYTES_DATA + "(" +
                KEY_ID + " INTEGER PRIMARY KEY," +
                KEY_FILENAME + " TEXT," +
                KEY_FILESIZE + " TEXT"
                + ")";
        db.execSQL(create_table_bytes);

        // getBookmarklist reads id as an int at index 0, then name at 1, pageno at 2 and gotolink
        // at 3. Because id is INTEGER PRIMARY KEY, SQLite assigns it when an insert leaves it out.
        String create_table_book_mark = "CREATE TABLE " + TABLE_BOOK_MARK + "(" +
                KEY_ID + " INTEGER PRIMARY KEY," +
                KEY_Surah_name + " TEXT," +
                KEY_PAGE_NO + " TEXT," +
                KEY_ADD_GOTOLINK + " TEXT"
                + ")";
        db.execSQL(create_table_book_mark);

        // AddIndexList never sets id, so SQLite gives each row the next rowid.
        String create_table_index_list = "CREATE TABLE " + TABLE_INDEX_DATA + "(" +
                KEY_ID + " INTEGER PRIMARY KEY," +
                KEY_CONTENTNAME + " TEXT," +
                KEY_PAGE_NO + " TEXT" + ")";
        db.execSQL(create_table_index_list);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are ignored, so every upgrade discards all stored rows and
        // recreates empty tables through onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BYTES_DATA);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOK_MARK);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_INDEX_DATA);
        onCreate(db);
    }

    //=========================================all table query=============================================
    public void AddBytesData(ArrayList<Model> list) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        // One ContentValues object is reused for every row. Each put overwrites the same keys, so
        // each insert carries only the current item's values.
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < list.size(); i++) {
            // The id comes from the model. If an id is already stored, insert returns -1 for that
            // row instead of throwing, and the other rows still commit.
            contentValues.put(KEY_ID, list.get(i).getId());
            contentValues.put(KEY_FILENAME, list.get(i).getFileName());
            contentValues.put(KEY_FILESIZE, list.get(i).getFileSize());
            db.insert(TABLE_BYTES_DATA, null, contentValues);
        }
        // Marking the transaction successful before endTransaction commits all the inserts
        // together; without this call they would all roll back.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    public void AddIndexList(ArrayList<IndexModel> list) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < list.size(); i++) {
            contentValues.put(KEY_CONTENTNAME, list.get(i).getContentName());
            contentValues.put(KEY_PAGE_NO, list.get(i).getPageNo());
            db.insert(TABLE_INDEX_DATA, null, contentValues);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * A null where clause deletes every row in the file table.
     */
    public void deleteBytesData() {
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete(TABLE_BYTES_DATA, null, null);
    }

    public ArrayList<Model> GetBytesData() {
        ArrayList<Model> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("Select * from " + TABLE_BYTES_DATA, null);
        // On an empty table moveToFirst returns false, so an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                Model model = new Model();
                model.setId(cursor.getString(0));
                model.setFileName(cursor.getString(1));
                model.setFileSize(cursor.getString(2));
                list.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public ArrayList<IndexModel> GetIndexList() {
        ArrayList<IndexModel> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("Select * from " + TABLE_INDEX_DATA, null);
        if (cursor.moveToFirst()) {
            do {
                IndexModel model = new IndexModel();
                model.setId(cursor.getString(0));
                model.setContentName(cursor.getString(1));
                model.setPageNo(cursor.getString(2));
                list.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Returns true when at least one bookmark row stores exactly this text. The column is TEXT, so
     * "12" and "012" do not match each other.
     */
    public boolean CheckIsDataAlreadyInDBorNot(String pageno) {
        SQLiteDatabase sqldb = this.getReadableDatabase();
        String Query = "Select * from " + TABLE_BOOK_MARK + " where " + KEY_PAGE_NO + " = ?";
        Cursor cursor = sqldb.rawQuery(Query, new String[]{pageno});
        int count = cursor.getCount();
        cursor.close();

        if (count > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores only the page number, so name and gotolink stay NULL and SQLite assigns the id. This
     * method does not check for duplicates; CheckIsDataAlreadyInDBorNot reports whether a page is
     * already saved.
     */
    public void addBookmarkdata(String pageno) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        ContentValues values = new ContentValues();
        values.put(KEY_PAGE_NO, pageno);
        db.insert(TABLE_BOOK_MARK, null, values);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    public ArrayList<BookMark> getBookmarklist() {
        ArrayList<BookMark> mList = new ArrayList<BookMark>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("Select * from " + TABLE_BOOK_MARK, null);
        if (cursor.moveToFirst()) {
            do {
                BookMark bookMark = new BookMark();
                // For rows added by addBookmarkdata, name and gotolink come back as null.
                bookMark.setId(cursor.getInt(0));
                bookMark.setName(cursor.getString(1));
                bookMark.setPageno(cursor.getString(2));
                bookMark.setGotolink(cursor.getString(3));
                mList.add(bookMark);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return mList;
    }

    public boolean deleteBookmark(String pageno) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Removes every bookmark row with this page number and returns true if at least one row
        // was deleted.
        return db.delete(TABLE_BOOK_MARK, KEY_PAGE_NO + "=?", new String[]{pageno}) > 0;
    }
}
