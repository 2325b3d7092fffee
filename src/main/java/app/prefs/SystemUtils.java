/*
 * Static checks on the running system, plus a loader that copies remote configuration into local
 * preferences. applyRemoteConfig reads the values last fetched by AGConnect remote config. It
 * looks up each one under a key name held in string resources and passes it to the matching
 * LockPrefs setter; the ad-related setters also receive the AdSettings instance. The other two
 * methods only query ActivityManager or AppOpsManager and keep no state.
 */
package app.prefs;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import com.huawei.agconnect.remoteconfig.AGConnectConfig;

import app.settings.AdSettings;
import app.res.ResourceIds;

public abstract class SystemUtils {
    // method to check if the service is already running
    public static boolean isServiceRunning(String serviceName, ActivityManager activityManager) {
        // From API 26 on, getRunningServices reports only the caller's own services, so only this
        // app's services can match there. serviceName must be the fully qualified class name to
        // equal getClassName.
        for (ActivityManager.RunningServiceInfo runningServiceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceName.equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }




    public static boolean hasUsageStatsAccess(Context context) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing, and only MODE_ALLOWED counts;
        // MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all give false.
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return (mode == AppOpsManager.MODE_ALLOWED);
    }


    public static void applyRemoteConfig(AdSettings adSettings, Context context) {
        AGConnectConfig config = AGConnectConfig.getInstance();

        // apply the last fetched remote values
        config.loadLastFetched();

        // Math.toIntExact throws ArithmeticException when a fetched long lies outside the int
        // range. That ends the method and leaves every later setting unapplied; the same holds for
        // each integer value below.
        int adNetworkType = Math.toIntExact(config.getValueAsLong(context.getString(ResourceIds.key_ad_network_type)));
        LockPrefs.setAdNetworkType(context, adSettings, adNetworkType);

        int showInterstitialFrequency = Math.toIntExact(config.getValueAsLong(context.getString(ResourceIds.key_show_interstitial_frequency)));
        LockPrefs.setShowInterstitialFrequency(context, adSettings, showInterstitialFrequency);

        int adsWaitForDismissBtnSeconds = Math.toIntExact(config.getValueAsLong(context.getString(ResourceIds.key_ads_wait_for_dismiss_btn_seconds)));
        LockPrefs.setAdsWaitForDismissBtnSeconds(context, adSettings, adsWaitForDismissBtnSeconds);

        int defaultFreeUnlocksCount = Math.toIntExact(config.getValueAsLong(context.getString(ResourceIds.key_default_free_unlocks_count)));
        LockPrefs.setDefaultFreeUnlocksCount(context, adSettings, defaultFreeUnlocksCount);

        int maxFreeUnlocksForToday = Math.toIntExact(config.getValueAsLong(context.getString(ResourceIds.key_max_free_number_of_unlocks_for_today)));
        LockPrefs.setMaxFreeUnlocksForToday(context, adSettings, maxFreeUnlocksForToday);

        int freeLockDurationMinutes = Math.toIntExact(config.getValueAsLong(context.getString(ResourceIds.key_free_lock_duration_minutes)));
        LockPrefs.setFreeLockDurationMinutes(context, adSettings, freeLockDurationMinutes);

        // From here on, the setters are not given the AdSettings instance.
        int defaultTouchLockType = Math.toIntExact(config.getValueAsLong(context.getString(ResourceIds.key_default_touch_lock_type)));
        LockPrefs.setDefaultTouchLockType(context, defaultTouchLockType);

        // Boolean values are passed through without conversion, so the range check above does not
        // apply to them.
        boolean defaultTopCardviewHelptext = config.getValueAsBoolean(context.getString(ResourceIds.key_default_top_cardview_is_helptext));
        LockPrefs.setDefaultTopCardviewHelptext(context, defaultTopCardviewHelptext);

        boolean defaultTopCardviewHidden = config.getValueAsBoolean(context.getString(ResourceIds.key_default_top_cardview_is_hidden));
        LockPrefs.setDefaultTopCardviewHidden(context, defaultTopCardviewHidden);

        boolean shouldShowImportantMsg = config.getValueAsBoolean(context.getString(ResourceIds.show_important_msg));
        LockPrefs.setImportantMsgShown(context, shouldShowImportantMsg);
    }
}
