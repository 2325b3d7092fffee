/*
 * Full-screen touch lock. It shows an immersive screen and, unless the launch intent sets
 * bezTzqloZakliuchvane, asks the system to pin the task. The screen stays until the floating
 * button gets the configured number of taps, optionally followed by the stored pattern or a
 * fingerprint. Until enterLockMode runs, which happens once a 100 ms poll sees lock task active, a
 * tap on the background dismisses the screen with a notification. All delayed work runs as
 * reusable runnables on the handler from MainApplication: each schedule method cancels its
 * runnable before posting, and onDestroy cancels them all. Taps, pattern, fingerprint and the
 * service's local broadcast all end in handleUnlock, which leaves lock mode and may open
 * LiveLockActivity before finishing.
 */
package com.drarotor.livelock;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnSystemUiVisibilityChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.prefs.AppPackages;
import app.prefs.FingerprintChecker;
import app.prefs.LockPrefs;
import app.prefs.NotificationChannels;
import app.prefs.PatternEncoder;
import app.res.DrawableRes;
import app.res.FingerprintCrypto;
import app.res.FingerprintListener;
import app.res.IdRes;
import app.res.KeyGenSpecFactory;
import app.res.LayoutRes;
import app.res.ResourceIds;

import app.settings.AdSettings;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.huawei.agconnect.crash.AGConnectCrash;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class LiveLockNevidimoActivity extends Activity implements OnSystemUiVisibilityChangeListener {
	public PatternLockView patternView;

	public KeyStore keyStore;
	public KeyGenerator keyGenerator;
	public FingerprintManager.CryptoObject cryptoObject;
	public FingerprintManager fingerprintManager;
	public KeyguardManager keyguardManager;
	public BroadcastReceiver systemDialogReceiver;
	public boolean systemDialogSeen;
	public static String notificationChannelId = "LIVELOCK_NOTIFICATION_SERVICE_CHANNEL";

	public Context context;
	public RelativeLayout rootLayout;
	public Button unlockButton;
	public Button arrowGuideButton;
	/**
	 * True only when the launch intent carries bezTzqloZakliuchvane as true. In that mode
	 * startLockTask is never requested and the auto-dismiss poll is skipped; pressing home or
	 * stopping the activity ends the session instead of being blocked.
	 */
	public boolean withoutLock;
	/**
	 * Set by enterLockMode and cleared by exitLockMode; onBackPressed, onStop and the home-key
	 * receiver each branch on it.
	 */
	public boolean locked;
	public AdSettings purchaseStore;
	public Cipher cipher;
	public boolean windowFocused;
  public ImageView lockIcon;
  public ImageView fingerprintIcon;
  public ImageView livelockIcon;
  /**
   * Progress toward the configured tap count on the unlock button. It goes back to 0 when the
   * count is reached and whenever showArrowGuide runs, which is 1.5 s after the first tap of a
   * round.
   */
  public int tapCount;
  /**
   * Lock icon taps, cycling from 0 to 10.
   */
  public int secretTapCount;
  public boolean fingerprintSupported;
  public LinearLayout patternViewLayout;
  public LinearLayout unlockButtonLayout;
  public long lockedAt;
  public BroadcastReceiver fingerprintReceiver;
  /**
   * onCreate creates one instance of each runnable and reuses it, so removeCallbacks in the cancel
   * methods finds the pending post.
   */
  public ArrowGuideRunnable arrowRunnable;
  public LockViewsRunnable lockViewsRunnable;
  public ClearPatternRunnable clearPatternRunnable;
  public LockTaskCheckRunnable lockTaskRunnable;
  public AutoDismissRunnable dismissRunnable;
  public AlphaRunnable alphaRunnable;
  public HideArrowRunnable hideArrowRunnable;
  /**
   * Time of the last back press absorbed while locked; a second press within 200 ms of it passes
   * to the default handling.
   */
  public long lastBackPressTime;
  /**
   * Number of sessions in which the arrow hint shows on its own; the count of hints already shown
   * is kept in LockPrefs.
   */
  public final int maxArrowHints = 2;
  /**
   * Registered with LocalBroadcastManager in onResume for the removepinnedmodelock action. It
   * unlocks with fullSuccess false, so handleUnlock sends no removal request back to
   * LiveLockService and does not add one to the unlock total.
   */
  public BroadcastReceiver lockReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean wasDurationExpired = intent.getBooleanExtra("isFromDurationExpiration", false);
        handleUnlock(false, wasDurationExpired);
    }
  };
  /**
   * Pattern entry. Only onComplete and onStarted act; the encoded entry is compared with the
   * stored pattern string by exact equality.
   */
  public PatternLockViewListener patternListener = new PatternLockViewListener() {
      @Override
      public void onCleared() {}

      @Override
      public void onProgress(List pattern) {}

      @Override
      public void onComplete(List pattern) {
          // The entry is encoded against this view and compared to the stored string; any
          // difference, including length, counts as wrong.
          String enteredPattern = PatternEncoder.encode(patternView, pattern);

          if (LockPrefs.getPatternLockString(context).equals(enteredPattern)) {
            patternView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
            LiveLockNevidimoActivity.this.handleUnlock(true, false);
          } else {
            // On a wrong entry the red pattern clears after 1 s, and the lock icon and button
            // return after 5 s unless a new attempt starts first.
            patternView.setViewMode(PatternLockView.PatternViewMode.WRONG);
            LiveLockNevidimoActivity.this.scheduleShowLockViews(5000L);
            LiveLockNevidimoActivity.this.scheduleClearPattern(1000L);
          }
      }

      @Override
      public void onStarted() {
        // A new attempt moves the return to the lock views out to 7 s and stops a pending clear
        // from wiping the pattern being drawn.
        LiveLockNevidimoActivity.this.scheduleShowLockViews(7000L);
        LiveLockNevidimoActivity.this.cancelClearPattern();
      }
    };

  /**
   * Prepares cipher for encryption with the key createFingerprintKey stores under the same alias.
   * It returns false on any failure, such as a missing or unusable key, and
   * startFingerprintListening then silently skips listening. If getInstance fails, cipher keeps
   * its previous value; when that is null, init throws inside the second block and the result is
   * false.
   */
  public boolean initCipher() {
    try {
        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
    } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
        RuntimeException wrapped = new RuntimeException("Failed to get Cipher", e);
        AGConnectCrash.getInstance().recordException(wrapped);
    }

    try {
        // AndroidKeyStore has to be loaded, with a null parameter, before getKey can read from it.
        keyStore.load(null);
        SecretKey key = (SecretKey) keyStore.getKey("livelock_fingerprint_key", null);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return true;
    } catch (Exception e) {
        return false;
    }
  }

  /**
   * Finishes without stopping lock task or clearing locked; needRemovePinned asks LiveLockService
   * to drop the pin. onStop, the background click listener and the home-key receiver call it.
   */
  public final void finishLock(boolean needRemovePinned) {
    cancelDismiss();

    if (needRemovePinned) {
        requestRemovePinnedLock();
    }

    finish();
  }

  public void setupUnlockViews() {
    boolean hasPaid = purchaseStore.getInt(context.getResources().getString(ResourceIds.kliuch_platena_versia)) > 0;
    lockIcon.setClickable(true);

    // The stored count rises by one per session. With a count of 0 or 1 the hint shows for 5 s, so
    // it appears on its own in the first two sessions. After that, the long-press handler shows it
    // no longer either.
    int tutorialTapCount = LockPrefs.getFirstTimeDoubleTapUnlockCount(context);
    if (tutorialTapCount < maxArrowHints) {
      arrowGuideButton.setVisibility(View.VISIBLE);
      scheduleHideArrowGuide(5000L);
      LockPrefs.setFirstTimeDoubleTapUnlockCount(context, tutorialTapCount + 1);
    }

    // The button is sized from the user's dp setting before it appears.
    resizeView(unlockButton);

    unlockButton.setVisibility(View.VISIBLE);
    YoYo.with(Techniques.BounceIn)
      .duration(1200)
      .playOn(unlockButton);
    // After 4 s the button fades to the configured opacity.
    scheduleAlphaUpdate(4000);

    final boolean isPro = hasPaid;

    // Counts taps on the unlock button; the required count unlocks or shows the pattern view
    unlockButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
            // With N configured taps, N=1 unlocks on the first tap, because tapCount 0 already
            // equals N-1. With N=3, the first tap takes tapCount from 0 to 1 and posts the arrow
            // guide 1.5 s out; the second tap takes it to 2; the third matches. If the guide fires
            // before the last tap, it resets tapCount to 0 and the round starts over.
            int tapsRequiredMinusOne = LockPrefs.getNumberOfTapsToRemoveLiveLock(context) - 1;
            v.setAlpha(1f);
            LiveLockNevidimoActivity.this.arrowGuideButton.setVisibility(View.GONE);

            if (LiveLockNevidimoActivity.this.tapCount == 0 && tapsRequiredMinusOne > 0) {
              LiveLockNevidimoActivity.this.scheduleArrowGuide(1500);
            } else if (LiveLockNevidimoActivity.this.tapCount == tapsRequiredMinusOne) {
              LiveLockNevidimoActivity.this.cancelHideArrowGuide();
              LiveLockNevidimoActivity.this.cancelAlphaUpdate();
              LiveLockNevidimoActivity.this.tapCount = 0;

              // With no stored pattern the taps alone unlock. Otherwise the pattern screen
              // replaces the button and lock icon, unless it is already showing.
              if (LockPrefs.getPatternLockString(context).equals("")) {
                    LiveLockNevidimoActivity.this.handleUnlock(true, false);
              } else if (!(LiveLockNevidimoActivity.this.patternView != null && LiveLockNevidimoActivity.this.patternView.getVisibility() == View.VISIBLE)) {
                v.setVisibility(View.GONE);
                LiveLockNevidimoActivity.this.lockIcon.setVisibility(View.GONE);

                // From Android 12, fingerprint listening starts here together with the pattern
                // screen; on older versions enterLockMode starts it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    LiveLockNevidimoActivity.this.startFingerprintIfEnabled();
                }

                patternViewLayout.setBackgroundColor(Color.BLACK);
                patternView.setVisibility(View.VISIBLE);

                if (fingerprintSupported && LockPrefs.isFingerprintEnabled(context)) {
                  fingerprintIcon.setVisibility(View.VISIBLE);
                }

                livelockIcon.setVisibility(View.VISIBLE);
                patternView.setClickable(true);
                // Without input, the lock views come back after 5 s and the pattern view hides
                // again; onStarted and a wrong entry re-arm this timer.
                scheduleShowLockViews(5000L);
              }
              // Returning here skips the increment below, so tapCount stays 0 for the next round.
              return;
            }
            tapCount = LiveLockNevidimoActivity.this.tapCount + 1;
        }
    });

    // Every eleventh tap on the lock icon makes the unlock button fully visible
    lockIcon.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (LiveLockNevidimoActivity.this.secretTapCount == 10) {
          LiveLockNevidimoActivity.this.unlockButton.setAlpha(1f);
          LiveLockNevidimoActivity.this.scheduleAlphaUpdate(5000L);
          LiveLockNevidimoActivity.this.secretTapCount = 0;
        } else {
          LiveLockNevidimoActivity.this.secretTapCount = LiveLockNevidimoActivity.this.secretTapCount + 1;
        }
      }
    });

    lockIcon.setOnLongClickListener(new OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        LiveLockNevidimoActivity.this.unlockButton.setAlpha(1f);

        // Unlike setupUnlockViews, this branch does not raise the stored hint count.
        if (LockPrefs.getFirstTimeDoubleTapUnlockCount(context) < maxArrowHints) {
          LiveLockNevidimoActivity.this.arrowGuideButton.setVisibility(View.VISIBLE);
          LiveLockNevidimoActivity.this.scheduleHideArrowGuide(5000L);
        } else {
          YoYo.with(Techniques.Tada)
            .duration(1000)
            .repeat(1)
            .playOn(unlockButton);
        }

        LiveLockNevidimoActivity.this.scheduleAlphaUpdate(5000L);
        // Returning false leaves the long press unconsumed, so its release also reaches the click
        // listener above and counts as one lock icon tap.
        return false;
      }
    });
  }

  /**
   * Generates a new AES key under livelock_fingerprint_key on every call. The key can be used only
   * after user authentication. Its CBC mode and PKCS7 padding must match the transformation in
   * initCipher, or cipher.init fails. Only the listed checked exceptions are caught and reported;
   * any other exception reaches startFingerprintListening, whose catch shows the enrol toast.
   */
  public void createFingerprintKey() {
    try {
      keyStore = KeyStore.getInstance("AndroidKeyStore");
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
    } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
      RuntimeException wrapped = new RuntimeException("Failed to get KeyGenerator instance", e);
      AGConnectCrash.getInstance().recordException(wrapped);
    }

    try {
      keyStore.load(null);
      keyGenerator.init(
          KeyGenSpecFactory.createBuilder(
              "livelock_fingerprint_key",
              KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes("CBC")
            .setUserAuthenticationRequired(true)
            .setEncryptionPaddings("PKCS7Padding")
            .build());
      keyGenerator.generateKey();
    } catch (NoSuchAlgorithmException
        | InvalidAlgorithmParameterException
        | CertificateException
        | IOException e) {
      RuntimeException wrapped = new RuntimeException(e);
      AGConnectCrash.getInstance().recordException(wrapped);
    }
  }

  /**
   * Views are looked up again when a field is null, as in the methods below.
   */
  public void hideArrowGuide() {
      if (arrowGuideButton == null)
          arrowGuideButton = ((Button) rootLayout.findViewById(IdRes.btn_dismiss_lock_arrow_guide));
      arrowGuideButton.setVisibility(View.GONE);
  }

  /**
   * Returns from the pattern screen to the lock screen. The lock icon and button become visible,
   * and the button fades after 3 s. The pattern view, fingerprint icon and app icon are hidden,
   * and the pattern background turns transparent. A pattern view found by a fresh lookup gets its
   * tactile setting again.
   */
  public void showLockViews() {
      if (lockIcon == null)
          lockIcon = ((ImageView) rootLayout.findViewById(IdRes.ImageView01));
      lockIcon.setVisibility(View.VISIBLE);

      if (unlockButton == null)
          unlockButton = ((Button) rootLayout.findViewById(IdRes.btn_dismiss_lock));
      unlockButton.setVisibility(View.VISIBLE);
      scheduleAlphaUpdate(3000);

      if (patternView == null) {
          this.patternView = ((PatternLockView) rootLayout.findViewById(IdRes.patternView));
          patternView.setTactileFeedbackEnabled(LockPrefs.isPatternTactileFeedbackEnabled(context));
      }

      patternView.setVisibility(View.GONE);

      if (fingerprintIcon == null)
          fingerprintIcon = ((ImageView) rootLayout.findViewById(IdRes.fingerprint_icon));
      fingerprintIcon.setVisibility(View.GONE);

      if (livelockIcon == null)
          livelockIcon = ((ImageView) rootLayout.findViewById(IdRes.icon_livelock));
      livelockIcon.setVisibility(View.GONE);

      if (patternViewLayout == null)
          patternViewLayout = ((LinearLayout) rootLayout.findViewById(IdRes.patternViewLayout));
      patternViewLayout.setBackgroundColor(Color.TRANSPARENT);
  }

  public void updateUnlockAlpha() {
    if (unlockButton == null) {
        unlockButton = ((Button) rootLayout.findViewById(IdRes.btn_dismiss_lock));
    }

    // The opacity setting is a percentage: a stored 40 gives alpha 0.4.
    float targetAlpha = ((float) LockPrefs.getOpacityOfFloatingUnlockIcon(context)) / 100f;
    unlockButton.setAlpha(targetAlpha);
  }

  /**
   * Runs 1.5 s after the first tap of a round. tapCount is reset even when the button is hidden,
   * so an unfinished round never carries over. When the button is shown, the arrow bounces in and
   * the button stays fully opaque for 5 s.
   */
  public void showArrowGuide() {
      tapCount = 0;
      if (!unlockButton.isShown()) return;

      if (arrowGuideButton == null) {
          arrowGuideButton = ((Button) rootLayout.findViewById(IdRes.btn_dismiss_lock_arrow_guide));
      }

      arrowGuideButton.setVisibility(View.VISIBLE);
      unlockButton.setAlpha(1f);

      YoYo.with(Techniques.BounceInRight)
          .duration(700)
          .playOn(arrowGuideButton);

      scheduleHideArrowGuide(5000L);
      scheduleAlphaUpdate(5000L);
  }

  /**
   * Checks run in order: secure keyguard, USE_FINGERPRINT permission, enrolled fingerprints. The
   * first check that fails shows its toast. When all pass, a new key and cipher are prepared and
   * FingerprintListener starts with a CryptoObject around that cipher.
   */
  public final void startFingerprintListening() {
    if (fingerprintManager == null) {
        fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
    }

    if (!keyguardManager.isKeyguardSecure()) {
        showToast(
          getString(ResourceIds.lock_screen_security_not_enabled), Toast.LENGTH_LONG);
    } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
        showToast(
          getString(ResourceIds.fingerprint_permission_not_enabled), Toast.LENGTH_LONG);
    } else if (!fingerprintManager.hasEnrolledFingerprints()) {
        showToast(
          getString(ResourceIds.register_at_least_one_fingerprint), Toast.LENGTH_LONG);
    } else {
        try {
            createFingerprintKey();
            if (initCipher()) {
                cryptoObject = FingerprintCrypto.createCryptoObject(cipher);
                FingerprintListener listener = new FingerprintListener(this);
                listener.startListening(fingerprintManager, cryptoObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(
              ResourceIds.register_at_least_one_fingerprint), Toast.LENGTH_LONG);
        }
    }
  }

  /**
   * On M and later, getLockTaskModeState reports both pinned and fully locked tasks as active;
   * older versions use the deprecated boolean.
   */
  @SuppressWarnings("deprecation")
  public boolean isLockTaskActive() {
      ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          return am.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
      }
      return am.isInLockTaskMode();
  }

  /**
   * Registers at most once, and only up to Android 11, where the home key is seen through
   * ACTION_CLOSE_SYSTEM_DIALOGS.
   */
  public void registerSystemDialogReceiver() {
    if (systemDialogReceiver == null) {
        systemDialogReceiver = new SystemDialogReceiver();

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            registerReceiver(systemDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }
  }

  /**
   * Registered as not exported, so only the app's own broadcasts of these actions arrive.
   */
  public final void registerFingerprintReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("FINGERPRINT_SUCCESFULL");
    filter.addAction("FINGERPRINT_WRONG");

    fingerprintReceiver = new FingerprintResultReceiver();

    try {
        ContextCompat.registerReceiver(this, fingerprintReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    } catch (Exception e) {
        AGConnectCrash.getInstance().recordException(e);
    }
  }

  /**
   * Each cancel removes the pending post of one runnable from the shared application handler; the
   * null check covers calls before onCreate has created the runnables.
   */
  public final void cancelHideArrowGuide() {
      if (hideArrowRunnable != null) MainApplication.getInstance().getHandler().removeCallbacks(hideArrowRunnable);
  }

  public final void cancelClearPattern() {
      if (clearPatternRunnable != null) MainApplication.getInstance().getHandler().removeCallbacks(clearPatternRunnable);
  }

  public final void cancelShowLockViews() {
      if (lockViewsRunnable != null) MainApplication.getInstance().getHandler().removeCallbacks(lockViewsRunnable);
  }

  public final void cancelLockTaskCheck() {
      if (lockTaskRunnable != null) MainApplication.getInstance().getHandler().removeCallbacks(lockTaskRunnable);
  }

  public final void cancelAlphaUpdate() {
      if (alphaRunnable != null) MainApplication.getInstance().getHandler().removeCallbacks(alphaRunnable);
  }

  public final void cancelArrowGuide() {
      if (arrowRunnable != null) MainApplication.getInstance().getHandler().removeCallbacks(arrowRunnable);
  }

  public final void cancelDismiss() {
      if (dismissRunnable != null) MainApplication.getInstance().getHandler().removeCallbacks(dismissRunnable);
  }

  /**
   * IMMERSIVE, not sticky: a swipe brings the bars back and clears the flags, which
   * onSystemUiVisibilityChange detects.
   */
  public final void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );
  }

  /**
   * unlockTotal comes from LockPrefs, and a user unlock (fullSuccess) counts one more without
   * storing it. Example: the first ever tap unlock gives 0+1=1 and takes the early branch. The
   * same unlock with a stored total of 1 gives 2 and goes on. A broadcast unlock with a stored
   * total of 1 also gives 1.
   */
  public void handleUnlock(boolean fullSuccess, boolean wasDurationExpired) {
    int unlockTotal = LockPrefs.getNumberOfUnlocks(context, purchaseStore);
    int updatedUnlocks = fullSuccess ? unlockTotal + 1 : unlockTotal;

    // Lock task stops, the pin removal request goes out only for user unlocks, and locked is
    // cleared before any finish.
    exitLockMode(this, fullSuccess);
    releaseFingerprint();

    if (updatedUnlocks == 1) {
        if (!LockPrefs.isGuideTryInYteTriggered(context)) {
            finish();
      	} else {
            Intent detailIntent = new Intent(this, LiveLockActivity.class);
            detailIntent.setData(Uri.parse("alarm://" + getString(ResourceIds.key_is_guide_try_in_yte_triggered)));
            startActivity(detailIntent);
            finish();
        }
      	return;
    }

    patternViewLayout.setVisibility(View.GONE);
    rootLayout.removeView(lockIcon);
    unlockButtonLayout.setVisibility(View.GONE);

    // Only an unpaid user whose lock ended through the duration limit is sent to LiveLockActivity,
    // in a fresh task.
    int purchaseCount = purchaseStore.getInt(context.getResources().getString(ResourceIds.kliuch_platena_versia));
    if (purchaseCount <= 0 && wasDurationExpired) {
        Intent launchIntent = new Intent(this, LiveLockActivity.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        launchIntent.setData(Uri.parse("alarm://" + getString(ResourceIds.key_notification_duration_limited)));
        startActivity(launchIntent);
    }

    finish();
  }

  /**
   * Shown once: the flag is set before the notification is built, so later calls return at once
   * even if notify throws. Tapping the notification starts LiveLockService with the statusbarlock
   * action. The touch lock type is stored as the value 3, as given.
   */
  public final void showStatusBarLockNotification() {
      if (LockPrefs.isHomeUnlockNotificationShown(context, purchaseStore)) return;

      LockPrefs.setHomeUnlockNotificationShown(context, purchaseStore, true);
      LockPrefs.setTouchLockType(context, 3);
      NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

      Intent stopServiceIntent = new Intent(this, LiveLockService.class);
      stopServiceIntent.setAction("com.drarotor.livelockservice.action.statusbarlock");
      PendingIntent stopPendingIntent = PendingIntent.getService(getApplicationContext(), 0, stopServiceIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
          if (notificationManager.getNotificationChannel(NotificationChannels.notificationChannelId) == null) {
              notificationManager.createNotificationChannel(NotificationChannels.createTouchLockChannel(notificationManager));
          }
      }

      CharSequence unlockedTitle = context.getText(ResourceIds.notification_home_unlocked_title);
      CharSequence unlockedTitle2 = context.getText(ResourceIds.notification_home_unlocked_title_2);
      String fullTitle = unlockedTitle.toString() + " " + unlockedTitle2.toString();

      CharSequence unlockedText = context.getText(ResourceIds.notification_home_unlocked_text);

      NotificationCompat.Builder builder = new NotificationCompat.Builder(context, LiveLockNevidimoActivity.notificationChannelId);
      builder.setWhen(System.currentTimeMillis());
      builder.setContentText(unlockedText);
      builder.setContentTitle(fullTitle);
      builder.setOngoing(false);
      builder.setAutoCancel(true);
      builder.setSmallIcon(DrawableRes.ic_livelock_service);
      // The priority only matters below API 26.
      builder.setPriority(NotificationCompat.PRIORITY_HIGH);
      builder.setContentIntent(stopPendingIntent);
      builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), DrawableRes.ic_livelock));

      Notification notification = builder.build();
      try {
        // A SecurityException from notify is swallowed, so the callers still go on to finish.
        notificationManager.notify(36423, notification);
      } catch (SecurityException e) {
      }
  }

  /**
   * Sends as many clicks as the taps required through the same tap counter a user's taps go
   * through. With tapCount at 0, this reaches the unlock branch of the unlock button's listener.
   */
  public final void autoUnlock() {
    cancelDismiss();
    for (int i = LockPrefs.getNumberOfTapsToRemoveLiveLock(context); i > 0; i--) {
      unlockButton.performClick();
    }
  }

  /**
   * Posted when the background is tapped before lock mode, that is, while pinning has not taken
   * effect. Tapping it opens LiveLockPreferenceActivity over its declared parent stack. Its id
   * differs from the status bar notification's, so neither replaces the other.
   */
  public final void showPinNotLockedNotification() {
      NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      Intent targetIntent = new Intent(context, LiveLockPreferenceActivity.class);
      TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
      stackBuilder.addNextIntentWithParentStack(targetIntent);

      PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
          if (notificationManager.getNotificationChannel(NotificationChannels.notificationChannelId) == null) {
              notificationManager.createNotificationChannel(NotificationChannels.createTouchLockChannel(notificationManager));
          }
      }

      CharSequence notificationTitle = context.getText(ResourceIds.notification_pin_mode_not_locked_title);
      CharSequence notificationText = context.getText(ResourceIds.notification_pin_mode_not_locked_text);
      NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,
          LiveLockNevidimoActivity.notificationChannelId);
      notificationBuilder.setWhen(System.currentTimeMillis());
      notificationBuilder.setContentText(notificationText);
      notificationBuilder.setContentTitle(notificationTitle);
      notificationBuilder.setOngoing(false);
      notificationBuilder.setAutoCancel(true);
      notificationBuilder.setSmallIcon(DrawableRes.ic_livelock_service);
      notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
      notificationBuilder.setContentIntent(pendingIntent);
      notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), DrawableRes.ic_livelock));


      Notification lockNotification = notificationBuilder.build();
      try {
        notificationManager.notify(36113, lockNotification);
      } catch (SecurityException e) {

      }
  }

  /**
   * The callers pass Toast.LENGTH_LONG.
   */
  public void showToast(CharSequence message, int length) {
        Toast.makeText(getApplicationContext(), message, length).show();
   }

    /**
     * Every schedule method cancels its runnable before posting, so only the latest delay is
     * pending.
     */
    public final void scheduleHideArrowGuide(long delayInMillis) {
      cancelHideArrowGuide();
      MainApplication.getInstance().getHandler().postDelayed(hideArrowRunnable, delayInMillis);
    }

    public final void scheduleClearPattern(long delayInMillis) {
      cancelClearPattern();
      MainApplication.getInstance().getHandler().postDelayed(clearPatternRunnable, delayInMillis);
    }

  /**
   * Exceptions from fingerprint setup are reported and swallowed, so the lock screen still comes
   * up.
   */
  public final void startFingerprintIfEnabled() {
      if (fingerprintSupported && LockPrefs.isFingerprintEnabled(context)) {
          try {
            startFingerprintListening();
          } catch (Exception e) {
              AGConnectCrash.getInstance().recordException(e);
          }
      }
  }

  /**
   * Removing the background listener closes the window in which a tap dismissed the screen.
   * skipDismiss is true only in withoutLock mode, where there is no lock task for
   * AutoDismissRunnable to watch.
   */
  public void enterLockMode(boolean skipDismiss) {
      rootLayout.setOnClickListener(null);
      setupUnlockViews();

      if (!skipDismiss) {
          scheduleDismiss();
    }

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
      startFingerprintIfEnabled();
    }

    locked = true;
    lockedAt = System.currentTimeMillis();
  }

  /**
   * The poll is armed before startLockTask is requested; every 100 ms it checks whether pinning is
   * active and then calls enterLockMode.
   */
  public final void startLockTaskMode(Activity lockActivity) {
      scheduleLockTaskCheck();
      lockActivity.startLockTask();
  }

  public final void scheduleShowLockViews(long delayInMillis) {
      cancelShowLockViews();
      MainApplication.getInstance().getHandler().postDelayed(lockViewsRunnable, delayInMillis);
    }

    public final void scheduleLockTaskCheck() {
      cancelLockTaskCheck();
      MainApplication.getInstance().getHandler().postDelayed(lockTaskRunnable, 100);
  }

  /**
   * While locked, a first back press only flashes the button. A second press within 200 ms, for
   * example at 1000 ms and then 1150 ms, goes to the default handling.
   */
  @Override
  public void onBackPressed() {
      if (locked) {
          if (lastBackPressTime + 200L > System.currentTimeMillis()) {
              super.onBackPressed();
      	  } else {
            View btn = unlockButton;
            if (btn != null) {
              btn.setAlpha(1.0f);
              scheduleAlphaUpdate(5000L);
              YoYo.with(Techniques.Tada)
                .duration(1000)
                .repeat(1)
                .playOn(unlockButton);
            }
      	    lastBackPressTime = System.currentTimeMillis();
        }
      } else {
        super.onBackPressed();
      }
  }

  @Override
  public void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    LiveLockNevidimoActivity lockActivity = this;
    lockActivity.context = this;
    // UI flags and the visibility listener are set before the content view is inflated.
    lockActivity.hideSystemUi();
    getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);

    lockActivity.setContentView(LayoutRes.activity_live_lock_nevidimo);

    keyguardManager = (KeyguardManager) lockActivity.context.getSystemService(Context.KEYGUARD_SERVICE);

    // The runnables exist before any schedule or cancel call can reach them.
    lockActivity.arrowRunnable = new ArrowGuideRunnable();
    lockActivity.lockViewsRunnable = new LockViewsRunnable();
    lockActivity.clearPatternRunnable = new ClearPatternRunnable();
    lockActivity.lockTaskRunnable = new LockTaskCheckRunnable();
    lockActivity.dismissRunnable = new AutoDismissRunnable();
    lockActivity.alphaRunnable = new AlphaRunnable();
    lockActivity.hideArrowRunnable = new HideArrowRunnable();

    lockActivity.rootLayout = ((RelativeLayout) lockActivity.findViewById(IdRes.main));
    // Until enterLockMode clears this listener, a background tap posts the pin-not-locked
    // notification and finishes.
    lockActivity.rootLayout.setOnClickListener(new LockClickListener());

    AdSettings purchaseStore = AdSettings.getInstance(lockActivity.context);
    this.purchaseStore = purchaseStore;

    lockActivity.lockIcon = ((ImageView) lockActivity.rootLayout.findViewById(IdRes.ImageView01));
    lockActivity.arrowGuideButton = ((Button) lockActivity.rootLayout.findViewById(IdRes.btn_dismiss_lock_arrow_guide));
    lockActivity.unlockButton = ((Button) lockActivity.rootLayout.findViewById(IdRes.btn_dismiss_lock));
    lockActivity.patternViewLayout = ((LinearLayout) lockActivity.rootLayout.findViewById(IdRes.patternViewLayout));
    lockActivity.unlockButtonLayout = ((LinearLayout) lockActivity.findViewById(IdRes.unlockButtonLayout));

    lockActivity.patternView = ((PatternLockView) lockActivity.rootLayout.findViewById(IdRes.patternView));
    lockActivity.patternView.setTactileFeedbackEnabled(LockPrefs.isPatternTactileFeedbackEnabled(lockActivity.context));

    lockActivity.patternView.addPatternLockListener(lockActivity.patternListener);

    lockActivity.fingerprintIcon = ((ImageView) lockActivity.rootLayout.findViewById(IdRes.fingerprint_icon));
    lockActivity.livelockIcon = ((ImageView) lockActivity.rootLayout.findViewById(IdRes.icon_livelock));

    Intent intent = getIntent();
    if ((intent != null) && (intent.hasExtra("bezTzqloZakliuchvane"))) {
        boolean withoutLock = intent.getBooleanExtra("bezTzqloZakliuchvane", false);
        if (withoutLock) lockActivity.withoutLock = true;
    }

    // Fingerprint support needs API 23 and FingerprintChecker's readiness; the result receiver is
    // registered only then.
    boolean fingerprintAvailable = false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        lockActivity.fingerprintManager = ((FingerprintManager) getSystemService(FINGERPRINT_SERVICE));
        fingerprintAvailable = FingerprintChecker.isFingerprintReady(lockActivity.context);
    }

    lockActivity.fingerprintSupported = fingerprintAvailable;

    if (fingerprintAvailable) registerFingerprintReceiver();

    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
        registerSystemDialogReceiver();
    }

    // Without lock, lock mode starts at once and no pinning is requested. Otherwise startLockTask
    // is requested 500 ms later, and any throwable from it is reported as fatal and swallowed.
    if (lockActivity.withoutLock) {
        lockActivity.enterLockMode(lockActivity.withoutLock);
    } else {
        LiveLockNevidimoActivity self = this;
        lockActivity.rootLayout.postDelayed(new Runnable() {
            public void run() {
              try {
                self.startLockTaskMode(self);
              } catch (Throwable e) {
                AGConnectCrash.getInstance().recordFatalException(e);
              }
            }
        }, 500L);
    }
  }

  @Override
  public void onDestroy() {
      super.onDestroy();

      // Every runnable is cancelled because the application handler outlives this activity and
      // would otherwise call into it.
      cancelArrowGuide();
      cancelHideArrowGuide();
      cancelAlphaUpdate();
      cancelShowLockViews();
      cancelLockTaskCheck();
      cancelDismiss();
      cancelClearPattern();
      releaseFingerprint();

      if (fingerprintReceiver != null) {
          unregisterReceiver(fingerprintReceiver);
      }

      // The local receiver is dropped here, not in onPause, so it stays active while the activity
      // is paused.
      LocalBroadcastManager.getInstance(this).unregisterReceiver(this.lockReceiver);
      unregisterSystemDialogReceiver();
      if (this.patternView != null && patternListener != null) {
          this.patternView.removePatternLockListener(patternListener);
      }
  }

  @Override
  public void onPause() {
      super.onPause();
  }

  @Override
  public void onResume() {
      super.onResume();

      LocalBroadcastManager localBroadcaster = LocalBroadcastManager.getInstance(this);
      // Dropped first, so a resume after a pause does not register the receiver a second time.
      localBroadcaster.unregisterReceiver(this.lockReceiver);
      localBroadcaster.registerReceiver(this.lockReceiver,
          new IntentFilter("com.drarotor.livelockservice.action.removepinnedmodelock"));
  }


  @Override
  public void onStart() {
    super.onStart();
    // Passing 0 twice turns off the transition animation.
    LiveLockNevidimoActivity.this.overridePendingTransition(0, 0);
  }

  @Override
  public void onStop() {
    super.onStop();
    // Only withoutLock sessions react to a stop. An unlocked one just finishes. A locked one posts
    // the status bar notification, unless it was already shown, and asks the service to remove the
    // pin.
    if (!withoutLock) return;

    if (!locked) {
        finishLock(false);
        return;
    }

    showStatusBarLockNotification();
    finishLock(true);
  }

  /**
   * cancel is called on the class, so no reference to the started listener is kept here.
   */
  public final void releaseFingerprint() {
    if (fingerprintSupported) {
      FingerprintListener.cancel();
    }
  }

    /**
     * stopLockTask is called only when startLockTask was requested, that is, outside withoutLock
     * mode.
     */
    public final void exitLockMode(Activity activity, boolean needRemovePinned) {
      cancelDismiss();
      if (!withoutLock) {
          activity.stopLockTask();
      }

      if (needRemovePinned) {
          requestRemovePinnedLock();
      }

      locked = false;
    }

  /**
   * When SYSTEM_UI_FLAG_FULLSCREEN clears, the bars are showing. The bars use
   * IMMERSIVE rather than sticky mode, so they stay until this re-hide runs.
   */
  @Override
  public void onSystemUiVisibilityChange(int visibility) {
      // Re-hide the system bars shortly after they were shown
      if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
          Message message = new Message();
          // A fresh handler per change, bound to the calling thread's looper, re-hides the bars
          // 200 ms later.
          new ActivityHandler(this).sendMessageDelayed(message, 200L);
      }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    keyguardManager.isKeyguardLocked();
    windowFocused = hasFocus;
  }

  public final void scheduleAlphaUpdate(long delayInMillis) {
      cancelAlphaUpdate();
      MainApplication.getInstance().getHandler().postDelayed(alphaRunnable, delayInMillis);
  }

  public final void scheduleArrowGuide(long delayInMillis) {
      cancelArrowGuide();
      MainApplication.getInstance().getHandler().postDelayed(arrowRunnable, delayInMillis);
  }

  /**
   * Polls once a second through AutoDismissRunnable.
   */
  public final void scheduleDismiss() {
    cancelDismiss();
    MainApplication.getInstance().getHandler().postDelayed(dismissRunnable, 1000L);
  }

  public void unregisterSystemDialogReceiver() {
    BroadcastReceiver receiver = systemDialogReceiver;
    if (receiver != null) {
        unregisterReceiver(receiver);
        systemDialogReceiver = null;
    }
  }

 /**
  * Makes the view square at the configured dp size converted to pixels; a setting of 60 gives 60
  * dp by 60 dp.
  */
 public void resizeView(View targetView) {
    ViewGroup.LayoutParams params = targetView.getLayoutParams();
    float sizeDp = (float) LockPrefs.getUnlockSizeLiveLock(context);
    params.height = AppPackages.dpToPx(sizeDp, context);
    params.width = AppPackages.dpToPx(sizeDp, context);
    targetView.setLayoutParams(params);
  }

    public class ArrowGuideRunnable implements Runnable {
        public void run() {
            LiveLockNevidimoActivity.this.showArrowGuide();
      	}
    }

    /**
     * Holds the activity weakly, so a pending delayed message does not keep it reachable.
     */
    public static class ActivityHandler extends Handler {
        public final WeakReference<LiveLockNevidimoActivity> activityRef;

        public ActivityHandler(LiveLockNevidimoActivity activity) {
          activityRef = new WeakReference<LiveLockNevidimoActivity>(activity);
        }

        public void handleMessage(Message msg) {
            activityRef.get().hideSystemUi();
        }
    }

    public class LockViewsRunnable implements Runnable {
        public void run() {
          LiveLockNevidimoActivity.this.showLockViews();
        }
    }

    public class ClearPatternRunnable implements Runnable {
        public void run() {
          patternView.clearPattern();
        }
    }

    /**
     * Re-posts itself every 100 ms until lock task is active, then enters lock mode with the
     * dismiss poll.
     */
    public class LockTaskCheckRunnable implements Runnable {
        public void run() {
           if (isLockTaskActive()) {
               LiveLockNevidimoActivity.this.enterLockMode(false);
           } else {
                LiveLockNevidimoActivity.this.scheduleLockTaskCheck();
           }
        }
    }

    /**
     * Once lock mode is on, this checks every second. When pinning has ended without an unlock
     * from this screen, it unlocks through autoUnlock; otherwise it reposts itself.
     */
    public class AutoDismissRunnable implements Runnable {
        public void run() {
            if (isLockTaskActive()) {
                LiveLockNevidimoActivity.this.scheduleDismiss();
            } else {
                LiveLockNevidimoActivity.this.autoUnlock();
            }
      	}
    }

    public class AlphaRunnable implements Runnable {
        public void run() {
          LiveLockNevidimoActivity.this.updateUnlockAlpha();
      	}
    }

    public class HideArrowRunnable implements Runnable {
        public void run() {
            LiveLockNevidimoActivity.this.hideArrowGuide();
      	}
    }

    /**
     * FINGERPRINT_WRONG arrives but has no case. A success is ignored while LockPrefs reports the
     * app as stopped.
     */
    public class FingerprintResultReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "FINGERPRINT_SUCCESFULL": {
                    if (!LockPrefs.isAppStopped(context)) {
                        LiveLockNevidimoActivity.this.handleUnlock(true, false);
                    }
                    break;
                }
            }
        }
    }

    public class LockClickListener implements OnClickListener {
        LockClickListener() {}

        public void onClick(View v) {
            LiveLockNevidimoActivity.this.showPinNotLockedNotification();
            LiveLockNevidimoActivity.this.finishLock(true);
        }
    }

    /**
     * Acts only on the home-key reason. Without lock, home ends the session, and records stats and
     * posts the status bar notification only if locked. With a pinned lock, home just flashes the
     * button for 5 s.
     */
    public class SystemDialogReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if ((intent.getAction() != null) && (TextUtils.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS,
                      intent.getAction()))) {
                String reason = intent.getStringExtra("reason");
                if (TextUtils.equals(AppPackages.getHomeKeyName(), reason)) {
                    systemDialogSeen = true;
                    if (withoutLock) {
                        if (locked) {
                            recordUnlockStats();
                            showStatusBarLockNotification();
                        }
                        finishLock(true);
                    } else if (unlockButton != null) {
                        unlockButton.setAlpha(1f);
                        scheduleAlphaUpdate(5000L);
                        YoYo.with(Techniques.Tada)
                            .duration(1000)
                            .repeat(1)
                            .playOn(unlockButton);
                }
              }
            }
        }
    }

    /**
     * The daily and total counters are each raised by one; the daily one restarts at 1 on a day
     * change.
     */
    public final void recordUnlockStats() {
        LockPrefs.recordUnlock(context, purchaseStore);
    }

    /**
     * Explicit intent to LiveLockService; from Android 8 on, the service is started as a
     * foreground service.
     */
    public final void requestRemovePinnedLock() {
        Intent removeIntent = new Intent();
        removeIntent.setAction("com.drarotor.livelockservice.action.removepinnedmodelock");
        removeIntent.setClassName(context, LiveLockService.class.getName());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(removeIntent);
        } else {
            startService(removeIntent);
        }
    }
}
