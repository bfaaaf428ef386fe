/*
 * Shared setup for the app tests. Each test gets a fresh copy of the sample book under
 * target/test-books, the JVM-wide books server serving that folder, and a new Host. Helpers tap
 * list entries, press dialog buttons and locate cached pages.
 */
package com.LanmeRio.hajidanumrah;

import android.app.Dialog;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Runs the app from SplashScreen against the stand-in, which serves a copy of the sample book. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static final File BOOK = new File("target/test-books/39");
    Host host;

    @Before
    public void startDevice() throws IOException {
        // Copying before every test restores any page or key file an earlier test changed or
        // deleted. Tests alter only this copy, never stubs/books.
        BOOK.mkdirs();
        for (File file : new File("stubs/books/39").listFiles()) {
            Files.copy(file.toPath(), new File(BOOK, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Host.serve(BOOK.getParentFile());
        host = new Host();
    }

    SurahIndexlist firstLaunch() throws InterruptedException {
        host.launch();
        return (SurahIndexlist) host.waitFor(() -> host.front() instanceof SurahIndexlist);
    }

    /** Downloads every page as a user does: an entry not yet downloaded, then OK on the prompt. */
    SurahIndexlist downloadAll(SurahIndexlist list) throws InterruptedException {
        // The last entry is chosen because no page is cached on a first launch, so tapping it
        // always opens the download prompt.
        tap(list, list.indexListView.getCount() - 1);
        click(R.id.ok_btn_first);
        // Done once the list has been replaced and no dialog, including the progress dialog,
        // remains.
        return (SurahIndexlist) host.waitFor(() -> host.front() != list && Host.dialog() == null);
    }

    static void tap(SurahIndexlist list, int position) {
        // No row view is passed; the listener receives only the position and the id.
        list.indexListView.performItemClick(null, position, position);
    }

    static View dialogView(int id) {
        Dialog dialog = Host.dialog();
        return dialog == null ? null : dialog.findViewById(id);
    }

    static void click(int id) {
        dialogView(id).performClick();
    }

    File page(String name) {
        // The same cache/data folder that View_pages reads pages from.
        return new File(host.app.getCacheDir(), "data/" + name);
    }
}
