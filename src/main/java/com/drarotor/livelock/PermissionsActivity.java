/*
 * Guides the user to grant the draw-over-other-apps permission. A card, or the logo, opens the
 * system settings page and schedules a poll on the application's main-thread Handler, which
 * rechecks every 500 ms. When the poll sees the grant, it opens the pattern screen in a cleared
 * task; when onResume sees it, it opens the pattern screen with the welcome and finishes. The
 * poller runs on a Handler that outlives this activity, so it is cancelled before each schedule
 * and in onDestroy.
 */
package com.drarotor.livelock;

import app.prefs.LockPrefs;
import app.prefs.OverlayPermission;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

public class PermissionsActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate and used by the click listeners.
     */
    public Activity activity;

    public CardView overlayCardView;


    /**
     * Removes any pending post of the poller from the shared handler; the attempt count is not
     * reset.
     */
    private final void cancelPermissionPolling() {
        if (overlayPermissionPoller != null) {
            MainApplication.getInstance().getHandler().removeCallbacks(overlayPermissionPoller);
        }
    }

    /**
     * Cancelling first leaves at most one pending post of the poller.
     */
    private final void schedulePermissionPolling(long delayMs) {
        cancelPermissionPolling();
        MainApplication.getInstance().getHandler().postDelayed(overlayPermissionPoller, delayMs);
    }
    // Checks every 500 ms, up to 60 times, whether the overlay permission was granted
    public Runnable overlayPermissionPoller = new Runnable() {
        // The 60-poll budget (about 30 s at 500 ms) is shared by clicks while a poll runs, and
        // starts again once it runs out.
        public int attempts = 0;
        @Override
        public void run() {
            // Below API 23 the poll ends at once without rescheduling.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            if (OverlayPermission.canDrawOverlays(PermissionsActivity.this)) {
                Intent intent = new Intent(PermissionsActivity.this, LiveLockPatternActivity.class);
                intent.putExtra("show_welcome", false);
                // NEW_TASK with CLEAR_TASK removes the existing task, this screen included.
                // Returning without reposting ends the polling.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PermissionsActivity.this.startActivity(intent);
                return;
            }

            attempts++;
            if (attempts >= 60) {
                attempts = 0;
                // Nothing is reposted on this path, so polling stops until the next click.
                MainApplication.getInstance().getHandler().removeCallbacks(overlayPermissionPoller);
            } else {
                MainApplication.getInstance().getHandler().postDelayed(overlayPermissionPoller, 500L);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code touches the pattern settings. For any result, the guide is then
        // opened and this screen finishes.
        if (requestCode == 52758) {
            if (resultCode != RESULT_OK) {
                // Reset the pattern if it was not confirmed
                LockPrefs.setPatternLockString(PermissionsActivity.this, "");
            }
            LockPrefs.setFirstTimePatternActivityShown(PermissionsActivity.this, Boolean.TRUE);
        }

        Intent i = new Intent(PermissionsActivity.this, LiveLockGuideActivity.class);
        startActivity(i);

        super.onActivityResult(requestCode, resultCode, data);

        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        setContentView(LayoutRes.permissions_activity);
        // Locks this screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Must run before setClickListeners, which uses overlayCardView.
        findViews();
        setClickListeners();
    }

    @Override
    public void onDestroy() {
        // The handler belongs to the application, so without this a pending poll could still open
        // the pattern screen after this screen is gone.
        cancelPermissionPolling();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each return from the settings page, so a grant made there is picked up.
        checkOverlayPermission();
    }

    public final void setClickListeners() {
        overlayCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Settings opens only when the permission is missing, but the poll is
                    // scheduled in every case.
                    if (!Settings.canDrawOverlays(activity)) {
                        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + activity.getPackageName())));
                        Toast.makeText(activity, ResourceIds.request_overlay_toast, Toast.LENGTH_LONG).show();
                    }
                }
                schedulePermissionPolling(1000);
            }
        });

        ImageView imgLogoGuide = findViewById(IdRes.img_logo_guide);
        imgLogoGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Same behaviour as the card listener.
                    if (!Settings.canDrawOverlays(activity)) {
                        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + activity.getPackageName())));
                        Toast.makeText(activity, ResourceIds.request_overlay_toast, Toast.LENGTH_LONG).show();
                    }
                }
                schedulePermissionPolling(1000);
            }
        });
    }

    public final void findViews() {
        overlayCardView = findViewById(IdRes.enable_permission_overlay_cardview);
    }


    /**
     * Once granted, a resume starts the pattern activity with the welcome shown, stops the poll and
     * finishes this screen, so Back does not return to it.
     */
    public final void checkOverlayPermission() {
        if (OverlayPermission.canDrawOverlays(this)) {
            // The card is shown only while the permission is missing.
            overlayCardView.setVisibility(View.GONE);
        } else {
            overlayCardView.setVisibility(View.VISIBLE);
        }
        if (OverlayPermission.canDrawOverlays(this)) {
            Intent intent = new Intent(this, LiveLockPatternActivity.class);
            intent.putExtra("show_welcome", true);
            // Cancelled before leaving, so a poll cannot open a second pattern screen.
            cancelPermissionPolling();
            startActivity(intent);
            finish();
        }
    }

}
