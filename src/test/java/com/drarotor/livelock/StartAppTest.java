/*
 * Drives one start of the app through Robolectric and reports mostly by printing: the application
 * class and its notification channels, the activity it ends on, every visible non-empty text, and
 * a PNG of the window. Only the launch intent is asserted; everything else is output to read.
 * Native graphics mode is what makes the drawn bitmap hold real pixels rather than blank ones.
 */
package com.drarotor.livelock;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The README's start command: Android's start of the app under Robolectric. It creates the
 * application from the manifest, launches the manifest's launcher activity, follows the activity
 * that the launcher starts, prints what it lands on and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void startsLikeAndroid() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + context.getClass().getName());
        // Robolectric has already created the application before the test body runs, so channels
        // made while it started are listed here.
        for (NotificationChannel channel : context.getSystemService(NotificationManager.class).getNotificationChannels()) {
            System.out.println("Channel: " + channel.getId() + " \"" + channel.getName() + "\" group " + channel.getGroup());
        }

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Null when the manifest declares no launcher activity for this package.
        assertNotNull(launch);
        Activity activity = start(launch);
        // Only one hop is followed: if the second activity starts yet another, the test still
        // lands on the second.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            activity = start(next);
        }
        // Runs work posted to the main looper during setup, so the texts and drawing reflect it.
        ShadowLooper.idleMainLooper();
        System.out.println("Landed on: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // A decor view not yet laid out has zero size, and Bitmap.createBitmap rejects a zero
        // width or height, so the picture is skipped then.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the target folder must already
            // exist or opening the stream throws FileNotFoundException.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: target/start.png");
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // Needs an intent with an explicit component; asSubclass throws ClassCastException if the
        // named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and making it visible, so its
        // views are in the window.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with all of its children, even ones marked
        // visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
