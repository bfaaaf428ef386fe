/*
 * Covers SplashScreen's work on the way to the list: what a first online launch stores in SQLite
 * and shared preferences; the connection dialog when offline or when the book can't be fetched;
 * opening over a database left by an older install; and the delayed hand-over on later launches.
 */
package com.LanmeRio.hajidanumrah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.LanmeRio.hajidanumrah.DataBase.SqliteHelper;
import com.LanmeRio.hajidanumrah.Model.IndexModel;
import com.LanmeRio.hajidanumrah.Model.Model;

import org.json.JSONArray;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

public class LaunchTest extends AppTestBase {

    @Test
    public void firstLaunchOnlineStoresTheBookAndOpensTheList() throws Exception {
        firstLaunch();

        // A separate helper on the same database file the app wrote.
        SqliteHelper db = new SqliteHelper(host.app);
        ArrayList<Model> pages = db.GetBytesData();
        File[] files = BOOK.listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(files.length, pages.size());
        for (Model page : pages) {
            // Sizes are stored as decimal strings of each server file's length.
            assertEquals(String.valueOf(new File(BOOK, page.getFileName()).length()), page.getFileSize());
        }
        assertEquals("001.png", pages.get(0).getFileName());
        SharedPreferences prefs = host.app.getSharedPreferences("my pref", 0);
        // EK must hold the book's key file without surrounding whitespace; BP holds the base
        // address of the book's folder.
        assertEquals(Files.readString(new File(BOOK, "key").toPath()).trim(), prefs.getString("EK", null));
        assertEquals("http://books-server.example/books/39/", prefs.getString("BP", null));
        JSONArray index = new JSONArray(Files.readString(new File(BOOK, "index.json").toPath()));
        ArrayList<IndexModel> contents = db.GetIndexList();
        // Contents rows mirror index.json in order; entry 4 is compared field by field.
        assertEquals(index.length(), contents.size());
        assertEquals(index.getJSONObject(4).getString("Content"), contents.get(4).getContentName());
        assertEquals(index.getJSONObject(4).getString("PageNo"), contents.get(4).getPageNo());
    }

    @Test
    public void firstLaunchOfflineShowsTheConnectionDialog() throws Exception {
        host.online(false);
        SplashScreen splash = (SplashScreen) host.launch();
        host.run(100);
        // The connection dialog's button must read try_again.
        Button button = (Button) dialogView(R.id.ok_btn);
        assertEquals(splash.getString(R.string.try_again), button.getText().toString());

        button.performClick();
        host.run(100);
        // The button asks for Wi-Fi settings, another app's screen that host.others records. It
        // also finishes the splash, leaving no activity in front.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, host.others.get(0).getAction());
        assertTrue(splash.isFinishing());
        assertNull(host.front());
    }

    @Test
    public void installOfAnOlderVersionUpgradesItsDatabase() throws Exception {
        File path = host.app.getDatabasePath("TajweedQuran");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        // Tables are created at version 2, shaped as the older install left them. The first launch
        // must still open the list with 12 entries.
        old.execSQL("CREATE TABLE bytes_data(id INTEGER PRIMARY KEY, filename TEXT, filesize TEXT)");
        old.execSQL("CREATE TABLE addbookmark(id INTEGER PRIMARY KEY, name TEXT, pageno TEXT, gotolink TEXT)");
        old.execSQL("CREATE TABLE IndexList(id INTEGER PRIMARY KEY, content TEXT, pageno TEXT)");
        old.setVersion(2);
        old.close();

        assertEquals(12, firstLaunch().indexListView.getCount());
    }

    @Test
    public void bookMissingOnTheServerShowsTheConnectionDialog() throws Exception {
        // Without the key file the book can't be fetched in full, so the connection dialog shows
        // and the progress bar is hidden.
        new File(BOOK, "key").delete();
        SplashScreen splash = (SplashScreen) host.launch();
        host.waitFor(() -> dialogView(R.id.ok_btn) != null);
        assertEquals(View.GONE, splash.findViewById(R.id.pBar).getVisibility());
    }

    @Test
    public void laterLaunchOpensTheListAfterTheDelayWithNoNetwork() throws Exception {
        firstLaunch();
        host.online(false);
        host.launch();
        // Once the book is stored the splash hands over after a delay even without network: it is
        // still in front at 1900 ms, the list is in front by 2100 ms, and no dialog shows.
        assertTrue(host.run(1900) instanceof SplashScreen);
        assertTrue(host.run(200) instanceof SurahIndexlist);
        assertNull(Host.dialog());
    }
}
