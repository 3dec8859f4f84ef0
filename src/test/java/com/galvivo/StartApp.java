/*
 * Runs the app end to end under Robolectric with native graphics against a local BackendServer.
 * The API host is pointed at that server before the splash is built, the privacy terms are
 * accepted only if their button is shown, and the main looper is advanced in 100 ms steps until
 * the splash starts its next activity or 20 s of wall time pass. The main screen is then built
 * from that intent, its visible texts are printed and its decor view is drawn to a PNG; the
 * finally block stops the server even when a step throws.
 */
package com.galvivo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.net.url.UrlManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import server.BackendServer;

/**
 * Runs the app in its host (not part of the default test run): `mvn -B test -Dtest=StartApp`.
 * Starts stubs/server on localhost, launches the manifest's launcher in the manifest's
 * Application, accepts the privacy terms, lets the splash lead to the main screen, prints the
 * visible texts of both screens and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        BackendServer server = BackendServer.start(0);
        try {
            // Set before the splash exists so its config request goes to this server.
            UrlManager.setApiHost(server.getBaseUrl());
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            print("splash", splash);
            View agree = splash.findViewById(R.id.tv_privacy_agree);
            // Guarded by isShown so a run where the terms are not asked skips the click.
            if (agree.isShown()) {
                agree.performClick();
            }

            Intent next = null;
            long end = System.currentTimeMillis() + 20_000;
            // Each idle advances the looper clock by 100 ms while the limit is measured in wall
            // time; the short sleep gives other threads time to deliver results between steps.
            while (next == null && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                // getNextStartedActivity also removes the intent from the queue, so the loop stops
                // on the first activity the splash starts.
                next = shadowOf(splash).getNextStartedActivity();
                Thread.sleep(20);
            }
            if (next == null) {
                throw new AssertionError("the splash did not lead on within 20 s");
            }
            // Built from the splash's own intent, so the main screen receives whatever the splash
            // put into it.
            Activity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
            // Runs the tasks posted during setup so the printed texts and the screenshot include
            // their effects.
            shadowOf(Looper.getMainLooper()).idle();
            print("main", main);
            File png = screenshot(main, new File("target/start-screen.png"));
            System.out.println("[start] screenshot " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void print(String screen, Activity activity) {
        System.out.println("[start] " + screen + ": " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // isShown is false for a view with any hidden ancestor, so returning here skips hidden
        // subtrees whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, leaving only labels with content.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[start]   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static File screenshot(Activity activity, File out) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Falls back to 480 by 800 when the decor view reports a zero size because it was never
        // laid out.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the target folder if it is missing; the quality 100 has no effect on PNG, which
        // is lossless.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
