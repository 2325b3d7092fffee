package com.drarotor.livelock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import app.prefs.LockPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchLockSplashActivityTest {

    @Test
    public void launcherSendsFirstRunToPermissionsAndLaterRunsToMainScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(TouchLockSplashActivity.class.getName(), launch.getComponent().getClassName());

        assertEquals(PermissionsActivity.class.getName(), startedBy(launch));
        LockPrefs.setFirstTimePatternActivityShown(context, true);
        assertEquals(LiveLockActivity.class.getName(), startedBy(launch));
    }

    private static String startedBy(Intent launch) {
        TouchLockSplashActivity splash = Robolectric.buildActivity(TouchLockSplashActivity.class, launch).create().get();
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }
}
