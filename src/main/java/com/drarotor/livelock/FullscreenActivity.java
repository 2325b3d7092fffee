/*
 * Shows a full-screen overlay dialog that blocks touches until the dismiss button is pressed a set
 * number of times, optionally followed by drawing a stored pattern. onCreate starts the sensor
 * listeners, registers a local receiver for a close action and builds the dialog, passing it the
 * orientation read from those listeners. One shared timer schedules tasks that hide the arrow
 * hint, dim the button, end the tap window and restore the overlay after a pattern attempt. Each
 * task posts to a Handler created on the UI thread, so its view changes run there and not on the
 * timer thread. Unlocking, cancelling and stopping all send a remove action to LiveLockService.
 */
package com.drarotor.livelock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import app.prefs.LockPrefs;
import com.drarotor.livelock.common.SensorListeners;
import com.eftimoff.patternview.PatternView;

import java.util.Timer;
import java.util.TimerTask;

public class FullscreenActivity extends Activity {
   
   Sensor accelerometer;
   Sensor magneticSensor;
   SensorManager sensorManager;
   
   /**
    * Static so that a later instance can cancel a timer left by an earlier one. All scheduled
    * tasks share this one timer thread.
    */
   private static Timer timer;
   private Vibrator vibrator;
   private Context context;
   /**
    * Null until createDialog runs, and null again after hideDialog. The timer tasks look views up
    * through it.
    */
   private LockDialog dialog;
   private SensorListeners sensorListeners;
   /**
    * Counts dismiss presses in the current window. It is compared with the preferred tap total
    * minus one, and ShowArrowTask or a successful unlock puts it back to zero.
    */
   private int tapCount;
   private ImageView overlayImage;
   private Button dismissButton;
   private Button dismissArrowButton;
   private PatternView patternView;
   
   LocalBroadcastManager localBroadcastManager;

   // Sensor Variables
   private long timestampA = 0;
   private long timestampB = 0;
   private long timestampC = 0;
   private long timestampD = 0; 
   
