package com.drarotor.livelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.prefs.AppPackages;
import app.prefs.LockPrefs;
import app.res.IdRes;
import app.res.ResourceIds;
import app.settings.AdSettings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class LiveLockGuideActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Lets time pass in steps: a paused Choreographer gives a frame at each step. */
    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The guide as the pattern screen opens it, its animation frames following the clock. */
    private ActivityController<LiveLockGuideActivity> startGuide() {
        ShadowChoreographer.setPaused(true);
        ActivityController<LiveLockGuideActivity> controller =
                Robolectric.buildActivity(LiveLockGuideActivity.class, new Intent(app, LiveLockGuideActivity.class)).setup();
        idle(20);
        // Robolectric's window session leaves the window hidden; the window manager shows it.
        ReflectionHelpers.callInstanceMethod(controller.get().getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        return controller;
    }

    /** Clicks the first button under the view (the dialogs' only or first button). */
    private static boolean clickButton(View view) {
        if (view instanceof Button) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickButton(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void guideAsksForPermissionsThenCountsDownAndOpensMainScreen() throws Exception {
        ActivityController<LiveLockGuideActivity> controller = startGuide();
        LiveLockGuideActivity guide = controller.get();
        Button next = guide.findViewById(IdRes.btn_next);
        assertFalse(next.isEnabled());
        idle(2000);
        assertEquals(app.getString(ResourceIds.guide_title_how_to_enable), text(guide, IdRes.title));
        idle(3000);
        assertEquals(app.getString(ResourceIds.guide_content_enabled), text(guide, IdRes.content));
        idle(4000);
        assertEquals(app.getString(ResourceIds.guide_title_how_to_unlock), text(guide, IdRes.title));
        assertEquals(app.getString(ResourceIds.guide_content_unlocked), text(guide, IdRes.content));
        assertTrue(next.isEnabled());

        next.performClick();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(guide).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(guide).getNextStartedActivity(); // the system's permission screen
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        guide.onRequestPermissionsResult(1343, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});

        // The overlay dialog's OK opens the setting; back without the permission, the canceled dialog shows.
        clickButton(guide.mDialog.getWindow().getDecorView());
        Intent setting = shadowOf(guide).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, setting.getAction());
        controller.pause();
        shadowOf(guide).receiveResult(setting, Activity.RESULT_CANCELED, null);
        controller.resume();
        AlertDialog canceled = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(canceled.isShowing());

        // No opens the setting again; once allowed there, the guide comes back counting down.
        canceled.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(16);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(guide).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        idle(1000);
        Intent relaunch = shadowOf(guide).getNextStartedActivity();
        assertTrue(relaunch.getBooleanExtra("overlay_just_granted", false));
        LiveLockGuideActivity countdown = Robolectric.buildActivity(LiveLockGuideActivity.class, relaunch).setup().get();
        assertEquals("5", text(countdown, IdRes.txt_redirecting_to_ytube_seconds));
        Intent target = null;
        for (int i = 0; i < 100 && target == null; i++) {
            Thread.sleep(100);
            idle(16);
            target = shadowOf(countdown).getNextStartedActivity();
        }
        assertEquals("0", text(countdown, IdRes.txt_redirecting_to_ytube_seconds));
        assertEquals(LiveLockActivity.class.getName(), target.getComponent().getClassName());
    }
}
