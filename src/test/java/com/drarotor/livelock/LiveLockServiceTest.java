/*
 * Robolectric tests for LiveLockService that start it with the intents the app sends and deliver
 * its notifications' PendingIntents back to onStartCommand. They drive the overlay's unlock
 * button, the pattern grid, the floating button, the shake detector and the phone call state, then
 * check the LockPrefs lock flag, the window-manager views, the status notification and the unlock
 * counters kept in AdSettings. The controller field keeps the last started service, so a test can
 * destroy it and run its teardown. Timed behaviour is checked by advancing the paused main
 * looper's clock with idle. The one exception is shake, which reads the wall clock.
 */
package com.drarotor.livelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.prefs.LockPrefs;
import app.prefs.NotificationChannels;
import app.res.IdRes;
import app.res.ResourceIds;
import app.settings.AdSettings;

@RunWith(RobolectricTestRunner.class)
public class LiveLockServiceTest {
    final Application app = RuntimeEnvironment.getApplication();
    final AdSettings store = AdSettings.getInstance(app);
    /**
     * Holds the most recently started service; destroy() on it runs onDestroy, which removes the
     * overlay window and unregisters listeners.
     */
    ServiceController<LiveLockService> controller;

    /**
     * An explicit class name routes the intent to LiveLockService; a null action is the plain
     * start that LiveLockActivity sends.
     */
    Intent intent(String action) {
        return new Intent(action).setClassName(app, LiveLockService.class.getName());
    }

    /** Starts the service by the intent LiveLockActivity sends. */
    LiveLockService start() {
        // The locked-app package is set before the service starts, as it is on a normal launch,
        // because the service reads it on start.
        LockPrefs.setCurrentlyLockedAppPackage(app, "com.drarotor.livelock");
        return start(intent(null));
    }

    LiveLockService start(Intent intent) {
        // startCommand(0, 1) delivers the intent with flags 0 and startId 1; idling afterwards
        // runs the work the service posts, such as its notification.
        controller = Robolectric.buildService(LiveLockService.class, intent).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Delivers a notification's PendingIntent to the service as Android would. */
    static void fire(LiveLockService service, PendingIntent pendingIntent) {
        // The PendingIntent's saved intent is handed to onStartCommand with startId 2, just as the
        // system would redeliver it to a running service.
        service.onStartCommand(shadowOf(pendingIntent).getSavedIntent(), 0, 2);
        ShadowLooper.idleMainLooper();
    }

    /** Starts the service and locks by the notification's lock action. */
    LiveLockService lock() {
        return lock(null);
    }

    /**
     * The foreground notification's content intent is its lock action, so firing it right after
     * start locks.
     */
    LiveLockService lock(Intent start) {
        LiveLockService service = start == null ? start() : start(start);
        fire(service, shadowOf(service).getLastForegroundNotification().contentIntent);
        return service;
    }

    /**
     * Returns the notification posted under id 4, which these tests read as the lock status
     * notification; it is null when that notification is not posted.
     */
    Notification status() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(4);
    }

