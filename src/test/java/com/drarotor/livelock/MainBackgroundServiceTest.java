/*
 * Robolectric tests for MainBackgroundService in auto mode, with VIDEO stored as a locked app.
 * Usage events are added to the shadow UsageStatsManager, and broadcasts for screen off and on,
 * app-list refresh, battery optimization and app checks change whether monitorExecutor runs. The
 * tests then check which lock-service intents are started or stopped and what usage AdSettings
 * records. tearDown destroys the service so that its receivers do not outlive the test.
 */
package com.drarotor.livelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.database.Cursor;

import app.prefs.LockPrefs;
import app.prefs.NotificationChannels;
import app.settings.AdSettings;
import app.settings.AppLockEntry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** The monitor is driven by calling checkUsageEvents() as its timer does, after screen off stopped the timer. */
@RunWith(RobolectricTestRunner.class)
public class MainBackgroundServiceTest {
    private static final String VIDEO = "com.example.video", OTHER = "com.example.other";
    private final Application app = RuntimeEnvironment.getApplication();
    private final AdSettings store = AdSettings.getInstance(app);
    private ServiceController<MainBackgroundService> controller;

    /** Starts the service by the intent LiveLockGuideActivity sends after leaving manual mode. */
    private MainBackgroundService start() {
        // Manual run is switched off and VIDEO is stored as a lock entry before the service
        // starts, because the service loads both on start.
        LockPrefs.setManualRunLiveLock(app, false);
        store.addEntry(new AppLockEntry(VIDEO, true, true));
        controller = Robolectric.buildService(MainBackgroundService.class,
                new Intent().setClassName(app, MainBackgroundService.class.getName())).create().startCommand(0, 1);
        return controller.get();
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The ACTIVITY_RESUMED event is stamped 500 ms in the past, so it is already recorded when
     * checkUsageEvents queries up to the present.
     */
    private void front(String pkg) {
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(pkg, System.currentTimeMillis() - 500,
                UsageEvents.Event.ACTIVITY_RESUMED);
    }

    @After
    public void tearDown() {
        // controller is null when a test failed before start(), and then there is nothing to
        // destroy.
        if (controller != null) controller.destroy();
    }

    @Test
    public void lockedAppInFrontStartsLockServiceFromForegroundMonitor() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        nm.deleteNotificationChannel(NotificationChannels.mainChannelId);
        MainBackgroundService service = start();

        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals(770743, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(NotificationChannels.mainChannelId, n.getChannelId());
        assertEquals("Live Lock auto mode", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotNull(nm.getNotificationChannel(NotificationChannels.mainChannelId));
        assertNotNull(service.monitorExecutor);

        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(service.monitorExecutor);

        front(VIDEO);
        service.checkUsageEvents();
        Intent started = shadowOf(app).peekNextStartedService();
        assertEquals(LiveLockService.class.getName(), started.getComponent().getClassName());
        assertEquals(VIDEO, LockPrefs.getCurrentlyLockedAppPackage(app));
        assertTrue(LockPrefs.isCurrentlyLockedAppDelayed(app));
        // The start time is stored in seconds; the tolerance of 1 allows for a second boundary
        // falling between the two reads.
        assertEquals(System.currentTimeMillis() / 1000, store.getStartTime(VIDEO), 1);

        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertNotNull(service.monitorExecutor);
    }

    @Test
    public void otherAppStopsLockServiceOnlyAfterSixSecondsAndAddsUsageFromStartTime() {
        MainBackgroundService service = start();
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        front(VIDEO);
        service.checkUsageEvents();

        front(OTHER);
        service.checkUsageEvents();
        // Moving to another app less than six seconds after the lock service started stops
        // nothing.
        assertNull(shadowOf(app).getNextStoppedService());

        // Six seconds later by the clock the guard reads; the app came to the front 30 s ago.
        service.lastServiceStartTime -= 6;
        store.setLastLaunch(VIDEO, (int) (System.currentTimeMillis() / 1000) - 30);
        service.checkUsageEvents();
        assertEquals(LiveLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Stopping the lock clears VIDEO's start time to -1 and adds its usage to the usage table.
        assertEquals(-1, store.getStartTime(VIDEO));
        try (Cursor c = store.getReadableDatabase().rawQuery("SELECT usage_ms FROM usage WHERE package = ?", new String[]{VIDEO})) {
            assertTrue(c.moveToFirst());
            // The expected usage is about 30 s from the launch time set above; the 500 ms
            // tolerance around 30500 accepts 30000 to 31000.
            assertEquals(30500, c.getInt(0), 500);
        }
    }

    @Test
    public void systemRestartKeepsManualModeAndTheTimeLimitStopsTheService() {
        MainBackgroundService service = start();
        LockPrefs.setManualRunLiveLock(app, true);
        // The monitor is stopped and onStartCommand gets a null intent, as on a system restart; in
        // manual mode only foregroundExecutor is started again.
        service.stopForegroundExecutor();
        service.onStartCommand(null, 0, 2);
        assertNull(service.monitorExecutor);
        assertNotNull(service.foregroundExecutor);

        // onTimeout with startId 2 is the platform's time-limit callback, and the service stops
        // itself.
        service.onTimeout(2);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void broadcastsSwitchChecksReloadAppsAndScreenReceivers() {
        MainBackgroundService service = start();
        store.addEntry(new AppLockEntry(OTHER, true, false));
        // The refresh broadcast reloads the entries from AdSettings, so OTHER appears in appStates
        // with the value TRUE.
        broadcast(new Intent("com.drarotor.mainservice.action.refreshappslist"));
        assertEquals(Boolean.TRUE, service.appStates.get(OTHER));

        // Without the shouldStopBatteryOptimization extra, screen off no longer stops the monitor;
        // with it set to true, screen off stops it again.
        broadcast(new Intent("com.drarotor.mainservice.action.stopbatteryoptimization"));
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNotNull(service.monitorExecutor);
        broadcast(new Intent("com.drarotor.mainservice.action.stopbatteryoptimization")
                .putExtra("shouldStopBatteryOptimization", true));
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(service.monitorExecutor);

        // With shouldStopAppChecks true, screen on does not restart the monitor and a locked app
        // in front starts no lock service.
        broadcast(new Intent("com.drarotor.mainservice.action.setlistenforapps").putExtra("shouldStopAppChecks", true));
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(service.monitorExecutor);
        front(VIDEO);
        service.checkUsageEvents();
        assertNull(shadowOf(app).peekNextStartedService());

        // Without the extra, checks resume.
        broadcast(new Intent("com.drarotor.mainservice.action.setlistenforapps"));
        assertNotNull(service.monitorExecutor);
        service.checkUsageEvents();
        assertNotNull(shadowOf(app).peekNextStartedService());
    }
}
