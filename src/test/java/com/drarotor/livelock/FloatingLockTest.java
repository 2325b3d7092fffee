/*
 * Robolectric test of FloatingLock's position storage. A drag end with peek set is ignored, and a
 * normal one is stored as given. A click stores the clicked view's screen x and its gap to the
 * screen bottom before calling onLockSelected.
 */
package com.drarotor.livelock;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.LockPrefs;

/**
 * mdpi makes one dp one pixel, so the screen is 360 by 640 px, the 640 used for bottomGap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class FloatingLockTest {
    int selected, bottomGap;

    @Test
    public void peekPositionIsNotStoredAndClickStoresGapFromBottomBeforeCallingListener() {
        final Context context = RuntimeEnvironment.getApplication();
        FloatingLock lock = new FloatingLock(context, new FloatingLock.FloatingLockListener() {
            public void onLockSelected() {
                selected++;
                // Checked inside the listener, so the position must already be stored when
                // onLockSelected runs.
                assertEquals(bottomGap, LockPrefs.getFloatingLockPositionY(context));
            }

            public void onDismissRequested() {
            }
        });

        lock.savePosition(false, 40, 500);
        lock.savePosition(true, 90, 20);
        // The peek call at 90, 20 left the earlier values in place.
        assertEquals(40, LockPrefs.getFloatingLockPositionX(context));
        assertEquals(500, LockPrefs.getFloatingLockPositionY(context));

        // A 100 px tall button on a 640 px screen: y is the gap below its bottom edge.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View button = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(50, 100);
        params.leftMargin = 30;
        params.topMargin = 200;
        activity.setContentView(button, params);
        ShadowLooper.idleMainLooper();
        int[] location = new int[2];
        button.getLocationOnScreen(location);
        // Screen height minus the top edge minus the height; for example, a top edge at 224 would
        // give 640 - 224 - 100 = 316.
        bottomGap = 640 - location[1] - 100;
        lock.onClick(button);
        assertEquals(location[0], LockPrefs.getFloatingLockPositionX(context));
        assertEquals(bottomGap, LockPrefs.getFloatingLockPositionY(context));
        assertEquals(1, selected);
    }
}
