/*
 * Checks the page viewer and bookmarks after a full download. List rows open their page, previous
 * and next move by one page and stop at the book's ends, the bookmark button toggles one row per
 * page, and the bookmark list leads back to a page. Pages are matched by one pixel against the
 * server's copy, with native graphics so bitmaps hold real pixels.
 */
package com.LanmeRio.hajidanumrah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.LanmeRio.hajidanumrah.DataBase.SqliteHelper;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingTest extends AppTestBase {

    View_pages open(SurahIndexlist list, int position) throws InterruptedException {
        tap(list, position);
        // Waits until the viewer is in front.
        return (View_pages) host.waitFor(() -> host.front() instanceof View_pages);
    }

    static void assertShows(View_pages viewer, String pageFile) {
        ImageView image = viewer.findViewById(R.id.page_image);
        // Pixel (1,1) of the bitmap on screen must equal the same pixel decoded from the server's
        // file.
        int shown = ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1);
        assertEquals(BitmapFactory.decodeFile(new File(BOOK, pageFile).getPath()).getPixel(1, 1), shown);
    }

    static int bookmarkState(View_pages viewer) {
        return shadowOf(((ImageView) viewer.findViewById(R.id.bookmark_page)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void viewerShowsTheNamedPageAndMovesBetweenPages() throws Exception {
        // Row 4 opens page 3; previous goes to page 2, and next pressed twice reaches page 4.
        View_pages viewer = open(downloadAll(firstLaunch()), 4);
        assertShows(viewer, "003.png");
        viewer.findViewById(R.id.previous_page).performClick();
        assertShows(viewer, "002.png");
        viewer.findViewById(R.id.next_page).performClick();
        viewer.findViewById(R.id.next_page).performClick();
        assertShows(viewer, "004.png");
    }

    @Test
    public void viewerStaysWithinTheBook() throws Exception {
        SurahIndexlist list = downloadAll(firstLaunch());
        // Row 11, the last entry, opens page 6, the last page, where next changes nothing.
        View_pages last = open(list, 11);
        last.findViewById(R.id.next_page).performClick();
        assertShows(last, "006.png");
        last.finish();
        host.run(100);

        // PageNo 0 opens the first page, and previous from there is ignored.
        list.startActivity(new Intent(list, View_pages.class).putExtra("PageNo", 0));
        View_pages first = (View_pages) host.run(100);
        assertShows(first, "001.png");
        first.findViewById(R.id.previous_page).performClick();
        assertShows(first, "001.png");
    }

    @Test
    public void bookmarkControlAddsThePageOnceThenRemovesIt() throws Exception {
        View_pages viewer = open(downloadAll(firstLaunch()), 4);
        SqliteHelper db = new SqliteHelper(viewer);
        // Page 3 starts unmarked.
        assertEquals(R.drawable.bookmark_off, bookmarkState(viewer));

        // The first press stores one bookmark, "3" (index 2 plus 1), and turns the icon on; the
        // second press removes it again.
        viewer.findViewById(R.id.bookmark_page).performClick();
        assertEquals(R.drawable.ic_bookmark, bookmarkState(viewer));
        assertEquals(1, db.getBookmarklist().size());
        assertEquals("3", db.getBookmarklist().get(0).getPageno());

        viewer.findViewById(R.id.bookmark_page).performClick();
        assertEquals(R.drawable.bookmark_off, bookmarkState(viewer));
        assertFalse(db.CheckIsDataAlreadyInDBorNot("3"));
    }

    @Test
    public void bookmarkListOpensWithBookmarksAndLeadsToThePage() throws Exception {
        SurahIndexlist list = downloadAll(firstLaunch());
        // With no bookmarks the button only shows a toast, and the list stays in front.
        list.findViewById(R.id.bookmarkbtn).performClick();
        assertEquals("tiada penanda buku di kesan", ShadowToast.getTextOfLatestToast());
        assertEquals(list, host.run(100));

        // Row 8 opens page 5, which is bookmarked before the viewer closes.
        View_pages viewer = open(list, 8);
        viewer.findViewById(R.id.bookmark_page).performClick();
        viewer.finish();
        host.run(100);
        list.findViewById(R.id.bookmarkbtn).performClick();
        Activity bookmarks = host.run(100);
        ListView entries = bookmarks.findViewById(R.id.bookmarklist);
        // The entry reads "Halaman 5", formatted from the bookmark_page string.
        assertEquals("Halaman 5", entries.getAdapter().getItem(0));

        // Tapping the entry opens the viewer on page 5 with origin "bookmark".
        entries.performItemClick(null, 0, 0);
        View_pages opened = (View_pages) host.run(100);
        assertEquals("bookmark", opened.getIntent().getStringExtra("intentfrom"));
        assertShows(opened, "005.png");
    }
}
