/*
 * Shows one cached page image at a time, with previous and next buttons and a bookmark toggle.
 * Page order comes from the page rows in SqliteHelper, which are read once. pageIndex counts from
 * 0 while bookmarks and the PageNo extra count from 1, so every crossing between them adds or
 * subtracts one.
 */
package com.LanmeRio.hajidanumrah;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.LanmeRio.hajidanumrah.DataBase.SqliteHelper;
import com.LanmeRio.hajidanumrah.Model.Model;

import java.io.File;
import java.util.ArrayList;

public class View_pages extends AppCompatActivity {

    private SqliteHelper db;
    /**
     * Page rows in book order; a page's position in this list is its pageIndex.
     */
    private ArrayList<Model> Bytes_Array;
    private ImageView pageImage;
    private ImageButton bookmarkButton;
    /**
     * 0-based index of the page on screen, changed only by showPage.
     */
    int pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pages);

        db = new SqliteHelper(this);
        Bytes_Array = db.GetBytesData();
        pageImage = findViewById(R.id.page_image);
        bookmarkButton = findViewById(R.id.bookmark_page);

        findViewById(R.id.previous_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At either end of the book the move is out of range, and showPage ignores it.
                showPage(pageIndex - 1);
            }
        });
        findViewById(R.id.next_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(pageIndex + 1);
            }
        });
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bookmarks hold 1-based page numbers: index 2 is stored as "3".
                String pageno = String.valueOf(pageIndex + 1);
                if (db.CheckIsDataAlreadyInDBorNot(pageno)) {
                    db.deleteBookmark(pageno);
                } else {
                    db.addBookmarkdata(pageno);
                }
                // Refreshes the icon so it matches the row just added or removed.
                showBookmark();
            }
        });

        // PageNo counts from 1, as the contents and the bookmarks do; 0 opens the first page.
        showPage(Math.max(getIntent().getIntExtra("PageNo", 0) - 1, 0));
    }

    private void showPage(int index) {
        // Rejects moves past either end and an extra beyond the book; pageIndex then keeps its old
        // value.
        if (index < 0 || index >= Bytes_Array.size()) {
            return;
        }
        pageIndex = index;
        // Pages are read from the data folder under the cache directory, by the file name stored
        // for the row.
        File page = new File(getCacheDir(), "/data/" + Bytes_Array.get(index).getFileName());
        // decodeFile returns null for a missing or undecodable file, which leaves the image empty.
        pageImage.setImageBitmap(BitmapFactory.decodeFile(page.getPath()));
        showBookmark();
    }

    private void showBookmark() {
        // Uses the same 1-based conversion as the toggle, so the icon reflects the stored row for
        // this page.
        boolean marked = db.CheckIsDataAlreadyInDBorNot(String.valueOf(pageIndex + 1));
        bookmarkButton.setImageResource(marked ? R.drawable.ic_bookmark : R.drawable.bookmark_off);
    }
}
