/*
 * Runs as a foreground service that checks once a second which app is in front, using usage events
 * on API 22 and up or running processes below that. When the front app is marked selected in
 * appStates, it starts LiveLockService. When any other app except this one comes forward, it stops
 * that service and adds the time used to the database. App-private broadcasts switch the checks
 * off or on, reload appStates, and add or remove the screen receivers. Screen-off stops the
 * once-a-second monitor, and screen-on or unlock starts it again. The flags, appStates and
 * executors are shared between the main thread, where the receivers run, and the monitor thread,
 * where checkApp runs.
 */
package com.drarotor.livelock;

import androidx.core.app.NotificationCompat;
import app.settings.AdSettings;
import app.res.DrawableRes;
import app.res.ResourceIds;
import app.prefs.AppPackages;
import app.prefs.LockPrefs;
import app.prefs.NotificationChannels;
import app.prefs.SystemUtils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MainBackgroundService extends Service {
    /**
     * Set to the service itself in onCreate.
     */
    public Context appContext;
    public ActivityManager activityManager;
    public NotificationManager notificationManager;
    public ScheduledThreadPoolExecutor monitorExecutor, foregroundExecutor;
    public BroadcastReceiver setListenForAppsReceiver;
    public BroadcastReceiver refreshAppsReceiver;
    public BroadcastReceiver batteryOptimizationReceiver;
    /**
     * Source of selected apps, per-app settings, launch and start times, and usage totals.
     */
    public AdSettings database;
    /**
     * Maps package name to a Boolean selected flag. It is replaced as a whole on each reload and
     * is set before the monitor is first started.
     */
    public HashMap appStates;

    /**
     * Epoch seconds of the last LiveLockService start; it stays 0 until then, so the stop guard
     * passes at first.
     */
    public int lastServiceStartTime;


    /**
     * While true, monitor ticks and checkApp do nothing.
     */
    public boolean stopAppChecks;


    /**
     * True exactly while the screen-off, screen-on and user-present receivers are registered.
     */
    public boolean stopBatteryOptimization;


    @Override
    public IBinder onBind(Intent intent) {
        // Supports starting only, not binding.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = this;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        activityManager = (ActivityManager) appContext.getSystemService(ACTIVITY_SERVICE);
        database = AdSettings.getInstance(appContext);

        // Turns the app checks on or off
        setListenForAppsReceiver = new MainBackgroundService.SetListenForAppsReceiver();
        // RECEIVER_NOT_EXPORTED limits these three receivers to broadcasts sent from inside this
        // app.
        ContextCompat.registerReceiver(this, setListenForAppsReceiver,
                new IntentFilter("com.drarotor.mainservice.action.setlistenforapps"),
                ContextCompat.RECEIVER_NOT_EXPORTED);

        // Reloads the appStates HashMap
        refreshAppsReceiver = new MainBackgroundService.RefreshAppsReceiver();
        ContextCompat.registerReceiver(this, refreshAppsReceiver,
                new IntentFilter("com.drarotor.mainservice.action.refreshappslist"),
                ContextCompat.RECEIVER_NOT_EXPORTED);

        // Registers or unregisters the screen receivers
        batteryOptimizationReceiver = new MainBackgroundService.BatteryOptimizationReceiver();
        ContextCompat.registerReceiver(this, batteryOptimizationReceiver,
                new IntentFilter("com.drarotor.mainservice.action.stopbatteryoptimization"),
                ContextCompat.RECEIVER_NOT_EXPORTED);

        // Set together with the registrations below, so onDestroy and BatteryOptimizationReceiver
        // know the screen receivers are in place.
        stopBatteryOptimization = true;

        IntentFilter intentFilterOff = new IntentFilter();
        intentFilterOff.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on/off broadcasts reach only receivers registered at runtime, so these cannot
        // come from the manifest.
        registerReceiver(screenOffReceiver, intentFilterOff);

        IntentFilter intentFilterOn = new IntentFilter();
        intentFilterOn.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenOnReceiver, intentFilterOn);

        IntentFilter intentFilterUnlocked = new IntentFilter();
        intentFilterUnlocked.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(userPresentReceiver, intentFilterUnlocked);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Shut down first so no monitor tick runs against a destroyed service.
        stopMonitorTimer();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // The foreground executor is only ever created on API 34 and up, matching this guard.
            stopForegroundExecutor();
        }

        // Any exception from unregistering is ignored.
        try {
            if (setListenForAppsReceiver != null) {
                unregisterReceiver(setListenForAppsReceiver);
            }

            if (refreshAppsReceiver != null) {
                unregisterReceiver(refreshAppsReceiver);
            }

            if (batteryOptimizationReceiver != null) {
                unregisterReceiver(batteryOptimizationReceiver);
            }
        } catch (Exception e) {
        }

        // The screen receivers are only registered while this flag is set
        if (stopBatteryOptimization) {
            unregisterScreenReceivers();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means the system recreated this sticky service after killing it.
        boolean restartedBySystem = intent == null;

        // Posts the foreground notification on every explicit start. On a system restart it is
        // skipped only when the lowercased manufacturer equals AppPackages.getSamsungName().
        if (!restartedBySystem || !Build.MANUFACTURER.toLowerCase().equals(AppPackages.getSamsungName())) {
            startForegroundNotification();
        }

        // The manual-run flag, read on a restart too, suspends all app checks until a broadcast or
        // a later start clears it.
        stopAppChecks = LockPrefs.isManualRunLiveLock(appContext);
        if (stopAppChecks) {
            stopMonitorTimer();
        } else {
            refreshAppStates();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ensureForegroundExecutor();
        }

        // START_STICKY asks the system to recreate the service after it is killed, delivering the
        // null intent checked above.
        return START_STICKY;
    }

    // Called when the short-service time limit is reached; the service must stop within seconds
    @Override
    public void onTimeout(int startId) {
        // stopSelf leads to onDestroy, which shuts down both executors and unregisters the
        // receivers.
        stopSelf();
    }

    /**
     * A selected app starts LiveLockService, with isDelayedLock() passed as the delayed flag. Any
     * other package except this app stops it and records usage.
     */
    public final void checkApp(String packageName) {
        if (!stopAppChecks) {
            // A package missing from the map yields null, which counts as not selected.
            Boolean appSelected = (Boolean) appStates.get(packageName);
            if (appSelected != null && appSelected) {
                startLiveLockService(packageName, database.getAppState(packageName).isDelayedLock());
            } else {
                // Not a selected app: stop LiveLockService unless we are in this app
                if (!packageName.equals("com.drarotor.livelock")) {
                    // Usage is recorded only when a LiveLockService was actually stopped. The stop
                    // returns false within 6 seconds of the last start or when no such service is
                    // running.
                    if (stopLiveLockService()) { // try closing live lock, it might still be running
                        String lockedPackage = LockPrefs.getCurrentlyLockedAppPackage(appContext);

                        int startTime = database.getStartTime(lockedPackage);
                        // -1 means no start time is stored. For example, a start at 1000 and a
                        // current time of 1090 give 90 seconds, passed on as 90000 ms.
                        if (startTime > -1) {
                            int secondsUsed = (int) ((System.currentTimeMillis() / 1000) - startTime);
                            database.addUsageTime(lockedPackage, secondsUsed * 1000, true);
                        }
                    }
                }
            }
        }
    }

    public final void checkUsageEvents() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long endTime = System.currentTimeMillis();
        // The window covers the last 10 seconds. The last MOVE_TO_FOREGROUND in it wins, and with
        // no such event nothing is checked.
        long beginTime = endTime - 10000;
        String packageName = null;
        UsageEvents usageEvents = usageStatsManager.queryEvents(beginTime, endTime);
        while (usageEvents.hasNextEvent()) {
            UsageEvents.Event event = new UsageEvents.Event();
            usageEvents.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND)
                packageName = event.getPackageName();
        }
        if (packageName != null) {
            checkApp(packageName);
        }
    }

    public final void checkRunningProcesses() {
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        for (int i = 0; i < processes.size(); i++) {
            ActivityManager.RunningAppProcessInfo info = processes.get(i);
            // Only the first foreground process is used, and its process name is taken as the
            // package name.
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                String packageName = info.processName;
                checkApp(packageName);
                break;
            }
        }
    }

    public final void startForegroundNotification() {
        // Notification channels exist from API 26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(NotificationChannels.mainChannelId) == null) {
            NotificationChannel channel = NotificationChannels.createMainServiceChannel(notificationManager, appContext);
            notificationManager.createNotificationChannel(channel);
        }

        Intent notificationIntent = new Intent();
        // Below API 26 the intent carries no action or extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationIntent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            notificationIntent.putExtra(Settings.EXTRA_CHANNEL_ID, NotificationChannels.mainChannelId);
            notificationIntent.putExtra(Settings.EXTRA_APP_PACKAGE, appContext.getPackageName());
        }

        int intentFlags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists from API 23, so it is added only there.
            intentFlags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, intentFlags);

        // VISIBILITY_SECRET hides the notification on the lock screen.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(appContext, NotificationChannels.mainChannelId)
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(getText(ResourceIds.main_service_running))
                        .setSmallIcon(DrawableRes.ic_livelock_service)
                        .setShowWhen(false)
                        .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                        .setGroup(NotificationChannels.mainGroupId)
                        .setContentIntent(pendingIntent);

        // Below API 26 the notification's own priority applies; from API 26 the channel decides
        // importance, so only the summary text is added.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(NotificationCompat.PRIORITY_MIN);
        } else {
            builder.setContentText(getText(ResourceIds.main_service_running_summary));
        }

        Notification notification = builder.build();

        // The fixed id 770743 makes each call update the same notification rather than add
        // another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Short foreground service; the foreground executor posts it again
            startForeground(770743, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE);
        }
        else {
            startForeground(770743, notification);
        }
    }

    public final void refreshAppStates() {
        appStates = database.getAppStates();
        // Starts the monitor only when none is running, so repeated screen-on and unlock events do
        // not stack executors.
        if (monitorExecutor == null || monitorExecutor.isShutdown()) {
            startMonitorTimer();
        }
    }

    public final void startMonitorTimer() {
        Runnable timer = new Runnable() {
            @Override
            public void run() {
                if (!stopAppChecks) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        checkUsageEvents();
                    } else {
                        checkRunningProcesses();
                    }
                }
            }
        };

        // Single thread, first run after 1 s, then 1 s after each run ends. Callers must ensure no
        // earlier monitor is live, because this overwrites the field.
        monitorExecutor = new ScheduledThreadPoolExecutor(1);
        monitorExecutor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
        monitorExecutor.scheduleWithFixedDelay(timer, 1000, 1000, TimeUnit.MILLISECONDS); // execute once a second
    }

    public final void stopMonitorTimer() {
        if (monitorExecutor != null) {
            // shutdownNow drops pending runs and interrupts a running one; clearing the field lets
            // refreshAppStates start a fresh monitor.
            monitorExecutor.shutdownNow();
            monitorExecutor = null;
        }
    }

    public final boolean stopLiveLockService() {
        int epochTimeSeconds = (int) (System.currentTimeMillis() / 1000);

        // Don't stop the service within 6 seconds of starting it
        if ((lastServiceStartTime + 6) > epochTimeSeconds) {
            return false;
        }

        Intent stopLiveLockServiceIntent = new Intent();
        stopLiveLockServiceIntent.setClassName(appContext, LiveLockService.class.getName());
        // Returns stopService's result, true only if a running service was stopped.
        return stopService(stopLiveLockServiceIntent);
    }

    public final void startLiveLockService(String packageName, boolean delayed) {
        // Don't start the service twice
        if (SystemUtils.isServiceRunning(LiveLockService.class.getName(), activityManager)) {
            return;
        }

        // Clear just in case it is set
        LockPrefs.setManualRunLiveLock(appContext, Boolean.FALSE);

        // The locked package and delayed flag are stored before the start intent is sent; checkApp
        // later reads the package back to record usage.
        LockPrefs.setCurrentlyLockedAppPackage(appContext, packageName);

        LockPrefs.setCurrentlyLockedAppDelayed(appContext, delayed);

        int epochTimeSeconds = (int) (System.currentTimeMillis() / 1000);

        database.setLastLaunch(packageName, epochTimeSeconds);

        Intent startLiveLockServiceIntent = new Intent();
        startLiveLockServiceIntent.setClassName(appContext, LiveLockService.class.getName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a service started this way must call startForeground shortly after it
            // starts.
            startForegroundService(startLiveLockServiceIntent);
        } else {
            startService(startLiveLockServiceIntent);
        }

        // Read by stopLiveLockService()
        lastServiceStartTime = (int) (System.currentTimeMillis() / 1000);
    }

    public class SetListenForAppsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            // A missing extra reads as false, which resumes the checks.
            Boolean stopAppChecks = intent.getBooleanExtra("shouldStopAppChecks", false);

            MainBackgroundService.this.stopAppChecks = stopAppChecks;
            if (MainBackgroundService.this.stopAppChecks)
                stopMonitorTimer();
            else
                refreshAppStates();
        }
    }

    public class RefreshAppsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            // get a reference to database if needed
            if (database == null)
                database = AdSettings.getInstance(MainBackgroundService.this);

            // Only reloads the map; it does not start the monitor.
            appStates = database.getAppStates();
        }
    }

    public class BatteryOptimizationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            Boolean stopBatteryOptimization = intent.getBooleanExtra("shouldStopBatteryOptimization", false);
            // Returning on an unchanged value prevents registering the screen receivers twice or
            // unregistering ones not registered.
            if (MainBackgroundService.this.stopBatteryOptimization == stopBatteryOptimization) {
                return;
            }

            MainBackgroundService.this.stopBatteryOptimization = stopBatteryOptimization;
            if (MainBackgroundService.this.stopBatteryOptimization) {
                // Register the screen off, screen on and user present receivers
                IntentFilter intentFilterOff = new IntentFilter();
                intentFilterOff.addAction(Intent.ACTION_SCREEN_OFF);
                registerReceiver(screenOffReceiver, intentFilterOff);

                IntentFilter intentFilterOn = new IntentFilter();
                intentFilterOn.addAction(Intent.ACTION_SCREEN_ON);
                registerReceiver(screenOnReceiver, intentFilterOn);

                IntentFilter intentFilterUnlocked = new IntentFilter();
                intentFilterUnlocked.addAction(Intent.ACTION_USER_PRESENT);
                registerReceiver(userPresentReceiver, intentFilterUnlocked);
            } else {
                unregisterScreenReceivers();
            }
        }
    }

    public final void unregisterScreenReceivers() {
        // Any exception from unregistering is ignored.
        try {
            if (screenOffReceiver != null) {
                unregisterReceiver(screenOffReceiver);
            }
            if (screenOnReceiver != null) {
                unregisterReceiver(screenOnReceiver);
            }
            if (userPresentReceiver != null) {
                unregisterReceiver(userPresentReceiver);
            }
        } catch (Exception e) {
        }
    }

    // Stop app checks while the screen is off and resume them when it turns on
    public BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops the monitor even when checks are allowed; screen-on or unlock restarts it.
            stopMonitorTimer();
        }
    };

    public BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!stopAppChecks)
                refreshAppStates();
        }
    };

    public BroadcastReceiver userPresentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When screen-on and unlock both fire, the guard in refreshAppStates keeps this to one
            // monitor.
            if (!stopAppChecks)
                refreshAppStates();
        }
    };

    // Posts the foreground notification again every 2 minutes (API 34+)
    public final void stopForegroundExecutor() {
        // Clearing the field lets ensureForegroundExecutor start a new one.
        if (foregroundExecutor != null) {
            foregroundExecutor.shutdownNow();
            foregroundExecutor = null;
        }
    }

    public final void startForegroundExecutor() {
        Runnable timer = () -> {
            startForegroundNotification();
        };

        // 2 × 60 × 1000 = 120000 ms, used both as the first delay and as the gap between runs.
        int numMilliseconds = 2 * 60 * 1000; // 2 minutes
        foregroundExecutor = new ScheduledThreadPoolExecutor(1);
        foregroundExecutor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
        foregroundExecutor.scheduleWithFixedDelay(timer, (long) numMilliseconds,  (long) numMilliseconds, TimeUnit.MILLISECONDS);
    }

    /**
     * Starts the executor only when none is live, so each onStartCommand does not add another.
     */
    public final void ensureForegroundExecutor() {
        if (foregroundExecutor == null || foregroundExecutor.isShutdown()) {
            startForegroundExecutor();
        }
    }
}
