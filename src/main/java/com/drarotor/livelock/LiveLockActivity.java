package com.drarotor.livelock;

import androidx.core.content.res.ResourcesCompat;

import androidx.core.content.ContextCompat;

import app.prefs.AppPackages;
import app.prefs.LicenseConfig;
import app.prefs.LockPrefs;
import app.prefs.OverlayPermission;
import app.prefs.SystemUtils;

import app.res.AppEntry;
import app.res.AppListLoadTask;
import app.res.ArrayRes;
import app.res.BaseActivity;
import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.MenuRes;
import app.res.ResourceIds;

import app.billing.BillingManager;
import app.dialog.CustomDialog;
import app.settings.AdSettings;
import app.settings.AppLockEntry;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Telephony;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.crowdfire.cfalertdialog.views.CFPushButton;
import com.huawei.agconnect.crash.AGConnectCrash;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.huawei.agconnect.remoteconfig.ConfigValues;
import com.kyleduo.switchbutton.SwitchButton;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * setAppList is the one override fed by the app-list loader; every other entry point is an Android
 * lifecycle call, a dialog button, a view listener, or one of the nested runnables and the billing
 * listener, all of which read and write this instance's fields.
 */
public class LiveLockActivity extends BaseActivity {
    /**
     * Raw list of AppEntry objects; setAppList clears and refills it on each load and then sorts
     * it, and bindAppIcons reads at most its first eight items. The same list object is handed to
     * every AppListLoadTask created here.
     */
    public ArrayList appList;
    /**
     * Last smiley tapped in the rate dialog, 1 to 5, or 0 while none has been tapped; any value
     * from 1 to 3 makes the rate-dialog handlers store setRateUsHiddenForever and rebuild the
     * menu.
     */
    public int selectedRating;
    /**
     * Start time of LiveLockService in whole seconds since the epoch, cast to int; it stays 0
     * until startLiveLockService runs, so stopLiveLockService stops at once when the service was
     * never started from here.
     */
    public int serviceStartTime;
    /**
     * Non-null from requestUsageAccess until onActivityResult for request 3432 or onDestroy stops
     * it; onDestroy also drops the reference.
     */
    public UsageStatsWatcher usageWatcher;

    /**
     * Each dialog field caches its dialog so repeated calls reuse one instance and the isShowing
     * checks prevent stacking; onPause dismisses and nulls most of them, so the next show builds a
     * fresh one against the current state.
     */
    public AlertDialog overlayCanceledDialog;
    public CustomDialog batteryDialog;
    public CustomDialog extraDialog;
    public AlertDialog rateDialog;

    public AlertDialog restorePurchaseDialog;
    public AlertDialog startupDialog;
    public CustomDialog netflixAutoModeDialog;
    public CustomDialog netflixOverlayDialog;
    public CustomDialog overlayDialog;
    public CustomDialog overlayGrantDialog;
    public CustomDialog importantMessageDialog;
    public CustomDialog removeAdsDialog;
    public CustomDialog unlimitedDialog;
    public CustomDialog usageStatsDialog;
    public CustomDialog notificationPermissionDialog;
    public CustomDialog screenPinningDialog;
    public CustomDialog unusedDialog;
    public ActivityManager activityManager;
    public boolean initialized;
    public BillingManager billingManager;
    public Context context;
    /**
     * Mirror of the last billing result, set only by updateProVersionUi; it keeps its constructor
     * value false until BillingListener reports purchases.
     */
    public boolean proVersion;
    /**
     * Holds the SkuDetails list delivered by onProductsLoaded, not purchases;
     * showFullVersionPurchase casts each item to SkuDetails to find the product to buy.
     */
    public List purchases;
    /**
     * Positive button of the rate dialog, captured when the dialog shows; RatingClickListener
     * enables it and replaces its click handler.
     */
    public Button rateSubmitButton;
    public RateDialogTask rateDialogTask;
    public TextView rateHelpText;
    public Handler handler;
    /**
     * Kept after inflation so updateProVersionUi can hide the pro item when billing answers after
     * the menu already exists.
     */
    public Menu optionsMenu;
    public PackageManager packageManager;
    public ProgressBar progressBar;
    public SwitchButton mainSwitch;
    public PowerManager powerManager;
    public UsageStatsTask usageStatsTask;
    public Vibrator vibrator;

    public LiveLockActivity() {
        proVersion = false;
        initialized = false;
    }

    /**
     * Removes any pending run of overlayCheckTask from the shared application handler, ending a
     * polling chain; onDestroy calls it so no later poll relaunches or finishes this activity
     * after it is gone.
     */
    private void cancelOverlayCheck() {
        if (overlayCheckTask != null) {
            MainApplication.getInstance().getHandler().removeCallbacks(overlayCheckTask);
        }
    }

    /**
     * Cancels before posting so only one polling chain runs at a time; callers pass 1000, after
     * which the task reposts itself every 500 ms for at most 60 runs, about 30 seconds.
     */
    private void scheduleOverlayCheck(long delayMillis) {
        cancelOverlayCheck();
        MainApplication.getInstance().getHandler().postDelayed(overlayCheckTask, delayMillis);
    }
    /**
     * Asks for overlay permission on behalf of one app, with that app's icon in the header and its
     * label in the title; while a dialog is already showing, the given appEntry is ignored and
     * that dialog stays.
     */
    private void showOverlayPermissionDialog(AppEntry appEntry) {
        // A dialog no longer showing may name another app, so it is built again.
        if (overlayGrantDialog == null || !overlayGrantDialog.isShowing()) {
            // With nothing showing and no entry there is nothing to build, and returning here also
            // keeps the later isShowing call off a null field.
            if (appEntry == null) {
                return;
            }
            final String applicationName = appEntry.getLabel();
            String dialogTitle = getString(ResourceIds.dialog_default_app_overlay_permission_title) + " " + applicationName;

            String message = getText(ResourceIds.grant_overlay_dialog_text).toString();

            CustomDialog.DialogBuilder overlayDialogBuilder = new CustomDialog.DialogBuilder(this);

            overlayDialogBuilder.setDialogStyle(CustomDialog.DialogStyle.ALERT)
                    .setTitle(dialogTitle)
                    .setMessage(message)
                    .setCancelable(true)
                    .addButton(getString(ResourceIds.dialog_main_ok), getResources().getColor(ColorRes.white_bckgrnd), getResources().getColor(ColorRes.theme_primary_dark),
                            CustomDialog.ButtonKind.POSITIVE, CustomDialog.TextAlign.JUSTIFIED, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                    // Request code 3851 sends the return through the per-app
                                    // branch of onActivityResult, which reapplies default locks
                                    // and warns again if permission is still missing; the overlay
                                    // poll starts alongside so a grant is noticed even before the
                                    // user comes back.
                                    startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:com.drarotor.livelock")), 3851);

                                    scheduleOverlayCheck(1000);

                                    dialog.dismiss();
                                }
                            });

            LinearLayout view = (LinearLayout) getLayoutInflater().inflate(LayoutRes.dialog_icon_header, null);

            ImageView imgIcon = (ImageView) view.findViewById(IdRes.image_placeholder);

