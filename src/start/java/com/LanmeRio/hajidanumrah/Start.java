/*
 * Runs one launch of the app through Host and records what a user would see. It waits until
 * SplashScreen gives way or a dialog appears, then lets the screen settle for one more second of
 * device time. It prints the visible texts of the front activity and of any dialog, and renders
 * both into one PNG.
 */
package com.LanmeRio.hajidanumrah;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: runs the app in its host, Robolectric, against the content-server stand-in serving
 * stubs/books (or -Dbooks=FOLDER), from SplashScreen until the screen settles; then prints the
 * activity in front and the texts it shows, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // -Dbooks chooses the folder to serve; without it, stubs/books is used.
        Host.serve(new File(System.getProperty("books", "stubs/books")));
        Host host = new Host();
        host.launch();
        // Either outcome ends the splash phase: another activity has taken over, or a dialog such
        // as the connection one is waiting for the user.
        host.waitFor(() -> !(host.front() instanceof SplashScreen) || Host.dialog() != null);
        Activity front = host.run(1000);
        Dialog dialog = Host.dialog();

        System.out.println("In front: " + (front == null ? "nothing" : front.getClass().getSimpleName()));
        View root = front.getWindow().getDecorView();
        print(root);
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        root.draw(canvas);
        if (dialog != null) {
            System.out.println("Dialog:");
            View view = dialog.getWindow().getDecorView();
            print(view);
            // Centres the dialog on the screen: a 480-pixel-wide screen with a 320-pixel dialog
            // shifts it right by 80 pixels.
            canvas.translate((root.getWidth() - view.getWidth()) / 2f, (root.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
        }
        // Intents meant for other apps, which Host only records.
        for (Object other : host.others) {
            System.out.println("Asked another app: " + other);
        }
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static void print(View view) {
        // Buttons are TextViews too, so their labels print as well; hidden or empty views are
        // skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
