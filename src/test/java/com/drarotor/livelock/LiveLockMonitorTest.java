/*
 * Robolectric test of how LiveLockMonitor answers window state changes. With manual mode off, a
 * locked app's window starts LiveLockService and is recorded as the currently locked package.
 * Dialogs, toasts, the permission grant screen and the system UI's status bar window leave the
 * service running. Another app's activity stops it. Nothing starts in manual mode or once the app
 * is marked stopped.
 */
package com.drarotor.livelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.accessibility.AccessibilityEvent;

import app.prefs.LockPrefs;
import app.settings.AdSettings;
import app.settings.AppLockEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class LiveLockMonitorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the only event type the test sends, a window state change carrying a package and
     * class name.
     */
    private static AccessibilityEvent window(String pkg, String className) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        event.setClassName(className);
        return event;
    }

    @Test
    public void lockedWindowStartsLockServiceOtherStopsItDialogsShadeAndStoppedAppIgnored() {
        // The video package gets a locked, not delayed, entry; no other package has one.
        AdSettings.getInstance(app).addEntry(new AppLockEntry("com.example.video", true, false));
        LiveLockMonitor monitor = Robolectric.buildService(LiveLockMonitor.class).create().get();
        ShadowApplication shadowApp = shadowOf(app);

        // Manual mode (the default) ignores window changes.
        monitor.onAccessibilityEvent(window("com.example.video", "com.example.video.Main"));
        assertNull(shadowApp.getNextStartedService());

        LockPrefs.setManualRunLiveLock(app, false);
        monitor.onAccessibilityEvent(window("com.example.video", "com.example.video.Main"));
        assertEquals(LiveLockService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals("com.example.video", LockPrefs.getCurrentlyLockedAppPackage(app));

        monitor.onAccessibilityEvent(window("com.example.other", "android.app.Dialog"));
        monitor.onAccessibilityEvent(window("com.example.other", "android.widget.Toast$TN"));
        monitor.onAccessibilityEvent(window("com.android.packageinstaller", "com.android.packageinstaller.permission.ui.GrantPermissionsActivity"));
        monitor.onAccessibilityEvent(window("com.android.systemui", "com.android.systemui.statusbar.phone.StatusBarWindowView"));
        // Four windows from other packages went by, and none of them stopped the service.
        assertNull(shadowApp.getNextStoppedService());

        monitor.onAccessibilityEvent(window("com.example.other", "com.example.other.Main"));
        assertEquals(LiveLockService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());

        LockPrefs.setAppStopped(app, true);
        monitor.onAccessibilityEvent(window("com.example.video", "com.example.video.Main"));
        // getNextStartedService consumes the queue, so null here means no start after the one
        // checked earlier.
        assertNull(shadowApp.getNextStartedService());
    }
}
