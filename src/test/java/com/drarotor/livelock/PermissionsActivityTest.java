package com.drarotor.livelock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import app.res.IdRes;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {

    @Test
    public void firstRunAsksForOverlayThenOpensPatternScreenWithWelcome() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(TouchLockSplashActivity.class, launch).setup().get();
        ActivityController<PermissionsActivity> controller =
                Robolectric.buildActivity(PermissionsActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        PermissionsActivity activity = controller.get();
        View card = activity.findViewById(IdRes.enable_permission_overlay_cardview);
        assertEquals(View.VISIBLE, card.getVisibility());

        card.performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LiveLockPatternActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Back from the setting, the resumed screen opens the pattern screen with the welcome text.
        controller.pause().resume();
        Activity pattern = Robolectric.buildActivity(LiveLockPatternActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, pattern.findViewById(IdRes.welcome_to_livelock).getVisibility());
        assertEquals(View.GONE, card.getVisibility());
    }
}
