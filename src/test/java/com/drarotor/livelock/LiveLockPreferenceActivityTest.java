/*
 * Robolectric tests for LiveLockPreferenceActivity that seed LockPrefs and AdSettings, open the
 * activity, and then drive its preferences by calling their change or click listeners directly.
 * Each test then checks what was stored, which summaries show, whether the paywall or overlay
 * dialog appears, and which intents the activity starts. Each test seeds the values it needs
 * before opening the screen, because the activity reads them only while it is being set up. The
 * static helpers change, click and find let the tests act on preferences and dialog buttons
 * without real touch input.
 */
package com.drarotor.livelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.Preference;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;

import app.prefs.LockPrefs;
import app.res.IdRes;
import app.res.ResourceIds;
import app.settings.AdSettings;

@RunWith(RobolectricTestRunner.class)
public class LiveLockPreferenceActivityTest {
    /**
     * LockPrefs and AdSettings take this context, so values written through it before open() are
     * the ones the activity reads during setup.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity through create, start, resume and visible, so the preference list
     * and its summaries are already filled in when it is returned.
     */
    LiveLockPreferenceActivity open() {
        // the intent that the main menu and the service notification send
        return Robolectric.buildActivity(LiveLockPreferenceActivity.class,
                new Intent(app, LiveLockPreferenceActivity.class)).setup().get();
    }

    @Test
    public void notificationOpensSettingsShowingStoredValues() {
        // These stored values are written before the service builds its notification, so the
        // activity opened from that notification must show them.
        LockPrefs.setShakeLockDuration(app, 2000);
        LockPrefs.setTouchLockType(app, 3);
        LockPrefs.setFloatingLockSize(app, 40);
        LockPrefs.setOpacityOfFloatingUnlockIcon(app, 45);
        LiveLockService service = Robolectric.buildService(LiveLockService.class).create().get();
        service.showForegroundNotification(false);
        // Only the service built just above has posted anything in this test, so index 0 is its
        // foreground notification.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Intent intent = null;
        // The action is matched by its title rather than its position; if no title matches, intent
        // stays null and the activity is built without one.
        for (Notification.Action action : shown.actions) {
            if (action.title.equals(app.getString(ResourceIds.menu_settings))) intent = shadowOf(action.actionIntent).getSavedIntent();
        }
        LiveLockPreferenceActivity a = Robolectric.buildActivity(LiveLockPreferenceActivity.class, intent).setup().get();

        ListView list = a.getListView();
        // Seventeen is the adapter's row count for the whole screen, so adding or removing a
        // preference changes it.
        assertEquals(17, list.getCount());
        // Row 6 is the opacity seek bar; getView with a null convertView inflates a fresh row
        // bound to the stored value, so 45 shows without scrolling.
        View opacityRow = list.getAdapter().getView(6, null, list);
        assertEquals("45", ((TextView) opacityRow.findViewById(IdRes.seekbar_value)).getText().toString());
        // A stored duration of 2000 shows the "Extra long" summary, just as 500 shows "Short" in
        // valuesAreStoredAndSentOn.
        assertEquals("Extra long", a.shakeDurationPreference.getSummary());
        assertEquals(a.getString(ResourceIds.lock_type_pinned_mode), a.touchLockTypePreference.getSummary());
        assertEquals(a.getString(ResourceIds.general_setting_floating_lock_size_small), a.floatingSizePreference.getSummary());
        // unpaid: the free duration, 5 minutes
        assertEquals("5", a.lockDurationPreference.getValue());

        // The listener is called with null as its preference, so it must not read its argument.
        a.findPreference(a.batteryAlertKey).getOnPreferenceClickListener().onPreferenceClick(null);
        assertEquals(new ComponentName(a, BatteryOptimizationActivity.class), shadowOf(a).getNextStartedActivity().getComponent());
    }

