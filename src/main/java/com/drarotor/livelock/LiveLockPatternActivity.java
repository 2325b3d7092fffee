/*
 * Sets up an unlock pattern: the user draws it once, draws it again to confirm, and the matching
 * encoded string is saved through LockPrefs. attempts acts as the stage flag, 0 for the first
 * drawing and 1 for the confirmation. A mismatch sends both back to the start. A wrong drawing
 * stays on screen for one second through ClearPatternTask on the application handler, and starting
 * a new drawing cancels that task. Skip and back both save an empty pattern, turn pattern lock off
 * and mark the screen as shown.
 */
package com.drarotor.livelock;

import app.prefs.LockPrefs;
import app.prefs.PatternEncoder;
import app.res.ColorRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.List;

public class LiveLockPatternActivity extends AppCompatActivity {
    public Context context;
    public PatternLockView patternView;
    /**
     * Only ever 0 or 1: it is raised once for an accepted first drawing and reset to 0 on a
     * mismatch.
     */
    public int attempts;
    /**
     * The encoded first drawing that the confirmation must equal. It is set to an empty string
     * after a mismatch.
     */
    public String firstPattern;
    /**
     * onCreate creates a single instance, so postDelayed and removeCallbacks always work on the
     * same Runnable.
     */
    public LiveLockPatternActivity.ClearPatternTask clearTask;
    /**
     * onStarted() cancels a pending ClearPatternTask so a scheduled reset does not land during the
     * next drawing.
     */
    public PatternLockViewListener patternListener = new PatternLockViewListener() {
        @Override
        public void onCleared() {
        }

        @Override
        public void onStarted() {
            LiveLockPatternActivity.this.cancelClearTask();
        }

        @Override
        public void onComplete(List pattern) {
            // The same encoded form is used both for the comparison and for storage.
            String patternString = PatternEncoder.encode(LiveLockPatternActivity.this.patternView, pattern);
            TextView topText;
            if (LiveLockPatternActivity.this.attempts == 0) {
                topText = (TextView) LiveLockPatternActivity.this.findViewById(IdRes.top_text_view);
                ((TextView) LiveLockPatternActivity.this.findViewById(IdRes.welcome_to_livelock)).setVisibility(View.INVISIBLE);
                // Patterns under 3 cells are rejected and attempts stays 0.
                if (pattern.size() < 3) {
                    LiveLockPatternActivity.this.patternView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                    topText.setTextColor(Color.RED);
                    topText.setText(ResourceIds.pattern_too_short);
                    LiveLockPatternActivity.this.scheduleClearTask(1000);
                } else {
                    // For example, a four-cell drawing moves attempts to 1, is kept as
                    // firstPattern and is cleared at once, ready for the confirmation.
                    LiveLockPatternActivity.this.attempts++;
                    LiveLockPatternActivity.this.firstPattern = patternString;
                    LiveLockPatternActivity.this.patternView.clearPattern();
                    topText.setTextColor(ContextCompat.getColor(LiveLockPatternActivity.this.context, ColorRes.theme_primary_dark));
                    topText.setText(ResourceIds.confirm_your_pattern);
                    Toast.makeText(LiveLockPatternActivity.this.context, LiveLockPatternActivity.this.getText(ResourceIds.confirm_your_pattern), Toast.LENGTH_SHORT).show();
                }
            } else if (patternString.equals(LiveLockPatternActivity.this.firstPattern)) {
                // A match saves the pattern, shows the view as correct and marks the screen as
                // shown before leaving.
                LockPrefs.setPatternLockString(LiveLockPatternActivity.this.context, patternString);
                LiveLockPatternActivity.this.patternView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
                Toast.makeText(LiveLockPatternActivity.this.context, LiveLockPatternActivity.this.getText(ResourceIds.patter_successfully_saved), Toast.LENGTH_LONG).show();
                LockPrefs.setFirstTimePatternActivityShown(LiveLockPatternActivity.this, Boolean.TRUE);
                // When opened for a result, the caller gets RESULT_OK. When opened directly, the
                // guide comes next.
                if (LiveLockPatternActivity.this.getCallingActivity() != null) {
                    LiveLockPatternActivity.this.setResult(RESULT_OK);
                } else {
                    Intent intent = new Intent(LiveLockPatternActivity.this, LiveLockGuideActivity.class);
                    LiveLockPatternActivity.this.startActivity(intent);
                }
                LiveLockPatternActivity.this.finish();
            } else {
                // Both drawings are discarded, so the next drawing counts as a first drawing
                // again.
                LiveLockPatternActivity.this.attempts = 0;
                LiveLockPatternActivity.this.patternView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                // The red pattern stays for 1000 ms unless onStarted cancels the clear because the
                // user starts drawing again.
                LiveLockPatternActivity.this.scheduleClearTask(1000);
                topText = (TextView) LiveLockPatternActivity.this.findViewById(IdRes.top_text_view);
                topText.setTextColor(Color.RED);
                topText.setText(ResourceIds.redraw_your_pattern);
                LiveLockPatternActivity.this.firstPattern = "";
                Toast.makeText(LiveLockPatternActivity.this.context, LiveLockPatternActivity.this.getText(ResourceIds.redraw_your_pattern), Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onProgress(List pattern) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(LayoutRes.content_live_lock_pattern);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Bundle bundle = getIntent().getExtras();
        // The welcome text is hidden again after the first completed drawing.
        if (bundle != null && bundle.getBoolean("show_welcome")) {
            ((TextView) findViewById(IdRes.welcome_to_livelock)).setVisibility(View.VISIBLE);
        }

        patternView = (PatternLockView) findViewById(IdRes.patternView);
        patternView.addPatternLockListener(patternListener);
        clearTask = new ClearPatternTask(this);
        Button skipButton = (Button) findViewById(IdRes.btn_skip);
        // When opened for a result, Skip is hidden, so the caller receives either a saved pattern
        // or the cancellation from back.
        if (getCallingActivity() != null) {
            skipButton.setVisibility(View.GONE);
        }
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip stores an empty pattern, turns pattern lock off and goes on to the guide.
                LockPrefs.setPatternLockString(LiveLockPatternActivity.this.context, "");
                LockPrefs.setPatternLockEnabled(LiveLockPatternActivity.this.context, Boolean.FALSE);
                LockPrefs.setFirstTimePatternActivityShown(LiveLockPatternActivity.this, Boolean.TRUE);
                Intent intent = new Intent(LiveLockPatternActivity.this, LiveLockGuideActivity.class);
                LiveLockPatternActivity.this.startActivity(intent);
                LiveLockPatternActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back resets the prefs the same way as Skip. The guide opens only when no caller waits
        // for a result, and that caller gets the default RESULT_CANCELED.
        LockPrefs.setPatternLockString(context, "");
        LockPrefs.setPatternLockEnabled(context, Boolean.FALSE);
        LockPrefs.setFirstTimePatternActivityShown(this, Boolean.TRUE);
        if (getCallingActivity() == null) {
            startActivity(new Intent(this, LiveLockGuideActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (patternView != null && patternListener != null) {
            patternView.removePatternLockListener(patternListener);
        }

        // Removes any pending clear so that clearPattern never runs after the activity is gone.
        cancelClearTask();
    }

    public final void cancelClearTask() {
        if (clearTask != null) {
            MainApplication.getInstance().getHandler().removeCallbacks(clearTask);
        }
    }

    public final void scheduleClearTask(long delayTime) {
        // Cancels any pending clear first, so that at most one clear is waiting at a time.
        cancelClearTask();
        MainApplication.getInstance().getHandler().postDelayed(clearTask, delayTime);
    }

    public class ClearPatternTask implements Runnable {
        public final LiveLockPatternActivity owner;

        public ClearPatternTask(LiveLockPatternActivity owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.patternView.clearPattern();
        }
    }
}
