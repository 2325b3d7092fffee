/*
 * Builds the lock service's settings screen from an XML preference resource, loads each control's
 * current value from LockPrefs, and writes the user's edits back through onPreferenceChange. A
 * paid flag read from AdSettings gates shake-to-lock, low icon opacity and lock duration; gated
 * edits are rejected and open a paywall dialog. BillingManager reports loaded products and
 * purchases through PurchaseCallback, and applyPremium then updates the flag and the screen. The
 * share-for-discount, pattern setup and overlay-permission flows leave this screen and come back
 * through onActivityResult, matched by request code. Stored preference changes refresh the list
 * summaries through onSharedPreferenceChanged.
 */
package com.drarotor.livelock;

import app.prefs.FingerprintChecker;
import app.prefs.AppPackages;
import app.prefs.LicenseConfig;
import app.prefs.LockPrefs;
import app.prefs.OverlayPermission;
import app.prefs.SystemUtils;

import androidx.core.content.ContextCompat;

import app.res.ColorRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.XmlResIds;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.settings.AdSettings;

import app.billing.BillingManager;

import app.dialog.CustomDialog;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.drarotor.livelock.common.BrinkListPreference;
import com.drarotor.livelock.common.BrinkSeekBarPreference;
import com.crowdfire.cfalertdialog.views.CFPushButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import androidx.core.app.ActivityCompat;

/**
 * Acts as the change listener for most preferences, where returning false rejects the edit and
 * leaves the control unchanged, and as the listener for stored values, so that summaries follow
 * whatever value gets saved.
 */