    @Test
    public void paywalledValuesAreRefusedWhenUnpaid() {
        LiveLockPreferenceActivity a = open();
        // There is no accelerometer yet, so the change is refused before any paywall:
        // paywallDialog stays null.
        assertFalse(change(a.shakeToLock, true)); // no accelerometer
        assertNull(a.paywallDialog);
        shadowOf((SensorManager) a.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // With a sensor registered, the refusal now comes from the paywall, and the stored shake
        // flag stays false.
        assertFalse(change(a.shakeToLock, true));
        assertFalse(LockPrefs.isShakeEnabledLiveLock(app));
        assertTrue(a.paywallDialog.isShowing());
        a.paywallDialog.dismiss();

        // opacity 15 is dragged back to 20 (the bar counts from its minimum 5)
        ListView list = a.getListView();
        SeekBar opacity = list.getAdapter().getView(6, null, list).findViewById(IdRes.seekbar);
        opacity.setProgress(10);
        // Progress 10 plus the bar's minimum of 5 is opacity 15, which is refused, so the listener
        // moves the bar to progress 15 (opacity 20) and stores 20.
        assertEquals(15, opacity.getProgress());
        assertEquals(20, LockPrefs.getOpacityOfFloatingUnlockIcon(app));
        // Progress 35 plus 5 is opacity 40, which is stored unchanged.
        opacity.setProgress(35);
        assertEquals(40, LockPrefs.getOpacityOfFloatingUnlockIcon(app));
        a.paywallDialog.dismiss();

        // a tap on lock duration opens the paywall, not the list
        int position = 1;
        // Position 1 is the lock-duration row; the click goes through the list so that the
        // activity's own item handling decides what opens.
        list.performItemClick(list.getChildAt(position), position, position);
        // getDialog stays null because the list dialog was never shown, and the paywall was shown
        // in its place.
        assertNull(a.lockDurationPreference.getDialog());
        assertTrue(a.paywallDialog.isShowing());

        // no store: the purchase button buys nothing; the discount shares a message first
        click(a.paywallDialog, a.getString(ResourceIds.dialog_main_ok));
        // Robolectric has no store app installed, so the purchase button starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());
        click(a.paywallDialog, a.getString(ResourceIds.dialog_live_lock_unlimited_get_discount));
        // The share is started for a result; receiveResult below delivers RESULT_OK to the
        // activity's onActivityResult.
        ShadowActivity.IntentForResult share = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        shadowOf(a).receiveResult(share.intent, Activity.RESULT_OK, null);
        AdSettings settings = AdSettings.getInstance(app);
        // After a successful share, kliuch_otstupka becomes 1 while kliuch_platena_versia stays at
        // or below zero, so paidVersion stays false.
        assertEquals(1, settings.getInt(a.getString(ResourceIds.kliuch_otstupka)));
        assertTrue(settings.getInt(a.getString(ResourceIds.kliuch_platena_versia)) <= 0);
        assertFalse(a.paidVersion);

        // the shake trial lets it on
        LockPrefs.setShakeTrialMode(app, true);
        // With shake trial mode on, the same change that was refused above is accepted and stored.
        assertTrue(change(a.shakeToLock, true));
        assertTrue(LockPrefs.isShakeEnabledLiveLock(app));
    }

    @Test
    public void paidUsersStoredShakeShowsWhenTheScreenReopens() {
        // kliuch_platena_versia is set to 1 before the screen opens, which is the state this test
        // treats as paid, so the stored shake flag is shown unchanged.
        AdSettings.getInstance(app).putInt(app.getString(ResourceIds.kliuch_platena_versia), 1);
        LockPrefs.setShakeEnabledLiveLock(app, true);
        assertTrue(open().shakeToLock.isChecked());
    }

    @Test
    public void overlayTypeNeedsOverlayPermission() {
        LiveLockPreferenceActivity a = open();
        // Type 3 needs no overlay permission, so it is accepted at once and its summary updates.
        assertTrue(change(a.touchLockTypePreference, "3"));
        assertEquals(3, LockPrefs.getTouchLockType(app));
        assertEquals(a.getString(ResourceIds.lock_type_pinned_mode), a.touchLockTypePreference.getSummary());

        // Type 1 needs the overlay permission, which is not granted, so the change is refused, 3
        // stays stored, and overlayDialog is shown.
        assertFalse(change(a.touchLockTypePreference, "1"));
        assertEquals(3, LockPrefs.getTouchLockType(app));
        click(a.overlayDialog, a.getString(ResourceIds.dialog_main_ok));
        ShadowActivity.IntentForResult grant = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, grant.intent.getAction());
        // The permission is granted before the result arrives, so the activity's result handler
        // finds overlays allowed and applies the pending type 1.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(a).receiveResult(grant.intent, Activity.RESULT_OK, null);
        assertEquals(1, LockPrefs.getTouchLockType(app));
        assertEquals(a.getString(ResourceIds.lock_type_overlay_mode), a.touchLockTypePreference.getSummary());
    }

    @Test
    public void valuesAreStoredAndSentOn() {
        LiveLockPreferenceActivity a = open();
        // The value is passed as a String, the form list preferences hand to their listeners; it
        // is stored as the int 500.
        assertTrue(change(a.shakeDurationPreference, "500"));
        assertEquals(500, LockPrefs.getShakeLockDuration(app));
        assertEquals("Short", a.shakeDurationPreference.getSummary());

        // a running lock service is told to resize its button
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LiveLockService.class);
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        assertTrue(change(a.floatingSizePreference, "50"));
        assertEquals(50, LockPrefs.getFloatingLockSize(app));
        // getNextStartedService pops the intent the activity sent with startService.
        assertEquals("com.drarotor.livelockservice.action.resizestartbutton", shadowOf(app).getNextStartedService().getAction());

        // The background service is created first so that it can pick up the message the battery
        // change sends; idleMainLooper then delivers it.
        MainBackgroundService background = Robolectric.buildService(MainBackgroundService.class).create().get();
        assertTrue(change(a.batteryOptimizationPreference, false));
        ShadowLooper.idleMainLooper();
        assertFalse(LockPrefs.isBatteryOptimizationEnabled(app));
        assertFalse(background.stopBatteryOptimization);

        // Switching the pattern on is accepted, but the pattern activity is started for a result;
        // a RESULT_CANCELED reply leaves the pattern off and the box unchecked.
        assertTrue(change(a.patternPreference, true));
        ShadowActivity.IntentForResult pattern = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LiveLockPatternActivity.class.getName(), pattern.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(pattern.intent, Activity.RESULT_CANCELED, null);
        assertFalse(LockPrefs.isPatternLockEnabled(app));
        assertFalse(a.patternPreference.isChecked());

        // Switching remove-on-call on is accepted at once and requests READ_PHONE_STATE at
        // runtime; the test checks only the first requested permission.
        assertTrue(change(a.removeLockOnCallPreference, true));
        assertEquals(android.Manifest.permission.READ_PHONE_STATE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
    }

    /**
     * Calls the preference's listener directly, skipping Preference.callChangeListener, so the
     * returned boolean is the listener's own verdict; it throws NullPointerException if no
     * listener is set.
     */
    static boolean change(Preference pref, Object value) {
        return pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value);
    }

    /**
     * Finds the button by its visible text in the dialog's window and clicks it; if no button
     * matches, find returns null and performClick throws.
     */
    static void click(Dialog dialog, String text) {
        Button button = find(dialog.getWindow().getDecorView(), text);
        button.performClick();
    }

    /**
     * Searches depth-first through the view tree and returns the first Button in child order whose
     * text equals text, or null if none does.
     */
    static Button find(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