    /**
     * Lists the views added through the window manager, so a count of 0 means no overlay or
     * floating window is shown.
     */
    List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * All clicks are performed before a single idle, so they fall in one timing window of the tap
     * counter.
     */
    static void tap(LiveLockService service, int taps) {
        for (int i = 0; i < taps; i++) service.dismissButton.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Draws a pattern through the given cells (row * 3 + column) on the 3x3 grid. */
    static void draw(View grid, int... cells) {
        long t = SystemClock.uptimeMillis();
        float cell = grid.getWidth() / 3f;
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (cells[i] % 3 + 0.5f) * cell, (cells[i] / 3 + 0.5f) * cell, 0));
        }
        // The ACTION_UP ends the gesture, and the idle that follows runs the pattern check the
        // view posts.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task that falls due, so 5 s
     * timers fire without any real waiting.
     */
    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    boolean locked() {
        return LockPrefs.isLiveLockLocked(app);
    }

    /**
     * Counters store the day of the month; today() % 28 + 1 always gives a different day in 1..28
     * (28 gives 1, 31 gives 4), so the tests use it to stand for yesterday.
     */
    int today() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void notificationLockActionLocksByOverlayOrPinnedScreen() {
        ShadowSettings.setCanDrawOverlays(true);
        LiveLockService service = start();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The service's notification channel must belong to the service channel group created by
        // MainApplication.
        assertEquals(NotificationChannels.serviceGroupId, nm.getNotificationChannel(notification.getChannelId()).getGroup());
        assertEquals(app.getString(ResourceIds.launch_app), notification.actions[0].title);
        assertEquals(app.getString(ResourceIds.menu_settings), notification.actions[1].title);

        // Type 1 with the overlay permission: the button_invisible window over everything.
        fire(service, notification.contentIntent);
        assertTrue(locked());
        assertEquals(1, windows().size());
        assertEquals(app.getString(ResourceIds.button_stop_touchlock), status().actions[0].title);

        // The status notification's exit action stops the service and its window.
        fire(service, status().actions[0].actionIntent);
        assertFalse(locked());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Destroying the service removes its overlay window, so no views remain.
        controller.destroy();
        assertEquals(0, windows().size());

        // Type 2 (or no overlay permission): the pinned screen, with the without-lock extra.
        LockPrefs.setTouchLockType(app, 2);
        service = lock();
        Intent pinned = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveLockNevidimoActivity.class.getName(), pinned.getComponent().getClassName());
        // The pinned screen is told through the extra bezTzqloZakliuchvane to start without taking
        // the lock itself.
        assertTrue(pinned.getBooleanExtra("bezTzqloZakliuchvane", false));
        assertTrue(locked());
        controller.destroy();

        // A delayed app (started by MainBackgroundService): touches pass for 10 s.
        Robolectric.buildService(MainBackgroundService.class).create().get().startLiveLockService("com.example.video", true);
        service = lock(shadowOf(app).getNextStartedService());
        // A delayed app's overlay starts with FLAG_NOT_TOUCHABLE so touches pass through; after
        // 10000 ms of looper time the flag is cleared.
        assertTrue((flags(service) & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        idle(10000);
        assertEquals(0, flags(service) & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // The short-service time limit stops the service.
        service.onTimeout(1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    static int flags(LiveLockService service) {
        return ((WindowManager.LayoutParams) service.overlayLayout.getLayoutParams()).flags;
    }

    @Test
    public void tapsThenStoredPatternUnlockTheOverlayAndCountTheUnlock() {
        ShadowSettings.setCanDrawOverlays(true);
        // The stored pattern "012" names the same cells that draw(..., 0, 1, 2) passes, the top
        // row of the grid.
        LockPrefs.setPatternLockString(app, "012");
        LiveLockService service = lock();
        // With a pattern stored, two taps show the pattern grid in place of the unlock button
        // instead of unlocking.
        tap(service, 2);
        assertEquals(View.VISIBLE, service.patternView.getVisibility());
        assertEquals(View.GONE, service.dismissButton.getVisibility());

        // A wrong pattern is cleared after 1 s and the unlock button returns after 5 s.
        draw(service.patternView, 0, 3, 6);
        assertTrue(locked());
        // 5000 ms covers both the 1 s clearing of the wrong pattern and the 5 s wait before the
        // unlock button returns.
        idle(5000);
        assertEquals(View.VISIBLE, service.dismissButton.getVisibility());

        tap(service, 2);
        draw(service.patternView, 0, 1, 2);
        assertFalse(locked());
        assertEquals(0, windows().size());
        // A successful unlock adds one to both the total and today's count and records today's
        // day.
        assertEquals(1, LockPrefs.getNumberOfUnlocks(app, store));
        assertEquals(1, LockPrefs.getNumberOfUnlocksForToday(app, store));
        assertEquals(today(), LockPrefs.getDayOfMonthLastUnlocked(app, store));

        // The next lock's pattern shows on its own window's black backdrop too.
        fire(service, status().contentIntent);
        tap(service, 2);
        View backdrop = service.overlayLayout.findViewById(IdRes.patternViewLayout);
        assertEquals(Color.BLACK, ((ColorDrawable) backdrop.getBackground()).getColor());
    }

    @Test
    public void unlockTapsMustComeWithinOneAndAHalfSeconds() {
        ShadowSettings.setCanDrawOverlays(true);
        // The number of taps needed to unlock is raised to 3 by writing its preference key
        // directly.
        LockPrefs.getPrefs(app).edit().putInt(app.getString(ResourceIds.key_number_of_taps_to_remove_live_lock), 3).commit();
        LiveLockService service = lock();
        tap(service, 2);
        idle(1500);
        // The 1500 ms pause expires the first two taps, so after these two only 2 of the 3 taps
        // count and the lock stays on.
        tap(service, 2);
        assertTrue(locked());
        // A third tap within the window makes 3, which unlocks.
        tap(service, 1);
        assertFalse(locked());
    }

    @Test
    public void todaysUnlockCountRestartsOnANewDay() {
        // Start state: 7 unlocks in total and 4 today, with the last unlock on a different day.
        LockPrefs.setNumberOfUnlocks(app, store, 7);
        LockPrefs.setNumberOfUnlocksForToday(app, store, 4);
        LockPrefs.setDayOfMonthLastUnlocked(app, store, today() % 28 + 1);
        LiveLockService service = lock();
        fire(service, status().contentIntent); // the status-bar unlock
        assertEquals(8, LockPrefs.getNumberOfUnlocks(app, store));
        // The day changed, so today's count restarts at 0 before it is incremented: 4 becomes 1,
        // while the total goes from 7 to 8.
        assertEquals(1, LockPrefs.getNumberOfUnlocksForToday(app, store));
        fire(service, status().contentIntent); // lock
        fire(service, status().contentIntent); // unlock on the same day
        assertEquals(2, LockPrefs.getNumberOfUnlocksForToday(app, store));
        controller.destroy();

        // A home press destroys the service under an overlay lock, which counts as an unlock too.
        ShadowSettings.setCanDrawOverlays(true);
        // The last unlock day is moved back again, so the destroy-counted unlock restarts today's
        // count at 1.
        LockPrefs.setDayOfMonthLastUnlocked(app, store, today() % 28 + 1);
        lock();
        controller.destroy();
        assertEquals(1, LockPrefs.getNumberOfUnlocksForToday(app, store));
    }

    /** Runs the lock's scheduled expiry and returns its delay in minutes. */
    static long expire(LiveLockService service) {
        RunnableScheduledFuture<?> expiry = (RunnableScheduledFuture<?>) service.minuteTimer.getQueue().peek();
        long minutes = Math.round(expiry.getDelay(TimeUnit.SECONDS) / 60.0);
        expiry.run();
        ShadowLooper.idleMainLooper();
        return minutes;
    }

    @Test
    public void unpaidOverDailyFreeUnlocksEndsAfterFreeDurationPaidAfterLockDuration() {
        ShadowSettings.setCanDrawOverlays(true);
        // Five unlocks in total and 2 today are already above the one free unlock a day, so the
        // next lock is time-limited.
        LockPrefs.setNumberOfUnlocks(app, store, 5);
        LockPrefs.setNumberOfUnlocksForToday(app, store, 2);
        LockPrefs.setDayOfMonthLastUnlocked(app, store, today());
        LockPrefs.setLockDurationLiveLock(app, 10);
        // the service's fetch stores the remote config's limits: 1 free unlock a day, 5 minutes
        LiveLockService service = lock();
        // The free limit of 5 minutes is used instead of the stored 10, and expiry unlocks and
        // opens LiveLockActivity with the duration-limit alarm data.
        assertEquals(5, expire(service));
        assertFalse(locked());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveLockActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("alarm://" + app.getString(ResourceIds.key_notification_duration_limited), main.getDataString());

        // Paid (restarted as LiveLockPreferenceActivity does): the lock duration, then nothing.
        store.putInt(app.getString(ResourceIds.kliuch_platena_versia), 1);
        // AsyncTasks then run on the calling thread, so the paid flag is read during
        // onStartCommand rather than later.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the paid check loads at once
        // Restarting the service with the plain intent makes it reload the paid state before the
        // next lock.
        service.onStartCommand(intent(null), 0, 2);
        ShadowLooper.idleMainLooper();
        fire(service, status().contentIntent);
        // When paid, the stored lock duration of 10 minutes applies, and expiry opens no activity.
        assertEquals(10, expire(service));
        assertFalse(locked());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void floatingButtonShowsLocksStoresPositionResizesAndGoesOnTrash() {
        ShadowSettings.setCanDrawOverlays(true);
        // With this flag set, the floating button is shown as soon as the service starts.
        LockPrefs.setFloatingLockVisibleByDefault(app, true);
        LiveLockService service = start();
        FloatingLock floating = service.floatingLock;
        assertTrue(floating.visible);
        View button = floating.floatingViewManager.view;

        // A drag stores the position, measured from the bottom left.
        drag(button, 50, -100);
        // After the drop, the window's x and y are written to LockPrefs, so the same values are
        // restored next time.
        assertEquals(floating.floatingViewManager.viewParams.x, LockPrefs.getFloatingLockPositionX(app));
        assertEquals(floating.floatingViewManager.viewParams.y, LockPrefs.getFloatingLockPositionY(app));

        // The size set in the settings (the intent LiveLockPreferenceActivity sends).
        LockPrefs.setFloatingLockSize(app, 90);
        // The resize action makes the service read the new size from LockPrefs and set it as the
        // button's width.
        service.onStartCommand(intent("com.drarotor.livelockservice.action.resizestartbutton"), 0, 2);
        assertEquals(90, floating.lockButton.getLayoutParams().width);

        // A tap locks; the button returns after the unlock.
        drag(button, 0, 0);
        assertTrue(locked());
        assertFalse(floating.visible);
        fire(service, status().contentIntent);
        assertTrue(floating.visible);

        // A drop on the trash hides it when the app was locked automatically, else stops the service.
        LockPrefs.setManualRunLiveLock(app, false);
        dropOnTrash(floating.floatingViewManager.view);
        assertFalse(floating.visible);
        assertFalse(shadowOf(service).isStoppedBySelf());
        // The button is shown again so that the second drop has a view to drag.
        service.showFloatingLock();
        LockPrefs.setManualRunLiveLock(app, true);
        dropOnTrash(floating.floatingViewManager.view);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Drags the floating view by dx, dy in two moves, as a finger does; by 0, 0 it taps. */
    void drag(View view, int dx, int dy) {
        ShadowLooper.idleMainLooper();
        long t = SystemClock.uptimeMillis();
        for (int action : dx == 0 && dy == 0 ? new int[]{0, 1} : new int[]{0, 2, 2, 1}) {
            float f = action == 0 ? 0 : 1;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, f * dx, f * dy, 0));
            ShadowLooper.idleMainLooper();
        }
    }

    void dropOnTrash(View view) {
        ShadowLooper.idleMainLooper();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        // dx moves the view so that it is centred on the screen, for example 1080 / 2 − 100 / 2 −
        // 200 = 290 for a 100-pixel view at x 200; dy moves it down by its stored y less 16.
        drag(view, app.getResources().getDisplayMetrics().widthPixels / 2 - view.getWidth() / 2 - params.x, params.y - 16);
    }

    @Test
    public void shakeLocksAndUnlocksAndARingingCallRemovesTheLock() throws InterruptedException {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        LockPrefs.setShakeEnabledLiveLock(app, true);
        LockPrefs.setRemoveLockOnIncomingCall(app, true);
        LiveLockService service = start();
        // Starting with shake enabled and an accelerometer present registers the service's
        // shakeDetector with the SensorManager.
        assertTrue(shadowOf(sensors).hasListener(service.shakeDetector));

        service.shakeDetector.listener.onShake();
        assertTrue(locked());
        service.shakeDetector.listener.onShake(); // within 2 s of locking: ignored
        assertTrue(locked());
        // The 2 s guard uses the wall clock, not the looper clock, so only a real sleep lets the
        // third shake count.
        Thread.sleep(2100); // the listener reads the wall clock
        service.shakeDetector.listener.onShake();
        assertFalse(locked());

        service.startLock();
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        // With READ_PHONE_STATE granted and remove-on-call on, a ringing call removes the lock
        // once the looper runs.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        ShadowLooper.idleMainLooper();
        assertFalse(locked());
        // a call while unlocked counts no unlock
        int unlocks = LockPrefs.getNumberOfUnlocks(app, store), today = LockPrefs.getNumberOfUnlocksForToday(app, store);
        // The state returns to idle first so that the second ringing is a new change the listener
        // receives.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        ShadowLooper.idleMainLooper();
        assertEquals(unlocks, LockPrefs.getNumberOfUnlocks(app, store));
        assertEquals(today, LockPrefs.getNumberOfUnlocksForToday(app, store));

        // the shake listener goes with the service, even once shake was switched off
        LockPrefs.setShakeEnabledLiveLock(app, false);
        controller.destroy();
        assertFalse(shadowOf(sensors).hasListener(service.shakeDetector));
    }
}