public class LiveLockPreferenceActivity extends PreferenceActivity
        implements Preference.OnPreferenceChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Store returned by LockPrefs.getPrefs; the summary helpers read it directly, and this
     * activity listens to it only between onResume and onPause (and from onCreate).
     */
    public SharedPreferences prefs;
    /**
     * Keys are resolved from string resources in onCreate and compared with Preference.getKey() in
     * onPreferenceChange and with the changed key in onSharedPreferenceChanged, so each must match
     * the key attribute in the preference XML.
     */
    public CharSequence shakeKey, shakeDurationKey, lockDurationKey, proximityKey, removeCallKey, unlockSizeKey,
            opacityKey, fingerprintKey, floatingSizeKey, floatingVisibleKey, batteryOptimizationKey, patternKey,
            tactileKey,
            touchLockTypeKey, moreAppsKey, privacyKey, batteryAlertKey;
    public SwitchPreference shakeToLock, floatingVisiblePreference, fingerprintPreference, proximityPreference,
            removeLockOnCallPreference, batteryOptimizationPreference, patternPreference, tactilePreference;
    public ListPreference shakeDurationPreference, touchLockTypePreference, floatingSizePreference;
    public BrinkListPreference lockDurationPreference;
    public SensorManager sensorManager;
    public ActivityManager activityManager;
    public BrinkSeekBarPreference opacityPreference, unlockSizePreference;
    /**
     * Set in onCreate from the stored AdSettings value and only ever raised to true by
     * applyPremium; shake, opacity below 16 and lock-duration edits check it.
     */
    public boolean paidVersion = false;


    /**
     * Each dialog is built lazily on first show and then reused; onPause and the share button set
     * the fields back to null so the next show rebuilds them.
     */
    public CustomDialog overlayDialog, paywallDialog;


    // in-app parts
    public BillingManager billingManager;
    /**
     * Filled by PurchaseCallback.onProductsLoaded; startPurchaseFlow casts every element to
     * SkuDetails, so the list must hold product details, not Purchase objects.
     */
    public List purchases;

    /**
     * Points at this activity; the anonymous listeners and PurchaseCallback reach it through the
     * static getContext.
     */
    public Context context;

    /**
     * Order matters: the preference XML must be added before any findPreference call, and
     * paidVersion must be known before the shake and lock-duration controls are set up, because
     * both read it.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        addPreferencesFromResource(XmlResIds.general_preferences);
        setContentView(LayoutRes.ad_preference);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        AdSettings d = AdSettings.getInstance(this);

        // Any positive stored integer counts as paid; zero, a negative value or the getInt default
        // means free.
        paidVersion = d.getInt(context.getString(ResourceIds.kliuch_platena_versia)) > 0;



        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        prefs = LockPrefs.getPrefs(context);
        // Registered here as well as in onResume, so summary updates made during setup below are
        // observed too.
        prefs.registerOnSharedPreferenceChangeListener(this);

        shakeKey = getText(ResourceIds.key_is_shake_enabled_live_lock);
        shakeDurationKey = getText(ResourceIds.key_shake_lock_duration_live_lock);
        lockDurationKey = getText(ResourceIds.key_lock_duration_live_lock);
        proximityKey = getText(ResourceIds.key_proximity_screen_off_live_lock);
        removeCallKey = getText(ResourceIds.key_remove_lock_incoming_call);


        unlockSizeKey = getText(ResourceIds.key_unlock_size_live_lock);
        opacityKey = getText(ResourceIds.key_opacity_of_floating_unlock_icon);

        fingerprintKey = getText(ResourceIds.key_is_fingerprint_enabled);

        floatingSizeKey = getText(ResourceIds.key_floating_lock_size_live_lock);
        floatingVisibleKey = getText(ResourceIds.key_is_floating_lock_visible_by_default);
        batteryOptimizationKey = getText((ResourceIds.key_is_battery_optimization_enabled));
        patternKey = getText((ResourceIds.key_is_pattern_lock_enabled));
        tactileKey = getText((ResourceIds.key_is_pattern_tactile_feedback_enabled));

        touchLockTypeKey = getText(ResourceIds.key_touch_lock_type);

        moreAppsKey = getText(ResourceIds.get_more_apps);
        privacyKey = getText(ResourceIds.privacy_policy);
        batteryAlertKey = getText(ResourceIds.key_battery_optimization_alert_shown_this_month);

        // The click opens the privacy page in a browser; an exception such as no app handling the
        // view intent is swallowed so the settings screen stays open, and returning false leaves
        // normal preference click handling in place.
        Preference privacy = findPreference(privacyKey);
        privacy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://developer.example/privacy.html"));
                    startActivity(browserIntent);
                } catch (Exception ignored) {
                }
                return false;
            }
        });

        // Opens BatteryOptimizationActivity inside this app; unlike the other links it is not
        // wrapped in a try block.
        Preference batteryAlert = findPreference(batteryAlertKey);
        batteryAlert.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent settingsIntent = new Intent(LiveLockPreferenceActivity.getContext(LiveLockPreferenceActivity.this),
                        BatteryOptimizationActivity.class);
                startActivity(settingsIntent);
                return false;
            }
        });

        // Opens a store search through a market: URI; when no store app can handle it, the
        // exception is ignored and nothing happens.
        Preference moreAppsPref = findPreference(moreAppsKey);
        moreAppsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    final Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("market://" + "search?q=example+developer&c=apps"));
                    startActivity(i);
                } catch (Exception e) {

                }
                return false;
            }
        });

        PreferenceGroup screen = getPreferenceScreen();

        shakeToLock = (SwitchPreference) screen.findPreference(shakeKey);
        shakeToLock.setOnPreferenceChangeListener(this);

        // The switch shows the stored shake state only for paid users or while LockPrefs reports
        // shake trial mode; otherwise it shows off whatever is stored.
        boolean isEnabled = false;
        if (paidVersion || LockPrefs.isShakeTrialMode(context)) {
            isEnabled = LockPrefs.isShakeEnabledLiveLock(context);
        }
        shakeToLock.setChecked(isEnabled);
        shakeToLock.setSummary(getText(ResourceIds.general_setting_shake_to_lock_summary));

        touchLockTypePreference = (ListPreference) screen.findPreference(touchLockTypeKey);
        touchLockTypePreference.setOnPreferenceChangeListener(this);
        // ListPreference holds string values, so the stored int type is converted both ways: set
        // here as a String, parsed back with Integer.valueOf in onPreferenceChange.
        int type = LockPrefs.getTouchLockType(context);
        touchLockTypePreference.setDefaultValue(type);
        touchLockTypePreference.setValue(String.valueOf(type));
        // The summary helpers take the key as a String and read the stored int under that key, so
        // they show the saved value rather than the list's own value.
        updateTouchTypeSummary(String.valueOf(touchLockTypeKey));

        floatingSizePreference = (ListPreference) screen.findPreference(floatingSizeKey);
        floatingSizePreference.setOnPreferenceChangeListener(this);
        int size = LockPrefs.getFloatingLockSize(context);
        floatingSizePreference.setDefaultValue(size);
        floatingSizePreference.setValue(String.valueOf(size));
        updateFloatingSizeSummary(String.valueOf(floatingSizeKey));

        floatingVisiblePreference = (SwitchPreference) screen.findPreference(floatingVisibleKey);
        floatingVisiblePreference.setOnPreferenceChangeListener(this);
        // Without overlay permission the floating-lock switch is greyed out and the stored flag is
        // forced to false, so the service never starts with a visible floating lock it cannot
        // draw.
        if (OverlayPermission.canDrawOverlays(context)) {
            floatingVisiblePreference.setChecked(LockPrefs.isFloatingLockVisibleByDefault(context));
        } else {
            floatingVisiblePreference.setEnabled(false);
            floatingVisiblePreference.setChecked(false);
            LockPrefs.setFloatingLockVisibleByDefault(context, false);
        }

        batteryOptimizationPreference = (SwitchPreference) screen.findPreference(batteryOptimizationKey);
        batteryOptimizationPreference.setOnPreferenceChangeListener(this);
        batteryOptimizationPreference.setChecked(LockPrefs.isBatteryOptimizationEnabled(context));

        patternPreference = (SwitchPreference) screen.findPreference(patternKey);
        patternPreference.setOnPreferenceChangeListener(this);
        patternPreference.setChecked(LockPrefs.isPatternLockEnabled(context));

        tactilePreference = (SwitchPreference) screen.findPreference(tactileKey);
        tactilePreference.setOnPreferenceChangeListener(this);
        tactilePreference.setChecked(LockPrefs.isPatternTactileFeedbackEnabled(context));

        opacityPreference = (BrinkSeekBarPreference) screen.findPreference(opacityKey);
        opacityPreference.setValue(LockPrefs.getOpacityOfFloatingUnlockIcon(context));
        opacityPreference.setOnPreferenceChangeListener(this);

        unlockSizePreference = (BrinkSeekBarPreference) screen.findPreference(unlockSizeKey);
        unlockSizePreference.setValue(LockPrefs.getUnlockSizeLiveLock(context));
        unlockSizePreference.setOnPreferenceChangeListener(this);

        fingerprintPreference = (SwitchPreference) screen.findPreference(fingerprintKey);
        // When fingerprint is not ready the switch is disabled and gets no listener, yet it still
        // shows the stored flag, so an earlier saved true stays visible.
        if (!FingerprintChecker.isFingerprintReady(context)) {
            fingerprintPreference.setEnabled(false);
        } else {
            fingerprintPreference.setOnPreferenceChangeListener(this);
        }
        fingerprintPreference.setChecked(LockPrefs.isFingerprintEnabled(context));

        shakeDurationPreference = (ListPreference) screen.findPreference(shakeDurationKey);
        shakeDurationPreference.setOnPreferenceChangeListener(this);
        updateShakeDurationSummary(shakeDurationKey.toString());

        // Free users always see the free duration computed from LockPrefs and AdSettings; only
        // paid users see their stored choice and can open the list, through setClickEnabled(true).
        lockDurationPreference = (BrinkListPreference) screen.findPreference(lockDurationKey);

        // if the free version:
        // set free duration

        int duration = LockPrefs.getFreeLockDurationMinutes(context, d);
        if (paidVersion) {
            // set selected duration
            duration = LockPrefs.getLockDurationLiveLock(context);
            lockDurationPreference.setClickEnabled(true);
        }

        lockDurationPreference.setValue(String.valueOf(duration));
        updateLockDurationSummary(String.valueOf(lockDurationKey), duration);



        // For free users every pick is rejected by the change listener, and a click shows the
        // paywall instead; returning true marks the click as handled.
        if (!paidVersion) {
            lockDurationPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    return false;
                }
            });
            lockDurationPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (!paidVersion) {
                        requestPaywall(LiveLockPreferenceActivity.this);
                    }
                    return true;
                }
            });
        } else {
            lockDurationPreference.setOnPreferenceChangeListener(this);
        }

        proximityPreference = (SwitchPreference) screen.findPreference(proximityKey);
        // The proximity switch is disabled, with no listener, when the PowerManager does not
        // support the wake-lock level returned by AppPackages.getMaxSize().
        if (!powerManager.isWakeLockLevelSupported(AppPackages.getMaxSize())) {
            proximityPreference.setEnabled(false);
        } else {
            proximityPreference.setOnPreferenceChangeListener(this);
        }
        proximityPreference.setChecked(LockPrefs.isProximityScreenOffLiveLock(context));


        removeLockOnCallPreference = (SwitchPreference) screen.findPreference(removeCallKey);
        removeLockOnCallPreference.setOnPreferenceChangeListener(this);
        removeLockOnCallPreference.setChecked(LockPrefs.isRemoveLockOnIncomingCall(context));

        // Billing
        billingManager = new BillingManager(this, new PurchaseCallback(this));
        // Starts empty so startPurchaseFlow finds no product until onProductsLoaded replaces the
        // list.
        purchases = new ArrayList();



        Intent i = getIntent();
        // The launch intent goes through the same path as intents delivered later to onNewIntent.
        handleIntent(i);
    }

    /**
     * Returns at once for a null intent; otherwise it only reads the intent's data string.
     */
    public final void handleIntent(Intent i) {
        if (null == i) {
            return;
        }
        String dataString = i.getDataString();

    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return the newest intent, not the one that first
        // launched the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Listening resumes here because onPause stopped it; the billing connection is opened only
     * when the manager reports state 0.
     */
    public void onResume() {
        super.onResume();
        prefs.registerOnSharedPreferenceChangeListener(this);

        // in-app
        if (null != billingManager && billingManager.getConnectionState() == 0) {
            billingManager.startConnection();
        }

    }

    /**
     * Dismisses and drops both dialogs so none stays attached to a paused window; the next show
     * call builds a fresh one.
     */
    public void onPause() {
        super.onPause();
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        if (null != overlayDialog) {
            if (overlayDialog.isShowing()) {
                overlayDialog.dismiss();
            }
            overlayDialog = null;
        }
        if (null != paywallDialog) {
            if (paywallDialog.isShowing()) {
                paywallDialog.dismiss();
            }
            paywallDialog = null;
        }
    }

    /**
     * The billing manager is destroyed before super.onDestroy; dialogs still showing at this point
     * are dismissed and dropped.
     */
    public void onDestroy() {
        if (null != billingManager) {
            billingManager.destroy();
        }

        super.onDestroy();

        if (null != paywallDialog && paywallDialog.isShowing()) {
            paywallDialog.dismiss();
            paywallDialog = null;
        }
        if (null != overlayDialog && overlayDialog.isShowing()) {
            overlayDialog.dismiss();
            overlayDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Positive button starts the purchase flow; negative button turns off the duration dialog flag
     * in LockPrefs and starts the share-for-discount flow with the share message resource.
     */
    public DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    triggerPurchaseFlow(LiveLockPreferenceActivity.this);
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    LockPrefs.setLiveLockDurationDialogToShow(LiveLockPreferenceActivity.getContext(LiveLockPreferenceActivity.this), false);
                    shareTextFrom(LiveLockPreferenceActivity.this,
                            LiveLockPreferenceActivity.getContext(LiveLockPreferenceActivity.this).getResources().getString(ResourceIds.sms_share_message));

                    break;
            }
        }
    };

    /**
     * Static accessors below let anonymous listeners and PurchaseCallback reach this activity's
     * fields and methods through an explicit instance.
     */
    public static Context getContext(LiveLockPreferenceActivity activity) {
        return activity.context;
    }

    public static void requestPaywall(LiveLockPreferenceActivity activity) {
        activity.showPaywallDialog();
    }

    public static List setPurchases(LiveLockPreferenceActivity activity, List purchases) {
        activity.purchases = purchases;
        return purchases;
    }

    public static void triggerPurchaseFlow(LiveLockPreferenceActivity activity) {
        activity.startPurchaseFlow();
    }

    public static void shareTextFrom(LiveLockPreferenceActivity activity, String shareText) {
        activity.shareText(shareText);
    }

    public static CustomDialog getPaywallDialog(LiveLockPreferenceActivity activity) {
        return activity.paywallDialog;
    }

    public static CustomDialog setPaywallDialog(LiveLockPreferenceActivity activity, CustomDialog dialog) {
        activity.paywallDialog = dialog;
        return dialog;
    }

    /**
     * Does nothing for paid users or before the billing manager exists. Otherwise it picks a
     * product ID, scans the loaded product details, and launches billing for the first entry with
     * that ID; if products are not loaded yet or none match, nothing happens.
     */
    public final void startPurchaseFlow() {
        if (paidVersion) {
            return;
        }
        if (null != billingManager) {
            // the discounted product is offered once the share discount was used
            String sku = AdSettings.getInstance(context).getInt(context.getResources().getString(ResourceIds.kliuch_otstupka)) > 0
                    ? "live_lock50off_duration"
                    : "live_lock42duration";

            if (purchases == null) {
                return;
            }
            Iterator purchaseIterator = purchases.iterator();
            while (purchaseIterator.hasNext()) {
                SkuDetails currentSku = (SkuDetails) purchaseIterator.next();
                if (currentSku.getSku().equals(sku)) {
                    billingManager.launchBillingFlow(currentSku);
                    return;
                }
            }
        }
    }

    /**
     * Once paidVersion is true in this instance, the method returns at once, so a later call with
     * false does not revoke anything on screen. For a new premium state it resets the lock
     * duration to 0, switches the list to the normal change listener and stores a paid value.
     */
    public void applyPremium(boolean hasPremium) {
        if (paidVersion) {
            return;
        }
        paidVersion = hasPremium;
        // The buy dialog flag is the inverse of the premium state: false if premium, true if not.
        LockPrefs.setBuyUnlimitedDialogToShow(context, !hasPremium);
        if (hasPremium) {
            // everything is ok, update UI with extra options!
            LockPrefs.setBuyUnlimitedDialogToShow(context, false);
            // reset to 0
            LockPrefs.setLockDurationLiveLock(context, 0);
            // setValue persists the new value, so onSharedPreferenceChanged also fires for this
            // key; the explicit summary update below covers the time when the activity is not
            // listening.
            lockDurationPreference.setValue("0");
            lockDurationPreference.setOnPreferenceChangeListener(this);
            updateLockDurationSummary(String.valueOf(lockDurationKey), 0);
            // Stores the paid marker that onCreate reads next time, so the screen opens unlocked
            // on later launches.
            AdSettings.getInstance(context).putInt(context.getString(ResourceIds.kliuch_platena_versia), AppPackages.getRandomSize());

        }

        // restart the running service so it picks up the new state
        if (SystemUtils.isServiceRunning(LiveLockService.class.getName(), activityManager)) {
            Intent serviceIntent = new Intent();
            serviceIntent.setClassName(context, LiveLockService.class.getName());
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
        }
    }

    /**
     * Stores 1 under the kliuch_otstupka key before sending, so the purchase flow that follows the
     * share picks the discounted product. The text goes to the default SMS app when one is set, or
     * else to any app that accepts text/plain.
     */
    public final void shareText(String message) {
        AdSettings.getInstance(context).putInt(this.getString(ResourceIds.kliuch_otstupka), 1);
        String packageName = Telephony.Sms.getDefaultSmsPackage(context);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.putExtra("exit_on_sent", true);
        // prefer the default SMS app
        if (packageName != null) {
            sendIntent.setPackage(packageName);
        }
        // Request code 55555 makes onActivityResult start the purchase flow when the share
        // returns, whatever its result code.
        startActivityForResult(sendIntent, 55555);
    }

    /**
     * Request codes 55555 (share), 63234 (pattern setup) and 4623 (overlay settings) are matched
     * here; any other result skips these branches but still reaches the flag update below.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 55555) {
            startPurchaseFlow();
        } else if (requestCode == 63234) {
            // draw line result
            LockPrefs.setPatternLockEnabled(context, (resultCode == Activity.RESULT_OK));
            patternPreference.setChecked(resultCode == Activity.RESULT_OK);

        } else if (requestCode == 4623) {
            // After the overlay settings screen, the type switches to 1 only if the permission is
            // now granted; otherwise the stored type is kept and shown again.
            int newType = LockPrefs.getTouchLockType(context);
            if (OverlayPermission.canDrawOverlays(this)) {
                newType = 1;
                LockPrefs.setTouchLockType(context, newType);
            }

            // show a summary of what's updated
            touchLockTypePreference.setDefaultValue(newType);
            touchLockTypePreference.setValue(String.valueOf(newType));
            updateTouchTypeSummary(String.valueOf(touchLockTypeKey));
        }
        // This runs for every request code, including codes not handled above, and sets the buy
        // dialog flag to true.
        LockPrefs.setBuyUnlimitedDialogToShow(context, true);
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Returning true lets the preference keep the new value; returning false rejects it, which is
     * how the paywall, missing-sensor and missing-permission cases block a change.
     */
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // A null value or preference is rejected before getKey could throw.
        if (newValue == null || pref == null) {
            return false;
        }

        String key = pref.getKey();

        String value = "";
        // If toString throws, value stays the empty string, which parses as false for the switches
        // and makes Integer.valueOf throw for the numeric keys.
        try {
            value = newValue.toString();
        } catch (Exception ignored) {
        }

        if (key.equals(shakeKey)) {
            // With no accelerometer, shake can never be turned on, so the change is rejected with
            // a toast before any paid check.
            if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
                Toast.makeText(context, getString(ResourceIds.general_setting_shake_no_accelerometer), Toast.LENGTH_LONG)
                        .show();
                return false;
            }

            boolean isEnabled = Boolean.parseBoolean(value.toString());
            boolean isTrialFreeMode = LockPrefs.isShakeTrialMode(context);
            // if this is free version then throws a dialog

            if (paidVersion || isTrialFreeMode) {
                // if pro version or trial settings then update the shake setting
                LockPrefs.setShakeEnabledLiveLock(context, isEnabled);

            } else {

                // Free users outside the trial can turn shake off but not on: enabling shows the
                // paywall and is rejected.
                if (isEnabled) {
                    showPaywallDialog();

                    return false;
                } else {
                    LockPrefs.setShakeEnabledLiveLock(context, false);
                }
            }
        } else if (key.equals(proximityKey)) {
            boolean isEnabled = Boolean.parseBoolean(value.toString());
            LockPrefs.setProximityScreenOffLiveLock(context, isEnabled);
        } else if (key.equals(shakeDurationKey)) {
            int duration = Integer.valueOf(value);
            LockPrefs.setShakeLockDuration(context, duration);
        } else if (key.equals(opacityKey)) {
            int opacity = Integer.valueOf(value);
            // Free users cannot go below 16: a pick of 10 resets the bar and the stored value to
            // 20, shows the paywall and rejects the pick; a pick of 16 or more is saved as given.
            if (!paidVersion && opacity <= 15) {
                opacityPreference.setValue(20);
                LockPrefs.setOpacityOfFloatingUnlockIcon(context, 20);

                showPaywallDialog();

                return false;
            }
            LockPrefs.setOpacityOfFloatingUnlockIcon(context, opacity);
        } else if (key.equals(unlockSizeKey)) {
            int size = Integer.valueOf(value);
            LockPrefs.setUnlockSizeLiveLock(context, size);
        }
        else if (key.equals(floatingSizeKey)) {
            int size = Integer.valueOf(value);
            LockPrefs.setFloatingLockSize(context, size);
            // if service is running, update the size
            if (SystemUtils.isServiceRunning(LiveLockService.class.getName(), activityManager)) {
                Intent serviceIntent = new Intent();
                serviceIntent.setAction("com.drarotor.livelockservice.action.resizestartbutton");
                serviceIntent.setClassName(context, LiveLockService.class.getName());
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    startForegroundService(serviceIntent);
                } else {
                    startService(serviceIntent);
                }
            }
        } else if (key.equals(touchLockTypeKey)) {
            int typeValue = Integer.valueOf(value);

            // the floating lock type needs the overlay permission
            if (typeValue == 1) {
                if (!OverlayPermission.canDrawOverlays(context)) {

                    showOverlayPermissionDialog();
                    return false;

                } else {
                    floatingVisiblePreference.setEnabled(true);
                    floatingVisiblePreference.setChecked(true);
                    LockPrefs.setFloatingLockVisibleByDefault(context, true);
                }
            } else {
                // Any other type without overlay permission also forces the floating lock off,
                // matching the state onCreate sets up.
                if (!OverlayPermission.canDrawOverlays(context)) {
                    floatingVisiblePreference.setEnabled(false);
                    floatingVisiblePreference.setChecked(false);
                    LockPrefs.setFloatingLockVisibleByDefault(context, false);
                }

            }

            LockPrefs.setTouchLockType(context, typeValue);
        } else if (key.equals(lockDurationKey)) {
            if (paidVersion) {
                int lockDuration = Integer.valueOf(value);
                LockPrefs.setLockDurationLiveLock(context, lockDuration);
            } else {
                showPaywallDialog();
            }
        } else if (key.equals(removeCallKey)) {
            // check if permission is granted
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // The method still returns true below, so the switch shows the new state until the
                // permission result corrects it.
                ActivityCompat
                        .requestPermissions(this,
                                new String[]{Manifest.permission.READ_PHONE_STATE},
                                3412);
            } else {
                LockPrefs.setRemoveLockOnIncomingCall(context, Boolean.parseBoolean(value.toString()));
            }
        } else if (key.equals(fingerprintKey)) {
            LockPrefs.setFingerprintEnabled(context, Boolean.parseBoolean(value.toString()));
        } else if (key.equals(floatingVisibleKey)) {

            // Without overlay permission the visibility switch rejects every change.
            if (OverlayPermission.canDrawOverlays(context)) {
                boolean shouldShow = Boolean.parseBoolean(value.toString());
                LockPrefs.setFloatingLockVisibleByDefault(context, shouldShow);
            } else {
                return false;
            }
        } else if (key.equals(batteryOptimizationKey)) {
            // The broadcast tells the running service at once, and the stored flag keeps the
            // choice for later starts.
            Intent batteryOptimizationIntent = new Intent();
            batteryOptimizationIntent
                    .setAction("com.drarotor.mainservice.action.stopbatteryoptimization");
            batteryOptimizationIntent.putExtra("shouldStopBatteryOptimization", Boolean.parseBoolean(value));
            sendBroadcast(batteryOptimizationIntent);
            LockPrefs.setBatteryOptimizationEnabled(context, Boolean.parseBoolean(value));
        } else if (key.equals(patternKey)) {
            // add pattern
            if (Boolean.parseBoolean(value)) {
                Intent patternIntent = new Intent(context, LiveLockPatternActivity.class);
                startActivityForResult(patternIntent, 63234);
            } else {
                // clear out the pattern
                LockPrefs.setPatternLockString(context, "");
                LockPrefs.setPatternLockEnabled(context, false);
            }

        } else if (key.equals(tactileKey)) {
            LockPrefs.setPatternTactileFeedbackEnabled(context, Boolean.parseBoolean(value));
        }
        // Reached by every accepted key and by keys with no branch, which are accepted without
        // being saved here.
        return true;
    }

    /**
     * Only request code 3412, the incoming-call permission, is handled. A grant stores the flag as
     * true; a denial or an empty result (a cancelled request) unchecks the switch that
     * onPreferenceChange left checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 3412) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                LockPrefs.setRemoveLockOnIncomingCall(context, true);

            } else {

                // permission denied,
                removeLockOnCallPreference.setChecked(false);

            }
            return;
        }
    }

    /**
     * Billing callbacks run this activity's product and premium updates through the activity
     * reference passed in onCreate.
     */
    public class PurchaseCallback implements BillingManager.BillingCallback {

        public LiveLockPreferenceActivity activity;

        public PurchaseCallback(LiveLockPreferenceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProductsLoaded(List products) {
            // Replaces the activity's list, so startPurchaseFlow looks up product IDs in the
            // newest set.
            setPurchases(activity, products);
        }

        /**
         * Premium is granted if any product ID of any purchase is one of the two product IDs that
         * startPurchaseFlow offers; an empty list gives false.
         */
        @Override
        public void onPurchasesUpdated(List purchases) {
            Iterator purchaseIterator = purchases.iterator();

            boolean hasPremium = false;
            while (purchaseIterator.hasNext()) {
                Purchase currentPurchase = (Purchase) purchaseIterator.next();
                ArrayList<String> skus = currentPurchase.getSkus();
                for (String sku : skus) {
                    switch (sku) {
                        case "live_lock42duration":
                        case "live_lock50off_duration":
                            hasPremium = true;
                            break;
                        default:
                            break;
                    }
                }
            }

            // The paid marker is written either way, so a purchase list without the product stores
            // the LicenseConfig default value; that marker decides paidVersion the next time
            // onCreate runs.
            AdSettings d = AdSettings.getInstance(activity);
            if (hasPremium) {
                d.putInt(activity.getString(ResourceIds.kliuch_platena_versia), AppPackages.getRandomSize());
            } else {
                d.putInt(activity.getString(ResourceIds.kliuch_platena_versia), LicenseConfig.getDefaultFlag());
            }

            // In the running screen the change takes effect only if the activity is not already
            // marked paid, because applyPremium returns early otherwise.
            activity.applyPremium(hasPremium);
        }

        @Override
        public void onBillingUnavailable() {
        }
    }

    /**
     * Keeps list summaries in step with stored values, including values written by setValue and by
     * LockPrefs; keys for the other controls are ignored.
     */
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (key.equals(shakeDurationKey)) {
            updateShakeDurationSummary(key);
        } else if (key.equals(lockDurationKey)) {
            updateLockDurationSummary(key, LockPrefs.getLockDurationLiveLock(context));
        } else if (key.equals(floatingSizeKey)) {
            updateFloatingSizeSummary(key);
        } else if (key.equals(touchLockTypeKey)) {
            updateTouchTypeSummary(key);
        }
    }

    /**
     * Shows the label whose entry value equals newValue. For example, with entry values 0, 5 and
     * 10, a newValue of 5 shows the second label, and a newValue missing from the list leaves the
     * third label as a fallback, so the list needs at least three entries.
     */
    public final void updateLockDurationSummary(String key, int newValue) {
        CharSequence durations[] = lockDurationPreference.getEntries();
        CharSequence entryValues[] = lockDurationPreference.getEntryValues();

        lockDurationPreference.setSummary(durations[2]);
        // set the summary based on duration text for value
        for (int i = 0; i < durations.length; i++) {
            // Each entry value must parse as an int, or parseInt throws.
            if (newValue == Integer.parseInt(entryValues[i].toString())) {
                lockDurationPreference.setSummary(durations[i]);
                break;
            }
        }
    }

    /**
     * Reads the stored int under the key, defaulting to the second entry value, and shows the
     * label of each entry with an equal value; if none match, the summary is left unchanged.
     */
    public final void updateShakeDurationSummary(String key) {
        CharSequence durations[] = shakeDurationPreference.getEntries();
        CharSequence entryValues[] = shakeDurationPreference.getEntryValues();
        int selectedDuration = prefs.getInt(key, Integer.valueOf(entryValues[1].toString()));

        for (int i = 0; i < durations.length; i++) {
            if (selectedDuration == Integer.valueOf(entryValues[i].toString())) {
                shakeDurationPreference.setSummary(durations[i]);
            }
        }
    }

    /**
     * Same matching as the shake summary, but the default when nothing is stored is the first
     * entry value.
     */
    public final void updateTouchTypeSummary(String key) {
        CharSequence touchTypes[] = touchLockTypePreference.getEntries();
        CharSequence entryValues[] = touchLockTypePreference.getEntryValues();
        int selectedTypeIndex = prefs.getInt(key, Integer.valueOf(entryValues[0].toString()));

        for (int i = 0; i < touchTypes.length; i++) {
            if (selectedTypeIndex == Integer.valueOf(entryValues[i].toString())) {
                touchLockTypePreference.setSummary(touchTypes[i]);
            }
        }
    }

    /**
     * Defaults to the third entry value and shows the matching label; the list needs at least
     * three entries.
     */
    public final void updateFloatingSizeSummary(String key) {
        CharSequence sizes[] = floatingSizePreference.getEntries();
        CharSequence entryValues[] = floatingSizePreference.getEntryValues();
        int selectedSize;

        // the size may have been stored as a float
        try {
            // getInt throws when the key holds a float, so the catch reads it as a float and
            // rounds it; for example, a stored 2.6 becomes 3 and then matches entry value 3.
            selectedSize = prefs.getInt(key, Integer.valueOf(entryValues[2].toString()));
        } catch (Exception ignored) {
            float floatSize = prefs.getFloat(key, Float.valueOf(entryValues[2].toString()));
            selectedSize = Math.round(floatSize);
        }

        for (int i = 0; i < sizes.length; i++) {
            if (selectedSize == Integer.valueOf(entryValues[i].toString())) {
                floatingSizePreference.setSummary(sizes[i]);
            }
        }
    }

    /**
     * The dialog is built once and reused while the field holds it. OK starts the purchase flow,
     * and the footer's share button starts the discount share and drops the dialog so it is
     * rebuilt next time.
     */
    public final void showPaywallDialog() {
        if (paywallDialog == null) {

            // Built with context, which is this activity, so the dialog is tied to this activity's
            // window.
            CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(context);
            builder
                    .setCancelable(true)
                    .setDialogStyle(CustomDialog.DialogStyle.ALERT)
                    .setMessage(getString(ResourceIds
                            .dialog_live_lock_unlimited_message_1))
                    .setTitle(getString(ResourceIds.dialog_live_lock_unlimited_title))
                    .addButton(getString(ResourceIds.dialog_main_ok), -1,
                            getResources().getColor(ColorRes.theme_primary_dark),
                            CustomDialog.ButtonKind.POSITIVE,
                            CustomDialog.TextAlign.JUSTIFIED,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    triggerPurchaseFlow(LiveLockPreferenceActivity.this);
                                    dialog.dismiss();
                                }
                            });

            LayoutInflater inflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
            RelativeLayout layout = (RelativeLayout) inflater.inflate(LayoutRes.dialog_buy_pro_version, null);
            // The footer view must contain a CFPushButton with this id, or the cast or the
            // listener call fails.
            CFPushButton shareButton = (CFPushButton) layout.findViewById(IdRes.btn_discount_message);
            shareButton.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   shareTextFrom(LiveLockPreferenceActivity.this,
                                                           LiveLockPreferenceActivity.getContext(LiveLockPreferenceActivity.this).getResources().getString(ResourceIds.sms_share_message));
                                                   // The field is cleared after dismissing, so the next
                                                   // showPaywallDialog builds a new dialog rather than
                                                   // reusing a dismissed one.
                                                   if (null != getPaywallDialog(LiveLockPreferenceActivity.this) && getPaywallDialog(LiveLockPreferenceActivity.this).isShowing()) {
                                                       getPaywallDialog(LiveLockPreferenceActivity.this).dismiss();
                                                       setPaywallDialog(LiveLockPreferenceActivity.this, null);
                                                   }

                                               }
                                           }
            );

            builder.setFooterView(layout);

            paywallDialog = builder.create();
        }
        // The check keeps repeated paywall triggers, such as several rejected edits, from calling
        // show again on a dialog already showing.
        if (!paywallDialog.isShowing()) {
            paywallDialog.show();
        }

    }

    /**
     * The dialog cannot be cancelled, so it closes only through OK, which opens the system overlay
     * permission screen for this package with code 4623 for onActivityResult.
     */
    public final void showOverlayPermissionDialog() {

        if (overlayDialog == null) {
            CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
            builder.setDialogStyle(CustomDialog.DialogStyle.ALERT)
                    .setCancelable(false)
                    .setTitle(getString(ResourceIds.grant_overlay_dialog_title))
                    .setMessage(getString(ResourceIds.grant_overlay_dialog_text))
                    .addButton(getString(ResourceIds.dialog_main_ok), -1,
                            getResources().getColor(ColorRes.theme_primary_dark),
                            CustomDialog.ButtonKind.POSITIVE,
                            CustomDialog.TextAlign.JUSTIFIED,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The package: URI makes the settings screen open on this
                                    // app's own overlay permission entry.
                                    Intent intent = new Intent(
                                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:com.drarotor.livelock"));
                                    // return to this activity
                                    startActivityForResult(intent, 4623);
                                    dialog.dismiss();
                                }
                            }

                    );
            LinearLayout layout = (LinearLayout)
                    getLayoutInflater().inflate(LayoutRes.dialog_usage_access_header, null);
            builder.setHeaderView(layout);
            overlayDialog = builder.create();
        }
        // The check avoids calling show again on a dialog that is already showing.
        if (!overlayDialog.isShowing()) {
            overlayDialog.show();
        }

    }

}
