package com.drarotor.livelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.prefs.LockPrefs;
import app.res.IdRes;
import app.res.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class LiveLockPatternActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The pattern screen as PermissionsActivity opens it once the overlay is allowed. */
    private LiveLockPatternActivity start() {
        ShadowSettings.setCanDrawOverlays(true);
        Activity permissions = Robolectric.buildActivity(PermissionsActivity.class, new Intent(context, PermissionsActivity.class)).setup().get();
        return Robolectric.buildActivity(LiveLockPatternActivity.class, shadowOf(permissions).getNextStartedActivity()).setup().get();
    }

    /** Draws through the cells (row * 3 + column) with a finger on the grid. */
    private static void draw(LiveLockPatternActivity activity, int... cells) {
        View grid = activity.patternView;
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] % 3 + 0.5f) * grid.getWidth() / 3, y = (cells[i] / 3 + 0.5f) * grid.getHeight() / 3;
            long now = SystemClock.uptimeMillis();
            grid.dispatchTouchEvent(MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length - 1) {
                grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    private static TextView topText(Activity activity) {
        return activity.findViewById(IdRes.top_text_view);
    }

    @Test
    public void samePatternTwiceIsSavedAndOpensGuide() {
        LiveLockPatternActivity activity = start();
        draw(activity, 0, 1, 2, 5);
        assertEquals(context.getString(ResourceIds.confirm_your_pattern), topText(activity).getText().toString());
        draw(activity, 0, 1, 2, 5);

        assertEquals("0125", LockPrefs.getPatternLockString(context));
        assertEquals(LiveLockGuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tooShortAndMismatchStartOverSkipAndBackStoreNoPattern() {
        LiveLockPatternActivity activity = start();
        draw(activity, 0, 1);
        assertEquals(context.getString(ResourceIds.pattern_too_short), topText(activity).getText().toString());
        assertEquals(Color.RED, topText(activity).getCurrentTextColor());

        draw(activity, 0, 4, 8);
        draw(activity, 2, 4, 6);
        assertEquals(context.getString(ResourceIds.redraw_your_pattern), topText(activity).getText().toString());
        assertEquals(Color.RED, topText(activity).getCurrentTextColor());
        draw(activity, 2, 4, 6);
        assertEquals(context.getString(ResourceIds.confirm_your_pattern), topText(activity).getText().toString());
        assertEquals("", LockPrefs.getPatternLockString(context));

        activity.findViewById(IdRes.btn_skip).performClick();
        assertEquals("", LockPrefs.getPatternLockString(context));
        assertFalse(LockPrefs.isPatternLockEnabled(context));
        assertEquals(LiveLockGuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        LockPrefs.setPatternLockString(context, "012");
        LockPrefs.setPatternLockEnabled(context, true);
        activity = start();
        activity.onBackPressed();
        assertEquals("", LockPrefs.getPatternLockString(context));
        assertFalse(LockPrefs.isPatternLockEnabled(context));
        assertEquals(LiveLockGuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startedForResultFromSettingsReturnsOk() {
        ActivityController<LiveLockPatternActivity> controller =
                Robolectric.buildActivity(LiveLockPatternActivity.class, new Intent(context, LiveLockPatternActivity.class));
        shadowOf(controller.get()).setCallingActivity(new ComponentName(context, LiveLockPreferenceActivity.class));
        LiveLockPatternActivity activity = controller.setup().get();
        assertEquals(View.GONE, activity.findViewById(IdRes.btn_skip).getVisibility());
        draw(activity, 6, 7, 8);
        draw(activity, 6, 7, 8);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
