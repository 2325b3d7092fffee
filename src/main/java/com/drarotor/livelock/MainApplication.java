/*
 * Sets up process-wide state when the app starts: a static instance, and a main-thread Handler
 * that other components fetch through getHandler. It also creates notification channel groups and
 * channels on API 26 and up, and installs a default uncaught-exception handler that clears the
 * locked flag. Finally it starts Bugsnag error reporting and sets AGConnect remote-config
 * defaults, overlaid with the last fetched values. onCreate runs these steps in order, and
 * getHandler returns null until onCreate has run.
 */
package com.drarotor.livelock;

import app.prefs.LockPrefs;
import app.prefs.NotificationChannels;
import app.res.ResourceIds;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.bugsnag.android.BreadcrumbType;
import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Configuration;
import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainApplication extends Application {

    /**
     * Created in onCreate on the main looper, so Runnables posted to it run on the UI thread; it
     * is null before that.
     */
    public Handler handler;
    public static MainApplication instance;
    
    public MainApplication() {
        // Assigned in the constructor, which runs before onCreate, so getInstance returns this
        // object as soon as the application object exists.
        instance = this;
    }

    public static MainApplication getInstance() {
        return instance;
    }

    /**
     * Needs API 26, which onCreate checks before calling. Creating a group or channel whose id
     * already exists updates it instead of adding a duplicate, so running this on every start does
     * not pile up channels.
     */
    public final void setUpNotificationChannels() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Without the notification service, no groups or channels are created.
        if (notificationManager == null)
            return;

        {
            String id = NotificationChannels.serviceGroupId;
            // The group id is also passed as its user-visible name.
            notificationManager.createNotificationChannelGroup(new NotificationChannelGroup(id, id));
        }

        {
            String id = NotificationChannels.mainGroupId;
            notificationManager.createNotificationChannelGroup(new NotificationChannelGroup(id, id));
        }

        // All three channels are submitted in one createNotificationChannels call, after both
        // groups exist.
        List<NotificationChannel> channels = new ArrayList<>();
        channels.add(NotificationChannels.createMainServiceChannel(notificationManager, getApplicationContext()));
        channels.add(NotificationChannels.createServiceChannel(notificationManager));
        channels.add(NotificationChannels.createTouchLockChannel(notificationManager));
        notificationManager.createNotificationChannels(channels);
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Create notification channels
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setUpNotificationChannels();
        }

        handler = new Handler(Looper.getMainLooper());

        // Reset the locked state on an uncaught exception
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Replaces the process-wide default handler and keeps the earlier one so it can chain to
        // it.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Clears the locked flag, then passes the exception on to the previous default
                // handler, which ends the process.
                LockPrefs.setLiveLockLocked(getApplicationContext(), false);
                // When there was no earlier handler, clearing the flag is the only action taken.
                if (previousHandler != null) {
                    previousHandler.uncaughtException(t, e);
                }
            }
        });

        // Set up bugsnag
        Configuration bugsnagConfiguration = Configuration.load(this);
        // Double-brace initialisation builds an anonymous HashSet subclass holding these three
        // types; only these breadcrumb types are recorded.
        Set<BreadcrumbType> breadcrumbTypes = new HashSet<BreadcrumbType>() {
            {
                add(BreadcrumbType.ERROR);
                add(BreadcrumbType.LOG);
                add(BreadcrumbType.NAVIGATION);
            }
        };
        bugsnagConfiguration.setEnabledBreadcrumbTypes(breadcrumbTypes);
        // The configuration must be complete before start, which is why the breadcrumb types are
        // set first.
        Bugsnag.start(this, bugsnagConfiguration);

        // Initialize AGConnect
        if (AGConnectInstance.getInstance() == null) {
            // Initialised only when no instance exists yet, so an existing instance is reused.
            AGConnectInstance.initialize(getApplicationContext());
        }
        // Remote config defaults
        AGConnectConfig config = AGConnectConfig.getInstance();
        // Keys are resource strings, and values are the local defaults used until a fetched value
        // replaces them.
        Map<String, Object> map = new HashMap<>();
        map.put(getString(ResourceIds.key_ad_network_type), 2);
        map.put(getString(ResourceIds.key_ads_wait_for_dismiss_btn_seconds), 0);
        map.put(getString(ResourceIds.key_show_interstitial_frequency), 1024);
        map.put(getString(ResourceIds.key_default_free_unlocks_count),
                5);
        map.put(getString(ResourceIds.key_free_lock_duration_minutes),
                5);
        map.put(getString(ResourceIds.key_max_free_number_of_unlocks_for_today),
                1);
        map.put(getString(ResourceIds.key_default_top_cardview_is_helptext),
                "false");
        map.put(getString(ResourceIds.key_default_top_cardview_is_hidden),
                "false");
        map.put(getString(ResourceIds.key_default_touch_lock_type),
                1);
        map.put(getString(ResourceIds.show_important_msg),
                "false");
        map.put(getString(ResourceIds.version_important_msg), 2);
        map.put(getString(ResourceIds.new_version_touch_lock),
                43);
        map.put(getString(ResourceIds.important_msg_dialog_btn_action),
                1);
        // Important message strings
        map.put(getString(ResourceIds.important_msg_dialog_title),
                getString(ResourceIds.dialog_important_message_title));
        map.put(getString(ResourceIds.important_msg_dialog_text),
                getString(ResourceIds.dialog_important_message_text));
        map.put(getString(ResourceIds.important_msg_package_download),
                "com.drarotor.livelock");
        // applyDefault registers the defaults, then apply with loadLastFetched makes values from
        // the last fetch take effect over them; no new fetch starts here.
        config.applyDefault(map);
        config.apply(config.loadLastFetched());
    }

}
