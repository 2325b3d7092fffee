/*
 * Static getter and setter pairs over two stores: the local file returned by getPrefs, and an
 * AdSettings instance passed in by the caller. Each accessor resolves its key from a string
 * resource on every call. Getters on the local file return a fixed default while the key is
 * absent. Getters on AdSettings clamp out-of-range values instead. Setters on the local file write
 * either with commit or with apply, chosen per key. recordUnlock is the one method that combines
 * several accessors, updating the total and daily unlock counts and stamping the day.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.res.ResourceIds;
import app.settings.AdSettings;

import java.util.Calendar;

/**
 * Static accessors for one SharedPreferences file, each keyed by a resource string. Some counters
 * and flags are kept in AdSettings instead, so a value must always be read and written through the
 * same store. A key must also be read with the type it was written with, or SharedPreferences
 * throws ClassCastException. Changing a key's resource text makes every stored value under it read
 * back as its default.
 */
public abstract class LockPrefs {

  /**
   * Reads false until set; its setter uses apply, while most boolean flags here use commit.
   */
  public static boolean isAppStopped(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.key_is_app_stopped),
        false);
  }

  /**
   * apply returns before the disk write finishes. A reader in this process sees the new value at
   * once, but another process may not until the write lands.
   */
  public static void setAppStopped(Context context, boolean isAppStopped) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_is_app_stopped),
        isAppStopped)
        .apply();
  }

  /**
   * An absent key reads as true, so a fresh install counts as a first run until this is set to
   * false.
   */
  public static boolean isFirstTimeAppRun(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.key_is_first_time_app_run),
        true);
  }

  /**
   * The Boolean parameter is unboxed for putBoolean, so passing null throws NullPointerException.
   * The same holds for every setter here that takes a boxed Boolean. commit writes synchronously
   * on the calling thread, and its boolean result is discarded, so a failed write goes unnoticed.
   */
  public static void setFirstTimeAppRun(Context context, Boolean isFirstTime) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_is_first_time_app_run),
        isFirstTime)
        .commit();
  }

  /**
   * Fingerprint, pattern lock and battery optimization flags all read true until a value is
   * stored, so each starts on for a new install.
   */
  public static boolean isFingerprintEnabled(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.key_is_fingerprint_enabled),
        true);
  }

  /**
   * Every setter opens its own editor and commits only its own key, so two related flags set one
   * after another are two separate writes, and a reader can see one changed without the other.
   */
  public static void setFingerprintEnabled(Context context, Boolean isEnabled) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_is_fingerprint_enabled),
        isEnabled)
        .commit();
  }

  /**
   * An independent key from the fingerprint flag; nothing here stops both from being stored as
   * false.
   */
  public static boolean isPatternLockEnabled(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.key_is_pattern_lock_enabled),
        true);
  }

  public static void setPatternLockEnabled(Context context, Boolean isEnabled) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_is_pattern_lock_enabled),
        isEnabled)
        .commit();
  }

  public static boolean isBatteryOptimizationEnabled(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.key_is_battery_optimization_enabled),
        true);
  }

  public static void setBatteryOptimizationEnabled(Context context, Boolean isEnabled) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_is_battery_optimization_enabled),
        isEnabled)
        .commit();
  }

  /**
   * Defaults to false, the opposite sense of the true-defaulting first-time flags nearby, so the
   * two conventions must not be mixed.
   */
  public static boolean isFirstTimePatternActivityShown(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.key_is_first_time_pattern_activity_shown),
        false);
  }

  public static void setFirstTimePatternActivityShown(Context context, Boolean isShown) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_is_first_time_pattern_activity_shown),
        isShown)
        .commit();
  }

  /**
   * Getter and setter resolve the same resource id; changing it for one of them alone leaves the
   * stored value unread.
   */
  public static boolean isFirstTimeYoutubeLocked(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.key_is_firsttime_outube_locked),
        true);
  }

  public static void setFirstTimeYoutubeLocked(Context context, Boolean isFirstTime) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_is_firsttime_outube_locked),
        isFirstTime)
        .commit();
  }

  /**
   * Reads true until the setter stores false.
   */
  public static boolean isFirstRunInstalledAppsInstructions(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.key_is_first_run_installed_apps_instructions),
        true);
  }

  public static void setFirstRunInstalledAppsInstructions(Context context,
      Boolean isFirstTime) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_is_first_run_installed_apps_instructions),
        isFirstTime)
        .commit();
  }

  /**
   * The four rate-us flags are separate keys, each false until set, and nothing here keeps them
   * mutually exclusive, so several can be stored as true at once.
   */
  public static boolean isRateUsHiddenForever(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.key_is_rate_us_hide_forever),
        false);
  }

  public static void setRateUsHiddenForever(Context context, Boolean rateUsHiddenForever) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_is_rate_us_hide_forever),
        rateUsHiddenForever)
        .commit();
  }

  public static boolean isRateUsMaybeLaterSelected(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.key_is_rate_us_maybe_later_selected_dialog),
        false);
  }

  public static void setRateUsMaybeLaterSelected(Context context, Boolean maybeLaterSelected) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_is_rate_us_maybe_later_selected_dialog),
        maybeLaterSelected)
        .commit();
  }

  public static boolean isRateUsOptionNeverSelected(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.key_is_rate_us_option_never_selected_dialog),
        false);
  }

  public static void setRateUsOptionNeverSelected(Context context,
      Boolean rateUsOptionNeverSelected) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_is_rate_us_option_never_selected_dialog),
        rateUsOptionNeverSelected)
        .commit();
  }

  public static boolean isRateUsOptionSelected(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.key_is_rate_us_option_selected_dialog),
        false);
  }

  public static void setRateUsOptionSelected(Context context, Boolean rateUsOptionSelected) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_is_rate_us_option_selected_dialog),
        rateUsOptionSelected)
        .commit();
  }

  /**
   * Reads false until set.
   */
  public static boolean isGuideTryInYteTriggered(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.key_is_guide_try_in_yte_triggered),
        false);
  }

  public static void setGuideTryInYteTriggered(Context context, Boolean isTriggered) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_is_guide_try_in_yte_triggered),
        isTriggered)
        .commit();
  }

  /**
   * Written with apply, so the value is visible in this process immediately but reaches disk
   * later.
   */
  public static void setDefaultTouchLockType(Context context, int defaultTouchLockType) {
    getPrefs(context).edit().putInt(
        context.getResources().getString(ResourceIds.key_default_touch_lock_type),
        defaultTouchLockType)
        .apply();
  }

  /**
   * Defaults to 1. getTouchLockType passes this value as its own default argument, so this getter
   * runs on every getTouchLockType call, even when a type is stored.
   */
  public static int getDefaultTouchLockType(Context context) {
    return getPrefs(context).getInt(
        context.getResources().getString(ResourceIds.key_default_touch_lock_type),
        1);
  }

  /**
   * Reads false until set.
   */
  public static boolean isRemoveLockOnIncomingCall(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.key_remove_lock_incoming_call),
        false);
  }

  public static void setRemoveLockOnIncomingCall(Context context, Boolean removeLock) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_remove_lock_incoming_call),
        removeLock)
        .commit();
  }

  public static boolean isPhoneOnLockscreenUnlockPinnedMode(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.key_is_phone_on_lockscreen_unlock_pinned_mode),
        false);
  }

  /**
   * A primitive boolean parameter cannot be null, unlike the boxed Boolean setters.
   */
  public static void setPhoneOnLockscreenUnlockPinnedMode(Context context,
      boolean isPhoneOnLockscreenUnlockPinnedMode) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_is_phone_on_lockscreen_unlock_pinned_mode),
        isPhoneOnLockscreenUnlockPinnedMode)
        .commit();
  }

  /**
   * Reads false until set.
   */
  public static boolean isProximityScreenOffLiveLock(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.key_proximity_screen_off_live_lock),
        false);
  }

  public static void setProximityScreenOffLiveLock(Context context,
      boolean isProximityScreenOffLiveLock) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_proximity_screen_off_live_lock),
        isProximityScreenOffLiveLock)
        .commit();
  }

  /**
   * Returns "" when no pattern has been stored. Callers cannot tell "never set" apart from a
   * stored empty string.
   */
  public static String getPatternLockString(Context context) {
    return getPrefs(context).getString(
        context.getResources().getString(ResourceIds.key_string_of_pattern_lock_live_lock),
        "");
  }

  /**
   * In SharedPreferences, putString with null removes the key, after which the getter returns "".
   */
  public static void setPatternLockString(Context context, String patternLockString) {
    getPrefs(context).edit().putString(
        context.getResources().getString(ResourceIds.key_string_of_pattern_lock_live_lock),
        patternLockString)
        .commit();
  }

  /**
   * Reads true until set, so feedback is on for a new install.
   */
  public static boolean isPatternTactileFeedbackEnabled(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.key_is_pattern_tactile_feedback_enabled),
        true);
  }

  public static void setPatternTactileFeedbackEnabled(Context context,
      Boolean isPatternTactileFeedbackEnabled) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_is_pattern_tactile_feedback_enabled),
        isPatternTactileFeedbackEnabled)
        .commit();
  }

  /**
   * Reads false until set.
   */
  public static boolean isLockDefaultAppsDialogShown(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.key_is_lock_default_apps_dialog_shown),
        false);
  }

  public static void setLockDefaultAppsDialogShown(Context context,
      boolean isLockDefaultAppsDialogShown) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_is_lock_default_apps_dialog_shown),
        isLockDefaultAppsDialogShown)
        .commit();
  }

  /**
   * Reads false while the key is absent.
   */
  public static boolean isScreenOnWhenLocked(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.key_is_screen_on_when_locked),
        false);
  }

  /**
   * Returns 0 until a value is stored; nothing here fixes a unit or range.
   */
  public static int getLockDurationLiveLock(Context context) {
    return getPrefs(context).getInt(
        context.getResources().getString(ResourceIds.key_lock_duration_live_lock),
        0);
  }

  public static void setLockDurationLiveLock(Context context, int lockDurationLiveLock) {
    getPrefs(context).edit().putInt(
        context.getResources().getString(ResourceIds.key_lock_duration_live_lock),
        lockDurationLiveLock)
        .commit();
  }

  /**
   * Reads true until set to false.
   */
  public static boolean isManualRunLiveLock(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.key_is_manually_run_live_lock),
        true);
  }

  public static void setManualRunLiveLock(Context context, Boolean isManualRunLiveLock) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_is_manually_run_live_lock),
        isManualRunLiveLock)
        .commit();
  }

  public static boolean isLiveLockLocked(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.key_is_locked_live_lock),
        false);
  }

  /**
   * Written with commit, so another process that calls getPrefs after this returns sees the new
   * state.
   */
  public static void setLiveLockLocked(Context context, boolean isLocked) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_is_locked_live_lock),
        isLocked)
        .commit();
  }

  /**
   * Written with apply; the user-override flag is a separate key, read by
   * isDeviceWithSoftKeysUserOverridden.
   */
  public static void setDeviceWithSoftKeys(Context context, boolean isDeviceWithSoftKeys) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_is_device_with_soft_keys),
        isDeviceWithSoftKeys)
        .apply();
  }

  /**
   * Reads false until set.
   */
  public static boolean isDeviceWithSoftKeysUserOverridden(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.key_is_device_with_soft_keys_user_overriden),
        false);
  }

  /**
   * Stored in AdSettings, not in the local preferences file. The matching getter must therefore be
   * given an AdSettings instance to see this value.
   */
  public static void setDayOfMonthLastUnlocked(Context context, AdSettings adSettings,
      int dayOfMonthLastUnlocked) {
    adSettings.putInt(
        context.getResources().getString(ResourceIds.key_day_of_month_last_unlocked),
        dayOfMonthLastUnlocked);
  }

  /**
   * Only negatives are clamped, to 0. Zero and any positive value pass through unchanged, and
   * nothing here limits the value to a valid day of the month.
   */
  public static int getDayOfMonthLastUnlocked(Context context, AdSettings adSettings) {
    int dayOfMonthLastUnlocked = adSettings.getInt(
        context.getResources().getString(ResourceIds.key_day_of_month_last_unlocked));
    // A stored -3 reads as 0. Zero is never a day of the month, so recordUnlock treats it as a
    // different day and restarts the daily count.
    return (dayOfMonthLastUnlocked < 0) ? 0 : dayOfMonthLastUnlocked;
  }

  /**
   * Counts one unlock in the total and in today's count, which restarts at 1 when the stored day
   * differs from today, then stores today's day.
   */
  public static void recordUnlock(Context context, AdSettings adSettings) {
    // The total is updated first. Example: with no AdSettings count above 0 and a fingerprint
    // counter of 9, the getter returns 9 and 10 is stored, after which the AdSettings value is
    // used.
    setNumberOfUnlocks(context, adSettings, getNumberOfUnlocks(context, adSettings) + 1);
    // Calendar.getInstance uses the default time zone, so the day changes at local midnight.
    final int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    // Example: a stored day of 14 with today the 15th gives 0, so 1 is stored. A stored day of 15
    // with a count of 3 gives 4. Only the day number is compared, so the same date in a later
    // month continues the old count.
    int unlocksForToday = getDayOfMonthLastUnlocked(context, adSettings) != dayOfMonth ? 0
        : getNumberOfUnlocksForToday(context, adSettings);
    setNumberOfUnlocksForToday(context, adSettings, unlocksForToday + 1);
    // The day is stamped last, after the comparison has used the old day; stamping it earlier
    // would make every unlock look like the same day.
    setDayOfMonthLastUnlocked(context, adSettings, dayOfMonth);
  }

  /**
   * Negative stored values read as 0, so callers always get a count of at least 0.
   */
  public static int getNumberOfUnlocksForToday(Context context, AdSettings adSettings) {
    int unlocksForToday = adSettings.getInt(
        context.getResources().getString(ResourceIds.key_number_of_unlocks_for_today));
    return (unlocksForToday < 0) ? 0 : unlocksForToday;
  }

  /**
   * Stored as given, negatives included; the getter clamps them to 0 on read.
   */
  public static void setNumberOfUnlocksForToday(Context context, AdSettings adSettings,
      int unlocksForToday) {
    adSettings.putInt(
        context.getResources().getString(ResourceIds.key_number_of_unlocks_for_today),
        unlocksForToday);
  }

  /**
   * A negative stored value reads as 1, but a stored 0 is returned as 0. For example, -1 gives 1
   * while 0 gives 0.
   */
  public static int getMaxFreeUnlocksForToday(Context context, AdSettings adSettings) {
    int maxFreeUnlocksForToday = adSettings.getInt(
        context.getResources().getString(ResourceIds.key_max_free_number_of_unlocks_for_today));
    return (maxFreeUnlocksForToday < 0) ? 1 : maxFreeUnlocksForToday;
  }

  /**
   * Stored as given; the getter reads negatives back as 1.
   */
  public static void setMaxFreeUnlocksForToday(Context context, AdSettings adSettings,
      int maxFreeUnlocksForToday) {
    adSettings.putInt(
        context.getResources().getString(ResourceIds.key_max_free_number_of_unlocks_for_today),
        maxFreeUnlocksForToday);
  }

  /**
   * Any stored value below 1, including 0, reads as 5, so a count of zero can never be returned.
   * The adSettings argument is not used here.
   */
  public static int getDefaultFreeUnlocksCount(Context context, AdSettings adSettings) {
    // Reads from the shared instance rather than the passed-in settings.
    int defaultFreeUnlocksCount = AdSettings.getInstance(context)
        .getInt(context.getResources().getString(
            ResourceIds.key_default_free_unlocks_count));
    return (defaultFreeUnlocksCount < 1) ? 5 : defaultFreeUnlocksCount;
  }

  /**
   * This writes to the adSettings passed in, while getDefaultFreeUnlocksCount reads
   * AdSettings.getInstance(context), so the getter sees the write only when the two are the same
   * object.
   */
  public static void setDefaultFreeUnlocksCount(Context context, AdSettings adSettings,
      int defaultFreeUnlocksCount) {
    adSettings.putInt(
        context.getResources().getString(ResourceIds.key_default_free_unlocks_count),
        defaultFreeUnlocksCount);
  }

  /**
   * Stored in AdSettings as given, with no range check.
   */
  public static void setAdNetworkType(Context context, AdSettings adSettings, int adNetworkType) {
    adSettings.putInt(
        context.getResources().getString(ResourceIds.key_ad_network_type),
        adNetworkType);
  }

  /**
   * The default is used only while the key is absent. A stored value, including 0, replaces it.
   */
  public static int getInitialVersionCode(Context context) {
    return getPrefs(context).getInt(
        context.getResources().getString(ResourceIds.key_initial_version_code),
        7);
  }

  public static void setInitialVersionCode(Context context, int initialVersionCode) {
    // Written with commit to the local file.
    getPrefs(context).edit().putInt(
        context.getResources().getString(ResourceIds.key_initial_version_code),
        initialVersionCode)
        .commit();
  }

  /**
   * A stored count of 0 also triggers the fallback. Writing 0 through setNumberOfUnlocks therefore
   * returns the fingerprint counter, not 0, whenever that counter is above zero.
   */
  public static int getNumberOfUnlocks(Context context, AdSettings adSettings) {
    int unlocks = adSettings.getInt(
        context.getResources().getString(ResourceIds.key_number_of_unlocks));
    // Without a stored count, fall back to the local fingerprint unlock counter.
    return (unlocks < 1)
        ? getPrefs(context).getInt(context.getResources().getString(
        ResourceIds.key_number_of_times_fingerprint_unlocked_livelock),
        0)
        : unlocks;
  }

  /**
   * Writes only the AdSettings count; the local fingerprint counter that the getter may fall back
   * on is never changed here.
   */
  public static void setNumberOfUnlocks(Context context, AdSettings adSettings, int unlocks) {
    adSettings.putInt(
        context.getResources().getString(ResourceIds.key_number_of_unlocks),
        unlocks);
  }

  /**
   * Stored under its own key, separate from the initial version code.
   */
  public static void setPreviousVersionCode(Context context, int previousVersionCode) {
    getPrefs(context).edit().putInt(
        context.getResources().getString(ResourceIds.key_previous_version_code),
        previousVersionCode)
        .commit();
  }

  /**
   * Defaults to 0; the counter changes only when the setter writes a whole new value.
   */
  public static int getNumberOfTimesAppOpenedPokelock(Context context) {
    return getPrefs(context).getInt(
        context.getResources().getString(ResourceIds.key_number_of_times_app_opened_pokelock),
        0);
  }

  public static void setNumberOfTimesAppOpenedPokelock(Context context,
      int numberOfTimesAppOpenedPokelock) {
    getPrefs(context).edit().putInt(
        context.getResources().getString(ResourceIds.key_number_of_times_app_opened_pokelock),
        numberOfTimesAppOpenedPokelock)
        .commit();
  }

  /**
   * A negative stored value reads as 5, while 0 is kept as 0. A stored 0 is therefore distinct
   * from unset only if AdSettings reports a missing key as negative.
   */
  public static int getFreeLockDurationMinutes(Context context, AdSettings adSettings) {
    int freeLockDurationMinutes = adSettings.getInt(
        context.getResources().getString(ResourceIds.key_free_lock_duration_minutes));
    return (freeLockDurationMinutes < 0) ? 5 : freeLockDurationMinutes;
  }

  public static void setFreeLockDurationMinutes(Context context, AdSettings adSettings,
      int freeLockDurationMinutes) {
    adSettings.putInt(
        context.getResources().getString(ResourceIds.key_free_lock_duration_minutes),
        freeLockDurationMinutes);
  }

  /**
   * The default applies only while the key is absent. A stored 0 is returned as 0.
   */
  public static int getShakeLockDuration(Context context) {
    return getPrefs(context).getInt(
        context.getResources().getString(ResourceIds.key_shake_lock_duration_live_lock),
        1000);
  }

  public static void setShakeLockDuration(Context context, int shakeLockDuration) {
    getPrefs(context).edit().putInt(
        context.getResources().getString(ResourceIds.key_shake_lock_duration_live_lock),
        shakeLockDuration)
        .commit();
  }

  /**
   * Returns 2 while unset.
   */
  public static int getNumberOfTapsToRemoveLiveLock(Context context) {
    return getPrefs(context).getInt(
        context.getResources().getString(ResourceIds.key_number_of_taps_to_remove_live_lock),
        2);
  }

  /**
   * Written with apply. Once a type is stored, the default type no longer affects
   * getTouchLockType.
   */
  public static void setTouchLockType(Context context, int type) {
    getPrefs(context).edit().putInt(
        context.getResources().getString(ResourceIds.key_touch_lock_type),
        type)
        .apply();
  }

  /**
   * When no type has been stored, this falls back to the stored default type, which is 1 if that
   * is unset as well. Clearing the default therefore changes what this returns until a type is set
   * explicitly.
   */
  public static int getTouchLockType(Context context) {
    return getPrefs(context).getInt(
        context.getResources().getString(ResourceIds.key_touch_lock_type),
        getDefaultTouchLockType(context));
  }

  /**
   * Returns 60 while unset; its setter uses apply, while setFloatingLockSize uses commit.
   */
  public static int getUnlockSizeLiveLock(Context context) {
    return getPrefs(context).getInt(
        context.getResources().getString(ResourceIds.key_unlock_size_live_lock),
        60);
  }

  public static void setUnlockSizeLiveLock(Context context, int size) {
    getPrefs(context).edit().putInt(
        context.getResources().getString(ResourceIds.key_unlock_size_live_lock),
        size)
        .apply();
  }

  /**
   * Reading a Float with getInt throws ClassCastException, so the raw stored type is checked
   * first. An absent key gives null, fails the instanceof test and reads 60 through getInt. A
   * stored 60.5F rounds to 61. setFloatingLockSize always writes an int, so after one call the int
   * branch is used from then on.
   */
  public static int getFloatingLockSize(Context context) {
    // The size may be stored as a float; round it in that case.
    if (getPrefs(context).getAll().get(
        context.getResources().getString(ResourceIds.key_floating_lock_size_live_lock))
        instanceof Float) {
      return Math.round(getPrefs(context).getFloat(
          context.getResources().getString(ResourceIds.key_floating_lock_size_live_lock),
          60.0F));
    }
    // Reached for a stored int or an absent key.
    return getPrefs(context).getInt(
        context.getResources().getString(ResourceIds.key_floating_lock_size_live_lock),
        60);
  }

  public static void setFloatingLockSize(Context context, int size) {
    getPrefs(context).edit().putInt(
        context.getResources().getString(ResourceIds.key_floating_lock_size_live_lock),
        size)
        .commit();
  }

  /**
   * Reads 0 until a version is stored; the shown flag is a separate key with its own setter.
   */
  public static int getImportantMsgVersion(Context context) {
    return getPrefs(context).getInt(
        context.getResources().getString(ResourceIds.version_important_msg),
        0);
  }

  public static void setImportantMsgVersion(Context context, int version) {
    getPrefs(context).edit().putInt(
        context.getResources().getString(ResourceIds.version_important_msg),
        version)
        .apply();
  }

  /**
   * Reads false until set.
   */
  public static boolean isImportantMsgShown(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.show_important_msg),
        false);
  }

  public static void setImportantMsgShown(Context context, boolean shown) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.show_important_msg),
        shown)
        .commit();
  }

  /**
   * Reads false until set.
   */
  public static boolean isCurrentlyLockedAppDelayed(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.key_currently_locked_app_is_delayed_lock),
        false);
  }

  public static void setCurrentlyLockedAppDelayed(Context context, boolean isDelayed) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_currently_locked_app_is_delayed_lock),
        isDelayed)
        .commit();
  }

  /**
   * Returns "" when no package has been stored.
   */
  public static String getCurrentlyLockedAppPackage(Context context) {
    return getPrefs(context).getString(
        context.getResources().getString(ResourceIds.key_currently_locked_app_package),
        "");
  }

  /**
   * The package and the delayed flag are separate keys with separate commits, so a reader between
   * the two setter calls can see one updated and not the other.
   */
  public static void setCurrentlyLockedAppPackage(Context context, String currentlyLockedAppPackage) {
    getPrefs(context).edit().putString(
        context.getResources().getString(ResourceIds.key_currently_locked_app_package),
        currentlyLockedAppPackage)
        .commit();
  }

  /**
   * Shake enabled and shake trial mode are independent flags, both false until set.
   */
  public static boolean isShakeEnabledLiveLock(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.key_is_shake_enabled_live_lock),
        false);
  }

  public static void setShakeEnabledLiveLock(Context context, boolean isShakeEnabledLiveLock) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_is_shake_enabled_live_lock),
        isShakeEnabledLiveLock)
        .commit();
  }

  public static boolean isShakeTrialMode(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.key_is_shake_trial_mode),
        false);
  }

  public static void setShakeTrialMode(Context context, boolean isShakeTrialMode) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_is_shake_trial_mode),
        isShakeTrialMode)
        .commit();
  }

  /**
   * Reads true until set, unlike the other shake flags.
   */
  public static boolean isGeneralSettingShakeTryOut(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.general_setting_shake_is_try_out),
        true);
  }

  public static void setGeneralSettingShakeTryOut(Context context, boolean isTryOut) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.general_setting_shake_is_try_out),
        isTryOut)
        .commit();
  }

  /**
   * The default is used only until a value is stored. Nothing here limits the stored range.
   */
  public static int getOpacityOfFloatingUnlockIcon(Context context) {
    return getPrefs(context).getInt(
        context.getResources().getString(ResourceIds.key_opacity_of_floating_unlock_icon),
        20);
  }

  /**
   * Written with apply and stored without any range check.
   */
  public static void setOpacityOfFloatingUnlockIcon(Context context,
      int opacityOfFloatingUnlockIcon) {
    getPrefs(context).edit().putInt(
        context.getResources().getString(ResourceIds.key_opacity_of_floating_unlock_icon),
        opacityOfFloatingUnlockIcon)
        .apply();
  }

  /**
   * Reads false until set.
   */
  public static boolean isFloatingLockVisibleByDefault(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.key_is_floating_lock_visible_by_default),
        false);
  }

  public static void setFloatingLockVisibleByDefault(Context context,
      boolean isFloatingLockVisibleByDefault) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_is_floating_lock_visible_by_default),
        isFloatingLockVisibleByDefault)
        .commit();
  }

  /**
   * Written with apply; the getter reads true while the key is absent.
   */
  public static void setDefaultTopCardviewHidden(Context context,
      boolean isDefaultTopCardviewHidden) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_default_top_cardview_is_hidden),
        isDefaultTopCardviewHidden)
        .apply();
  }

  /**
   * An absent key reads as true, so the card starts out hidden.
   */
  public static boolean isDefaultTopCardviewHidden(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.key_default_top_cardview_is_hidden),
        true);
  }

  /**
   * Written with commit; reads back false while unset, the opposite default of the hidden flag.
   */
  public static void setDefaultTopCardviewHelptext(Context context,
      boolean isDefaultTopCardviewHelptext) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_default_top_cardview_is_helptext),
        isDefaultTopCardviewHelptext)
        .commit();
  }

  public static boolean isDefaultTopCardviewHelptext(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.key_default_top_cardview_is_helptext),
        false);
  }

  /**
   * Stored in AdSettings as given, with no range check.
   */
  public static void setShowInterstitialFrequency(Context context, AdSettings adSettings,
      int showInterstitialFrequency) {
    adSettings.putInt(
        context.getResources().getString(ResourceIds.key_show_interstitial_frequency),
        showInterstitialFrequency);
  }

  /**
   * The flag is kept as an int, 1 or 0, because AdSettings is written here only through putInt.
   */
  public static void setProVersionCardviewDismissed(Context context, AdSettings adSettings,
      boolean isDismissed) {
    adSettings.putInt(
        context.getResources().getString(ResourceIds.key_is_pro_version_cardview_dismissed),
        (isDismissed ? 1 : 0));
  }

  /**
   * Any value of 1 or more counts as dismissed. Zero and negative values read as not dismissed.
   */
  public static boolean isProVersionCardviewDismissed(Context context, AdSettings adSettings) {
    return adSettings.getInt(
        context.getResources().getString(ResourceIds.key_is_pro_version_cardview_dismissed)) >= 1;
  }

  /**
   * Stores 1 for true and 0 for false.
   */
  public static void setScreenOffCardviewDismissed(Context context, AdSettings adSettings,
      boolean isDismissed) {
    adSettings.putInt(
        context.getResources().getString(ResourceIds.key_is_screen_off_cardview_dismissed),
        (isDismissed ? 1 : 0));
  }

  /**
   * Uses the same int encoding as the pro-version card: 1 or more means dismissed.
   */
  public static boolean isScreenOffCardviewDismissed(Context context, AdSettings adSettings) {
    return adSettings.getInt(
        context.getResources().getString(ResourceIds.key_is_screen_off_cardview_dismissed)) >= 1;
  }

  /**
   * Stored as given; the getter returns 0 until a count is written.
   */
  public static void setFirstTimeDoubleTapUnlockCount(Context context, int count) {
    getPrefs(context).edit().putInt(
        context.getResources().getString(ResourceIds.key_is_first_time_double_tap_unlock_count),
        count)
        .commit();
  }

  public static int getFirstTimeDoubleTapUnlockCount(Context context) {
    return getPrefs(context).getInt(
        context.getResources().getString(ResourceIds.key_is_first_time_double_tap_unlock_count),
        0);
  }

  /**
   * Written with commit and read back as false until set.
   */
  public static void setNetflixManualModeWarningShown(Context context, boolean isShown) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_is_netflix_not_working_on_manual_mode_warning_shown),
        isShown)
        .commit();
  }

  public static boolean isNetflixManualModeWarningShown(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.key_is_netflix_not_working_on_manual_mode_warning_shown),
        false);
  }

  /**
   * Positions default to 0 when unset. A stored 0 cannot be told apart from the default.
   */
  public static void setFloatingLockPositionX(Context context, int x) {
    getPrefs(context).edit().putInt(
        context.getResources().getString(ResourceIds.key_floating_lock_position_x),
        x)
        .commit();
  }

  public static int getFloatingLockPositionX(Context context) {
    return getPrefs(context).getInt(
        context.getResources().getString(ResourceIds.key_floating_lock_position_x),
        0);
  }

  /**
   * X and Y are separate commits, so a reader between setFloatingLockPositionX and this call sees
   * the new X with the old Y.
   */
  public static void setFloatingLockPositionY(Context context, int y) {
    getPrefs(context).edit().putInt(
        context.getResources().getString(ResourceIds.key_floating_lock_position_y),
        y)
        .commit();
  }

  public static int getFloatingLockPositionY(Context context) {
    return getPrefs(context).getInt(
        context.getResources().getString(ResourceIds.key_floating_lock_position_y),
        0);
  }

  /**
   * Stored in AdSettings as 1 or 0.
   */
  public static void setHomeUnlockNotificationShown(Context context, AdSettings adSettings,
      boolean shown) {
    adSettings.putInt(
        context.getResources().getString(ResourceIds.is_home_unlock_notification_shown),
        shown ? 1 : 0);
  }

  /**
   * Uses the same int encoding: 1 or more means shown.
   */
  public static boolean isHomeUnlockNotificationShown(Context context, AdSettings adSettings) {
    return adSettings.getInt(
        context.getResources().getString(ResourceIds.is_home_unlock_notification_shown)) >= 1;
  }

  public static void setBuyUnlimitedDialogToShow(Context context, Boolean b) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_buy_unlimited_dialog_to_show),
        b)
        .commit();
  }

  public static void setLiveLockDurationDialogToShow(Context context, Boolean b) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_live_lock_duration_dialog_to_show),
        b)
        .commit();
  }

  /**
   * Stored in AdSettings as given, with no range check.
   */
  public static void setAdsWaitForDismissBtnSeconds(Context context, AdSettings adSettings,
      int seconds) {
    adSettings.putInt(
        context.getResources().getString(ResourceIds.key_ads_wait_for_dismiss_btn_seconds),
        seconds);
  }

  public static void setMainDialogDoNotShowAgain(Context context, Boolean doNotShowAgain) {
    getPrefs(context).edit().putBoolean(
        context.getResources().getString(ResourceIds.key_main_dialog_do_not_show_again2),
        doNotShowAgain)
        .commit();
  }

  /**
   * Reads false until set.
   */
  public static boolean isMainDialogDoNotShowAgain(Context context) {
    return getPrefs(context).getBoolean(
        context.getResources().getString(ResourceIds.key_main_dialog_do_not_show_again2),
        false);
  }

  /**
   * Stored as given; the getter's default of 0 cannot be told apart from a stored 0.
   */
  public static void setBatteryOptimizationAlertShownThisMonth(Context context, int month) {
    getPrefs(context).edit().putInt(
        context.getResources().getString(ResourceIds.key_battery_optimization_alert_shown_this_month),
        month)
        .commit();
  }

  /**
   * Returns 0 when nothing has been stored.
   */
  public static int getBatteryOptimizationAlertShownThisMonth(Context context) {
    return getPrefs(context).getInt(
        context.getResources().getString(ResourceIds.key_battery_optimization_alert_shown_this_month),
        0);
  }

  /**
   * Every accessor calls this fresh rather than caching the instance, so all of them share one
   * file name and mode. Renaming "livelockprefs" or changing the mode leaves previously stored
   * values behind in the old file. MODE_MULTI_PROCESS asks the platform to reload the file on this
   * call, so a value written by another process of the app can be seen.
   */
  public static SharedPreferences getPrefs(Context context) {
      // MODE_PRIVATE restricts the file to this app's user id, and the two flags are combined into
      // one mode value with a bitwise or.
      return context
              .getSharedPreferences("livelockprefs",
                      Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
  }
}
