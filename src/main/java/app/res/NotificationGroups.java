/*
 * Creates a notification channel group from the given id and display name.
 */
package app.res;

import android.app.NotificationChannelGroup;

public abstract class NotificationGroups {

    public static NotificationChannelGroup createChannelGroup(String id, CharSequence name) {
        return new NotificationChannelGroup(id, name);
    }
}
