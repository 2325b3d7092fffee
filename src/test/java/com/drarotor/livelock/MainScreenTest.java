package com.drarotor.livelock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import app.prefs.AppPackages;
import app.prefs.LockPrefs;
import app.res.IdRes;
import app.res.ResourceIds;
import app.settings.AdSettings;
import app.settings.AppLockEntry;

import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.huawei.agconnect.remoteconfig.ConfigValues;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Map;

/** The main screen (LiveLockActivity), the installed apps and battery screens, and purchases. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    Application app;
    AdSettings store;
    ActivityController<LiveLockActivity> controller;

    /** Installs a package labelled "App n"; a launchable one answers getLaunchIntentForPackage. */
    void install(String pkg, boolean launchable) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg.replace("org.app", "App ");
        info.applicationInfo.sourceDir = "/data/app/" + pkg + ".apk";
        pm.installPackage(info);
        if (launchable) {
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = pkg;
            ri.activityInfo.name = pkg + ".Main";
            pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), ri);
        }
    }

    void usageAccess(boolean granted) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /** The launcher on a later run, then the screen it starts. */
    LiveLockActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        TouchLockSplashActivity splash = Robolectric.buildActivity(TouchLockSplashActivity.class, launch).create().get();
        return open(shadowOf(splash).getNextStartedActivity());
    }

    LiveLockActivity open(Intent intent) {
        controller = Robolectric.buildActivity(LiveLockActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Clicks the view showing the text within root. */
    static boolean click(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (click(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    String started(LiveLockActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getShortClassName() : next.getAction() + " " + next.getData();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        store = AdSettings.getInstance(app);
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        for (int i = 1; i <= 8; i++) install("org.app" + i, true);
        install("org.service", false);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowSettings.setCanDrawOverlays(true);
        LockPrefs.setFirstTimePatternActivityShown(app, true);
    }

    @Test
    public void mainScreenShowsEightAppsLockedFirstAndTapTogglesLockInAutoModeOrAsksForUsageAccess() {
        store.addEntry(new AppLockEntry("org.app6", true, false));
        install(AppPackages.getHuluPackage(), true);
        LockPrefs.setLockDefaultAppsDialogShown(app, true);
        usageAccess(true);
        LiveLockActivity activity = launch();

        assertNotNull(((Toolbar) activity.findViewById(IdRes.main_toolbar)).getMenu().findItem(IdRes.menu_help));
        assertEquals(10, activity.appList.size());
        // locked first, then the known apps, then by label
        assertEquals("org.app6", activity.findViewById(IdRes.image_lock_0).getContentDescription());
        assertEquals(AppPackages.getHuluPackage(), activity.findViewById(IdRes.app_icon_1).getContentDescription());
        assertEquals("org.app1", activity.findViewById(IdRes.app_icon_2).getContentDescription());
        assertEquals("org.app7", activity.findViewById(IdRes.app_icon_7).getContentDescription());

        activity.findViewById(IdRes.app_icon_2).performClick();
        assertTrue(store.getAppState("org.app1").isLocked());
        assertEquals("com.drarotor.mainservice.action.refreshappslist", shadowOf(app).getBroadcastIntents().get(0).getAction());
        activity.findViewById(IdRes.image_lock_2).performClick();
        activity.findViewById(IdRes.image_lock_0).performClick();
        assertFalse(store.getAppState("org.app1").isLocked());
        assertFalse(store.getAppState("org.app6").isLocked());

        ShadowSettings.setCanDrawOverlays(false);
        activity.findViewById(IdRes.app_icon_1).performClick();
        assertNull(store.getAppState(AppPackages.getHuluPackage()));
        assertTrue(click(dialog(), app.getString(ResourceIds.dialog_main_ok)));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION + " package:com.drarotor.livelock", started(activity));

        usageAccess(false);
        controller.pause().resume();
        activity.findViewById(IdRes.app_icon_2).performClick();
        assertFalse(store.getAppState("org.app1").isLocked());
        assertTrue(click(dialog(), app.getString(ResourceIds.dialog_main_ok)));
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS + " null", started(activity));
    }

    /** The services started (or stopped) since the last call. */
    String services(boolean started) {
        String names = "";
        for (Intent next; (next = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService()) != null; ) {
            names += " " + next.getComponent().getShortClassName();
        }
        return names.trim();
    }

    @Test
    public void switchesMoveBetweenModesAndCardsStayDismissedAsStored() {
        usageAccess(true);
        LockPrefs.setDefaultTopCardviewHidden(app, false);
        LockPrefs.setNumberOfTimesAppOpenedPokelock(app, 1);
        LiveLockActivity activity = launch();
        SwitchButton mainSwitch = activity.findViewById(IdRes.sb_main);
        assertTrue(mainSwitch.isChecked());
        assertEquals(".MainBackgroundService", services(true));
        assertEquals(".LiveLockService", services(false));

        mainSwitch.setChecked(false);
        assertTrue(LockPrefs.isManualRunLiveLock(app));
        assertEquals(".LiveLockService", services(true));
        mainSwitch.setChecked(true);
        assertFalse(LockPrefs.isManualRunLiveLock(app));
        assertEquals(".MainBackgroundService", services(true));

        ((SwitchButton) activity.findViewById(IdRes.btnTurnOffApp)).setChecked(false);
        assertTrue(LockPrefs.isAppStopped(app));
        assertEquals(".MainBackgroundService", services(false));
        ((SwitchButton) activity.findViewById(IdRes.btnTurnOffApp)).setChecked(true);
        assertFalse(LockPrefs.isAppStopped(app));
        assertEquals(".MainBackgroundService", services(true));

        ((SwitchButton) activity.findViewById(IdRes.btnScreenOffMode)).setChecked(true);
        assertTrue(LockPrefs.isProximityScreenOffLiveLock(app));

        for (int card : new int[] {IdRes.cardview_pro_version, IdRes.cardview_screen_off, IdRes.red_area_layout}) {
            assertEquals(View.VISIBLE, activity.findViewById(card).getVisibility());
        }
        activity.findViewById(IdRes.btn_dismiss_full_version).performClick();
        activity.findViewById(IdRes.btn_dismiss_screen_off).performClick();
        activity.findViewById(IdRes.btnCloseRedArea).performClick();
        activity = launch();
        for (int card : new int[] {IdRes.cardview_pro_version, IdRes.cardview_screen_off, IdRes.red_area_layout}) {
            assertEquals(View.GONE, activity.findViewById(card).getVisibility());
        }

        usageAccess(false);
        mainSwitch = activity.findViewById(IdRes.sb_main);
        mainSwitch.setChecked(false);
        mainSwitch.setChecked(true);
        assertTrue(click(dialog(), app.getString(ResourceIds.dialog_main_ok)));
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS + " null", started(controller.get()));
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        mainSwitch.setChecked(false);
        mainSwitch.setChecked(true);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS null", started(controller.get()));
    }

    @Test
    public void menuItemsOpenTheirPagesAndTheRateDialogStoresItsButtons() {
        LiveLockActivity activity = launch();
        shadowOf(activity).clickMenuItem(IdRes.menu_help);
        assertEquals(Intent.ACTION_VIEW + " https://help.example/touchlockhelp.html", started(activity));
        shadowOf(activity).clickMenuItem(IdRes.menu_settings_2);
        assertEquals(".LiveLockPreferenceActivity", started(activity));
        shadowOf(activity).clickMenuItem(IdRes.menu_show_tutorial);
        assertEquals(".LiveLockGuideActivity", started(activity));
        shadowOf(activity).clickMenuItem(IdRes.menu_translate);
        assertTrue(started(activity).startsWith(Intent.ACTION_VIEW + " https://poeditor.com"));
        shadowOf(activity).clickMenuItem(IdRes.menu_follow_facebook);
        assertTrue(started(activity).startsWith(Intent.ACTION_VIEW + " http://m.facebook.com"));
        shadowOf(activity).clickMenuItem(IdRes.menu_contact_us);
        assertEquals(Intent.ACTION_CHOOSER + " null", started(activity));

        shadowOf(activity).clickMenuItem(IdRes.menu_rate_app);
        ShadowLooper.idleMainLooper();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, rate.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(rate.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        rate.findViewById(IdRes.icon_rate_2).performClick();
        assertEquals(app.getString(ResourceIds.dialog_rate_us_positive_btn_feedback), rate.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Intent.ACTION_CHOOSER + " null", started(activity));
        assertTrue(LockPrefs.isRateUsHiddenForever(app));

        controller.pause().resume();
        shadowOf(activity).clickMenuItem(IdRes.menu_rate_app);
        ShadowLooper.idleMainLooper();
        rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.findViewById(IdRes.icon_rate_5).performClick();
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.drarotor.livelock", started(activity));
        assertTrue(LockPrefs.isRateUsOptionSelected(app));
        rate.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(LockPrefs.isRateUsMaybeLaterSelected(app));
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(LockPrefs.isRateUsOptionNeverSelected(app));
    }

    @Test
    public void startupDialogDeepLinksAndImportantMessage() {
        LockPrefs.setFirstTimePatternActivityShown(app, false);
        usageAccess(false);
        LiveLockActivity activity = open(new Intent(app, LiveLockActivity.class));
        ((CheckBox) dialog().findViewById(IdRes.chkDoNotShowAgain)).setChecked(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(LockPrefs.isMainDialogDoNotShowAgain(app));

        controller.newIntent(new Intent(app, LiveLockActivity.class).setData(Uri.parse("alarm://" + app.getString(ResourceIds.key_notification_get_unlimited))));
        assertTrue(activity.unlimitedDialog.isShowing());
        activity = open(new Intent(app, LiveLockActivity.class).setData(Uri.parse("alarm://" + app.getString(ResourceIds.key_notification_duration_limited))));
        assertTrue(activity.removeAdsDialog.isShowing());
        activity = open(new Intent(app, LiveLockActivity.class).setData(Uri.parse("alarm://" + app.getString(ResourceIds.key_is_manually_run_live_lock))));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.usageStatsDialog.isShowing());

        AGConnectConfig config = AGConnectConfig.getInstance();
        config.applyDefault(Map.of(app.getString(ResourceIds.new_version_touch_lock), 48, app.getString(ResourceIds.show_important_msg), "true"));
        activity.applyRemoteConfig(config, store, new ConfigValues());
        assertTrue(activity.importantMessageDialog.isShowing());
        assertEquals(2, LockPrefs.getImportantMsgVersion(app));
    }
}
