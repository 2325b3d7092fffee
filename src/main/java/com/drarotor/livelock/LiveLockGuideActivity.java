/*
 * Runs a setup guide that first asks for the notification permission on API 33 and up, then for
 * the overlay permission, and then starts a lock service and opens a target app or
 * LiveLockActivity. The Next button starts the chain at checkNotificationPermission, and each
 * permission result or dialog dismissal calls back into it until both steps are settled. The
 * overlay step opens system settings and polls on the application handler; once the permission
 * appears, the poll relaunches this activity with "overlay_just_granted" so that onCreate shows a
 * five-second countdown instead of the normal setup. A background thread runs the countdown and
 * posts each tick and the final redirect to that handler. The three dialogs are built lazily,
 * cached in fields and thrown away in onPause. overlayWaiting is shared between the poll and the
 * canceled dialog.
 */
package com.drarotor.livelock;

import app.prefs.AppPackages;
import app.prefs.LockPrefs;
import app.prefs.OverlayPermission;
import app.prefs.SystemUtils;
import app.res.ColorRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.settings.AdSettings;
import app.settings.AppLockEntry;
import app.dialog.CustomDialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.drarotor.livelock.animationview.GuideLayout;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.huawei.agconnect.remoteconfig.ConfigValues;

public class LiveLockGuideActivity extends AppCompatActivity {

    /**
     * Request codes only tell results apart: onActivityResult checks OVERLAY_REQUEST_CODE and
     * onRequestPermissionsResult checks NOTIFICATION_REQUEST_CODE.
     */
    private static final int OVERLAY_REQUEST_CODE = 4623;
    private static final int NOTIFICATION_REQUEST_CODE = 1343;
    /**
     * Each dialog field stays null until its show method first builds it. onPause dismisses it and
     * sets it back to null, so the next show builds a new one.
     */
    public AlertDialog overlayCanceledDialog;
    public GuideLayout guideLayout;
    public ActivityManager am;
    public Activity mActivity;
    public AGConnectConfig config;
    public CustomDialog mDialog, notificationDialog;
    /**
     * True while overlayPollTask is scheduled. showOverlayCanceledDialog stays silent while it is
     * set, because the user may still be on the settings screen.
     */
    public boolean overlayWaiting = false;
    /**
     * Set once the system no longer asks for the notification permission (denied for good). The
     * guide then goes on without it.
     */
    public boolean notificationDeniedForGood = false;
    /**
     * Time of the last swallowed back press, read by onBackPressed.
     */
    public long lastTouch = 0;

    // Polls every 500 ms (at most 60 times) until the overlay permission is granted, then relaunches this screen.
    public Runnable overlayPollTask = new Runnable() {
        // Lives in the single Runnable instance and is set back to 0 only when the limit is
        // reached, so it is not reset on each schedulePoll.
        private int attempts = 0;

        @Override
        public void run() {
            // Returns without posting again, which ends the poll on API levels below 23.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
            if (OverlayPermission.canDrawOverlays(LiveLockGuideActivity.this)) {
                // CLEAR_TASK replaces this instance with a fresh one whose extra sends onCreate
                // down the countdown branch. finish() ends the current instance.
                Intent relaunch = new Intent(LiveLockGuideActivity.this, LiveLockGuideActivity.class);
                relaunch.putExtra("overlay_just_granted", true);
                relaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(relaunch);
                finish();
                return;
            }
            attempts++;
            // With schedulePoll(1000), runs happen at 1.0 s, 1.5 s and so on up to the 60th run at
            // 30.5 s. That run stops the poll and clears overlayWaiting so that the canceled
            // dialog can appear again.
            if (attempts >= 60) {
                attempts = 0;
                MainApplication.getInstance().getHandler().removeCallbacks(this);
                overlayWaiting = false;
                return;
            }
            MainApplication.getInstance().getHandler().postDelayed(this, 500);
        }
    };

    private void schedulePoll(long initialDelay) {
        // Removes any pending run first so that two copies of the same Runnable never tick on the
        // handler together.
        cancelOverlayPoll();
        overlayWaiting = true;
        MainApplication.getInstance().getHandler().postDelayed(overlayPollTask, initialDelay);
    }

