/*
 * Walks the first run under Robolectric: the splash screen leads to PermissionsActivity, which
 * asks for overlay drawing and then opens LiveLockPatternActivity, where a pattern is drawn and
 * confirmed before the animated LiveLockGuideActivity asks for notification and overlay permission
 * and counts down to the main screen. idle() advances the main looper in 16 ms steps so a paused
 * Choreographer delivers frames, and draw() sends touch gestures to the pattern grid. start() and
 * startGuide() build each screen the way the previous step starts it. started() consumes the next
 * started activity, so tests read starts in the order they happened.
 */
package com.drarotor.livelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.prefs.AppPackages;
import app.prefs.LockPrefs;
import app.res.ColorRes;
import app.res.IdRes;
import app.res.ResourceIds;
import app.settings.AdSettings;

import androidx.core.content.ContextCompat;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The first run: launcher, overlay permission, pattern set-up and guide, as the app starts each. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Lets time pass in steps: a paused Choreographer gives a frame at each step. */
    private static void idle(long ms) {
        // Each step moves the clock 16 ms, and a partial step is rounded up: idle(1000) takes 63
        // steps (1008 ms), idle(20) two steps (32 ms), idle(16) exactly one.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String started(Activity activity) {
        // Full class name of the next started activity; the intent is consumed, and an empty queue
        // gives null, so the call throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private void assertText(Activity activity, int id, int string) {
        assertEquals(app.getString(string), text(activity, id));
    }

    @Test
    public void firstRunAsksForOverlayThenOpensPatternScreenWithWelcome() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The splash is fully set up; the intent it starts becomes PermissionsActivity's intent.
        Activity splash = Robolectric.buildActivity(TouchLockSplashActivity.class, launch).setup().get();
        ActivityController<PermissionsActivity> controller =
                Robolectric.buildActivity(PermissionsActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        PermissionsActivity activity = controller.get();
        View card = activity.findViewById(IdRes.enable_permission_overlay_cardview);
        assertEquals(View.VISIBLE, card.getVisibility());

        card.performClick();
        // Tapping the card opens the overlay permission settings screen.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // Overlay is granted with no resume in between; within about a second PermissionsActivity
        // starts the pattern screen by itself.
        idle(1000);
        assertEquals(LiveLockPatternActivity.class.getName(), started(activity));

        // Back from the setting, the resumed screen opens the pattern screen with the welcome text
        // and closes, so Back from the pattern screen does not reopen it.
        controller.pause().resume();
        // Besides starting a second pattern screen, the resumed activity finishes itself.
        assertTrue(activity.isFinishing());
        Activity pattern = Robolectric.buildActivity(LiveLockPatternActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, pattern.findViewById(IdRes.welcome_to_livelock).getVisibility());
        // The card is hidden once overlay drawing is allowed.
        assertEquals(View.GONE, card.getVisibility());
    }

    /** The pattern screen as PermissionsActivity opens it once the overlay is allowed. */
    private LiveLockPatternActivity start() {
        // Overlay drawing is allowed before setup, so PermissionsActivity starts the pattern
        // screen at once and its intent is taken from the queue.
        ShadowSettings.setCanDrawOverlays(true);
        Activity permissions = Robolectric.buildActivity(PermissionsActivity.class, new Intent(app, PermissionsActivity.class)).setup().get();
        return Robolectric.buildActivity(LiveLockPatternActivity.class, shadowOf(permissions).getNextStartedActivity()).setup().get();
    }

    /** Draws through the cells (row * 3 + column) with a finger on the grid. */
    private static void draw(LiveLockPatternActivity activity, int... cells) {
        View grid = activity.patternView;
        for (int i = 0; i <= cells.length; i++) {
            // The loop runs cells.length + 1 times: DOWN on the first cell, MOVE through the rest,
            // and UP repeating the last. For 0,1,2,5 that is DOWN 0, MOVE 1, 2, 5, UP 5. At least
            // one cell is needed.
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < cells.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            // Aims at the cell's centre: cell 5 is column 2, row 1, so x is 2.5 thirds of the
            // width and y 1.5 thirds of the height.
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (cell % 3 + 0.5f) * grid.getWidth() / 3, (cell / 3 + 0.5f) * grid.getHeight() / 3, 0));
        }
    }

    private void assertTopText(Activity activity, int text, int color) {
        TextView top = activity.findViewById(IdRes.top_text_view);
        assertEquals(app.getString(text), top.getText().toString());
        // Both text and colour are checked, since error prompts show in red and the confirm prompt
        // in the theme colour.
        assertEquals(color, top.getCurrentTextColor());
    }

    @Test
    public void samePatternTwiceIsSavedAndOpensGuide() {
        LiveLockPatternActivity activity = start();
        draw(activity, 0, 1, 2, 5);
        // The first drawing only asks for confirmation; nothing is stored until the same cells are
        // drawn again.
        assertTopText(activity, ResourceIds.confirm_your_pattern, ContextCompat.getColor(app, ColorRes.theme_primary_dark));
        draw(activity, 0, 1, 2, 5);

        // The saved pattern is the cell numbers joined in drawing order.
        assertEquals("0125", LockPrefs.getPatternLockString(app));
        assertEquals(LiveLockGuideActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tooShortAndMismatchStartOverSkipAndBackStoreNoPattern() {
        LiveLockPatternActivity activity = start();
        draw(activity, 0, 1);
        // Two cells are rejected as too short.
        assertTopText(activity, ResourceIds.pattern_too_short, Color.RED);
        draw(activity, 0, 4, 8);
        // A second drawing that differs from the first is a mismatch.
        draw(activity, 2, 4, 6);
        assertTopText(activity, ResourceIds.redraw_your_pattern, Color.RED);
        // After the mismatch the next drawing counts as a new first pattern, so the screen asks to
        // confirm again and nothing is stored.
        draw(activity, 2, 4, 6);
        assertTopText(activity, ResourceIds.confirm_your_pattern, ContextCompat.getColor(app, ColorRes.theme_primary_dark));
        assertEquals("", LockPrefs.getPatternLockString(app));

        // Skip and Back are checked in turn, each starting from a stored, enabled pattern that
        // both must clear and disable before opening the guide.
        for (boolean back : new boolean[]{false, true}) {
            LockPrefs.setPatternLockString(app, "012");
            LockPrefs.setPatternLockEnabled(app, true);
            activity = start();
            if (back) {
                activity.onBackPressed();
            } else {
                activity.findViewById(IdRes.btn_skip).performClick();
            }
            assertEquals("", LockPrefs.getPatternLockString(app));
            assertFalse(LockPrefs.isPatternLockEnabled(app));
            assertEquals(LiveLockGuideActivity.class.getName(), started(activity));
        }
    }

    @Test
    public void startedForResultFromSettingsReturnsOk() {
        ActivityController<LiveLockPatternActivity> controller =
                Robolectric.buildActivity(LiveLockPatternActivity.class, new Intent(app, LiveLockPatternActivity.class));
        // The caller is set before setup so the activity already knows its calling activity when
        // it is created.
        shadowOf(controller.get()).setCallingActivity(new ComponentName(app, LiveLockPreferenceActivity.class));
        LiveLockPatternActivity activity = controller.setup().get();
        draw(activity, 6, 7, 8);
        draw(activity, 6, 7, 8);
        // Started for a result, a confirmed pattern returns RESULT_OK and opens nothing.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** The guide as the pattern screen opens it, its animation frames following the clock. */
    private ActivityController<LiveLockGuideActivity> startGuide() {
        // With the Choreographer paused, animation frames arrive only when idle() moves the clock.
        ShadowChoreographer.setPaused(true);
        ActivityController<LiveLockGuideActivity> controller =
                Robolectric.buildActivity(LiveLockGuideActivity.class, new Intent(app, LiveLockGuideActivity.class)).setup();
        idle(20);
        // Robolectric's window session leaves the window hidden; the window manager shows it.
        ReflectionHelpers.callInstanceMethod(controller.get().getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        return controller;
    }

    /** Clicks the first button under the view. */
    private static boolean clickButton(View view) {
        // Depth-first; the first Button whose click is handled stops the search.
        boolean clicked = view instanceof Button && view.performClick();
        for (int i = 0; !clicked && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            clicked = clickButton(((ViewGroup) view).getChildAt(i));
        }
        return clicked;
    }

    @Test
    public void guideAsksForPermissionsThenCountsDownAndOpensMainScreen() throws Exception {
        ActivityController<LiveLockGuideActivity> controller = startGuide();
        LiveLockGuideActivity guide = controller.get();
        Button next = guide.findViewById(IdRes.btn_next);
        assertFalse(next.isEnabled());
        // The texts change as time passes: the title after 2 s, the content after 5 s and both
        // after 9 s, and Next is enabled only at the end.
        idle(2000);
        assertText(guide, IdRes.title, ResourceIds.guide_title_how_to_enable);
        idle(3000);
        assertText(guide, IdRes.content, ResourceIds.guide_content_enabled);
        idle(4000);
        assertText(guide, IdRes.title, ResourceIds.guide_title_how_to_unlock);
        assertText(guide, IdRes.content, ResourceIds.guide_content_unlocked);
        assertTrue(next.isEnabled());

        next.performClick();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(guide).getLastRequestedPermission().requestedPermissions[0]);
        // Discards the system permission screen that the request started.
        shadowOf(guide).getNextStartedActivity(); // the system's permission screen
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The grant is delivered by calling the result callback directly.
        guide.onRequestPermissionsResult(1343, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});

        // OK opens the setting; back without the permission, the canceled dialog shows.
        clickButton(guide.mDialog.getWindow().getDecorView());
        Intent setting = shadowOf(guide).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, setting.getAction());
        controller.pause();
        // The result arrives between pause and resume, as after a return from settings; overlay is
        // still refused, so the canceled dialog shows.
        shadowOf(guide).receiveResult(setting, Activity.RESULT_CANCELED, null);
        controller.resume();
        AlertDialog canceled = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(canceled.isShowing());

        // No opens the setting again; once allowed there, the guide comes back counting down.
        canceled.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(16);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(guide).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // Once overlay is granted, the guide restarts itself within about a second with
        // overlay_just_granted set.
        idle(1000);
        Intent relaunch = shadowOf(guide).getNextStartedActivity();
        assertTrue(relaunch.getBooleanExtra("overlay_just_granted", false));
        LiveLockGuideActivity countdown = Robolectric.buildActivity(LiveLockGuideActivity.class, relaunch).setup().get();
        // The countdown starts at 5.
        assertEquals("5", text(countdown, IdRes.txt_redirecting_to_ytube_seconds));
        Intent target = null;
        // Each pass sleeps 100 ms of real time and idles one frame, for at most 100 passes (about
        // 10 s); if nothing was started, target stays null and the final check throws.
        for (int i = 0; i < 100 && target == null; i++) {
            Thread.sleep(100);
            idle(16);
            target = shadowOf(countdown).getNextStartedActivity();
        }
        assertEquals("0", text(countdown, IdRes.txt_redirecting_to_ytube_seconds));
        assertEquals(LiveLockActivity.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void notificationDeniedForGoodGoesOnToTheOverlayStep() {
        LiveLockGuideActivity guide = startGuide().get();
        // Nine seconds of frames enable Next.
        idle(9000);
        guide.findViewById(IdRes.btn_next).performClick();
        String[] notifications = {Manifest.permission.POST_NOTIFICATIONS};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // A denial with rationale shown shows notificationDialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(notifications[0], true);
        guide.onRequestPermissionsResult(1343, notifications, denied);
        assertTrue(guide.notificationDialog.isShowing());

        // OK asks again; denied once more, the system asks no more and the guide goes on.
        clickButton(guide.notificationDialog.getWindow().getDecorView());
        // The second denial comes with no rationale, so the guide stops asking, closes
        // notificationDialog and shows mDialog, the overlay step.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(notifications[0], false);
        guide.onRequestPermissionsResult(1343, notifications, denied);
        idle(16);
        assertFalse(guide.notificationDialog.isShowing());
        assertTrue(guide.mDialog.isShowing());
    }

    @Test
    public void nextStartsMonitorWithUsageAccessElseManualLockAndOpensYouTube() {
        String youTube = AppPackages.getYouTubePackage();
        ComponentName youTubeMain = new ComponentName(youTube, youTube + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registers a launcher activity for that package so the guide can open it at the end.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(youTubeMain);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(youTubeMain, launcher);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowSettings.setCanDrawOverlays(true);
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // The package has no lock entry before the guide runs.
        assertEquals(null, AdSettings.getInstance(app).getLockEntries().get(youTube));

        for (int mode : new int[]{AppOpsManager.MODE_ALLOWED, AppOpsManager.MODE_IGNORED}) {
            shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
            LiveLockGuideActivity guide = startGuide().get();
            // Opening the guide locks the package; on the second pass the entry from the first
            // remains.
            assertTrue(AdSettings.getInstance(app).getLockEntries().get(youTube).isLocked());
            idle(9000);
            guide.findViewById(IdRes.btn_next).performClick();

            boolean usageAccess = mode == AppOpsManager.MODE_ALLOWED;
            // With usage access the guide starts MainBackgroundService and leaves manual mode off;
            // without it, it starts LiveLockService and turns manual mode on.
            assertEquals((usageAccess ? MainBackgroundService.class : LiveLockService.class).getName(),
                    shadowOf(app).getNextStartedService().getComponent().getClassName());
            assertEquals(!usageAccess, LockPrefs.isManualRunLiveLock(app));
            assertEquals(youTube, shadowOf(guide).getNextStartedActivity().getComponent().getPackageName());
        }
    }
}
