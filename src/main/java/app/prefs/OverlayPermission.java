/*
 * Asks the platform Settings check on each call, so callers always see the current overlay grant.
 */
package app.prefs;

import android.content.Context;
import android.provider.Settings;

/** Whether the app may draw over other apps (the overlay lock and the floating button need it). */
public abstract class OverlayPermission {
    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
