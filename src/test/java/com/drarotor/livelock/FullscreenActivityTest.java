/*
 * Robolectric test of FullscreenActivity, which shows a LockDialog in an application overlay
 * window. Two taps on the dialog's dismiss button reveal the pattern. Only the stored pattern
 * makes it start the service with the removeinvisiblelock action. A close broadcast sent through
 * LocalBroadcastManager then dismisses the dialog and finishes the activity.
 */
package com.drarotor.livelock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.eftimoff.patternview.PatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.LockPrefs;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tapsOpenTheStoredPatternThatAsksTheServiceToRemoveTheLockAndCloseBroadcastEnds() {
        // Stored as cell numbers; draw numbers cells row * 3 + column, so 0124 is the top row's
        // three cells followed by the centre.
        LockPrefs.setPatternLockString(app, "0124");
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class,
                new Intent(app, FullscreenActivity.class)).setup().get();
        LockDialog dialog = (LockDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);

        View button = dialog.findViewById(R.id.btn_dismiss_lock);
        button.performClick();
        button.performClick();
        PatternView pattern = dialog.findViewById(R.id.patternView);
        assertEquals(View.VISIBLE, pattern.getVisibility());
        LiveLockNevidimoActivityTest.draw(pattern, 0, 1, 2, 5);
        // The wrong pattern, ending on cell 5, starts no service.
        assertNull(shadowOf(app).getNextStartedService());
        LiveLockNevidimoActivityTest.draw(pattern, 0, 1, 2, 4);
        assertEquals("com.drarotor.livelockservice.action.removeinvisiblelock",
                shadowOf(app).getNextStartedService().getAction());

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.drarotor.livelock.closeactivity"));
        // Idling lets the broadcast's receiver run before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        // Closing starts one more service.
        assertNotNull(shadowOf(app).getNextStartedService());
    }
}
