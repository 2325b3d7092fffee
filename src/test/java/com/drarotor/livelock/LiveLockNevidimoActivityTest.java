/*
 * Robolectric tests of LiveLockNevidimoActivity, the screen that LiveLockService starts for its
 * status bar lock action. Each test locks through lock, then drives the screen with clicks,
 * pattern drawing, looper time and lifecycle steps. Unlocking must finish the screen and send the
 * service the REMOVE action, which a test may feed back into the service. Type 0 keeps the
 * default, which pins the screen in lock task mode; type 2 gives withoutLock.
 */
package com.drarotor.livelock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.andrognito.patternlockview.PatternLockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.prefs.LockPrefs;
import app.res.FingerprintListener;
import app.res.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class LiveLockNevidimoActivityTest {
    static final String REMOVE = "com.drarotor.livelockservice.action.removepinnedmodelock";
    final Application app = RuntimeEnvironment.getApplication();
    LiveLockService service;

    /** Locks as the service's notification action does and builds the screen it starts. */
    ActivityController<LiveLockNevidimoActivity> lock(int type) {
        // 0 keeps whatever type is stored, so the screen runs with the default.
        if (type > 0) LockPrefs.setTouchLockType(app, type);
        service = Robolectric.buildService(LiveLockService.class).create().get();
        service.onStartCommand(new Intent(app, LiveLockService.class)
                .setAction("com.drarotor.livelockservice.action.statusbarlock"), 0, 1);
        // The activity is built from the very intent that the service's start command launched.
        return Robolectric.buildActivity(LiveLockNevidimoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
    }

    /**
     * Moves the main looper's clock forward, running everything posted within that many
     * milliseconds.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Draws the cells (row * 3 + column) on a laid-out pattern grid. */
    static void draw(PatternLockView view, int... cells) {
        // Lets layout happen first so the view has a width and height to divide.
        ShadowLooper.idleMainLooper();
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
        // Runs one step more than there are cells: DOWN on the first cell, MOVE onto each later
        // one, then UP on the last again. For cells 0, 1, 2, 4 the touches land on 0, 1, 2, 4 and
        // 4. Cell 4 sits at 1.5 w, 1.5 h, the grid's centre.
        for (int i = 0; i <= cells.length; i++) {
            int c = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.onTouchEvent(MotionEvent.obtain(0, 0, action, (c % 3 + .5f) * w, (c / 3 + .5f) * h, 0));
        }
    }

    Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void pinnedScreenEntersLockTaskModeAndTapsUnlockIntoTheFirstUnlockGuide() {
        // With this flag set, unlocking opens an activity whose data host is the flag's key, as
        // checked below.
        LockPrefs.setGuideTryInYteTriggered(app, true);
        LiveLockNevidimoActivity screen = lock(0).get();
        assertFalse(screen.withoutLock);
        idle(700);
        assertTrue(screen.isLockTaskActive());
        assertTrue(screen.locked);

        screen.unlockButton.performClick();
        screen.unlockButton.performClick();
        assertTrue(screen.isFinishing());
        assertFalse(screen.isLockTaskActive());
        assertEquals(app.getString(ResourceIds.key_is_guide_try_in_yte_triggered),
                shadowOf(screen).getNextStartedActivity().getData().getHost());
        Intent remove = nextService();
        assertEquals(REMOVE, remove.getAction());
        // Feeding the action back to the service counts one unlock in its store.
        service.onStartCommand(remove, 0, 2);
        assertEquals(1, LockPrefs.getNumberOfUnlocks(app, service.lockStore));
    }

    @Test
    public void tapsCountOnlyWithinTheArrowDelay() {
        LockPrefs.getPrefs(app).edit().putInt(app.getString(ResourceIds.key_number_of_taps_to_remove_live_lock), 3).commit();
        LiveLockNevidimoActivity screen = lock(2).get();
        assertTrue(screen.withoutLock && screen.locked);
        screen.unlockButton.performClick();
        screen.unlockButton.performClick();
        // After 1600 ms the arrow guide shows and the two earlier taps no longer count. Two more
        // taps do not finish the screen and a third does, though 2 + 2 would already reach the 3
        // required.
        idle(1600);
        assertEquals(View.VISIBLE, screen.arrowGuideButton.getVisibility());
        screen.unlockButton.performClick();
        screen.unlockButton.performClick();
        assertFalse(screen.isFinishing());
        screen.unlockButton.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tapsOpenThePatternAndOnlyTheStoredPatternUnlocks() {
        LockPrefs.setPatternLockString(app, "0124");
        LiveLockNevidimoActivity screen = lock(2).get();
        screen.unlockButton.performClick();
        screen.unlockButton.performClick();
        assertEquals(View.VISIBLE, screen.patternView.getVisibility());
        assertEquals(View.GONE, screen.unlockButton.getVisibility());

        // Cell 5 instead of 4 is wrong; after 5100 ms the screen hides the pattern and brings the
        // button back without finishing.
        draw(screen.patternView, 0, 1, 2, 5);
        idle(5100);
        assertFalse(screen.isFinishing());
        assertEquals(View.GONE, screen.patternView.getVisibility());
        assertEquals(View.VISIBLE, screen.unlockButton.getVisibility());

        screen.unlockButton.performClick();
        screen.unlockButton.performClick();
        // 0, 1, 2, 4 matches the stored string 0124.
        draw(screen.patternView, 0, 1, 2, 4);
        assertTrue(screen.isFinishing());
        assertEquals(REMOVE, nextService().getAction());
    }

    @Test
    public void elevenTapsAndLongPressShowTheButtonAndBackPassesOnlyTwiceWithin200ms() throws Exception {
        LiveLockNevidimoActivity screen = lock(2).get();
        // 5000 ms pass before the arrow guide is hidden, so its return below comes from the long
        // press.
        idle(5000);
        screen.arrowGuideButton.setVisibility(View.GONE);
        // Ten clicks on the lock icon leave the unlock button faded; the eleventh brings it to
        // full alpha.
        for (int i = 0; i < 10; i++) screen.lockIcon.performClick();
        assertTrue(screen.unlockButton.getAlpha() < 1f);
        screen.lockIcon.performClick();
        assertEquals(1f, screen.unlockButton.getAlpha(), .01f);
        idle(5000);
        screen.lockIcon.performLongClick();
        assertEquals(1f, screen.unlockButton.getAlpha(), .01f);
        assertEquals(View.VISIBLE, screen.arrowGuideButton.getVisibility());

        screen.onBackPressed();
        // The sleep puts the first press more than 200 ms before the second, so only the third
        // press, right after the second, finishes the screen.
        Thread.sleep(250); // the screen reads the wall clock
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void homePressWithoutPinningPostsTheLockAgainNotificationOnce() {
        ActivityController<LiveLockNevidimoActivity> controller = lock(2);
        // Pausing and stopping without pinning acts as a home press: the screen finishes and sends
        // the REMOVE action.
        controller.pause().stop();
        assertTrue(controller.get().isFinishing());
        Intent remove = nextService();
        assertEquals(REMOVE, remove.getAction());
        // Handling it posts the notification under the id read below, whose tap repeats the status
        // bar lock action, and sets the touch lock type to 3.
        service.onStartCommand(remove, 0, 2);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(nm).getNotification(36423);
        assertEquals("com.drarotor.livelockservice.action.statusbarlock",
                shadowOf(notification.contentIntent).getSavedIntent().getAction());
        assertEquals(3, LockPrefs.getTouchLockType(app));

        nm.cancelAll();
        // A second lock, again unpinned, finishes on stop but posts no notification; lock(2)
        // stores type 2 again first.
        controller = lock(2);
        assertTrue(controller.get().withoutLock);
        controller.pause().stop();
        assertTrue(controller.get().isFinishing());
        assertNull(shadowOf(nm).getNotification(36423));
    }

    @Test
    public void tapBeforePinningIsAcceptedPostsTheNotLockedNotification() {
        LiveLockNevidimoActivity screen = lock(0).get();
        // No looper time has passed, so the tap comes before the screen is pinned and still
        // unlocks.
        screen.rootLayout.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(REMOVE, nextService().getAction());
        // The notification posted then opens LiveLockPreferenceActivity.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(36113);
        assertEquals(LiveLockPreferenceActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void serviceRemoveBroadcastClosesTheScreenAndUnpaidExpiryOpensTheDurationDialog() {
        // Screen off and on pauses and resumes the screen; the broadcast still acts once.
        LiveLockNevidimoActivity screen = lock(2).pause().resume().get();
        LockPrefs.setNumberOfUnlocks(app, service.lockStore, 5);
        // With five unlocks recorded, the service stops the lock. The screen finishes and opens
        // LiveLockActivity once, with the duration-limited key as data host, and starts no
        // service.
        service.stopLock(false, true);
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(LiveLockActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(app.getString(ResourceIds.key_notification_duration_limited), main.getData().getHost());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(nextService());
    }

    @Test
    public void fingerprintResultUnlocksWhenReadyAndEnabled() {
        shadowOf(app).grantPermissions("android.permission.USE_FINGERPRINT");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        LockPrefs.setFingerprintEnabled(app, true);
        LockPrefs.setPatternLockString(app, "0124");
        LiveLockNevidimoActivity screen = lock(2).get();
        screen.unlockButton.performClick();
        screen.unlockButton.performClick();
        assertEquals(View.VISIBLE, screen.fingerprintIcon.getVisibility());
        // No AndroidKeyStore under Robolectric: the key setup fails as the code catches it.
        assertEquals(app.getString(ResourceIds.register_at_least_one_fingerprint), ShadowToast.getTextOfLatestToast());

        // The test calls the listener's callbacks directly: a failure leaves the screen open, and
        // a success with a null result finishes it.
        FingerprintListener listener = new FingerprintListener(screen);
        listener.onAuthenticationFailed();
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
        listener.onAuthenticationSucceeded(null);
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }
}