            imgIcon.setImageDrawable(appEntry.getIcon());
            overlayDialogBuilder.setHeaderView(view);
            overlayGrantDialog = overlayDialogBuilder.create();
        }
        if (!overlayGrantDialog.isShowing()) {
            overlayGrantDialog.show();
        }
    }

    /**
     * Shows the rate prompt when forced from the menu, or when the user has at least 4 unlocks and
     * the run count is a multiple of 4; for example 5 unlocks with run 8 shows it, run 9 does not.
     * The dialog is built once and reused until onPause clears it, and it stays hidden while any
     * of six other prompts is on screen.
     */
    public final void showRateDialogIfAllowed(boolean forceShow) {
        int appRuns = LockPrefs.getNumberOfTimesAppOpenedPokelock(context);   // increase each time app runs
        int appUnlocks = LockPrefs.getNumberOfUnlocks(context, AdSettings.getInstance(context));
        if (forceShow || (appUnlocks >= 4 && appRuns % 4 == 0)) {

            if (rateDialog == null) {
                // The five smiley icons start in their off drawables; each click listener carries
                // its own rating and later lights that many icons.
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                RelativeLayout view = (RelativeLayout) inflater.inflate(LayoutRes.dialog_rate_app, null);
                rateHelpText = (TextView) view.findViewById(IdRes.txtRateHelp);

                final String packageName = context.getPackageName();
                ImageView rateDialogIcon1 = (ImageView) view.findViewById(IdRes.icon_rate_1);
                rateDialogIcon1.setImageDrawable(ResourcesCompat.getDrawable(getResources(), DrawableRes.smiley_1_off, null));
                rateDialogIcon1.setOnClickListener(new RatingClickListener(1, packageName));
                ImageView rateDialogIcon2 = (ImageView) view.findViewById(IdRes.icon_rate_2);
                rateDialogIcon2.setImageDrawable(ResourcesCompat.getDrawable(getResources(), DrawableRes.smiley_2_off, null));
                rateDialogIcon2.setOnClickListener(new RatingClickListener(2, packageName));
                ImageView rateDialogIcon3 = (ImageView) view.findViewById(IdRes.icon_rate_3);
                rateDialogIcon3.setImageDrawable(ResourcesCompat.getDrawable(getResources(), DrawableRes.smiley_3_off, null));
                rateDialogIcon3.setOnClickListener(new RatingClickListener(3, packageName));
                ImageView rateDialogIcon4 = (ImageView) view.findViewById(IdRes.icon_rate_4);
                rateDialogIcon4.setImageDrawable(ResourcesCompat.getDrawable(getResources(), DrawableRes.smiley_4_off, null));
                rateDialogIcon4.setOnClickListener(new RatingClickListener(4, packageName));
                ImageView rateDialogIcon5 = (ImageView) view.findViewById(IdRes.icon_rate_5);
                rateDialogIcon5.setImageDrawable(ResourcesCompat.getDrawable(getResources(), DrawableRes.smiley_5_off, null));
                rateDialogIcon5.setOnClickListener(new RatingClickListener(5, packageName));

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(true).setIcon(DrawableRes.ic_livelock).setTitle(getString(ResourceIds.dialog_rate_title));
                builder.setView(view);

                // All three buttons share dialogClickListener, which tells them apart by its which
                // argument; the negative button is added only when isRateUsHiddenForever is
                // already true.
                builder.setPositiveButton(getString(ResourceIds.dialog_rate_us_positive_btn), dialogClickListener);
                if (LockPrefs.isRateUsHiddenForever(context)) {
                    builder.setNegativeButton(getString(ResourceIds.dialog_rate_us_negative_btn), dialogClickListener);
                }
                builder.setNeutralButton(getString(ResourceIds.dialog_rate_us_neutral_btn), dialogClickListener);
                // dialogClickListener closes the dialog with cancel(), so this listener also runs
                // after every button press and removes any rateDialogTask still waiting on the
                // handler.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelRateDialogTask();
                    }
                });

                rateDialog = builder.create();
            }
            // Set on every call, not only when built, because the button can only be fetched once
            // the dialog is shown; submit stays disabled until a smiley is tapped.
            rateDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (rateDialog != null) {
                        rateSubmitButton = rateDialog.getButton(Dialog.BUTTON_POSITIVE);
                        rateSubmitButton.setEnabled(false);
                    }
                }
            });
            if (!rateDialog.isShowing()) {
                // Yields to the usage, notification, purchase, extra and screen-pinning prompts:
                // if any of them is on screen, the rate prompt is skipped this time rather than
                // stacked on top.
                if (usageStatsDialog != null && usageStatsDialog.isShowing()) {
                    return;
                }
                if (notificationPermissionDialog != null && notificationPermissionDialog.isShowing()) {
                    return;
                }
                if (unlimitedDialog != null && unlimitedDialog.isShowing()) {
                    return;
                }
                if (removeAdsDialog != null && removeAdsDialog.isShowing()) {
                    return;
                }
                if (extraDialog != null && extraDialog.isShowing()) {
                    return;
                }
                if (screenPinningDialog != null && screenPinningDialog.isShowing()) {
                    return;
                }

                rateDialog.show();
            }
        }
    }

    /**
     * The message is rebuilt on every call but only used the first time the dialog is built; OK
     * just closes it, since the menu handler has already started the purchase query before this
     * call.
     */
    public final void showRestorePurchaseDialog() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getString(ResourceIds.dialog_live_lock_restore_purchase_message_0)).append("\n\n")
                        .append(getString(ResourceIds.dialog_live_lock_restore_purchase_message_1));

        if (restorePurchaseDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(true).setMessage(stringBuilder.toString())
                    .setTitle(getString(ResourceIds.dialog_live_lock_restore_purchase_title));
            builder.setPositiveButton(getString(ResourceIds.dialog_main_ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            restorePurchaseDialog = builder.create();

        }
        if (!restorePurchaseDialog.isShowing()) {
            restorePurchaseDialog.show();
        }
    }
    /**
     * Welcome dialog shown by onCreate until the user presses OK with the checkbox ticked; closing
     * it any other way, or with the box clear, keeps it coming on later launches.
     */
    public final void showStartupDialog() {
        if (startupDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(true);

            LayoutInflater inflater = LayoutInflater.from(context);
            View checkboxLayout = inflater.inflate(LayoutRes.checkbox, null);
            final CheckBox checkBox = (CheckBox) checkboxLayout.findViewById(IdRes.chkDoNotShowAgain);

            builder.setView(checkboxLayout);

            builder.setTitle(getString(ResourceIds.dialog_main_startup_title_1));
            builder.setMessage(getString(ResourceIds.dialog_main_startup_message_1));

            builder.setPositiveButton(getString(ResourceIds.dialog_main_ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (checkBox.isChecked()) {
                        LockPrefs.setMainDialogDoNotShowAgain(context, true);
                    }
                }
            });

            startupDialog = builder.create();
        }

        if (!startupDialog.isShowing()) {
            startupDialog.show();
        }
    }

    /**
     * Any failure to open the page, such as no app able to view it, is logged to AGConnectCrash
     * with a fixed tag and the exception instead of crashing the activity.
     */
    public final void openTranslationPage() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://poeditor.com/join/project/PROJECT_ID"));
            startActivity(intent);
        } catch (Exception ex) {
            AGConnectCrash.getInstance().log("TRANSLATION_SERVICE_NA");
            AGConnectCrash.getInstance().recordException(ex);
        }
    }

    /**
     * The watcher is registered before the settings screen opens because it is what notices a
     * change while the user is still there; the request code 3432 result later stops it.
     */
    public final void requestUsageAccess() {
        // watch usage access changes while the settings screen is open
        usageWatcher = new UsageStatsWatcher(context);
        usageWatcher.startWatching();

        startActivityForResult(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS), 3432);
    }

    /**
     * Same action as sendStopListenBroadcast with shouldStopAppChecks false; callers use it when
     * MainBackgroundService is already running and only needs to resume app checks.
     */
    public final void sendListenForAppsBroadcast() {
        Intent backgroundIntent = new Intent();
        backgroundIntent.setAction("com.drarotor.mainservice.action.setlistenforapps");
        backgroundIntent.putExtra("shouldStopAppChecks", false);
        sendBroadcast(backgroundIntent);
    }

    /**
     * Replaces any pending serviceCheckTask run with a single new one after delayMillis.
     */
    public final void scheduleServiceCheck(long delayMillis) {
        cancelServiceCheck();
        MainApplication.getInstance().getHandler().postDelayed(serviceCheckTask, delayMillis);
    }

    /**
     * Stores this app's own package as the currently locked app before starting; from Android O on
     * the start goes through startForegroundService. The recorded start second feeds the 4-second
     * guard in stopLiveLockService.
     */
    public final void startLiveLockService() {
        Intent lockIntent = new Intent();
        LockPrefs.setCurrentlyLockedAppPackage(context, "com.drarotor.livelock");

        lockIntent.setClassName(context, LiveLockService.class.getName());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(lockIntent);
        } else {
            startForegroundService(lockIntent);
        }
        serviceStartTime = (int) (System.currentTimeMillis() / 1000L);
    }

    /**
     * Callers pass a new empty Intent; only its target class is set here, so any extras the caller
     * adds reach the service unchanged.
     */
    public final void startMainBackgroundService(Intent intent) {
        intent.setClassName(context, MainBackgroundService.class.getName());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(intent);
        } else {
            startForegroundService(intent);
        }
    }

    /**
     * A zero delay posts nothing and leaves any pending run in place; any other delay replaces the
     * pending run with a new one.
     */
    public final void scheduleRateDialog(long delayMillis) {
        if (delayMillis == 0) return;

        cancelRateDialogTask();
        MainApplication.getInstance().getHandler().postDelayed(rateDialogTask, delayMillis);

    }

    public final void scheduleUsageStatsDialog(long delayMillis) {
        cancelUsageStatsTask();
        MainApplication.getInstance().getHandler().postDelayed(usageStatsTask, delayMillis);
    }

    public final void sendStopListenBroadcast() {
        Intent backgroundIntent = new Intent();
        backgroundIntent.setAction("com.drarotor.mainservice.action.setlistenforapps");
        backgroundIntent.putExtra("shouldStopAppChecks", true);
        sendBroadcast(backgroundIntent);
    }

    /**
     * Defers the stop while the service is under about 4 seconds old. Example: started at second
     * 1000 and called at 1002, 1004 > 1002, so serviceCheckTask is scheduled; called at 1005, 1004
     * > 1005 is false, so the service is stopped now. With serviceStartTime still 0 the stop is
     * always immediate.
     */
    public final void stopLiveLockService() {
        int currentSeconds = (int) (System.currentTimeMillis() / 1000L);
        if (serviceStartTime + 4 > currentSeconds) {
            // give the service time to start before stopping it
            scheduleServiceCheck(1000);
        } else {
            Intent lockIntent = new Intent();
            lockIntent.setClassName(context, LiveLockService.class.getName());
            stopService(lockIntent);
        }
    }

    /**
     * Returns stopService's result, true only when a running service was asked to stop; the
     * callers here ignore it.
     */
    public final boolean stopMainBackgroundService() {
        Intent lockIntent = new Intent();
        lockIntent.setClassName(context, MainBackgroundService.class.getName());
        return stopService(lockIntent);
    }

    /**
     * Starts the purchase flow for one of two products: the discounted id when the kliuch_otstupka
     * value is above 0 (shareMessage sets it to 1), otherwise the regular id. Nothing happens when
     * billing is not created, the product list is null, or no loaded SkuDetails matches.
     */
    @SuppressWarnings("WeakerAccess")
    public void showFullVersionPurchase() {
        if (proVersion) {
            Toast.makeText(getBaseContext(), getString(ResourceIds.toast_already_full_version_user), Toast.LENGTH_LONG).show();
        } else if (billingManager != null) {
            String productID = AdSettings.getInstance(context).getInt(context.getResources().getString(ResourceIds.kliuch_otstupka)) > 0 ? "live_lock50off_duration" :
                    "live_lock42duration";

            if (purchases == null) {
                // product list not loaded yet
                return;
            }
            // Linear search by product id; the first match launches the billing flow and ends the
            // loop.
            for (Object item : purchases) {
                SkuDetails skuDetail = (SkuDetails) item;
                if (skuDetail.getSku().equals(productID)) {
                    billingManager.launchBillingFlow(skuDetail);
                    break;
                }
            }
        }
    }

    /**
     * Flips the lock of one app, writing AdSettings before touching the icon. A delayed lock needs
     * overlay permission; without it the per-app permission dialog is shown and nothing changes.
     * Example: a stored entry for an unlocked app whose package is in the delayed list, with
     * permission granted, gives updateEntry(package, true, true) and the locked icon.
     */
    public final void toggleAppLock(ImageView lockView, AppEntry appEntry) {
        AdSettings adSettings = AdSettings.getInstance(context);
        // check override entry
        AppLockEntry lockEntry = adSettings.getLockEntries().get(appEntry.getPackageName());
        // A stored entry is updated in place; isChecked starts from the entry's current delayed
        // flag and is forced on when the app is unlocked and its package is in the delayed-lock
        // list.
        if (lockEntry != null) {
            boolean isChecked = appEntry.isDelayedLock();
            if (!appEntry.isLocked() && AppPackages.getDelayedLockPackages().contains(appEntry.getPackageName())) {
                isChecked = true;
            }
            if (isChecked) {
                if (!OverlayPermission.canDrawOverlays(context)) {
                    showOverlayPermissionDialog(appEntry);
                    return;
                } else {
                    adSettings.updateEntry(new AppLockEntry(appEntry.getPackageName(), !appEntry.isLocked(), isChecked));
                }
            } else {
                adSettings.updateEntry(new AppLockEntry(appEntry.getPackageName(), !appEntry.isLocked(), isChecked));
            }
        } else {
            // With no stored entry the delayed flag comes only from membership in the delayed-lock
            // list, and a new entry is added.
            boolean isChecked = AppPackages.getDelayedLockPackages().contains(appEntry.getPackageName());
            if (!isChecked) {
                adSettings.addEntry(new AppLockEntry(appEntry.getPackageName(),
                        !appEntry.isLocked(), isChecked));
            } else {
                if (!OverlayPermission.canDrawOverlays(context)) {
                    showOverlayPermissionDialog(appEntry);
                    return;
                } else {
                    adSettings.addEntry(new AppLockEntry(appEntry.getPackageName(),
                            !appEntry.isLocked(), isChecked));
                }
            }
        }
        // appEntry is the same object held in appList, so changing it here keeps later taps and
        // the next sort consistent with the new state.
        if (appEntry.isLocked()) {
            appEntry.setLocked(false);
            lockView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), DrawableRes.ic_app_unlocked, null));
        } else {
            appEntry.setLocked(true);
            lockView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), DrawableRes.ic_app_locked, null));

        }

        // In manual mode no list refresh is broadcast to the background service.
        if (!LockPrefs.isManualRunLiveLock(context)) {
            Intent lockIntent = new Intent();
            lockIntent.setAction("com.drarotor.mainservice.action.refreshappslist");
            sendBroadcast(lockIntent);
        }
    }

    /**
     * Dismissing a dialog of a finishing or destroyed activity is skipped, and any exception from
     * dismiss is swallowed so onPause can continue through all its dialogs.
     */
    public final void dismissSafely(Dialog dialog) {
        if (!((Activity) context).isFinishing() &&
                !((Activity) context).isDestroyed()) {
            try {
                dialog.dismiss();
            } catch (Exception ignore) {
            }
        }
    }

    public final void handleAlarmIntent(Intent intent) {
        // extract the action from a scheduled alarm and show the matching dialog
        if (intent == null) return;

        String data = intent.getDataString();
        if (data == null) return;

        if (data.startsWith("alarm://" + getString(ResourceIds.key_is_manually_run_live_lock))
                || data.startsWith("alarm://" + getString(ResourceIds.key_is_guide_try_in_yte_triggered))) {
            scheduleUsageStatsDialog(3000);
            return;
        }
        if (data.startsWith("alarm://" + getString(ResourceIds.key_notification_get_unlimited))) {
            showUnlimitedDialog(true);
            return;
        }
        if (data.startsWith("alarm://" + getString(ResourceIds.key_notification_duration_limited))) {
            showUnlimitedDurationDialog();
            return;
        }
        data.startsWith("alarm://" + getString(ResourceIds.key_ads_hide_this_screen));
    }

    /**
     * Success path of the fetch started in onCreate: values are applied first so that SystemUtils
     * and checkImportantMessage, which reloads the last fetched set, both see them.
     */
    public final void applyRemoteConfig(AGConnectConfig remoteConfig, AdSettings adSettings, ConfigValues configValues) {
        remoteConfig.apply(configValues);
        SystemUtils.applyRemoteConfig(adSettings, this);
        checkImportantMessage();
    }

    /**
     * Resets every known package to the default lock: locked, and delayed when listed as delayed,
     * except that a delayed package is stored unlocked and not delayed while overlay permission is
     * missing. Marking the dialog as shown comes first because the reload below ends in
     * setAppList, which calls back here only while that flag is false.
     */
    public final void refreshLockedApps() {
        LockPrefs.setLockDefaultAppsDialogShown(context, true);
        AdSettings adSettings = AdSettings.getInstance(context);
        List packages = AppPackages.getKnownPackages();
        List delayedLockPackages = AppPackages.getDelayedLockPackages();
        boolean hasOverlayPermission = OverlayPermission.canDrawOverlays(context);
        // Delete followed by add replaces any stored entry for the package, so the defaults below
        // win over an earlier choice.
        for (int i = 0; i < packages.size(); i++) {
            String packageName = (String) packages.get(i);
            adSettings.deleteEntry(packageName);
            boolean isChecked = delayedLockPackages.contains(packageName);
            if (!hasOverlayPermission && isChecked) {
                adSettings.addEntry(new AppLockEntry(packageName, false,false));
            } else {
                adSettings.addEntry(new AppLockEntry(packageName, true, isChecked));
            }
        }

        // refresh app list
        new AppListLoadTask(this, appList, packageManager).execute();

        Intent lockIntent = new Intent();
        lockIntent.setAction("com.drarotor.mainservice.action.refreshappslist");
        sendBroadcast(lockIntent);
    }

    /**
     * Called by BillingListener with the latest purchase state. Pro hides the buy card and menu
     * item, stops the buy prompt and stores 0 as lock duration; non-pro shows the card unless
     * hidden or dismissed, re-enables the buy prompt and turns off shake. A running
     * LiveLockService then gets a new start command; a stopped one is left stopped.
     */
    public void updateProVersionUi(boolean isProVersion, AdSettings adSettings) {
        proVersion = isProVersion;
        CardView cardProVersion = (CardView) findViewById(IdRes.cardview_pro_version);

        if (proVersion) {
            cardProVersion.setVisibility(View.GONE);
            if (optionsMenu != null) {
                optionsMenu.findItem(IdRes.menu_pro_version).setVisible(false);
            }
            LockPrefs.setBuyUnlimitedDialogToShow(context, false);
            LockPrefs.setLockDurationLiveLock(context, 0);
        } else {
            if (!LockPrefs.isDefaultTopCardviewHidden(context) &&
                !LockPrefs.isProVersionCardviewDismissed(context, adSettings)) {
                cardProVersion.setVisibility(View.VISIBLE);
            }
            LockPrefs.setBuyUnlimitedDialogToShow(context, true);
            LockPrefs.setShakeEnabledLiveLock(context, false);
        }

        if (SystemUtils.isServiceRunning(LiveLockService.class.getName(), activityManager)) {
            Intent lockIntent = new Intent();
            lockIntent.setClassName(context, LiveLockService.class.getName());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                startService(lockIntent);
            } else {
                Context appContext = this;
                appContext.startForegroundService(lockIntent);
            }
        }
    }

    /**
     * Android 13 and later only, run from onStart: with a battery-optimization exemption the red
     * warning strip is hidden and the scroll view pinned under the toolbar; otherwise the strip
     * returns once per calendar month after at least 2 recorded runs. Example: month 5 with last
     * shown 4 and 3 runs shows it; closing it stores 5 and hides it until the month changes.
     */
    public final void adjustLayoutForBattery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ScrollView scrollView = (ScrollView) findViewById(IdRes.main_scroll_view);
            RelativeLayout rlRedArea = (RelativeLayout) findViewById(IdRes.red_area_layout);
            if (powerManager.isIgnoringBatteryOptimizations(context.getPackageName())) {
                rlRedArea.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, IdRes.main_toolbar);
                scrollView.setLayoutParams(layoutParams);
            } else {
                int runs = LockPrefs.getNumberOfTimesAppOpenedPokelock(context);
                int lastMonthRun = LockPrefs.getBatteryOptimizationAlertShownThisMonth(context);
                int currentMonth = LocalDate.now().getMonthValue();
                if ((runs >= 2) && (currentMonth != lastMonthRun)) {
                    rlRedArea.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.BELOW, IdRes.red_area_layout);
                    scrollView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Removes a rate prompt still waiting on the handler; onStop calls it so the prompt never
     * opens after the screen leaves the foreground.
     */
    public final void cancelRateDialogTask() {
        if (rateDialogTask != null) {
            MainApplication.getInstance().getHandler().removeCallbacks(rateDialogTask);
        }
    }

    /**
     * Removes the delayed usage-access prompt; onStop calls it for the same reason as the rate
     * prompt.
     */
    public final void cancelUsageStatsTask() {
        if (usageStatsTask != null) {
            MainApplication.getInstance().getHandler().removeCallbacks(usageStatsTask);
        }
    }

    /**
     * Ends the stop-retry chain; called before every reschedule and from onDestroy.
     */
    public final void cancelServiceCheck() {
        if (serviceCheckTask != null) {
            MainApplication.getInstance().getHandler().removeCallbacks(serviceCheckTask);
        }
    }

    /**
     * The message/rfc822 type keeps the chooser to mail apps. The body is the feedback text, four
     * line breaks, then maker, model, SDK level and a fixed app version string; with no mail app
     * installed a toast replaces the chooser.
     */
    public final void sendFeedbackEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(ResourceIds.social_mail_not_that_great_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(ResourceIds.social_mail_not_that_great_message) +
                System.getProperty("line.separator") +
                System.getProperty("line.separator") +
                System.getProperty("line.separator") +
                System.getProperty("line.separator") +
                "Make: " + Build.MANUFACTURER +
                "; Model: " + Build.MODEL +
                "; OS ver: " + Build.VERSION.SDK_INT +
                "; App ver: 4.7;");
        try {
            startActivity(Intent.createChooser(emailIntent, getString(ResourceIds.social_send_mail)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, getString(ResourceIds.social_no_email_clients_installed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores 1 under kliuch_otstupka before sharing, which later makes showFullVersionPurchase
     * pick the discounted product. The text goes straight to the default SMS app when one is set,
     * otherwise to any app taking plain-text shares; request code 55555 makes onActivityResult
     * open the purchase flow whatever the share result.
     */
    public final void shareMessage(String message) {
        AdSettings.getInstance(context).putInt(context.getString(ResourceIds.kliuch_otstupka), 1);
        // get default sms app and send message directly to it, or share if not present
        String defaultSmsPankage = Telephony.Sms.getDefaultSmsPackage(context);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, message);
        send.putExtra("exit_on_sent", true);
        if (defaultSmsPankage != null) {
            send.setPackage(defaultSmsPankage);
        }
        startActivityForResult(send, 55555);
    }

    /**
     * Wires the top cards and the two secondary switches, called once from onCreate. The pro card
     * is hidden when hidden by default or dismissed; otherwise, with the help-text option, it
     * becomes a help card whose button opens the help page instead of the buy dialog. At this call
     * the BillingManager is not yet created, so proVersion is still false.
     */
    public final void setupButtons(AdSettings adSettings) {
        Button buttonBuyFullVersion = (Button) findViewById(IdRes.btn_buy_full_version);
        buttonBuyFullVersion.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (proVersion) {
                    showAlreadyFullVersionDialog();
                } else {
                    showUnlimitedDialog(false);
                }
            }
        });

        Button buttonDismissFullVersion = (Button) findViewById(IdRes.btn_dismiss_full_version);
        buttonDismissFullVersion.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                CardView cardProVersion = (CardView) findViewById(IdRes.cardview_pro_version);
                cardProVersion.setVisibility(View.GONE);
                LockPrefs.setProVersionCardviewDismissed(context, adSettings, true);
            }
        });

        CardView cardProVersion = (CardView) findViewById(IdRes.cardview_pro_version);
        if (LockPrefs.isDefaultTopCardviewHidden(context)) {
            cardProVersion.setVisibility(View.GONE);
        } else if (LockPrefs.isProVersionCardviewDismissed(context, adSettings)) {
            cardProVersion.setVisibility(View.GONE);
        } else if (!proVersion && LockPrefs.isDefaultTopCardviewHelptext(context)) {
            TextView textViewTitle = (TextView) findViewById(IdRes.txt_hint_top_cardview_title);
            textViewTitle.setText(ResourceIds.hint_get_help_title);
            TextView textViewText = (TextView) findViewById(IdRes.txt_hint_top_cardview_text);
            textViewText.setText(ResourceIds.hint_get_help_text);
            Button buyNowButton = (Button) findViewById(IdRes.btn_buy_full_version);
            buyNowButton.setText(ResourceIds.hint_get_help_button);
            buyNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://help.example/touchlockhelp.html"));
                        startActivity(intent);
                    } catch (Exception ex) {
                        AGConnectCrash.getInstance().log("Error loading help.example HELP page.");
                        AGConnectCrash.getInstance().recordException(ex);
                    }
                }
            });
        }

        // Screen-off mode button
        Button buttonTryScreenOff = (Button) findViewById(IdRes.btn_try_screen_off);
        // setChecked, unlike the no-event setters, fires the switch listener registered further
        // down, so the screen-off preference is saved by that listener; the try card is then
        // hidden for good.
        buttonTryScreenOff.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                SwitchButton screenOffSwitch = (SwitchButton) findViewById(IdRes.btnScreenOffMode);
                screenOffSwitch.setChecked(true);
                // hide try card
                CardView cardLockScreen = (CardView) findViewById(IdRes.cardview_screen_off);
                cardLockScreen.setVisibility(View.GONE);
                LockPrefs.setScreenOffCardviewDismissed(context, adSettings, true);
            }
        });

        // Screen-off mode button
        Button buttonDismissScreenOff = (Button) findViewById(IdRes.btn_dismiss_screen_off);
        buttonDismissScreenOff.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // hide offer card
                CardView cardLockScreen = (CardView) findViewById(IdRes.cardview_screen_off);
                cardLockScreen.setVisibility(View.GONE);
                LockPrefs.setScreenOffCardviewDismissed(context, adSettings, true);
            }
        });
        if (LockPrefs.isScreenOffCardviewDismissed(context, adSettings)) {
            CardView cardLockScreen = (CardView) findViewById(IdRes.cardview_screen_off);
            cardLockScreen.setVisibility(View.GONE);
        }

        SwitchButton screenOffSwitch = (SwitchButton) findViewById(IdRes.btnScreenOffMode);
        // The initial state is applied before the listener is attached, so restoring it does not
        // write the preference back.
        screenOffSwitch.setCheckedImmediately(LockPrefs.isProximityScreenOffLiveLock(context));
        screenOffSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SwitchButton screenOffSwitch = (SwitchButton) buttonView;
                LockPrefs.setProximityScreenOffLiveLock(context, screenOffSwitch.isChecked());
            }
        });


        // stop app switch
        SwitchButton lockActiveSwitch = (SwitchButton) findViewById(IdRes.btnTurnOffApp);
        // Restored without an event so opening the screen neither stops nor starts any service.
        lockActiveSwitch.setCheckedImmediatelyNoEvent(!LockPrefs.isAppStopped(context));
        // Set a checked change listener
        lockActiveSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

            // Off marks the app stopped and stops both services; on starts only the service for
            // the current mode: LiveLockService in manual mode, or MainBackgroundService when it
            // is not already running.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LockPrefs.setAppStopped(context, !isChecked);
                if (!isChecked) {
                    stopMainBackgroundService();
                    stopLiveLockService();

                } else {
                    if (LockPrefs.isManualRunLiveLock(context)) {
                        startLiveLockService();
                    } else {
                        if(!SystemUtils.isServiceRunning(MainBackgroundService.class.getName(), activityManager)) {
                            Intent backgroundIntent = new Intent();
                            startMainBackgroundService(backgroundIntent);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fills slots 0 to 7 from the sorted list; views are found by name, image_lock_N and
     * app_icon_N, so the layout must define all eight. With fewer than eight apps the extra slots
     * keep what they showed before. Taps on either view of a slot toggle through the same lock
     * icon, or in manual mode open the usage-access prompt instead.
     */
    public final void bindAppIcons() {
        String packageName = getPackageName();
        for (int i = 0; i < 8 && i < appList.size(); i++) {
            final AppEntry appEntry = (AppEntry) appList.get(i);

            // Get resource ID for image and text view
            String lockImageName = "image_lock_" + i;
            int lockViewID = getResources().getIdentifier(lockImageName, "id", packageName);
            final ImageView lockView = (ImageView) findViewById(lockViewID);
            if (appEntry.isLocked()) {
                lockView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), DrawableRes.ic_app_locked, null));
            } else {
                lockView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), DrawableRes.ic_app_unlocked, null));
            }
            lockView.setContentDescription(appEntry.getPackageName());
            lockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LockPrefs.isManualRunLiveLock(context)) {
                        showUsageStatsDialog(false);
                    } else {
                        toggleAppLock(lockView, appEntry);
                    }
                }
            });

            String appIconImageName = "app_icon_" + i;
            int appIconViewID = getResources().getIdentifier(appIconImageName, "id", packageName);
            final ImageView applicationView = (ImageView) findViewById(appIconViewID);
            applicationView.setImageDrawable(appEntry.getIcon());
            applicationView.setContentDescription(appEntry.getPackageName());
            applicationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LockPrefs.isManualRunLiveLock(context)) {
                        showUsageStatsDialog(false);
                    } else {
                        toggleAppLock(lockView, appEntry);
                    }
                }
            });
        }
    }

    /**
     * Vibrates for one second, cancelling any running vibration first, then shows the purchase
     * dialog; minutes are formatted with Locale.ROOT so the number is written with ASCII digits.
     * The dialog cannot be cancelled and offers only buy or cancel.
     */
    public final void showUnlimitedDurationDialog() {
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.cancel();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                vibrator.vibrate(1000);
            } else {
                VibrationEffect ve = VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE);
                vibrator.vibrate(ve);
            }
        }
        if (removeAdsDialog == null) {
            CustomDialog.DialogBuilder removeAdsDialogBuilder = new CustomDialog.DialogBuilder(context);
            int unlockDuraton = LockPrefs.getFreeLockDurationMinutes(context, AdSettings.getInstance(context));
            String durationTitle = String.format(Locale.ROOT, getString(ResourceIds.remove_ads_for_unlimited_duration_title), unlockDuraton);
            String durationMessage = String.format(Locale.ROOT, getString(ResourceIds.remove_ads_for_unlimited_duration_message), unlockDuraton);
            removeAdsDialogBuilder.setCancelable(false).setDialogStyle(CustomDialog.DialogStyle.ALERT)
                    .setTitle(durationTitle).setMessage(durationMessage)
                    .addButton(getString(ResourceIds.pro_version), Color.WHITE, getResources().getColor(ColorRes.theme_primary_dark),
                            CustomDialog.ButtonKind.POSITIVE, CustomDialog.TextAlign.JUSTIFIED, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    showFullVersionPurchase();
                                }
                            }).
                    addButton(getString(ResourceIds.cancel_button), Color.WHITE, Color.WHITE,
                            CustomDialog.ButtonKind.DEFAULT, CustomDialog.TextAlign.JUSTIFIED, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

            removeAdsDialog = removeAdsDialogBuilder.create();

        }
        if (!removeAdsDialog.isShowing()) {
            removeAdsDialog.show();
        }
    }

    /**
     * Routes returns by request code: 1123 is the general overlay request and 3851 the per-app
     * one, both re-checking permission on return; 3432 is usage access, 55555 a share and 52178 a
     * pattern screen. The 3851 branch reapplies default locks either way and adds the warning only
     * while overlay is still denied.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == 1123 &&
                !OverlayPermission.canDrawOverlays(this)) {
            // show dialog explaining why we need this permission
            showOverlayCanceledDialog();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == 3851) {
            // return from settings for granting individual application lock
            if (!OverlayPermission.canDrawOverlays(this)) {
                refreshLockedApps();
                showOverlayNeededDialog();
            } else {
                refreshLockedApps();
            }
        }
        // Check which request we're responding to
        if (requestCode == 3432) {
            if (usageWatcher != null) {
                usageWatcher.stopWatching();
            }
            // Usage access decides the mode: granted switches to automatic mode, starts
            // MainBackgroundService, stops LiveLockService and cancels notification 64532,
            // ignoring any error; denied turns the main switch off and falls back to manual mode
            // with LiveLockService.
            if (SystemUtils.hasUsageStatsAccess(this)) {
                LockPrefs.setManualRunLiveLock(context, false);

                if (OverlayPermission.canDrawOverlays(context)) {
                    LockPrefs.setFloatingLockVisibleByDefault(context, true);
                }

                Intent lockIntent = new Intent();
                startMainBackgroundService(lockIntent);
                stopLiveLockService();
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                try {
                    notificationManager.cancel(64532);
                } catch (Exception ignore) {
                }
            } else {
                mainSwitch.setCheckedImmediately(false);
                stopMainBackgroundService();
                startLiveLockService();
            }
        } else if (requestCode == 55555) {
            // message has been shared
            showFullVersionPurchase();

        }
        // pattern saved
        if (requestCode == 52178 && resultCode == Dialog.BUTTON_POSITIVE) {
            LockPrefs.setPatternLockEnabled(context, true);
            Toast.makeText(context, getString(ResourceIds.patter_successfully_saved), Toast.LENGTH_SHORT).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * While the pinned-mode flag is set, back shows the unpinning dialog instead of leaving; both
     * of its buttons clear the flag, so the next back press leaves normally.
     */
    @Override
    public void onBackPressed() {
        // screen pinning mode: show the instructions dialog
        if (LockPrefs.isPhoneOnLockscreenUnlockPinnedMode(context)) {
            showScreenPinningDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters: context and system services are cached before any listener or helper uses
     * them, the tasks exist before anything can schedule them, the run counter is read before the
     * battery strip check and written after it, and purchases is non-null before billing callbacks
     * can replace it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // context is this activity; dismissSafely and setAppList cast it back to Activity.
        context = this;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.activity_invisible_lock);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        handler = new Handler();
        // create the Toolbar and set it as the ActionBar
        Toolbar toolbar = (Toolbar) findViewById(IdRes.main_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(ColorRes.white_bckgrnd));

        Drawable overflowDrawable = ResourcesCompat.getDrawable(getResources(), DrawableRes.ic_menu_white_24, null);
        toolbar.setOverflowIcon(overflowDrawable);

        TypedValue typedValue = new TypedValue();
        // The recents entry gets the theme's accent color together with the app name and icon.
        getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
        int color = typedValue.data;
        ActivityManager.TaskDescription td = new ActivityManager.TaskDescription(getString(ResourceIds.app_name),
                BitmapFactory.decodeResource(getResources(),
                        DrawableRes.ic_livelock), color);
        setTaskDescription(td);

        //  cache common system objects
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        packageManager = getPackageManager();
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        appList = new ArrayList<>();

        // Created before any scheduling call so the posted runnables and the cancel methods have a
        // non-null target.
        rateDialogTask = new RateDialogTask(this);
        usageStatsTask = new UsageStatsTask(this);

        mainSwitch = (SwitchButton) findViewById(IdRes.sb_main);
        AdSettings adSettings = AdSettings.getInstance(context);
        // On first run a stored value of -1 is replaced with 0; the local copy keeps the value
        // read, and any value above 0 hides the pro card before billing has answered.
        int versia = adSettings.getInt(context.getResources().getString(ResourceIds.kliuch_platena_versia));
        if (LockPrefs.isFirstTimeAppRun(context)) {
            LockPrefs.setFirstTimeAppRun(context, false);
            if (versia == -1) {
                adSettings.putInt(context.getResources().getString(ResourceIds.kliuch_platena_versia), 0);
            }
        }
        if (versia > 0) {
            // user has paid version. remove ads cardview
            CardView cardProVersion = (CardView) findViewById(IdRes.cardview_pro_version);
            cardProVersion.setVisibility(View.GONE);
        }

        // Once per install, the package from AppPackages.getYouTubePackage, if installed, gets a
        // fresh entry locked without delay, so it needs no overlay permission.
        if (LockPrefs.isFirstTimeYoutubeLocked(context)) {
            if (AppPackages.isPackageInstalled(AppPackages.getYouTubePackage(), packageManager)) {
                adSettings.deleteEntry(AppPackages.getYouTubePackage());
                // add app without overlay permission
                adSettings.addEntry(new AppLockEntry(AppPackages.getYouTubePackage(), true, false));
            }
            LockPrefs.setFirstTimeYoutubeLocked(context, false);
        }

        // Set a checked change listener
        mainSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

            // Any change first clears a stopped state and turns btnTurnOffApp back on without
            // firing its listener. On needs notification permission, then usage access, before
            // automatic mode starts, and always stops LiveLockService; off sets manual mode, stops
            // app checks by broadcast and starts LiveLockService.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (LockPrefs.isAppStopped(context)) {
                    LockPrefs.setAppStopped(context, false);
                    ((SwitchButton) findViewById(IdRes.btnTurnOffApp)).setCheckedNoEvent(true);
                }
                // Check the current state of the switch
                if (isChecked) {
                    // Missing usage access opens the usage prompt; with access the background
                    // service is started or, when already running, told to resume checks.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                        if(!SystemUtils.hasUsageStatsAccess(context)) {
                            showUsageStatsDialog(false);
                        } else {
                            LockPrefs.setManualRunLiveLock(context, false);

                            if (!SystemUtils.isServiceRunning(MainBackgroundService.class.getName(), activityManager)) {
                                Intent backgroundIntent = new Intent();
                                startMainBackgroundService(backgroundIntent);
                            } else {
                                sendListenForAppsBroadcast();
                            }
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // On Android 13 and later a missing permission is either explained first
                        // or requested directly with code 1342, whose result is handled in
                        // onRequestPermissionsResult.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                            showNotificationPermissionDialog();
                        } else {
                            requestPermissions(new String[] {Manifest.permission.POST_NOTIFICATIONS}, 1342);
                        }
                    }

                    // stop Live Lock service
                    stopLiveLockService();
                } else {
                    LockPrefs.setManualRunLiveLock(context, true);
                    LockPrefs.setManualRunLiveLock(context, true);
                    sendStopListenBroadcast();
                    startLiveLockService();
                    // Warns once about manual mode when any of the three packages from the
                    // AppPackages getters is marked installed; the warning flag is stored only by
                    // the dialog's confirm button.
                    if (!LockPrefs.isNetflixManualModeWarningShown(context)) {
                        HashMap<String, Boolean> instPkgs = AdSettings.getInstance(context).getInstalledMap();
                        // Each map value is checked for null first because unboxing a missing
                        // Boolean would throw.
                        if (instPkgs.get(AppPackages.getNetflixPackage()) != null && instPkgs.get(AppPackages.getNetflixPackage()) ||
                                instPkgs.get(AppPackages.getHboGoPackage()) != null && instPkgs.get(AppPackages.getHboGoPackage()) ||
                                instPkgs.get(AppPackages.getAmazonPackage()) != null && instPkgs.get(AppPackages.getAmazonPackage())) {
                            showAutoModeDialog();
                        }
                    }
                }
            }
        });

        // In manual mode the app picker is replaced by the usage-access prompt.
        Button addAppButton = (Button) findViewById(IdRes.btnSelectApps);
        addAppButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (LockPrefs.isManualRunLiveLock(context)) {
                    showUsageStatsDialog(false);
                } else {
                    Intent intent = new Intent(context, InstalledAppsActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Read before this launch is counted, so runs >= 1 below means the app had been opened at
        // least once before.
        int runs = LockPrefs.getNumberOfTimesAppOpenedPokelock(context);

        // ANDROID 13 BATTERY PERMISSION
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ScrollView scrollView = (ScrollView) findViewById(IdRes.main_scroll_view);
            RelativeLayout rlRedArea = (RelativeLayout) findViewById(IdRes.red_area_layout);
            TextView txtRedArea = (TextView) findViewById(IdRes.txtRedArea);
            txtRedArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BatteryOptimizationActivity.class);
                    startActivity(intent);
                }
            });
            Button btnClose = (Button) findViewById(IdRes.btnCloseRedArea);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rlRedArea.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.BELOW, IdRes.main_toolbar);
                    scrollView.setLayoutParams(layoutParams);
                    // remember to not showing on this month
                    int currentMonth = LocalDate.now().getMonthValue();
                    LockPrefs.setBatteryOptimizationAlertShownThisMonth(context, currentMonth);
                }
            });

            // Shown at most once per calendar month: closing stores the current month, and runs >=
            // 1 skips the very first launch.
            if (!powerManager.isIgnoringBatteryOptimizations(context.getPackageName())) {
                int lastMonthRun = LockPrefs.getBatteryOptimizationAlertShownThisMonth(context);

                int currentMonth = LocalDate.now().getMonthValue();
                if ((runs >= 1) && (currentMonth != lastMonthRun)) {
                    rlRedArea.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.BELOW, IdRes.red_area_layout);
                    scrollView.setLayoutParams(layoutParams);
                }
            }
        }

        progressBar = (ProgressBar) findViewById(IdRes.progress_lock_apps);

        setupButtons(adSettings);

        // The soft-keys flag is turned off only when the device has no navigation bar and the user
        // has not overridden the setting.
        boolean hasNavBar = AppPackages.hasNavigationBar(getWindowManager());
        if (!(LockPrefs.isDeviceWithSoftKeysUserOverridden(context) || (hasNavBar))) {
            LockPrefs.setDeviceWithSoftKeys(context, false);
        }

        // Counts this launch: 0 becomes 1 and 3 becomes 4; showRateDialogIfAllowed and
        // adjustLayoutForBattery read the stored count later.
        runs = (runs >= 1) ? ++runs : 1;
        LockPrefs.setNumberOfTimesAppOpenedPokelock(context, runs);

        // fetch remote config
        AGConnectConfig remoteConfig = AGConnectConfig.getInstance();
        // Fetches with 3600 seconds as the interval; success applies the values through
        // applyRemoteConfig, failure goes to logRemoteConfigError.
        if (remoteConfig != null) {
            remoteConfig.fetch(3600L)
                    .addOnSuccessListener(result -> applyRemoteConfig(remoteConfig, adSettings, (ConfigValues) result))
                    .addOnFailureListener(e -> logRemoteConfigError((Exception) e));
        }

        // The startup dialog comes first on a fresh install; once do-not-show-again is stored or
        // the pattern screen has been shown, the rate prompt is scheduled 1 s later unless the
        // user already chose later, never or rate.
        if (LockPrefs.isMainDialogDoNotShowAgain(context) || LockPrefs.isFirstTimePatternActivityShown(context)) {
            if  (!LockPrefs.isRateUsMaybeLaterSelected(context) &&
                 !LockPrefs.isRateUsOptionNeverSelected(context) &&
                 !LockPrefs.isRateUsOptionSelected(context) ) {
                scheduleRateDialog(1000);
            }
            // migrate settings saved by an older version
            int buildVersion = LockPrefs.getInitialVersionCode(context);
            // Runs once for an initial version code below 47, then records 47. Codes 8 to 25 turn
            // the floating lock on when overlay is granted; codes 8 to 28 set touch lock type 3
            // without a navigation bar, else 2. Example: 20 gets both steps, 27 only the second, 5
            // neither but is still stored as the previous version; the app's own package entry is
            // deleted in every case.
            if (47 > buildVersion) {
                if (buildVersion > 7 && buildVersion < 26) {
                    if (OverlayPermission.canDrawOverlays(context)) {
                        LockPrefs.setFloatingLockVisibleByDefault(context, true);
                    }
                }
                if (buildVersion > 7 && buildVersion < 29) {
                    if (!hasNavBar) {
                        LockPrefs.setTouchLockType(context, 3);
                    } else {
                        LockPrefs.setTouchLockType(context, 2);
                    }
                }

                LockPrefs.setPreviousVersionCode(context, buildVersion);
                LockPrefs.setInitialVersionCode(context, 47);
                adSettings.deleteEntry(context.getPackageName());
            }
            LockPrefs.isFirstTimePatternActivityShown(context);
        } else {
            showStartupDialog();
        }

        // initialize billings process
        purchases = new ArrayList<SkuDetails>();
        // Created after purchases is set to an empty list, so showFullVersionPurchase finds no
        // product, instead of returning early, until onProductsLoaded replaces the list; callbacks
        // reach the activity through BillingListener.
        billingManager = new BillingManager(this, new BillingListener(this));

        // handle scheduler intent when app is manually opened
        Intent intent = getIntent();
        // A launch started by an alarm is handled here; later alarm intents arrive through
        // onNewIntent.
        handleAlarmIntent(intent);

        // On Android 13 and later, without notification permission, the request is also made at
        // launch, with the same rationale-or-request choice as the main switch.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                showNotificationPermissionDialog();
            } else {
                requestPermissions(new String[] {Manifest.permission.POST_NOTIFICATIONS}, 1342);
            }
        }
    }

    /**
     * Visibility reflects the state at inflation; invalidateOptionsMenu from the rating handlers
     * rebuilds the menu, and updateProVersionUi hides the pro item directly through optionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuRes.activity_invisible_lock, menu);
        optionsMenu = menu;
        if (proVersion) {
            menu.findItem(IdRes.menu_pro_version).setVisible(false);
        }
        if (LockPrefs.isRateUsOptionSelected(context)) {
            menu.findItem(IdRes.menu_rate_app).setVisible(false);
        }
        return true;
    }

    /**
     * Tears down what could call back into this activity: billing, the usage watcher, and the
     * overlay and service polls. Rate and usage tasks were already removed in onStop.
     */
    @Override
    public void onDestroy() {
        if (billingManager != null) {
            billingManager.destroy();
        }
        super.onDestroy();
        if (usageWatcher != null) {
            usageWatcher.stopWatching();
            usageWatcher = null;
        }
        cancelOverlayCheck();
        cancelServiceCheck();
    }

    /**
     * setIntent makes onStart's getIntent see the new extras, such as overlay_just_granted.
     */
    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
        handleAlarmIntent(intent);

        super.onNewIntent(intent);
    }

    /**
     * Restore purchase starts a purchase query, whose result arrives in BillingListener, and then
     * shows an explanation; rate from the menu passes true and so bypasses the run and unlock
     * counts.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == IdRes.menu_help) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.example/touchlockhelp.html"));
                startActivity(intent);
            } catch (Exception ex) {
                AGConnectCrash.getInstance().log("Error loading help.example HELP page.");
                AGConnectCrash.getInstance().recordException(ex);
            }
            return true;
        } else if (item.getItemId() == IdRes.menu_settings ||
                   item.getItemId() == IdRes.menu_settings_2)  {
            Intent intent = new Intent(this, LiveLockPreferenceActivity.class);
            startActivity(intent);
            return true;
        } else if (item.getItemId() == IdRes.menu_pro_version) {
            showFullVersionPurchase();
            return true;
        } else if (item.getItemId() == IdRes.menu_rate_app) {
            // rating dialog manually called
            showRateDialogIfAllowed(true);
            return true;
        } else if (item.getItemId() == IdRes.menu_show_tutorial) {
            Intent intent = new Intent(this, LiveLockGuideActivity.class);
            startActivity(intent);
            return true;
        } else if (item.getItemId() == IdRes.menu_translate) {
            // open translation site
            openTranslationPage();
            return true;
        } else if (item.getItemId() == IdRes.menu_follow_facebook) {
            // open facebook site
            showFacebook(null);
            return true;
        } else if (item.getItemId() == IdRes.menu_restore_purchase) {
            billingManager.queryPurchases();
            showRestorePurchaseDialog();
            return true;
        } else if (item.getItemId() == IdRes.menu_contact_us) {
            sendFeedbackEmail();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dismisses and clears every cached dialog so none stays attached while the activity is in the
     * background; each is rebuilt on its next show. dismissSafely skips the dismiss when the
     * activity is finishing, but the field is cleared either way.
     */
    @Override
    public void onPause() {
        super.onPause();

        // dismiss dialogs to prevent exception onResume
        if (usageStatsDialog != null) {
            if (usageStatsDialog.isShowing()) {
                dismissSafely(usageStatsDialog);
            }
            usageStatsDialog = null;
        }
        if (notificationPermissionDialog != null) {
            if (notificationPermissionDialog.isShowing()) {
                dismissSafely(notificationPermissionDialog);
            }
            notificationPermissionDialog = null;
        }
        if (importantMessageDialog != null) {
            if (importantMessageDialog.isShowing()) {
                dismissSafely(importantMessageDialog);
            }
            importantMessageDialog = null;
        }
        if (rateDialog != null) {
            if (rateDialog.isShowing()) {
                dismissSafely(rateDialog);
            }
            rateDialog = null;
        }
        if (extraDialog != null) {
            if (extraDialog.isShowing()) {
                dismissSafely(extraDialog);
            }
            extraDialog = null;
        }

        if (unlimitedDialog != null) {
            if (unlimitedDialog.isShowing()) {
                dismissSafely(unlimitedDialog);
            }
            unlimitedDialog = null;
        }

        if (removeAdsDialog != null) {
            if (removeAdsDialog.isShowing()) {
                dismissSafely(removeAdsDialog);
            }
            removeAdsDialog = null;
        }
        if (batteryDialog != null) {
            if (batteryDialog.isShowing()) {
                dismissSafely(batteryDialog);
            }
            batteryDialog = null;
        }
        if (screenPinningDialog != null) {
            if (screenPinningDialog.isShowing()) {
                dismissSafely(screenPinningDialog);
            }
            screenPinningDialog = null;
        }

        if (netflixAutoModeDialog != null) {
            if (netflixAutoModeDialog.isShowing()) {
                dismissSafely(netflixAutoModeDialog);
            }
            netflixAutoModeDialog = null;
        }

        if (netflixOverlayDialog != null) {
            if (netflixOverlayDialog.isShowing()) {
                dismissSafely(netflixOverlayDialog);
            }
            netflixOverlayDialog = null;
        }

        if (unusedDialog != null) {
            if (unusedDialog.isShowing()) {
                dismissSafely(unusedDialog);
            }
            unusedDialog = null;
        }

        if (overlayGrantDialog != null) {
            if (overlayGrantDialog.isShowing()) {
                dismissSafely(overlayGrantDialog);
            }
            overlayGrantDialog = null;
        }

        if (overlayDialog != null) {
            if (overlayDialog.isShowing()) {
                dismissSafely(overlayDialog);
            }
            overlayDialog = null;
        }

        if (overlayCanceledDialog != null) {
            if (overlayCanceledDialog.isShowing()) {
                dismissSafely(overlayCanceledDialog);
            }
            overlayCanceledDialog = null;
        }

        if (startupDialog != null) {
            if (startupDialog.isShowing()) {
                dismissSafely(startupDialog);
            }
            startupDialog = null;
        }

        if (restorePurchaseDialog != null) {
            if (restorePurchaseDialog.isShowing()) {
                dismissSafely(restorePurchaseDialog);
            }
            restorePurchaseDialog = null;
        }
    }

    /**
     * Handles the notification request. Granted: services are set to match the main switch, as in
     * onResume; denied: the explanation dialog is shown again, and its dismissal turns the main
     * switch off without an event.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1342 :
                // grantResults is empty when the request is interrupted, which the length check
                // sends to the denied branch.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (!mainSwitch.isChecked()) {
                        sendStopListenBroadcast();
                        startLiveLockService();
                    } else {
                        if (!SystemUtils.isServiceRunning(MainBackgroundService.class.getName(), activityManager)) {
                            Intent backgroundIntent = new Intent();
                            startMainBackgroundService(backgroundIntent);
                        } else {
                            sendListenForAppsBroadcast();
                        }

                        stopLiveLockService();
                    }
                } else {
                    showNotificationPermissionDialog();
                }
        }
    }

    /**
     * Re-syncs with persisted state on every return: purchases are queried when the billing
     * connection state is 0, both secondary switches are restored without events, manual mode is
     * recomputed from usage access, and the main switch is set to match, again without firing its
     * listener.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (billingManager != null) {
            if (billingManager.getConnectionState() == 0) {
                billingManager.queryPurchases(); // refresh purchases
            }
        }

        // check application state and update switches
        boolean isAppStopped = LockPrefs.isAppStopped(context);
        SwitchButton lockActiveSwitch = (SwitchButton) findViewById(IdRes.btnTurnOffApp);
        lockActiveSwitch.setCheckedImmediatelyNoEvent(!isAppStopped);
        SwitchButton screenOffSwitch = (SwitchButton) findViewById(IdRes.btnScreenOffMode);
        screenOffSwitch.setCheckedImmediatelyNoEvent(LockPrefs.isProximityScreenOffLiveLock(context));

        if (!SystemUtils.hasUsageStatsAccess(context)) {
            LockPrefs.setManualRunLiveLock(context, true);
        } else {
            LockPrefs.setManualRunLiveLock(context, false);
        }

        if(!LockPrefs.isManualRunLiveLock(context)) {
            if (!mainSwitch.isChecked()) {
                mainSwitch.setCheckedImmediatelyNoEvent(true);
            }
        } else {
            if (mainSwitch.isChecked()) {
                mainSwitch.setCheckedImmediatelyNoEvent(false);
            }
        }

        // check drawing over other apps permission
        if (!OverlayPermission.canDrawOverlays(this)) {
            // Without overlay permission only the explanation is shown and the services are left
            // alone; it is skipped while the canceled dialog is on screen so the two do not
            // alternate.
            if (overlayCanceledDialog == null || !overlayCanceledDialog.isShowing()) {
                // show dialog explaining why we need this permission
                showOverlayDialog();
            }
            return;
        }

        if (LockPrefs.isAppStopped(context))
            return;

        // Otherwise the services are made to match the switch: automatic mode keeps
        // MainBackgroundService checking and stops LiveLockService; manual mode stops app checks
        // and starts LiveLockService if it is not running.
        if (mainSwitch.isChecked()) {
            if (!SystemUtils.isServiceRunning(MainBackgroundService.class.getName(), activityManager)) {
                Intent backgroundIntent = new Intent();
                startMainBackgroundService(backgroundIntent);
            } else {
                sendListenForAppsBroadcast();
            }

            stopLiveLockService();
        } else {
            sendStopListenBroadcast();
            if (!SystemUtils.isServiceRunning(LiveLockService.class.getName(), activityManager)) {
                startLiveLockService();
            }
        }
    }

    /**
     * Loads the app list on every start. When overlayCheckTask relaunched the screen with
     * overlay_just_granted and automatic mode is on, default locks are reapplied, which also
     * reloads the list, and the floating lock is enabled; otherwise the list is just reloaded. The
     * extra is removed so a later onStart of the same intent takes the normal path.
     */
    @Override
    public void onStart() {
        super.onStart();

        // perform app list ui initialization
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if ((extras != null)
                && extras.getBoolean("overlay_just_granted")
                && !LockPrefs.isManualRunLiveLock(context)) {
            refreshLockedApps();
            if (OverlayPermission.canDrawOverlays(context)) {
                LockPrefs.setFloatingLockVisibleByDefault(context, true);
            }
        } else {
            new AppListLoadTask(this, appList, packageManager).execute();
        }
        // the extra is handled once
        intent.removeExtra("overlay_just_granted");

        // show progress while the app list loads
        progressBar.setVisibility(View.VISIBLE);

        adjustLayoutForBattery();
    }

    /**
     * Removes the delayed rate and usage prompts so neither shows over a screen that is no longer
     * visible.
     */
    @Override
    public void onStop() {
        super.onStop();

        cancelRateDialogTask();
        cancelUsageStatsTask();
    }

    /**
     * Explains that delayed locking needs overlay permission. OK opens the settings screen with
     * request code 3851, the per-app branch, and starts the poll; Cancel just closes.
     */
    public final void showOverlayNeededDialog() {
        if (netflixOverlayDialog == null) {
            CustomDialog.DialogBuilder overlayNetflixDialogBuilder = new CustomDialog.DialogBuilder(this);

            overlayNetflixDialogBuilder.setDialogStyle(CustomDialog.DialogStyle.ALERT)
                    .setTitle(getString(ResourceIds.dialog_netflix_not_working_without_overlay_title))
                    .setMessage(getString(ResourceIds.dialog_netflix_not_working_without_overlay_message))
                    .setCancelable(true)
                    .addButton(getString(ResourceIds.dialog_main_ok), Color.WHITE, Color.WHITE,
                            CustomDialog.ButtonKind.POSITIVE, CustomDialog.TextAlign.JUSTIFIED, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                    startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:com.drarotor.livelock")), 3851);

                                    scheduleOverlayCheck(1000);// recheck Overlay permission

                                    dialog.dismiss();
                                }
                            })
                    .addButton(getString(ResourceIds.cancel_button), Color.WHITE, Color.WHITE,
                        CustomDialog.ButtonKind.DEFAULT, CustomDialog.TextAlign.JUSTIFIED, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

            netflixOverlayDialog = overlayNetflixDialogBuilder.create();
        }
        if (!netflixOverlayDialog.isShowing()) {
            netflixOverlayDialog.show();
        }
    }

    /**
     * Only the confirm button stores the warning flag; Cancel leaves it unset, so switching to
     * manual mode later shows the warning again.
     */
    public final void showAutoModeDialog() {
        if (netflixAutoModeDialog == null) {
            CustomDialog.DialogBuilder autoModeDialogBuilder = new CustomDialog.DialogBuilder(this);
            autoModeDialogBuilder.setDialogStyle(CustomDialog.DialogStyle.ALERT)
                    .setTitle(getString(ResourceIds.dialog_netflix_not_working_in_auto_mode_title))
                    .setMessage(getString(ResourceIds.dialog_netflix_not_working_in_auto_mode_message))
                    .setCancelable(true)
                    .addButton(getString(ResourceIds.dialog_button_got_it), Color.WHITE, Color.WHITE,
                            CustomDialog.ButtonKind.POSITIVE, CustomDialog.TextAlign.JUSTIFIED, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // remember flag to not bother user about such mode warning
                                    LockPrefs.setNetflixManualModeWarningShown(LiveLockActivity.this, true);
                                    dialog.dismiss();
                                }
                            })
                    .addButton(getString(ResourceIds.cancel_button), Color.WHITE, Color.WHITE,
                            CustomDialog.ButtonKind.DEFAULT, CustomDialog.TextAlign.JUSTIFIED, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
            netflixAutoModeDialog = autoModeDialogBuilder.create();
        }
        if (!netflixAutoModeDialog.isShowing()) {
            netflixAutoModeDialog.show();
        }
    }

    /**
     * Offers the full version; OK closes and starts the purchase flow. The footer button closes
     * the dialog and shares the discount message, which sets the kliuch_otstupka value that later
     * selects the discounted product.
     */
    public final void showUnlimitedDialog(boolean includeProVersion) {
        if (unlimitedDialog == null) {
            CustomDialog.DialogBuilder unlimitedDialogBuilder = new CustomDialog.DialogBuilder(context);
            unlimitedDialogBuilder.setCancelable(true).setDialogStyle(CustomDialog.DialogStyle.ALERT).setMessage(getString(ResourceIds.dialog_live_lock_unlimited_message_1))
                    .setTitle(getString(ResourceIds.dialog_live_lock_unlimited_title))
                    .addButton(getString(ResourceIds.dialog_main_ok), Color.WHITE, getResources().getColor(ColorRes.theme_primary_dark),
                            CustomDialog.ButtonKind.POSITIVE, CustomDialog.TextAlign.JUSTIFIED, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    showFullVersionPurchase();
                                }
                            });

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout view = (RelativeLayout) inflater.inflate(LayoutRes.dialog_buy_pro_version, null);
            CFPushButton sendMessageButton = view.findViewById(IdRes.btn_discount_message);
            sendMessageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (unlimitedDialog != null) {
                        unlimitedDialog.dismiss();
                    }
                    shareMessage(context.getResources().getString(ResourceIds.sms_share_message));
                }
            });

            unlimitedDialogBuilder.setFooterView(view);
            unlimitedDialog = unlimitedDialogBuilder.create();

        }
        if (!unlimitedDialog.isShowing()) {
            unlimitedDialog.show();
        }
    }

    /**
     * Receives loaded entries, rebuilds and sorts appList, draws the icon slots and, on first use
     * in automatic mode, applies default locks. newlyInstalledApp ends as the first entry among
     * the three packages named in the check below, or the last known package when none of them is
     * present; since only its non-null state is tested, the branch runs whenever any known package
     * is installed.
     */
    @Override
    public void setAppList(List entries) {
        appList.clear();

        progressBar.setVisibility(View.GONE);

        List knownPackages = AppPackages.getKnownPackages();
        AppEntry newlyInstalledApp = null;
        boolean isNewApp = false;
        boolean containsSupportedApp = false;
        for (int i = 0; i < entries.size(); i++) {
            AppEntry entry = (AppEntry) entries.get(i);
            appList.add(entry);
            if (knownPackages.contains(entry.getPackageName())) {
                if (!containsSupportedApp) {
                    newlyInstalledApp = entry;
                }
                if (entry.getPackageName().equals(AppPackages.getAmazonPackage()) ||
                    entry.getPackageName().equals(AppPackages.getNetflixPackage()) ||
                    entry.getPackageName().equals(AppPackages.getHboGoPackage())) {
                    containsSupportedApp = true;
                }
                isNewApp = true;
            }
        }

        // sort by locked to top, unlocked to bottom
        Collections.sort(appList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareEntries((AppEntry) lhs, (AppEntry) rhs);
            }

            // The lock-state comparison decides first, then the whitelist comparison, both called
            // with item2 before item1; ties fall back to the label compared with item1 first.
            private int compareEntries(AppEntry item1, AppEntry item2) {
                int resultLockedApp = AppPackages.compareBooleans(item2.isLocked(), item1.isLocked());
                int resultIsDefaultApp = AppPackages.compareByWhitelist(item2.getPackageName(), item1.getPackageName());
                if (resultLockedApp != 0)
                    return resultLockedApp;

                if (resultIsDefaultApp != 0)
                    return resultIsDefaultApp;

                return item1.getLabel().compareTo(item2.getLabel());
            }
        });

        // Icons are drawn even when the activity is finishing; only the dialogs below are skipped
        // then.
        bindAppIcons();

        if (((Activity) context).isFinishing() ||
                 ((Activity) context).isDestroyed()) {
            return;
        }

        // Default locking happens once and only in automatic mode, because refreshLockedApps sets
        // the flag tested here; the overlay warning follows when one of the three packages is
        // installed and permission is missing.
        if (isNewApp && newlyInstalledApp != null) {
            if (!LockPrefs.isManualRunLiveLock(context)) {
                if (!LockPrefs.isLockDefaultAppsDialogShown(context)) {
                    refreshLockedApps();

                    if (containsSupportedApp) {
                        // show overlay permission popup.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                !OverlayPermission.canDrawOverlays(context)) {
                            showOverlayNeededDialog();
                        }
                    }
                }
            }
        }
    }

    public final void openMarketPage(String productPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + productPackage));
        startActivity(intent);
    }

    /**
     * Takes a View so it can serve as a layout onClick handler; the menu passes null.
     */
    public void showFacebook(View v) {
        Intent fb = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.facebook.com/ExamplePage"));
        startActivity(fb);
    }

    /**
     * Simple list prompt, separate from the smiley dialog; only the first item acts, opening this
     * app's store listing.
     */
    public void showRateDialog(View v) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        alt_bld.setTitle(ResourceIds.dialog_rate_title)
                .setItems(ArrayRes.dialog_rate_app_values, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            openMarketPage("com.drarotor.livelock");
                        }
                    }
                });
        alt_bld.show();
    }

    public void showSettings(View v) {
        Intent intent = new Intent(this, LiveLockPreferenceActivity.class);
        startActivity(intent);
    }

    /**
     * Tells the user to turn off screen pinning. The message is HTML; from Android N the
     * FROM_HTML_MODE_LEGACY form is used, older versions use the one-argument call. Both buttons
     * clear the pinned-mode flag, the first also opening security settings.
     */
    public final void showScreenPinningDialog() {
        // inform user to disable screen pinning.
        if (screenPinningDialog == null) {
            CustomDialog.DialogBuilder screenPinningDialogBuilder =
                    new CustomDialog.DialogBuilder(this)
                            .setDialogStyle(CustomDialog.DialogStyle.ALERT)
                            .setTitle(getString(ResourceIds.dialog_guide_disable_screen_pinning_lockscreen_title));
            screenPinningDialogBuilder.addButton(getString(ResourceIds.dialog_guide_disable_screen_pinning_lockscreen_action),
                    getResources().getColor(ColorRes.white_bckgrnd),
                    getResources().getColor(ColorRes.theme_primary_dark), CustomDialog.ButtonKind.POSITIVE,
                    CustomDialog.TextAlign.JUSTIFIED, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
                            startActivity(intent);
                            LockPrefs.setPhoneOnLockscreenUnlockPinnedMode(LiveLockActivity.this, false); //Screen Pinning false
                            dialog.dismiss();
                        }
                    }).
                    addButton(getString(ResourceIds.dialog_guide_disable_screen_pinning_lockscreen_cancel),
                            Color.WHITE, Color.WHITE, CustomDialog.ButtonKind.DEFAULT,
                            CustomDialog.TextAlign.JUSTIFIED, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LockPrefs.setPhoneOnLockscreenUnlockPinnedMode(LiveLockActivity.this, false); //Screen Pinning false
                            dialog.dismiss();
                        }
                    });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                screenPinningDialogBuilder.setMessage(
                        Html.fromHtml(getString(ResourceIds.dialog_guide_disable_screen_pinning_lockscreen_message), Html.FROM_HTML_MODE_LEGACY));
            } else {
                screenPinningDialogBuilder.setMessage(
                        Html.fromHtml(getString(ResourceIds.dialog_guide_disable_screen_pinning_lockscreen_message)));
            }
            screenPinningDialog = screenPinningDialogBuilder.create();
        }
        if (!screenPinningDialog.isShowing()) {
            screenPinningDialog.show();
        }
    }

    /**
     * Shows a remote message when the remote new-version value is above 47, isImportantMsgShown is
     * true, and the remote message version is newer than the stored one. Storing importantVersion
     * afterwards makes each message version appear once; the button opens the store page of a
     * remotely named package when the remote action value is 1.
     */
    public void checkImportantMessage() {

        // read remote config parameters
        AGConnectConfig remoteConfig = AGConnectConfig.getInstance();
        if (remoteConfig != null) {
            remoteConfig.loadLastFetched();
        }
        long newVersionCheck = remoteConfig.getValueAsLong(
                getString(ResourceIds.new_version_touch_lock));
        if (Math.toIntExact(newVersionCheck) <= 47) {
            return;
        }
        // alert about a newer version with an important message
        int importantVersion = Math.toIntExact(remoteConfig.getValueAsLong(
                context.getString(ResourceIds.version_important_msg)));
        if (LockPrefs.isImportantMsgShown(context) && LockPrefs.getImportantMsgVersion(context) < importantVersion) {
            if (importantMessageDialog == null) {
                importantMessageDialog =
                        new CustomDialog.DialogBuilder(this).setDialogStyle(CustomDialog.DialogStyle.ALERT)
                                .setCancelable(true)
                                .setTitle(remoteConfig.getValueAsString(getString(ResourceIds.important_msg_dialog_title)))
                                .setMessage(remoteConfig.getValueAsString(getString(ResourceIds.important_msg_dialog_text)))
                                .addButton(getString(ResourceIds.dialog_main_ok), Color.WHITE, getResources().getColor(ColorRes.theme_primary_dark),
                                        CustomDialog.ButtonKind.POSITIVE, CustomDialog.TextAlign.END,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // perform action and go to proper page
                                                long value = Math.toIntExact(remoteConfig.getValueAsLong(
                                                        getString(ResourceIds.important_msg_dialog_btn_action)));
                                                if (value == 1) {
                                                    String downloadProduct = remoteConfig.getValueAsString(
                                                            getString(ResourceIds.important_msg_package_download));
                                                    openMarketPage(downloadProduct);
                                                }
                                                dialog.dismiss();
                                            }
                                        }).create();
            }

            if (!importantMessageDialog.isShowing()) {
                importantMessageDialog.show();
            }
            LockPrefs.setImportantMsgVersion(context, importantVersion);
        }
    }

    /**
     * Built fresh on each call and not cached, so onPause has nothing of it to clear.
     */
    public final void showAlreadyFullVersionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true).setMessage(getString(
                ResourceIds.toast_already_full_version_user))
                .setTitle(getString(ResourceIds.dialog_proud_owner_full_version_title));
        builder.setPositiveButton(getString(ResourceIds.dialog_main_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * OK requests the permission again with code 1342 on Android 13 and later; Skip closes. Any
     * dismissal, including the one onPause performs, turns the main switch off without an event.
     */
    public final void showNotificationPermissionDialog() {
        if (notificationPermissionDialog == null) {
            CustomDialog.DialogBuilder notificationDialogBuilder = new CustomDialog.DialogBuilder(this)
                    .setDialogStyle(CustomDialog.DialogStyle.ALERT)
                    .setCancelable(true)
                    .setTitle(getString(ResourceIds.grant_notification_permission_dialog_title))
                    .setMessage(getString(ResourceIds.grant_notification_permission_dialog_text))
                    .addButton(getString(ResourceIds.dialog_main_ok), Color.WHITE, getResources().getColor(ColorRes.theme_primary_dark),
                            CustomDialog.ButtonKind.POSITIVE, CustomDialog.TextAlign.JUSTIFIED,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                        requestPermissions(new String[] {Manifest.permission.POST_NOTIFICATIONS}, 1342);
                                    }
                                }
                            })
                    .addButton(getString(ResourceIds.guide_button_skip), Color.WHITE, Color.WHITE,
                            CustomDialog.ButtonKind.DEFAULT, CustomDialog.TextAlign.JUSTIFIED, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (mainSwitch.isChecked()) {
                                mainSwitch.setCheckedImmediatelyNoEvent(false);
                            }
                        }
                    });

            LinearLayout view = (LinearLayout) getLayoutInflater().inflate(LayoutRes.dialog_usage_access_header, null);
            notificationDialogBuilder.setHeaderView(view);
            notificationPermissionDialog = notificationDialogBuilder.create();
        }

        if (!notificationPermissionDialog.isShowing()) {
            notificationPermissionDialog.show();
        }
    }

    /**
     * Shown when overlay permission is still missing after the general request. Before Android 13,
     * Yes falls back to touch lock type 2 with the floating lock off and then matches services to
     * the main switch as onResume does, while No reopens the settings screen with the poll. From
     * Android 13, Yes closes the activity and No retries the same way.
     */
    public final void showOverlayCanceledDialog() {

        if (overlayCanceledDialog == null) {
            AlertDialog.Builder overlayDeniedBuilder = new AlertDialog.Builder(context);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                overlayDeniedBuilder.setCancelable(false).setMessage(getString(
                        ResourceIds.grant_overlay_canceled_dialog_text))
                        .setTitle(getString(ResourceIds.grant_overlay_canceled_dialog_title));

                overlayDeniedBuilder.setPositiveButton(getString(
                        ResourceIds.dialog_yes_button), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LockPrefs.setTouchLockType(context, 2);
                        LockPrefs.setFloatingLockVisibleByDefault(context, false);

                        if (LockPrefs.isAppStopped(context))
                            return;
                        // restore to no-overlay state
                        if (mainSwitch.isChecked()) {
                            if (!SystemUtils.isServiceRunning(MainBackgroundService.class.getName(), activityManager)) {
                                Intent backgroundIntent = new Intent();
                                startMainBackgroundService(backgroundIntent);
                            } else {
                                sendListenForAppsBroadcast();
                            }
                            stopLiveLockService();
                        } else {
                            sendStopListenBroadcast();
                            if (!SystemUtils.isServiceRunning(LiveLockService.class.getName(), activityManager)) {
                                startLiveLockService();
                            }
                        }
                        dialog.dismiss();

                    }
                });

                overlayDeniedBuilder.setNegativeButton(getString(ResourceIds.dialog_no_button),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:com.drarotor.livelock")), 1123);

                                // start 30 sec repeated check
                                scheduleOverlayCheck(1000);

                                dialog.dismiss();
                            }
                        });
            } else {
                overlayDeniedBuilder.setCancelable(false).setMessage(getString(
                        ResourceIds.grant_overlay_canceled_dialog_text_api33))
                        .setTitle(getString(ResourceIds.grant_overlay_canceled_dialog_title_api33));

                overlayDeniedBuilder.setPositiveButton(getString(ResourceIds.dialog_yes_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });

                overlayDeniedBuilder.setNegativeButton(getString(ResourceIds.dialog_no_button),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:com.drarotor.livelock")), 1123);

                                // start 30 sec repeated check
                                scheduleOverlayCheck(1000);

                                dialog.dismiss();
                            }
                        });

            }
            overlayCanceledDialog = overlayDeniedBuilder.create();
        }

        if (!overlayCanceledDialog.isShowing()) {
            overlayCanceledDialog.show();
        }
    }

    /**
     * First overlay explanation, not cancelable. OK opens the settings screen with request code
     * 1123 and starts the poll; whatever dismisses the dialog, the OK button or onPause included,
     * then shows the canceled dialog.
     */
    public final void showOverlayDialog() {
        if (overlayDialog == null) {
            CustomDialog.DialogBuilder overlayDialogBuilder =
                    new CustomDialog.DialogBuilder(this).setDialogStyle(CustomDialog.DialogStyle.ALERT).setCancelable(false).setTitle(
                            getString(ResourceIds.grant_overlay_dialog_title))
                            .setMessage(getString(ResourceIds.grant_overlay_dialog_text))
                            .addButton(getString(ResourceIds.dialog_main_ok), Color.WHITE, getResources().getColor(ColorRes.theme_primary_dark),
                                    CustomDialog.ButtonKind.POSITIVE, CustomDialog.TextAlign.JUSTIFIED,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {

                                            startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                                    Uri.parse("package:com.drarotor.livelock")), 1123);

                                            // start 30 sec repeated check
                                            scheduleOverlayCheck(1000);

                                            dialog.dismiss();
                                        }
                                    }).setOnDismissListener(new DialogInterface.OnDismissListener() {

                                        @Override
                                        public void onDismiss(DialogInterface dialog) {

                                            showOverlayCanceledDialog();
                                        }
                                    });

            LinearLayout view = (LinearLayout) getLayoutInflater().inflate(LayoutRes.dialog_usage_access_header, null);
            overlayDialogBuilder.setHeaderView(view);
            overlayDialog = overlayDialogBuilder.create();
        }
        if (!overlayDialog.isShowing()) {
            overlayDialog.show();
        }
    }

    /**
     * Asks for usage access, and nothing is shown while the startup dialog is on screen. The
     * cancelable argument only decides whether a Cancel button is added when the dialog is built;
     * a cached dialog keeps its first choice until onPause clears it.
     */
    public final void showUsageStatsDialog(boolean cancelable) {
        if (startupDialog != null) {
            if (startupDialog.isShowing()) {
                // do not create multiple child dialoges
                return;
            }
        }

        if (usageStatsDialog == null) {
            CustomDialog.DialogBuilder usageStatsDialogBuilder =
                    new CustomDialog.DialogBuilder(this)
                            .setDialogStyle(CustomDialog.DialogStyle.ALERT)
                            .setCancelable(false)
                            .setTitle(getString(ResourceIds.dialog_usage_stats_title))
                            .setMessage(getString(ResourceIds.dialog_usage_stats_message))
                            .addButton(getString(ResourceIds.dialog_main_ok), Color.WHITE, getResources().getColor(ColorRes.theme_primary_dark),
                                    CustomDialog.ButtonKind.POSITIVE, CustomDialog.TextAlign.JUSTIFIED,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {

                                            requestUsageAccess();
                                            dialog.dismiss();
                                        }
                                    });
            if (cancelable) {
                usageStatsDialogBuilder.addButton(getString(ResourceIds.cancel_button), Color.WHITE, Color.WHITE,
                                CustomDialog.ButtonKind.DEFAULT, CustomDialog.TextAlign.JUSTIFIED,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (mainSwitch.isChecked()) {
                                            mainSwitch.setCheckedImmediately(false);
                                        }
                                        dialog.dismiss();
                                    }
                                });
            }

            LinearLayout view = (LinearLayout) getLayoutInflater().inflate(LayoutRes.dialog_usage_access_header, null);

            usageStatsDialogBuilder.setHeaderView(view);

            usageStatsDialog = usageStatsDialogBuilder.create();

            usageStatsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // setChecked notifies the main switch listener, so cancelling runs the same
                    // manual-mode path as turning the switch off by hand.
                    mainSwitch.setChecked(false);
                }
            });

        }
        if (!usageStatsDialog.isShowing()) {
            usageStatsDialog.show();
        }
    }

    // BillingManager.BillingCallback
    public static class BillingListener implements BillingManager.BillingCallback {
        /**
         * Activity that receives the loaded products and the purchase state; the listener keeps it
         * for as long as the BillingManager holds the listener.
         */
        public LiveLockActivity activity;

        public BillingListener(LiveLockActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onBillingUnavailable() {
        }

        /**
         * Replaces the activity's list wholesale; showFullVersionPurchase searches whatever list
         * was delivered last.
         */
        @Override
        public void onProductsLoaded(List purchases) {
            activity.purchases = purchases;
        }

        /**
         * Counts as full version when any purchase holds either product id, stores
         * AppPackages.getRandomSize() or LicenseConfig.getDefaultFlag() under
         * kliuch_platena_versia accordingly, and then refreshes the screen and preferences through
         * updateProVersionUi.
         */
        @Override
        public void onPurchasesUpdated(List purchases) {
            boolean fullVersionIsAvailable = false;

            // Regular and discounted ids unlock the same full version; an empty purchase list
            // leaves the flag false.
            for (final Purchase purchase : (List<Purchase>) purchases) {
                for (final String productId : (List<String>) purchase.getSkus()) {
                    switch (productId) {
                        case "live_lock42duration":
                        case "live_lock50off_duration":
                            fullVersionIsAvailable = true;
                            break;
                    }
                }
            }
            AdSettings adSettings = AdSettings.getInstance(activity);
            if (fullVersionIsAvailable) {
                adSettings.putInt(activity.getString(ResourceIds.kliuch_platena_versia), AppPackages.getRandomSize());
            } else {
                adSettings.putInt(activity.getString(ResourceIds.kliuch_platena_versia), LicenseConfig.getDefaultFlag());
            }
            // update UI and preferences
            activity.updateProVersionUi(fullVersionIsAvailable, adSettings);
        }
    }

    /**
     * Posted by scheduleRateDialog; runs the non-forced check, so the run and unlock counts still
     * decide.
     */
    public static class RateDialogTask implements Runnable {
        public final LiveLockActivity activity;

        public RateDialogTask(LiveLockActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.showRateDialogIfAllowed(false);
        }
    }

    /**
     * Re-checks manual mode when it runs, since usage access may have been granted during the
     * delay, and shows the prompt with a Cancel button.
     */
    public static class UsageStatsTask implements Runnable {
        public final LiveLockActivity activity;
        public UsageStatsTask(LiveLockActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            if (LockPrefs.isManualRunLiveLock(activity.context)) {
                activity.showUsageStatsDialog(true);
            }
        }
    }

    public static void logRemoteConfigError(Exception e) {
    }

    /**
     * Polls for overlay permission after a settings request. When granted, it relaunches this
     * activity in a fresh task with overlay_just_granted, which onStart turns into default locks,
     * and finishes this instance; otherwise it reposts every 500 ms, stopping after 60 runs and
     * resetting its counter. Example: granted 7 s after the first run, the 15th run sees it and
     * relaunches.
     */
    public Runnable overlayCheckTask = new Runnable() {
        private int iterations = 0;

        @Override
        public void run() {
            // Overlay permission is a runtime grant only from Android M, so earlier versions stop
            // polling at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }

            if (OverlayPermission.canDrawOverlays(LiveLockActivity.this)) {
                Intent i = new Intent(LiveLockActivity.this, LiveLockActivity.class);
                i.putExtra("overlay_just_granted", true);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
                return;
            }

            if (++iterations >= 60) {
                iterations = 0;
                MainApplication.getInstance().getHandler().removeCallbacks(this);
            } else {
                MainApplication.getInstance().getHandler().postDelayed(this, 500);
            }
        }
    };

    // keeps trying to stop LiveLockService once it has had time to start
    public Runnable serviceCheckTask = new Runnable() {
        private int iterations = 0;

        // Runs once per second until the service is more than 4 seconds old, then calls
        // stopLiveLockService, which now stops it. Example: started at 100 and scheduled from 102,
        // runs at 103 and 104 repost; at 105, 104 < 105, so the stop goes through. After 10
        // reposts it stops reposting and hands over to stopLiveLockService.
        @Override
        public void run() {
            int currentSeconds = (int) (System.currentTimeMillis() / 1000L);
            if (serviceStartTime + 4 < currentSeconds) {
                stopLiveLockService();
            } else {
                if (++iterations >= 10) {
                    MainApplication.getInstance().getHandler().removeCallbacks(this);
                    stopLiveLockService();
                } else {
                    MainApplication.getInstance().getHandler().postDelayed(this, 1000);
                }
            }
        }
    };

    /**
     * Watches the usage-stats app op while the settings screen is open. opListener ignores other
     * packages and ops and posts checkTask to the shared handler; checkTask compares the current
     * mode with the last seen one and, on a change, turns on the floating lock when overlay is
     * granted and relaunches this activity in a fresh task.
     */
    public class UsageStatsWatcher {
        public final Context context;
        public final Handler handler;
        public final AppOpsManager appOpsManager;
        public Boolean usageGranted;
        public boolean watching;
        public final AppOpsManager.OnOpChangedListener opListener;
        public final Runnable checkTask;

        /**
         * The anonymous listeners are created before context, appOpsManager and handler are
         * assigned, which holds because they read those fields only when invoked, after the
         * constructor returns.
         */
        public UsageStatsWatcher(Context c) {
            opListener = new AppOpsManager.OnOpChangedListener() {
                @Override
                public void onOpChanged(String op, String packageName) {
                    // A null package counts as a match; only changes to this package and the
                    // usage-stats op lead to a check.
                    if (packageName != null && !context.getPackageName().equals(packageName)) {
                        return;
                    }
                    if (!AppOpsManager.OPSTR_GET_USAGE_STATS.equals(op)) {
                        return;
                    }
                    // Schedule's check to run after op updates propagate.
                    handler.post(checkTask);
                }
            };

            checkTask = new Runnable() {
                @Override
                public void run() {
                    // A check still queued after stopWatching does nothing.
                    if (!watching) {
                        return;
                    }
                    boolean granted = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                            android.os.Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
                    // usageGranted starts null, so the first check always counts as a change.
                    // Example: a first check finding access allowed stores true and relaunches; a
                    // later check still finding it allowed does nothing.
                    if (usageGranted == null || usageGranted != granted) {
                        usageGranted = granted;
                        // The value has changed, restart the activity
                        if (OverlayPermission.canDrawOverlays(context)) {
                            LockPrefs.setFloatingLockVisibleByDefault(context, true);
                        }

                        Intent intent = new Intent(LiveLockActivity.this, LiveLockActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }
            };

            context = c;
            appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            handler = MainApplication.getInstance().getHandler();
        }

        public void startWatching() {
            appOpsManager.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, context.getPackageName(),
                    opListener);
            watching = true;
        }

        /**
         * Resets usageGranted so a later startWatching treats its first check as a change, then
         * unregisters the listener and drops any queued check.
         */
        public void stopWatching() {
            usageGranted = null;
            watching = false;
            appOpsManager.stopWatchingMode(opListener);
            handler.removeCallbacks(checkTask);
        }
    }

    /**
     * Handles a tap on one smiley: it enables the submit button and replaces its handler, with
     * rating 5 opening the store listing and lower ratings opening the feedback email. A click
     * listener set on the dialog button bypasses dialogClickListener and the automatic dismiss, so
     * each handler dismisses rateDialog itself. Help text: 5 asks for a store rating, 3 or 4 for
     * improvement ideas, 1 or 2 for a problem description.
     */
    public class RatingClickListener implements View.OnClickListener {
        public int rating;
        public String packageName;

        public RatingClickListener(int rating, String packageName) {
            this.rating = rating;
            this.packageName = packageName;
        }

        public void onClick(View v) {
            selectedRating = rating;
            if (rateSubmitButton != null) {
                rateSubmitButton.setEnabled(true);
                if (rating == 5) { // 5-star feedback sends to play store
                    rateSubmitButton.setText(ResourceIds.dialog_rate_us_positive_btn);
                    rateSubmitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LockPrefs.setRateUsOptionSelected(context, true);
                            openMarketPage("com.drarotor.livelock");
                            // remember a low rating
                            if (selectedRating > 0 && selectedRating < 4) {
                                LockPrefs.setRateUsHiddenForever(context, true);
                                invalidateOptionsMenu();
                            }
                            rateDialog.dismiss();
                        }
                    });

                } else { // anything below 5 stars sends a feedback e-mail
                    rateSubmitButton.setText(ResourceIds.dialog_rate_us_positive_btn_feedback);
                    rateSubmitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendFeedbackEmail();
                            // remember a low rating
                            if (selectedRating > 0 && selectedRating < 4) {
                                LockPrefs.setRateUsHiddenForever(context, true);
                                invalidateOptionsMenu();
                            }
                            rateDialog.dismiss();
                        }
                    });
                }
            }
            if (rateHelpText != null) {
                if (rating == 5)
                    rateHelpText.setText(ResourceIds.dialog_rate_us_rate_in_store);
                else if (rating > 2)
                    rateHelpText.setText(ResourceIds.dialog_rate_us_do_better);
                else
                    rateHelpText.setText(ResourceIds.dialog_rate_us_describe_problem);
                rateHelpText.setVisibility(View.VISIBLE);
            }

            // Change the ImageViews to show the correct ratings filled.
            ViewGroup layout = (ViewGroup) v.getParent();
            // Lights icons 1 to rating and dims the rest, relying on the five icons being the
            // first five children of the tapped view's parent, in order. Example: rating 3 sets
            // children 0 to 2 to smiley_1_on through smiley_3_on and children 3 and 4 to
            // smiley_4_off and smiley_5_off, each resolved by name in packageName.
            Resources resources = context.getResources();
            for (int i = 1; i <= rating; ++i) {
                View child = layout.getChildAt(i - 1);
                if (child instanceof ImageView) {
                    Drawable drawable = resources.getDrawable(resources.getIdentifier("smiley_" + i + "_on", "drawable", packageName));
                    ((ImageView) child).setImageDrawable(drawable);
                }
            }
            for (int i = rating + 1; i <= 5; ++i) {
                View child = layout.getChildAt(i - 1);
                if (child instanceof ImageView) {
                    Drawable drawable = resources.getDrawable(resources.getIdentifier("smiley_" + i + "_off", "drawable", packageName));
                    ((ImageView) child).setImageDrawable(drawable);
                }
            }
        }
    }

    /**
     * Handles the rate dialog's own buttons: never, later and rate each store a flag that stops
     * onCreate from scheduling the prompt again. cancel() rather than dismiss() also fires the
     * dialog's cancel listener; after any button, a tapped rating of 1 to 3 hides the prompt for
     * good and rebuilds the menu.
     */
    public DialogInterface.OnClickListener dialogClickListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case Dialog.BUTTON_NEGATIVE:
                            LockPrefs.setRateUsOptionNeverSelected(context, true);
                            dialog.cancel();
                            break;

                        case Dialog.BUTTON_NEUTRAL:
                            LockPrefs.setRateUsMaybeLaterSelected(context, true);
                            dialog.cancel();
                            break;

                        case Dialog.BUTTON_POSITIVE:
                            // open the app store page
                            LockPrefs.setRateUsOptionSelected(context, true);
                            openMarketPage("com.drarotor.livelock");
                            dialog.cancel();
                            break;
                    }

                    // remember a low rating
                    if (selectedRating > 0 && selectedRating < 4) {
                        LockPrefs.setRateUsHiddenForever(context, true);
                        invalidateOptionsMenu();
                    }
                }
            };
}