    private void cancelOverlayPoll() {
        if (overlayPollTask != null) {
            overlayWaiting = false;
            MainApplication.getInstance().getHandler().removeCallbacks(overlayPollTask);
        }
    }


    /**
     * Built once and reused until onPause drops it. Dismissing it runs checkNotificationPermission
     * again, so the screen keeps asking until the permission is granted or denied for good.
     */
    private void showNotificationDialog() {
        if (notificationDialog == null) {
            // The OK button requests the permission only on API 33 and up. Whenever the dialog is
            // dismissed, its dismiss listener sends control back through
            // checkNotificationPermission.
            CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this).setDialogStyle(CustomDialog.DialogStyle.ALERT).setCancelable(false).setTitle(getString(ResourceIds.grant_notification_permission_dialog_title)).setMessage(getString(ResourceIds.grant_notification_permission_dialog_text)).addButton(getString(ResourceIds.dialog_main_ok), -1, getResources().getColor(ColorRes.theme_primary_dark), CustomDialog.ButtonKind.POSITIVE, CustomDialog.TextAlign.JUSTIFIED, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        requestPermissions(new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, NOTIFICATION_REQUEST_CODE);
                    }
                }
            }).setOnDismissListener(dialog -> checkNotificationPermission());
            LinearLayout headerView = (LinearLayout) getLayoutInflater().inflate(LayoutRes.dialog_usage_access_header, null);
            builder.setHeaderView(headerView);
            notificationDialog = builder.create();
        }

        // The dialog is reused, so repeated calls while it is already on screen must not show it a
        // second time.
        if (!notificationDialog.isShowing()) {
            notificationDialog.show();
        }
    }

    public void checkNotificationPermission() {
        // The steps run in a fixed order: the notification permission, then the overlay
        // permission, then the final launch. notificationDeniedForGood lets the chain pass the
        // first step without the grant.
        if (notificationDeniedForGood || ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !OverlayPermission.canDrawOverlays(this)) {
                showOverlayDialog();
            } else {
                finishGuideAndLaunchTarget();
                finish();
            }
        } else {
            // On API 33 and up, a true rationale flag means the user has already declined once, so
            // the explaining dialog comes first. Otherwise the system prompt is shown at once and
            // its answer arrives in onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
                    showNotificationDialog();
                    return;
                }
                requestPermissions(new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, NOTIFICATION_REQUEST_CODE);
            }
        }
    }

    private void showOverlayCanceledDialog() {
        if (overlayWaiting) return; // we're waiting — user may be on the settings screen
        // Stops the guide animation while the dialog covers it.
        if (guideLayout != null) guideLayout.pause();
        if (overlayCanceledDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

            // Below API 29, Yes lets the user go on without the overlay. From API 29 on, Yes only
            // closes the guide and launches nothing. No, on every level, reopens the overlay
            // settings and restarts the poll.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

                builder.setCancelable(false).setMessage(getString(ResourceIds.grant_overlay_canceled_dialog_text)).setTitle(getString(ResourceIds.grant_overlay_canceled_dialog_title)).setPositiveButton(getString(ResourceIds.dialog_yes_button), (dialog, which) -> {
                    // Type 2 is stored here, and finishGuideAndLaunchTarget stores 1 only when the
                    // overlay is granted. On API 28, for example, it keeps 2, does not reach the
                    // API 34 early return, and goes on to start the service and the target.
                    LockPrefs.setTouchLockType(mActivity, 2);

                    launchNextScreen(LiveLockGuideActivity.this);

                    try {
                        Bundle bundle = new Bundle();

                    } catch (Exception ignored) {
                    }
                    dialog.dismiss();


                    LiveLockGuideActivity.this.finish();
                }).setNegativeButton(getString(ResourceIds.dialog_no_button), (dialog, which) -> {
                    // The package URI opens this app's own overlay settings page. The poll can
                    // relaunch the guide even if the user never comes back to it.
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:com.drarotor.livelock")), OVERLAY_REQUEST_CODE);
                    schedulePoll(1000);
                    dialog.dismiss();
                });
            } else {

                builder.setCancelable(false).setMessage(getString(ResourceIds.grant_overlay_canceled_dialog_text_api33)).setTitle(getString(ResourceIds.grant_overlay_canceled_dialog_title_api33)).setPositiveButton(getString(ResourceIds.dialog_yes_button), (dialog, which) -> {
                    try {
                        Bundle bundle = new Bundle();

                    } catch (Exception ignored) {
                    }
                    dialog.dismiss();

                    LiveLockGuideActivity.this.finish();
                }).setNegativeButton(getString(ResourceIds.dialog_no_button), (dialog, which) -> {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:com.drarotor.livelock")), OVERLAY_REQUEST_CODE);
                    schedulePoll(1000);
                    dialog.dismiss();
                });
            }

            // The dialog is built once and kept until onPause clears the field.
            overlayCanceledDialog = builder.create();
        }
        if (!overlayCanceledDialog.isShowing()) {
            overlayCanceledDialog.show();
        }
    }

    private void showOverlayDialog() {
        if (mDialog == null) {
            // OK opens the settings and calls schedulePoll, which sets overlayWaiting. If the
            // dialog is then dismissed, the dismiss listener's call to showOverlayCanceledDialog
            // returns early. After Skip no poll runs, so the canceled dialog does appear.
            CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this).setDialogStyle(CustomDialog.DialogStyle.ALERT).setCancelable(false).setTitle(getString(ResourceIds.grant_overlay_dialog_title)).setMessage(getString(ResourceIds.grant_overlay_dialog_text)).addButton(getString(ResourceIds.dialog_main_ok), -1, getResources().getColor(ColorRes.theme_primary_dark), CustomDialog.ButtonKind.POSITIVE, CustomDialog.TextAlign.JUSTIFIED, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:com.drarotor.livelock")), OVERLAY_REQUEST_CODE);
                    schedulePoll(1000);
                }
            }).setOnDismissListener(dialog -> showOverlayCanceledDialog());

            LinearLayout headerView = (LinearLayout) getLayoutInflater().inflate(LayoutRes.dialog_usage_access_header, null);
            builder.setHeaderView(headerView);
            // Skip exists, and the dialog can be cancelled, only below API 33. On newer levels OK
            // is the only way out.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                builder.addButton(getString(ResourceIds.guide_button_skip), -1, -1, CustomDialog.ButtonKind.DEFAULT, CustomDialog.TextAlign.JUSTIFIED, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(true);
            }
            mDialog = builder.create();
        }

        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public final void finishGuideAndLaunchTarget() {
        // With the overlay granted, the touch lock type becomes 1. Without it, API 34 and up stops
        // here with nothing started or launched, while lower levels go on without it.
        if (OverlayPermission.canDrawOverlays(this)) {
            LockPrefs.setTouchLockType(mActivity, 1);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Overlay not granted on API 34+: stop here
            return;
        }

        // Which service starts depends on usage-stats access: with it, MainBackgroundService runs
        // unless it is already running; without it, LiveLockService is started directly.
        if (SystemUtils.hasUsageStatsAccess(mActivity)) {
            ensureBackgroundServiceRunning();
        } else {
            startLiveLockService();
        }

        String targetPackage = AppPackages.getYouTubePackage();
        // If the target package is installed, the flag is recorded and its launcher intent is
        // opened in a new, cleared task. If there is no launcher intent, or the package is
        // missing, LiveLockActivity opens instead.
        if (AppPackages.isPackageInstalled(targetPackage, getPackageManager())) {
            LockPrefs.setGuideTryInYteTriggered(this, Boolean.TRUE);
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(targetPackage);
            if (launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(launchIntent);
            } else {
                startActivity(new Intent(this, LiveLockActivity.class));
            }
        } else {

            startActivity(new Intent(this, LiveLockActivity.class));
        }

        finish();
    }

    public final void ensureBackgroundServiceRunning() {
        // Clears the manual-run flag that startLiveLockService sets. The running check relies on
        // am, which onCreate assigns.
        LockPrefs.setManualRunLiveLock(mActivity, Boolean.FALSE);
        if (!SystemUtils.isServiceRunning(MainBackgroundService.class.getName(), am)) {
            startMainBackgroundService(new Intent());
        }
    }

    private void startLiveLockService() {
        // Sets the manual-run flag and records this app's own package as the locked one before the
        // service starts.
        LockPrefs.setManualRunLiveLock(mActivity, Boolean.TRUE);
        Intent i = new Intent();
        LockPrefs.setCurrentlyLockedAppPackage(mActivity, "com.drarotor.livelock");
        i.setClassName(mActivity, LiveLockService.class.getName());
        // On API 26 and up, a service started this way must call startForeground soon after it
        // starts, or the system stops it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(i);
        } else {
            startService(i);
        }
    }

    private void startMainBackgroundService(Intent intent) {
        intent.setClassName(this, MainBackgroundService.class.getName());

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    public final void applyRemoteConfig(AdSettings adsettings, ConfigValues values) {
        // Called from the success listener of the remote config fetch. It activates the fetched
        // values first, so that SystemUtils reads the new ones into adsettings.
        config.apply(values);
        SystemUtils.applyRemoteConfig(adsettings, LiveLockGuideActivity.this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the overlay request is handled here. The waiting flag is cleared first because
        // otherwise showOverlayCanceledDialog would return early. A granted result needs nothing
        // here, since the poll performs the relaunch.
        if (requestCode == OVERLAY_REQUEST_CODE) {
            if (!OverlayPermission.canDrawOverlays(this)) {
                overlayWaiting = false;
                showOverlayCanceledDialog();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only a second back press within 50 ms goes through
        if (lastTouch + 50 > System.currentTimeMillis()) {
            super.onBackPressed();
            return;
        }
        // A first press only records its time and is consumed.
        lastTouch = System.currentTimeMillis();

    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Kept as the context for the preference helpers, dialogs and permission checks.
        mActivity = this;

        // initViews runs before the layout is attached, and resume starts its animation. The
        // animation is paused again in the countdown branch, behind the canceled dialog and in
        // onDestroy.
        guideLayout = (GuideLayout) getLayoutInflater().inflate(LayoutRes.page_guide, null);
        guideLayout.initViews();
        setContentView(guideLayout);
        guideLayout.resume();

        am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        Button mBtnNext = (Button) findViewById(IdRes.btn_next);
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNotificationPermission();
            }
        });

        if (AppPackages.isPackageInstalled(AppPackages.getYouTubePackage(), getPackageManager())) {
            guideLayout.setBtnNextMode(true);
        }

        // If the overlay was just granted, show the countdown and skip all other setup.
        Bundle extras = getIntent().getExtras();
        // This branch is reached only through the poll's relaunch. It returns before Next is
        // disabled and before the remote config fetch, so Next stays enabled, and tapping it
        // during the countdown runs checkNotificationPermission directly.
        if (extras != null && extras.getBoolean("overlay_just_granted")) {
            guideLayout.pause();

            RelativeLayout animation = (RelativeLayout) findViewById(IdRes.animation_space);
            animation.setVisibility(View.GONE);
            mBtnNext.setText(ResourceIds.guide_button_try_it_now);
            mBtnNext.setBackgroundTintList(ContextCompat.getColorStateList(mActivity, ColorRes.theme_primary_dark));

            TextView textView = (TextView) findViewById(IdRes.txt_redirecting_to_ytube);
            textView.setVisibility(View.VISIBLE);

            TextView txtCountDown = (TextView) findViewById(IdRes.txt_redirecting_to_ytube_seconds);

            TextView textViewLockNotification = (TextView) findViewById(IdRes.txt_please_lock_notification);
            textViewLockNotification.setVisibility(View.VISIBLE);

            txtCountDown.setVisibility(View.VISIBLE);
            txtCountDown.setText("5");

            // A plain thread sleeps between ticks, and every view change is posted to the main
            // handler.
            new Thread(new CountdownTask(this, txtCountDown)).start();

            try {
                Bundle bundle = new Bundle();
            } catch (Exception ignored) {
            }
            return;
        }

        // On the normal path Next starts disabled.
        mBtnNext.setEnabled(false);

        AdSettings adsettings = AdSettings.getInstance(mActivity);
        config = AGConnectConfig.getInstance();
        // Asks for values cached at most 3600 seconds. A failed fetch only goes to
        // ignoreException, and the guide continues with the settings it already has.
        config.fetch(3600L).addOnSuccessListener(cr -> applyRemoteConfig(adsettings, (ConfigValues) cr)).addOnFailureListener(e -> ignoreException(e));

        // Runs once on first launch. The target's entry is deleted before a new AppLockEntry is
        // added so that only one remains. The int under the resource key is set to 0 only when it
        // reads -1.
        if (LockPrefs.isFirstTimeYoutubeLocked(mActivity)) {
            if (AppPackages.isPackageInstalled(AppPackages.getYouTubePackage(), getPackageManager())) {
                adsettings.deleteEntry(AppPackages.getYouTubePackage());
                adsettings.addEntry(new AppLockEntry(AppPackages.getYouTubePackage(), true, false));
            }

            LockPrefs.setFirstTimeYoutubeLocked(mActivity, Boolean.FALSE);
            if (adsettings.getInt(mActivity.getResources().getString(ResourceIds.kliuch_platena_versia)) == -1) {
                adsettings.putInt(mActivity.getResources().getString(ResourceIds.kliuch_platena_versia), 0);
            }
        }

        try {
            Bundle bundle = new Bundle();
        } catch (Exception ignored) {
        }
    }


    @Override
    public void onDestroy() {
        // Cancels the poll before teardown so that no relaunch fires from a destroyed instance.
        cancelOverlayPoll();
        super.onDestroy();
        guideLayout.pause();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Each dialog is dismissed and dropped so that none stays attached to a window that is
        // going away, and so that the next show builds a fresh one.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }

        if (overlayCanceledDialog != null) {
            if (overlayCanceledDialog.isShowing()) {
                overlayCanceledDialog.dismiss();
            }
            overlayCanceledDialog = null;
        }

        if (notificationDialog != null) {
            if (notificationDialog.isShowing()) {
                notificationDialog.dismiss();
            }
            notificationDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case NOTIFICATION_REQUEST_CODE: {

                // A grant moves on to the overlay step. A pending rationale means the user can
                // still be asked, so the explaining dialog returns. Anything else counts as denied
                // for good.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkNotificationPermission();
                } else if (shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
                    showNotificationDialog();
                } else {
                    // Denied for good: the system asks no more, so the guide goes on without it.
                    notificationDeniedForGood = true;
                    if (notificationDialog != null && notificationDialog.isShowing()) {
                        // Its dismiss listener goes on to the next step.
                        notificationDialog.dismiss();
                    } else {
                        checkNotificationPermission();
                    }
                }
                return;
            }
        }
    }

    /**
     * Each tick posts its own instance, so the number it shows is fixed when posted. setCountdown
     * returns this so that creating the instance and posting it fit in one expression.
     */
    private static class CountdownTextUpdate implements Runnable {
        private final CountdownTask task;
        private int countdown;

        private CountdownTextUpdate(CountdownTask task) {
            this.task = task;
        }

        public Runnable setCountdown(int countdown) {
            this.countdown = countdown;
            return this;
        }

        @Override
        public void run() {
            task.view.setText(String.valueOf(countdown));
        }
    }

    private static class RedirectTask implements Runnable {
        private final CountdownTask task;

        private RedirectTask(CountdownTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            // Next may have launched the target already during the countdown.
            if (!task.activity.isFinishing()) launchNextScreen(task.activity);
        }
    }

    /**
     * Holds the activity and the view strongly for the whole five seconds. An interrupted sleep is
     * only logged, and that tick is posted early.
     */
    private static class CountdownTask implements Runnable {
        private final LiveLockGuideActivity activity;
        private final TextView view;

        private CountdownTask(LiveLockGuideActivity activity, TextView txtCountDown) {
            this.activity = activity;
            view = txtCountDown;
        }

        @Override
        public void run() {
            int countdown = 5;
            for (int i = 0; i < 5; i++) {
                countdown--;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // display value matches remaining seconds: 4, 3, 2, 1, 0, then redirect
                MainApplication.getInstance().getHandler().post(new CountdownTextUpdate(this).setCountdown(countdown));
            }
            MainApplication.getInstance().getHandler().post(new RedirectTask(this));
        }
    }


    private static void ignoreException(Exception exception) {
        Bundle bundle = new Bundle();
    }

    /**
     * Shared by the Yes button below API 29 and by RedirectTask, which cannot call the instance
     * method without an activity reference.
     */
    private static void launchNextScreen(LiveLockGuideActivity activity) {
        activity.finishGuideAndLaunchTarget();
    }

}
