/*
 * Lists the saved bookmarks by page number and opens the tapped one in View_pages. Bookmarks are
 * read from SqliteHelper once in onCreate, so the list stays as it was when the screen opened.
 */
package com.LanmeRio.hajidanumrah;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.LanmeRio.hajidanumrah.DataBase.SqliteHelper;
import com.LanmeRio.hajidanumrah.Model.BookMark;

import java.util.ArrayList;

public class BookMarkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_mark);

        // Final so the click listener can read it. Titles are built in the same order, so a row's
        // position indexes both lists.
        final ArrayList<BookMark> bookmarks = new SqliteHelper(this).getBookmarklist();
        ArrayList<String> titles = new ArrayList<>();
        for (BookMark bookMark : bookmarks) {
            // Each title formats the stored page number into the bookmark_page string; page 5 is
            // shown as "Halaman 5".
            titles.add(getString(R.string.bookmark_page, bookMark.getPageno()));
        }
        ListView bookmarkList = findViewById(R.id.bookmarklist);
        bookmarkList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        bookmarkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BookMarkActivity.this, View_pages.class);
                // Page numbers are stored as strings, so each is parsed back into the int extra
                // View_pages reads; they count from 1.
                intent.putExtra("PageNo", Integer.parseInt(bookmarks.get(position).getPageno()));
                // Tells the viewer which screen it was opened from.
                intent.putExtra("intentfrom", "bookmark");
                startActivity(intent);
            }
        });
    }
}