   /**
    * Lets other components close the lock screen by sending the close action through
    * LocalBroadcastManager. Only intents with that action are acted on.
    */
   BroadcastReceiver closeReceiver = new BroadcastReceiver() {
      
      @Override
      public void onReceive(Context context, Intent intent) {
         if (intent.getAction().equals("com.drarotor.livelock.closeactivity")) {
            hideDialog();
            finish();
         }
      };
   };

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      context = this;
      // One timer thread at a time: the last session's timer is cancelled first.
      if (timer != null) timer.cancel();
      timer = new Timer();
      vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
      sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
      accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
      sensorListeners = new SensorListeners();
      // Both sensors feed one listener object, and createDialog passes that object's orientation
      // to the dialog.
      sensorManager.registerListener(sensorListeners.getListener(), accelerometer,
            SensorManager.SENSOR_DELAY_UI);
      sensorManager.registerListener(sensorListeners.getListener(), magneticSensor, SensorManager.SENSOR_DELAY_UI);
      timestampA = 0;
      timestampB = 0;
      timestampC = 0;
      timestampD = 0;
      localBroadcastManager = LocalBroadcastManager.getInstance(this);
      IntentFilter filter = new IntentFilter();
      filter.addAction("com.drarotor.livelock.closeactivity");
      localBroadcastManager.registerReceiver(this.closeReceiver, filter);
      // Builds the dialog only once per instance. After hideDialog clears the field, a new one can
      // be built.
      if(dialog == null) {
         createDialog();   
      }
      if(!dialog.isShowing()) {
         dialog.show();
      }
      
   }
   
   /**
    * Removes the receiver registered in onCreate, so it does not outlive the activity.
    */
   @Override
   protected void onDestroy() {
      super.onDestroy();
      localBroadcastManager.unregisterReceiver(this.closeReceiver);
   }

   @Override
   protected void onPause() {
      super.onPause();
      // Sensor updates stop while the activity is paused. onResume registers the same listener
      // again for both sensors.
      sensorManager.unregisterListener(sensorListeners.getListener());
   }
   
   @Override
   protected void onResume() {
      super.onResume();
      sensorManager.registerListener(sensorListeners.getListener(), accelerometer,
            SensorManager.SENSOR_DELAY_UI);
      sensorManager.registerListener(sensorListeners.getListener(), magneticSensor, SensorManager.SENSOR_DELAY_UI);
   }
   
   /**
    * Leaving the foreground ends the lock session: the dialog is closed, the service is asked to
    * remove the lock, and the activity finishes.
    */
   @Override
   protected void onStop() {
      super.onStop();
      hideDialog(); // Hide the dialog when this activity stops
      removeInvisibleLock();
      finish();
   }

   /**
    * Must run after onCreate has set up sensorListeners and timer. It wires the tap counting and
    * pattern check, and starts the two 5-second hint timers.
    */
   private void createDialog() {
      int orientation = sensorListeners.getOrientation();
      dialog = new LockDialog(this, android.R.style.Theme_Holo_Dialog_NoActionBar, orientation, LockPrefs
            .getTouchLockType(context));
      dialog.setContentView(R.layout.maindialog);
      dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
      dialog.setCanceledOnTouchOutside(false);
      // Back press cancels the dialog, and the listener below then asks the service to remove the
      // lock. hideDialog also calls cancel, so it triggers the same request.
      dialog.setCancelable(true);
      dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
         @Override
         public void onCancel(DialogInterface dialogInterface) {
            removeInvisibleLock();
         }
      });
      // set background, set it clickable
      overlayImage = (ImageView) dialog.findViewById(R.id.ImageView01);
      overlayImage.setClickable(true);
      // Set up the Dismiss arrow in advance
      dismissArrowButton = (Button) dialog.findViewById(R.id.btn_dismiss_lock_arrow_guide);
      dismissArrowButton.setVisibility(View.VISIBLE);
      // hide the arrow after 5 seconds
      this.timer.schedule(new HideArrowTask(), 5000);
      // Add the buttonlistener to the dismiss button
      dismissButton = (Button) dialog.findViewById(R.id.btn_dismiss_lock);
      dismissButton.setVisibility(View.VISIBLE);
      // dim the button after 5 seconds
      this.timer.schedule(new DimButtonTask(), 5000);

      dismissButton.setOnClickListener(new View.OnClickListener() {
         
         public void onClick(View v) {
            // Example: with 3 taps preferred, taps is 2. Presses at tapCount 0 and 1 only
            // increment it, and the third press, at tapCount 2, unlocks. With 1 tap preferred,
            // taps is 0 and the first press unlocks.
            int taps = LockPrefs.getNumberOfTapsToRemoveLiveLock(context) - 1;
            v.setAlpha(1f);
            // Hide the arrow when the button is pressed
            dismissArrowButton.setVisibility(View.GONE);
            // The first press opens a 1.5-second window. ShowArrowTask then resets tapCount to 0,
            // so the remaining presses must land before it runs.
            if (tapCount == 0 && taps > 0) {
               // show the arrow again as a prompt after 1.5 seconds
               timer.schedule(new ShowArrowTask(), 1500);
            } else if (tapCount == taps) {
               // if pattern exists, then check for pattern
               if(!LockPrefs.getPatternLockString(context).equals("")){
                  
                  // Keeps a second ShowLockTask from being scheduled while the pad is already
                  // showing. tapCount is left unchanged in this case.
                  if (patternView != null && patternView.getVisibility() == View.VISIBLE) {
                     return;
                  }
                  v.setVisibility(View.GONE);
                  overlayImage.setVisibility(View.GONE);
                  patternView = (PatternView) dialog.findViewById(R.id.patternView);
                  patternView.setVisibility(View.VISIBLE);
                  patternView.setClickable(true);

                  // Show lock after 5 seconds whether someone touches the screen or not
                  timer.schedule(new ShowLockTask(), 5000);

                  patternView.setOnPatternDetectedListener(new PatternView.OnPatternDetectedListener() {

                     @Override
                     public void onPatternDetected() {
                        String pattern = patternView.getPatternString();
                        String prefPattern = LockPrefs.getPatternLockString(context);
                        // If the pattern matches our stored value then dismiss the lock
                        if (prefPattern.equals(pattern)) {
                           removeInvisibleLock();
                        }
                     }
                  });
               }
               else{
                  removeInvisibleLock();
               }
               
               // Reset so that the next round, after the overlay returns, needs the full count
               // again.
               tapCount = 0;
               return;
            }
            tapCount++;
         }
      });

      // The overlay type draws the dialog above other apps' windows, which requires the overlay
      // permission (from API 26 apps may not add TYPE_SYSTEM_ALERT windows).
      dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
   }

   /**
    * Cancelling first fires the cancel listener, which requests lock removal. A second call does
    * nothing because the field is then null.
    */
   private void hideDialog() {
      if (dialog != null) {
         dialog.cancel();
         dialog.dismiss();
         dialog = null;
      }
   }
   
   /**
    * Asks LiveLockService to lift the lock by starting it, addressed by class name, with the
    * remove action.
    */
   private void removeInvisibleLock() {
      
      Intent intent = new Intent();
      intent.setAction("com.drarotor.livelockservice.action.removeinvisiblelock");
      intent.setClassName(context, LiveLockService.class.getName());
      context.startService(intent);
      
   }

   /**
    * Its run method is on the timer thread, so it only posts a message. The Handler, created on
    * the thread that built the task, hides the arrow.
    */
   private class HideArrowTask extends TimerTask {
      @Override
      public void run() {
         hideArrowHandler.sendEmptyMessage(0);
      }

      private final Handler hideArrowHandler = new Handler() {
         public void handleMessage(Message msg) {

            // hide the arrow here
            if (dismissArrowButton == null) {
               dismissArrowButton = (Button) dialog
                     .findViewById(R.id.btn_dismiss_lock_arrow_guide);
            }
            dismissArrowButton.setVisibility(View.GONE);
         }
      };
   }

   /**
    * Sets the dismiss button to half opacity. Any press restores full opacity in the click
    * listener.
    */
   private class DimButtonTask extends TimerTask {
      @Override
      public void run() {
         dimButtonHandler.sendEmptyMessage(0);
      }

      private final Handler dimButtonHandler = new Handler() {
         public void handleMessage(Message msg) {
            // dim to 50 percent transparency
            if (dismissButton == null) {
               dismissButton = (Button) dialog.findViewById(R.id.btn_dismiss_lock);
            }
            dismissButton.setAlpha(.5f);
         }
      };
   }

   /**
    * Ends the tap window by zeroing tapCount. It shows the arrow hint again only if the dismiss
    * button is still on screen, which is not the case while the pattern pad has replaced it.
    */
   private class ShowArrowTask extends TimerTask {
      @Override
      public void run() {
         showArrowHandler.sendEmptyMessage(0);
      }

      @SuppressLint("HandlerLeak")
      private final Handler showArrowHandler = new Handler() {
         public void handleMessage(Message msg) {
            tapCount = 0;
            if (dismissButton.isShown()) {
               if (dismissArrowButton == null) {
                  dismissArrowButton = (Button) dialog
                        .findViewById(R.id.btn_dismiss_lock_arrow_guide);
               }
               dismissArrowButton.setVisibility(View.VISIBLE);
            }

         }
      };
   }

   /**
    * Restores the locked state after a pattern attempt: overlay and button visible, pattern pad
    * hidden, and a new 3-second dim timer started.
    */
   private class ShowLockTask extends TimerTask {
      @Override
      public void run() {
         showLockHandler.sendEmptyMessage(0);
      }

      private final Handler showLockHandler = new Handler() {
         public void handleMessage(Message msg) {
            // show lock has to go to default
            if (overlayImage == null) {
               overlayImage = (ImageView) dialog.findViewById(R.id.ImageView01);
            }
            overlayImage.setVisibility(View.VISIBLE);
            // show unlock button
            if (dismissButton == null) {
               dismissButton = (Button) dialog.findViewById(R.id.btn_dismiss_lock);
            }
            dismissButton.setVisibility(View.VISIBLE);
            // dim the dismiss button after 3 seconds
            timer.schedule(new DimButtonTask(), 3000);

            if (patternView == null) {
               patternView = (PatternView) dialog.findViewById(R.id.patternView);
            }
            patternView.setVisibility(View.GONE);
         }
      };
   }
}
