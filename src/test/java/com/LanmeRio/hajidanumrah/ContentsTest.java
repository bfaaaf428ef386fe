/*
 * Exercises the contents list: how each row shows whether its page is downloaded, how taps lead to
 * the viewer or to a download prompt, and how the download reacts to cancel, bad pages, no network
 * and missing storage. Partial downloads are made by copying server pages into the app's cache and
 * launching again. Each row's state is read back from the resource id its icon was created from.
 */
package com.LanmeRio.hajidanumrah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

public class ContentsTest extends AppTestBase {

    /** The first pages in the cache, as a download stopped part way leaves them; the app launched again. */
    SurahIndexlist withPagesDownloaded(int count) throws Exception {
        // The first launch stores the book's page list and contents before any page is copied.
        firstLaunch();
        for (int i = 1; i <= count; i++) {
            // Page files use a three-digit number, so page 1 becomes 001.png.
            String name = String.format("%03d.png", i);
            Files.copy(new File(BOOK, name).toPath(), page(name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The second launch builds a new list, which these tests expect to count the copied pages.
        host.launch();
        return (SurahIndexlist) host.waitFor(() -> host.front() instanceof SurahIndexlist);
    }

    /** OK on the download prompt that the first entry opens. */
    void startDownload(SurahIndexlist list) throws InterruptedException {
        tap(list, 0);
        // Lets the prompt appear before its OK button is looked up.
        host.run(100);
        click(R.id.ok_btn_first);
    }

    static int stateOf(SurahIndexlist list, int position) {
        // Builds a fresh row on each call, so the result reflects only the adapter's state.
        View row = list.indexListView.getAdapter().getView(position, null, list.indexListView);
        return shadowOf(((ImageView) row.findViewById(R.id.downloaded_state)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsEveryEntryWithItsStateAndRestoresThePosition() throws Exception {
        // With two pages cached, row 3 shows downloaded, while row 4 (Sa'ie, page 3) does not,
        // since 2 is below 3.
        SurahIndexlist list = withPagesDownloaded(2);
        assertEquals(12, list.indexListView.getCount());
        View row = list.indexListView.getAdapter().getView(4, null, list.indexListView);
        assertEquals("Sa'ie", ((TextView) row.findViewById(R.id.surah_name)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.page_no)).getText().toString());
        assertEquals(R.drawable.downloaded, stateOf(list, 3));
        assertEquals(R.drawable.not_downloaded, stateOf(list, 4));

        // Returning from the viewer must leave the list scrolled to the tapped row, position 3.
        tap(list, 3);
        assertTrue(host.run(100) instanceof View_pages);
        host.front().finish();
        host.run(100);
        assertEquals(3, list.indexListView.getFirstVisiblePosition());
    }

    @Test
    public void dropDownButtonOpensAndClosesTheDrawer() throws Exception {
        SurahIndexlist list = firstLaunch();
        View button = list.findViewById(R.id.dropdownImage);
        button.performClick();
        // The click only starts the drawer's slide; settle plays it to the end.
        settle(list);
        assertTrue(list.drawerLayout.isDrawerOpen(Gravity.START));
        button.performClick();
        settle(list);
        assertFalse(list.drawerLayout.isDrawerVisible(Gravity.START));
    }

    static void settle(SurahIndexlist list) {
        for (int i = 0; i < 100; i++) {
            // Calling computeScroll on each 16 ms frame, as drawing would, advances the drawer's
            // settling animation.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            list.drawerLayout.computeScroll();
        }
    }

    @Test
    public void downloadedEntryOpensItsPageOthersLeadToTheDownloadPrompt() throws Exception {
        SurahIndexlist list = withPagesDownloaded(2);
        // Row 2 points at page 2, which is cached, so the viewer opens directly on that page with
        // origin "surahlist".
        tap(list, 2);
        Intent opened = host.run(100).getIntent();
        assertEquals(View_pages.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("PageNo", 0));
        assertEquals("surahlist", opened.getStringExtra("intentfrom"));
        host.front().finish();
        host.run(100);

        // Row 4 needs page 3, beyond the two cached, so the prompt appears and counts 2 of the
        // book's 6 pages.
        tap(list, 4);
        host.run(100);
        assertEquals("2 daripada 6 halaman Panduan Haji dan Umrah telah dimuat turun, anda disarankan untuk muat turun semua halaman Panduan Haji dan Umrah",
                ((TextView) dialogView(R.id.textView)).getText().toString());
        // Cancel only closes the prompt; the list stays in front.
        click(R.id.cancel_btn);
        assertNull(Host.dialog());
        assertEquals(list, host.front());
    }

    @Test
    public void okOnThePromptDownloadsEveryPageAndRestartsTheList() throws Exception {
        SurahIndexlist list = firstLaunch();
        tap(list, 0);
        host.run(100);
        assertEquals("Anda disarankan untuk muat turun semua halaman Panduan Haji dan Umrah",
                ((TextView) dialogView(R.id.textView_first)).getText().toString());
        click(R.id.ok_btn_first);
        // The progress maximum is the book's page count, 6.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(6, progress.getMax());

        // A finished download replaces the list with a new one and destroys the old list.
        SurahIndexlist restarted = (SurahIndexlist) host.waitFor(() -> host.front() != list);
        assertTrue(list.isDestroyed());
        assertEquals(6, progress.getProgress());
        // Each cached page must have the same length as its file on the server.
        for (File file : BOOK.listFiles((dir, name) -> name.endsWith(".png"))) {
            assertEquals(file.length(), page(file.getName()).length());
        }
        assertEquals(R.drawable.downloaded, stateOf(restarted, 11));
    }

    @Test
    public void tadikStopsTheDownload() throws Exception {
        SurahIndexlist list = firstLaunch();
        startDownload(list);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Tadik", progress.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The negative button, labelled Tadik, is expected to stop the download and bring up a new
        // list.
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.run(2000);
        assertTrue(host.front() != list && host.front() instanceof SurahIndexlist);
        // Only the page in flight at the cancel may have been written.
        assertTrue(page("001.png").getParentFile().list().length <= 1);
    }

    @Test
    public void pageOfTheWrongSizeIsFetchedAgainThenTheConnectionDialogShows() throws Exception {
        SurahIndexlist list = firstLaunch();
        // The byte is appended after the first launch, so the served 003.png is one byte longer
        // than the size stored at that launch.
        try (FileOutputStream out = new FileOutputStream(new File(BOOK, "003.png"), true)) {
            out.write(0);
        }
        startDownload(list);
        host.waitFor(() -> dialogView(R.id.ok_btn) != null);
        // The bad page is retried until failCount reaches 5. Page 2 is kept and no page after 3 is
        // fetched.
        assertEquals(5, list.failCount);
        assertTrue(page("002.png").exists());
        assertFalse(page("004.png").exists());

        // OK on the connection dialog must take the list out of the front.
        click(R.id.ok_btn);
        assertTrue(host.run(100) != list);
    }

    @Test
    public void pageThatFailsToDownloadIsFetchedAgainThenTheConnectionDialogShows() throws Exception {
        SurahIndexlist list = firstLaunch();
        // With the file gone the server can't serve page 3, so every attempt fails and nothing is
        // cached for it.
        new File(BOOK, "003.png").delete();
        startDownload(list);
        host.waitFor(() -> dialogView(R.id.ok_btn) != null);
        assertEquals(5, list.failCount);
        assertFalse(page("003.png").exists());
    }

    @Test
    public void listOpensWithNoExternalStorage() throws Exception {
        // The list must still open with all 12 entries when storage is removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(12, firstLaunch().indexListView.getCount());
    }

    @Test
    public void offlineTheDownloadShowsTheConnectionDialog() throws Exception {
        SurahIndexlist list = firstLaunch();
        // The book is already stored from the first launch, so only the page download meets the
        // missing network; no page gets cached.
        host.online(false);
        startDownload(list);
        host.waitFor(() -> dialogView(R.id.ok_btn) != null);
        assertFalse(page("001.png").exists());
    }

    @Test
    public void backAsksBeforeExiting() throws Exception {
        SurahIndexlist list = firstLaunch();
        // Back opens an exit confirmation instead of leaving. Cancel keeps the list, and OK
        // finishes it.
        list.onBackPressed();
        assertEquals(list.getString(R.string.Exit_title), ((TextView) dialogView(R.id.title_txtview)).getText().toString());
        assertEquals(list.getString(R.string.Exit_message), ((TextView) dialogView(R.id.textView_first)).getText().toString());
        click(R.id.cancel_btn_first);
        assertNull(Host.dialog());
        assertFalse(list.isFinishing());

        list.onBackPressed();
        click(R.id.ok_btn_first);
        assertTrue(list.isFinishing());
    }
}
