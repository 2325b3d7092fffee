/*
 * Builds the app's three notification channels from fixed ID and group strings held in static
 * fields. Each method only configures and returns a NotificationChannel; registering it through
 * NotificationManager is left to the caller. NotificationChannel exists only from API 26, so
 * callers must keep these methods off older devices.
 */
package app.prefs;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import app.res.ResourceIds;

public abstract class NotificationChannels {
    /**
     * The system finds a channel again by its ID, so changing one of these non-final values before
     * registering creates a separate channel rather than renaming the existing one.
     */
    public static String serviceChannelId = "LIVELOCK_SERVICE_CHANNEL";
    public static String notificationChannelId = "LIVELOCK_NOTIFICATION_SERVICE_CHANNEL";

    public static String mainChannelId = "LIVELOCK_MAIN_SERVICE_CHANNEL";

    public static String serviceGroupId = "LIVELOCKSERVICE";
    public static String mainGroupId = "MAINSERVICE";

    public static NotificationChannel createTouchLockChannel(NotificationManager notificationManager) {
        // High importance lets notifications on this channel appear as heads-up. Sound is cleared
        // while vibration stays on, and VISIBILITY_PUBLIC shows their full content on the lock
        // screen.
        NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId, "Touch Lock Service", NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableLights(false);
        notificationChannel.setSound(null, null);
        notificationChannel.setShowBadge(false);
        notificationChannel.enableVibration(true);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);


        return notificationChannel;
    }


    public static NotificationChannel createMainServiceChannel(NotificationManager notificationManager, Context context) {
        String channelName = context.getString(ResourceIds.main_service_channel_name);


        // Low importance keeps these notifications silent and out of the heads-up display. The
        // name and description come from string resources, unlike the fixed names of the other two
        // channels.
        NotificationChannel mainNotificationChannel = new NotificationChannel(mainChannelId,  channelName, NotificationManager.IMPORTANCE_LOW);

        mainNotificationChannel.enableLights(false);
        mainNotificationChannel.enableVibration(false);
        mainNotificationChannel.setShowBadge(false);
        mainNotificationChannel.setGroup(mainGroupId);
        // VISIBILITY_SECRET hides notifications on this channel from the secure lock screen.
        mainNotificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        mainNotificationChannel.setDescription(context.getString(ResourceIds.main_service_channel_description));

        return mainNotificationChannel;
    }



    public static NotificationChannel createServiceChannel(NotificationManager notificationManager) {
        // Uses the same display name as the touch-lock channel but a different ID, default
        // importance, no vibration and a group, so the two appear with the same label.
        NotificationChannel serviceNotificationChannel = new NotificationChannel(serviceChannelId,"Touch Lock Service", NotificationManager.IMPORTANCE_DEFAULT);
        serviceNotificationChannel.enableLights(false);
        serviceNotificationChannel.setSound(null, null);
        serviceNotificationChannel.setShowBadge(false);
        serviceNotificationChannel.enableVibration(false);
        serviceNotificationChannel.setGroup(serviceGroupId);
        serviceNotificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);


        return serviceNotificationChannel;
    }
}
