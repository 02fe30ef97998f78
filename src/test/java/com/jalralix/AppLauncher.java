/*
 * Drives the app from its launcher activity through at most five screens under Robolectric,
 * following the activity each screen starts. The feed server is started before the first activity
 * is built. For each screen the loop builds the activity from the current intent. It then advances
 * the main looper in 50 ms steps until the activity starts another activity or the tries run out.
 * Finally it prints the screen's class name and saves a PNG of its window.
 */
package com.jalralix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.jalralix.feed.FeedServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the system would: the application from the manifest, then its launcher
 * activity, then each activity a screen starts. Prints each screen reached and writes a PNG of it
 * under target/screens. Run: mvn -B -ntp test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        FeedServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match. get(0) throws if no activity in this package answers a
        // MAIN/LAUNCHER intent.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        // Reuses the launch intent, now aimed at the resolved class, as the intent for screen 1.
        Intent next = launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // The loop ends after five screens, or after a screen that starts nothing. This way
        // screens that keep starting each other still finish.
        for (int screen = 1; next != null && screen <= 5; screen++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // Waits up to 100 rounds, each giving 50 ms of looper time and 50 ms of real time, so
            // background work can complete. getNextStartedActivity removes the intent it returns.
            // When it stays null, next is null and the outer loop stops after this screen.
            for (int i = 0; i < 100 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            // Printed and captured only after the wait, so the PNG shows the screen after its
            // background work.
            System.out.println("Screen " + screen + ": " + type.getSimpleName());
            write(activity, new File("target/screens", screen + "-" + type.getSimpleName() + ".png"));
        }
    }

    private static void write(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this relies on setup() having laid out
        // the window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/screens the first time; it does nothing when the folder already exists.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
