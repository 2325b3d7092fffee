/*
 * Drives LiveLockActivity and the screens it opens under Robolectric: list order and lock toggles,
 * permission prompts, the mode switches and their services, menu targets, the rating dialog, deep
 * links and the installed-apps list. setUp installs eight launchable packages, one with no
 * launcher entry and the HULU package, stores org.app6 as locked, grants notifications and overlay
 * drawing, and marks two first-run prefs as shown. launch() goes through the splash screen, and
 * open() keeps its controller in a field so tests can pause, resume or restart that activity.
 * started() and services() drain Robolectric's queues, so each call returns only what was started
 * since the last one.
 */
package com.drarotor.livelock;

import static app.res.IdRes.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.preference.Preference;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import app.prefs.*;
import app.res.*;
import app.settings.*;

import com.huawei.agconnect.remoteconfig.*;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * HULU is whatever AppPackages reports; OVERLAY is the data string started() is expected to
     * return for the overlay permission settings intent.
     */
    static final String HULU = AppPackages.getHuluPackage(), OVERLAY = "package:com.drarotor.livelock";
    Application app;
    /**
     * The AdSettings instance the tests read lock state from; state() is its shortcut.
     */
    AdSettings store;
    /**
     * Replaced by every open() call, so pause, resume and restart act on the most recently opened
     * LiveLockActivity.
     */
    ActivityController<LiveLockActivity> controller;

    /** Installs a package labelled "App n"; a launchable one has a launcher activity. */
    void install(String pkg, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The label comes from the package name, e.g. "org.app3" becomes "App 3"; "org.service"
        // and HULU contain no "org.app" and keep their package name as label.
        info.applicationInfo.nonLocalizedLabel = pkg.replace("org.app", "App ");
        info.applicationInfo.sourceDir = "/data/app/" + pkg + ".apk";
        shadowOf(app.getPackageManager()).installPackage(info);
        // The launcher entry is registered only for launchable packages, so org.service can be
        // found by the package manager but not by a launcher query.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.name = launcher.activityInfo.packageName = pkg;
        if (launchable) shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
    }

    void denyUsageAccess() {
        // MODE_IGNORED for this app's own uid makes the usage-stats permission check fail; tests
        // resume the activity afterwards so it checks again.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
    }

    LiveLockActivity launch() {
        // The splash is only created, not set up; whatever it starts during onCreate becomes the
        // intent for LiveLockActivity.
        Robolectric.buildActivity(TouchLockSplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).create();
        return open(shadowOf(app).getNextStartedActivity());
    }

    LiveLockActivity open(Intent intent) {
        controller = Robolectric.buildActivity(LiveLockActivity.class, intent).setup();
        // Runs posted main-looper work, and with the inline AsyncTask executor from setUp the app
        // list is loaded before the test reads it.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    Intent alarm(int key) {
        return new Intent(app, LiveLockActivity.class).setData(Uri.parse("alarm://" + s(key)));
    }

    <T extends Activity> T next(Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The next activity started: class, data or action. */
    String started() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Component short class name first (e.g. ".LiveLockPreferenceActivity"), else the data
        // string (web pages, OVERLAY, market link), else the action (settings screens,
        // ACTION_CHOOSER). It consumes the intent, and an empty queue gives null, so the call
        // throws.
        return next.getComponent() != null ? next.getComponent().getShortClassName() : next.getData() != null ? next.getDataString() : next.getAction();
    }

    static boolean click(View root, String text) {
        // Depth-first search; a Button is a TextView, so dialog buttons are found by their label,
        // and the first match whose click is handled ends the search.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root.performClick();
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (click(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    void ok() {
        // Clicks the button labelled with the OK string in the newest dialog, then idles so work
        // its listener posts has run before the next assertion.
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s(ResourceIds.dialog_main_ok)));
        ShadowLooper.idleMainLooper();
    }

    AppLockEntry state(String pkg) {
        // Gives null for a package with no stored entry, which is how the tests see that a blocked
        // tap stored nothing.
        return store.getAppState(pkg);
    }

    String s(int id) {
        return app.getString(id);
    }

    static int icon(View parent, int id) {
        // The resource id Robolectric records for the ImageView's drawable, so lock icons are
        // compared as DrawableRes ids.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    String services(boolean started) {
        String names = "";
        // Drains the started or stopped service queue until it is empty, joining short class names
        // in the order issued, e.g. ".MainBackgroundService .LiveLockService".
        for (Intent i; (i = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService()) != null; ) {
            names += " " + i.getComponent().getShortClassName();
        }
        return names.trim();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        store = AdSettings.getInstance(app);
        // AsyncTask work then runs synchronously on the calling thread instead of waiting for a
        // background executor.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        for (int i = 1; i <= 8; i++) install("org.app" + i, true);
        install("org.service", false);
        install(HULU, true);
        // org.app6 is stored as locked, which puts it first on the main screen and gives it the
        // locked icon in the installed-apps list.
        store.addEntry(new AppLockEntry("org.app6", true, false));
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowSettings.setCanDrawOverlays(true);
        LockPrefs.setFirstTimePatternActivityShown(app, true);
        LockPrefs.setLockDefaultAppsDialogShown(app, true);
    }

    @Test
    public void mainScreenShowsAppsLockedFirstAndTapTogglesTheirLock() {
        var a = launch();
        assertNotNull(((Toolbar) a.findViewById(main_toolbar)).getMenu().findItem(menu_help));
        assertEquals(10, a.appList.size());
        // locked first, then the known apps, then by label
        assertEquals("org.app6", a.findViewById(image_lock_0).getContentDescription());
        assertEquals(DrawableRes.ic_app_locked, icon(a.findViewById(image_lock_0).getRootView(), image_lock_0));
        assertEquals(HULU, a.findViewById(app_icon_1).getContentDescription());
        assertEquals("org.app1", a.findViewById(app_icon_2).getContentDescription());

        // Tapping the icon locks the app and sends the refresh broadcast that the next assertion
        // expects to be the first one sent.
        a.findViewById(app_icon_2).performClick();
        assertTrue(state("org.app1").isLocked());
        assertEquals("com.drarotor.mainservice.action.refreshappslist", shadowOf(app).getBroadcastIntents().get(0).getAction());
        // Tapping the lock images of both locked rows unlocks them again, so the icon and the lock
        // image toggle the same state.
        a.findViewById(image_lock_2).performClick();
        a.findViewById(image_lock_0).performClick();
        assertFalse(state("org.app1").isLocked() || state("org.app6").isLocked());

        // With overlay drawing refused, a tap stores nothing and leaves the unlocked icon, and the
        // dialog's OK opens the overlay settings.
        ShadowSettings.setCanDrawOverlays(false);
        a.findViewById(app_icon_1).performClick();
        assertNull(state(HULU));
        assertEquals(DrawableRes.ic_app_unlocked, icon(a.findViewById(image_lock_1).getRootView(), image_lock_1));
        ok();
        assertEquals(OVERLAY, started());

        denyUsageAccess();
        // Pausing and resuming makes the activity pick up the denied usage access; the tap then
        // leaves org.app1 unlocked and OK opens usage access settings.
        controller.pause().resume();
        a.findViewById(app_icon_2).performClick();
        assertFalse(state("org.app1").isLocked());
        ok();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, started());
    }

    @Test
    public void overlayGrantRestartLoadsAFewAppsInManualModeAndRelocksOnce() {
        // With org.app1 to org.app8 gone, HULU sorts to row 0.
        for (int i = 1; i <= 8; i++) shadowOf(app.getPackageManager()).removePackage("org.app" + i);
        LockPrefs.setManualRunLiveLock(app, true);
        var a = open(new Intent(app, LiveLockActivity.class).putExtra("overlay_just_granted", true));
        assertEquals(HULU, a.findViewById(app_icon_0).getContentDescription());

        // in auto mode the known apps are locked once; a later restart keeps the user's unlock
        LockPrefs.setManualRunLiveLock(app, false);
        a = open(new Intent(app, LiveLockActivity.class).putExtra("overlay_just_granted", true));
        assertTrue(state(HULU).isLocked());
        a.findViewById(app_icon_0).performClick();
        // Restart keeps the same intent with its overlay_just_granted extra, yet HULU stays
        // unlocked, so the automatic lock is applied only once.
        controller.restart();
        assertFalse(state(HULU).isLocked());
    }

    @Test
    public void mainScreenFetchStoresTheConfigValues() {
        launch();
        var config = AGConnectConfig.getInstance();
        int minutes = ResourceIds.key_free_lock_duration_minutes;
        // Whatever the config returns after launch's fetch must end up in AdSettings and
        // LockPrefs.
        assertEquals(config.getValueAsLong(s(minutes)), store.getInt(s(minutes)));
        assertEquals(config.getValueAsBoolean(s(ResourceIds.key_default_top_cardview_is_hidden)), LockPrefs.isDefaultTopCardviewHidden(app));
    }

    @Test
    public void switchesSetTheModeNothingIsBoughtAndCardsStayDismissed() {
        LockPrefs.setDefaultTopCardviewHidden(app, false);
        // A visible top card and an open count of 1 are what make the three cards checked at the
        // end of this test show.
        LockPrefs.setNumberOfTimesAppOpenedPokelock(app, 1);
        var a = launch();
        SwitchButton mainSwitch = a.findViewById(sb_main);
        mainSwitch.setChecked(false);
        assertTrue(LockPrefs.isManualRunLiveLock(app));
        // Manual mode starts MainBackgroundService and then LiveLockService; turning it off again
        // starts only MainBackgroundService.
        assertEquals(".MainBackgroundService .LiveLockService", services(true));
        mainSwitch.setChecked(true);
        assertFalse(LockPrefs.isManualRunLiveLock(app));
        assertEquals(".MainBackgroundService", services(true));

        ((SwitchButton) a.findViewById(btnTurnOffApp)).setChecked(false);
        assertTrue(LockPrefs.isAppStopped(app));
        // Stopping the app stops both services, LiveLockService first.
        assertEquals(".LiveLockService .MainBackgroundService", services(false));
        ((SwitchButton) a.findViewById(btnTurnOffApp)).setChecked(true);
        assertFalse(LockPrefs.isAppStopped(app));
        assertEquals(".MainBackgroundService", services(true));
        ((SwitchButton) a.findViewById(btnScreenOffMode)).setChecked(true);
        assertTrue(LockPrefs.isProximityScreenOffLiveLock(app));

        // with no store nothing is bought: unpaid, and the pro card stays
        a.findViewById(btn_buy_full_version).performClick();
        ok();
        shadowOf(a).clickMenuItem(menu_pro_version);
        shadowOf(a).clickMenuItem(menu_restore_purchase);
        ShadowLooper.idleMainLooper();
        assertTrue(a.restorePurchaseDialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, store.getInt(s(ResourceIds.kliuch_platena_versia)));

        // Each dismiss button is pressed once; the second launch() builds a new activity, so GONE
        // there shows the dismissals were stored.
        int[] cards = {cardview_pro_version, cardview_screen_off, red_area_layout};
        for (int card : cards) assertEquals(View.VISIBLE, a.findViewById(card).getVisibility());
        a.findViewById(btn_dismiss_full_version).performClick();
        a.findViewById(btn_dismiss_screen_off).performClick();
        a.findViewById(btnCloseRedArea).performClick();
        a = launch();
        for (int card : cards) assertEquals(View.GONE, a.findViewById(card).getVisibility());
    }

    @Test
    public void menuItemsOpenTheirPagesAndRateButtonsAreStored() {
        var a = launch();
        int[] items = {menu_help, menu_settings_2, menu_show_tutorial, menu_translate, menu_follow_facebook, menu_contact_us};
        String[] pages = {"https://help.example/touchlockhelp.html", ".LiveLockPreferenceActivity",
                ".LiveLockGuideActivity", "https://poeditor.com/join/project/PROJECT_ID",
                "http://m.facebook.com/ExamplePage", Intent.ACTION_CHOOSER};
        // items and pages pair by index; started() consumes one intent per click, so each page is
        // checked against the click that made it.
        for (int i = 0; i < items.length; i++) {
            shadowOf(a).clickMenuItem(items[i]);
            assertEquals(pages[i], started());
        }

        shadowOf(a).clickMenuItem(menu_rate_app);
        ShadowLooper.idleMainLooper();
        var rate = (AlertDialog) ShadowDialog.getLatestDialog();
        // On the first rating dialog the negative button is hidden.
        assertEquals(View.GONE, rate.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // Picking icon_rate_2 and confirming opens a chooser and hides the rating prompt for good.
        rate.findViewById(icon_rate_2).performClick();
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Intent.ACTION_CHOOSER, started());
        assertTrue(LockPrefs.isRateUsHiddenForever(app));

        // after a low rating the dialog has its third button
        controller.pause().resume();
        shadowOf(a).clickMenuItem(menu_rate_app);
        ShadowLooper.idleMainLooper();
        rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.findViewById(icon_rate_5).performClick();
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=com.drarotor.livelock", started());
        rate.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The three buttons pressed in turn must each set their own pref.
        assertTrue(LockPrefs.isRateUsOptionSelected(app) && LockPrefs.isRateUsMaybeLaterSelected(app) && LockPrefs.isRateUsOptionNeverSelected(app));
    }

    @Test
    public void startupDialogDeepLinksAndImportantMessage() {
        LockPrefs.setFirstTimePatternActivityShown(app, false);
        // With the first-time pattern flag cleared and usage access denied, opening the activity
        // shows startupDialog.
        denyUsageAccess();
        var a = open(new Intent(app, LiveLockActivity.class));
        ((CheckBox) a.startupDialog.findViewById(chkDoNotShowAgain)).setChecked(true);
        ok();
        assertTrue(LockPrefs.isMainDialogDoNotShowAgain(app));

        // newIntent delivers the deep link to the running activity, which shows unlimitedDialog on
        // the same instance.
        controller.newIntent(alarm(ResourceIds.key_notification_get_unlimited));
        assertTrue(a.unlimitedDialog.isShowing());
        assertTrue(open(alarm(ResourceIds.key_notification_duration_limited)).removeAdsDialog.isShowing());
        a = open(alarm(ResourceIds.key_is_manually_run_live_lock));
        // The usage-stats dialog shows only after the main looper clock moves on 3 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(a.usageStatsDialog.isShowing());

        // the fetch's success listener, a newer version named
        var config = AGConnectConfig.getInstance();
        config.applyDefault(Map.of(s(ResourceIds.new_version_touch_lock), 48, s(ResourceIds.show_important_msg), "true"));
        // applyRemoteConfig is called directly with the applied defaults, as the fetch's success
        // listener would call it.
        a.applyRemoteConfig(config, store, new ConfigValues());
        assertTrue(a.importantMessageDialog.isShowing());
        assertEquals(2, LockPrefs.getImportantMsgVersion(app));
    }

    @Test
    public void installedAppsShowStoredLocksToggleAndFilter() {
        launch().findViewById(btnSelectApps).performClick();
        var screen = next(InstalledAppsActivity.class);
        ShadowLooper.idleMainLooper();
        // the launchable apps only (not org.service), with their stored lock states
        assertEquals(s(ResourceIds.all_apps) + " (10)", screen.headerText.getText().toString());
        Map<String, View> rows = new HashMap<>();
        for (int i = 0; i < screen.adapter.getCount(); i++) {
            // Rows come from getView with no view to reuse, so each is a fresh view bound to its
            // item, and clicks on it reach the listeners the adapter set.
            rows.put(screen.adapter.getItem(i).getPackageName(), screen.adapter.getView(i, null, screen.listView));
        }
        View app6 = rows.get("org.app6"), app1 = rows.get("org.app1");
        assertEquals(DrawableRes.ic_app_locked, icon(app6, lock_icon));
        assertEquals(DrawableRes.ic_app_unlocked, icon(app1, lock_icon));

        app6.performClick();
        app1.performClick();
        assertFalse(state("org.app6").isLocked());
        assertTrue(state("org.app1").isLocked());
        // The delayed-lock icon toggles the delayed flag on and off again while the app stays
        // locked.
        app1.findViewById(delayed_lock_icon).performClick();
        assertTrue(state("org.app1").isDelayedLock());
        app1.findViewById(delayed_lock_icon).performClick();
        assertFalse(state("org.app1").isDelayedLock());
        assertTrue(state("org.app1").isLocked());

        // As on the main screen, a tap without overlay drawing stores nothing and OK opens the
        // overlay settings.
        ShadowSettings.setCanDrawOverlays(false);
        rows.get(HULU).performClick();
        assertNull(state(HULU));
        ok();
        assertEquals(OVERLAY, started());

        ((SearchView) ((Toolbar) screen.findViewById(toolbar)).getMenu().findItem(action_search).getActionView()).setQuery("app 1", false);
        // Idles every Robolectric looper, not just the main one, so the filtering has run before
        // the header is read.
        for (Looper looper : ShadowLooper.getAllLoopers()) shadowOf(looper).idle();
        assertEquals(s(ResourceIds.filtered_apps) + " (1)", screen.headerText.getText().toString());
    }

    @Test
    public void batteryScreenFromBannerAndSettings() {
        // An open count of 1 makes the red battery banner show on the main screen.
        LockPrefs.setNumberOfTimesAppOpenedPokelock(app, 1);
        var a = launch();
        a.findViewById(txtRedArea).performClick();
        var battery = next(BatteryOptimizationActivity.class);
        // The expected state text is the restricted one.
        assertEquals(s(ResourceIds.battery_optimization_restricted_state),
                ((TextView) battery.findViewById(battery_usage_state)).getText().toString());
        battery.findViewById(btn_power_settings).performClick();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, started());

        shadowOf(a).clickMenuItem(menu_settings);
        Preference pref = next(LiveLockPreferenceActivity.class).findPreference(s(ResourceIds.key_battery_optimization_alert_shown_this_month));
        // The preference's click listener is invoked directly, and it must open
        // BatteryOptimizationActivity.
        pref.getOnPreferenceClickListener().onPreferenceClick(pref);
        assertEquals(".BatteryOptimizationActivity", started());
    }
}
