/*
 * Drives a Robolectric device. The main looper advances in 20 ms slices, started intents go either
 * onto a stack of activity controllers or into a list of outside intents, and finishing activities
 * are torn down in Android's order. waitFor and run move time only through step, the one place the
 * stack shrinks; start is the one place it grows. The books server is shared across the JVM
 * through a system property.
 */
package com.LanmeRio.hajidanumrah;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.BooksServer;

/**
 * The app's host under Robolectric, as a device runs it: it gives the device what an installed app has
 * (a signing certificate, mounted storage, a network), launches SplashScreen as the launcher does, and
 * starts and finishes activities as Android does. The start and the tests run the app through it.
 */
public class Host {

    /**
     * Robolectric's application; all shadows and lookups go through it.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /** Started activities, the one in front first. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** Intents that another app would take, such as the Wi-Fi settings. */
    public final List<Intent> others = new ArrayList<>();

    /** Starts the content-server stand-in once in this JVM, on port 80 where stubs/hosts points the app. */
    public static void serve(File books) throws IOException {
        // The system property marks the server as started for the whole JVM, so later calls keep
        // serving the first folder, even when given a different one.
        if (System.getProperty("standin.books") == null) {
            BooksServer.start(books, 80);
            System.setProperty("standin.books", books.getPath());
        }
    }

    public Host() {
        // Gives the app's PackageInfo one signing certificate, as an installed app has. The
        // constructor then mounts external storage and reports a connected Wi-Fi network.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820122300d06092a864886f70d0101")};
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        online(true);
    }

    public void online(boolean online) {
        // Offline means there is no active network at all, rather than a disconnected one.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    public Activity launch() {
        // An explicit launcher intent, routed through start like any other.
        start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashScreen.class));
        return front();
    }

    public Activity front() {
        // Null once every activity has finished.
        return stack.isEmpty() ? null : stack.peek().get();
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts; a dismissed one yields null.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Runs the device until done holds, at most 30 s; returns the activity in front. */
    public Activity waitFor(BooleanSupplier done) throws InterruptedException {
        // The limit is wall-clock time, while each step advances device time by 20 ms and sleeps
        // only 5 ms, so a wait can cover more device time than 30 s.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; in front: " + front());
            }
            step();
            Thread.sleep(5);
        }
        return front();
    }

    /** Runs the device for this much of its time. */
    public Activity run(long millis) throws InterruptedException {
        // Runs in 20 ms steps, rounded up: run(100) takes 5 steps, run(1900) takes 95 and run(1)
        // takes one.
        for (long t = 0; t < millis; t += 20) {
            step();
        }
        return front();
    }

    private void step() {
        // Posted work due within the 20 ms runs first, so any activity it starts or finishes is
        // handled in this same step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Intents naming this app's own classes join the stack; implicit intents and intents
            // for other packages are only recorded.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                start(next);
            } else {
                others.add(next);
            }
        }
        boolean frontGone = false;
        for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            // The isDestroyed check skips controllers already torn down, so none is destroyed
            // twice.
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                // Only the front activity is still resumed, so only it is paused and stopped
                // before destroy; start already stopped the ones below.
                if (controller == stack.peek()) {
                    controller.pause().stop();
                    frontGone = true;
                }
                it.remove();
                controller.destroy();
            }
        }
        if (frontGone && !stack.isEmpty()) {
            // The activity uncovered by the finish comes back through restart and resume, as
            // Android returns to it.
            stack.peek().restart().resume();
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        // Follows Android's order: the old front pauses, setup creates, starts and resumes the new
        // one, and only then does the old one stop.
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) {
            below.pause();
        }
        try {
            // The intent must name a component; its class is loaded by name.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (below != null) {
            below.stop();
        }
    }
}
