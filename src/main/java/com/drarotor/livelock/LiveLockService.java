/*
 * Runs a foreground service that covers the screen with a touch lock and removes it again. The
 * lock is either a full-screen overlay window added by this service or a separate activity reached
 * through a pinned launch; the lockMode field records which one. onStartCommand dispatches on the
 * intent action. For any action it does not match, it sets up the floating start button, the shake
 * sensor and the call listener. startLock and stopLock flip the locked flag in LockPrefs, update
 * the status notification and manage the expiry timer. The overlay's delayed UI steps are Runnable
 * fields posted to the application handler, and they share the views that bindLockViews finds. The
 * premium flag is loaded asynchronously by LoadSettingTask and is read whenever a lock starts or
 * ends.
 */
package com.drarotor.livelock;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.prefs.AppPackages;
import app.prefs.LockPrefs;
import app.prefs.NotificationChannels;
import app.prefs.OverlayPermission;
import app.prefs.PatternEncoder;
import app.prefs.SystemUtils;
import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;

import app.settings.AdSettings;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.huawei.agconnect.crash.AGConnectCrash;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.huawei.agconnect.remoteconfig.ConfigValues;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import androidx.core.app.NotificationCompat;

/**
 * Touch lock service
 *
 */
public class LiveLockService extends Service implements
		FloatingLock.FloatingLockListener {
	/**
	 * Static, so one value is shared by every instance in the process. It becomes true when a
	 * non-delayed lock starts or when a delayed overlay becomes touchable in showLockWindow, and
	 * stopLock sets it back to false.
	 */
	public static boolean lockActive = false;
	/**
	 * onCreate resets this to false, so the first onStartCommand after every service creation is
	 * treated as a first start.
	 */
	public static boolean serviceStarted = false;
	/**
	 * Stays null until the first startLock. stopLock does not clear it, so onDestroy and
	 * showAdsView still see the mode of the most recent lock.
	 */
	public LockMode lockMode;
	/**
	 * Assigned only in onStartCommand when the intent is non-null. The LockPrefs unlock counters
	 * and LoadSettingTask read from it.
	 */
	public AdSettings lockStore;
	public final int lockType = 2;
	/**
	 * Set when the lock really begins blocking touches. On a duration expiry, stopLock passes it
	 * to LiveLockActivity as an extra.
	 */
	public long lockStartTime;
	public long unlockTime;
	/**
	 * Re-read from LockPrefs on each default start. When true, the overlay stays untouchable for
	 * about 10 seconds while a countdown bar runs.
	 */
	public boolean delayedLock;
	/**
	 * False until LoadSettingTask finishes. startLock uses it to choose the free-duration timer,
	 * and stopLock and showAdsView use it to choose the unlock path.
	 */
	public boolean premium;
	/**
	 * Guards registerCallListener so that repeated starts do not register the same callback again.
	 */
	public boolean callListening;
	/**
	 * Used only on API 34 and above, to re-post the foreground notification every two minutes.
	 */
	public ScheduledThreadPoolExecutor periodicExecutor;

	/**
	 * Non-null only while the overlay window exists. showOverlayWindow sets it and
	 * removeOverlayView clears it.
	 */
	public RelativeLayout overlayLayout = null;
	/**
	 * Stays null when the device does not support the level from getWakeLockLevel; every wake lock
	 * call then becomes a no-op.
	 */
	public PowerManager.WakeLock wakeLock = null;
	public ProgressBar progressBar;
	public Button dismissButton;
	public Button guideButton;
	public ImageView arrowImage;
	public PatternLockView patternView;
	public LinearLayout patternLayout;
	public ImageView livelockIcon;
	public Context context;
	/**
	 * Counts taps on the arrow image. The eleventh tap finds the value 10, highlights the dismiss
	 * button and starts the count again from zero.
	 */
	public int arrowClickCount;
	/**
	 * Replaced by each scheduleAfterMinutes call; stopLock and onDestroy shut it down.
	 */
	public ScheduledThreadPoolExecutor minuteTimer;
	/**
	 * Counts taps on the dismiss button toward the configured unlock tap count. resetUnlockButton
	 * sets it back to zero.
	 */
	public int tapCount;

	public View adsView;
	public LinearLayout iconNameLayout;
	public LinearLayout unlockButtonLayout;
	public LinearLayout unlockCountLayout;
	public CardView durationCard;
	public LinearLayout bottomButtons;
	public TextView durationText;
	public TextView unlockCountText;
	/**
	 * Created only in the default branch of onStartCommand. showPressPlayToast does nothing while
	 * it is null.
	 */
	public Handler mainHandler;
	public ShakeDetector shakeDetector;
	public SensorManager sensorManager;
	public FloatingLock floatingLock;
	public NotificationManager notificationManager;
	public UiHandler uiHandler;
	public ResetUnlockTask resetUnlockTask;
	public ShowWindowTask showWindowTask;
	public UnlockButtonTask unlockButtonTask;
	public ResetPatternTask resetPatternTask;
	public FadeButtonTask fadeButtonTask;
	public HideGuideTask hideGuideTask;
	public KeyguardCheckTask keyguardTask;
	public AGConnectConfig remoteConfig;
	public TelephonyManager telephonyManager;
	/**
	 * Non-null only on API 31 and above. A ringing call routes to relockIfNeeded, which may end
	 * the lock.
	 */
	public final CallStateCallback31 callStateCallback31 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
			? new CallStateCallback31() {
		@Override
		public void onCallStateChanged(int state) {
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				LiveLockService.this.relockIfNeeded();
			}
		}
	} : null;
	/**
	 * The counterpart for API levels below 31, registered through TelephonyManager.listen.
	 */
	public LegacyCallStateListener legacyCallListener = Build.VERSION.SDK_INT < Build.VERSION_CODES.S
			? new LegacyCallStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				LiveLockService.this.relockIfNeeded();
			}
		}
	} : null;
	/**
	 * The overlay listener
	 */
	public PatternLockViewListener patternListener = new PatternLockViewListener() {

		@Override
		public void onProgress(List pattern) {

		}

		@Override
		public void onComplete(List pattern) {
			// The drawn cells are encoded against patternView and compared as a string with the
			// stored pattern.
			String drawnPattern = PatternEncoder.encode(patternView, pattern);

			if (LockPrefs.getPatternLockString(context).equals(drawnPattern)) {
				/* patron correcto */
				patternView.setViewMode(PatternLockView.PatternViewMode.CORRECT);

				/* Si estamos en modo pinned se termina el bloqueo */
				if (lockMode == LockMode.PINNED) {
					// A pinned lock ends at once. The overlay path goes through showAdsView, which
					// also ends in stopLock after hiding its views.
					stopLock(false, false);
				}
				/* No estamos en modo pinned mostramos los anuncios */
				else {
					showAdsView();
				}
			}

			else {
				/* patron incorrecto */
				patternView.setViewMode(PatternLockView.PatternViewMode.WRONG);
				// After a wrong pattern, the drawing is cleared after 1 second, and the unlock
				// button returns after 5 seconds unless another attempt starts.
				scheduleUnlockButton(5000L);
				schedulePatternReset(1000L);
			}
		}

		@Override
		public void onStarted() {
			// Starting a new drawing moves the unlock-button timeout to 7 seconds and cancels a
			// pending clear, so a fresh attempt is not wiped while the user is still drawing.
			scheduleUnlockButton(7000L);
			cancelPatternReset();
		}

		@Override
		public void onCleared() {

		}
	};

	/**
	 * Stops the lock when the lock duration has expired
	 */
	public static class UiHandler extends Handler {
		/**
		 * A weak reference, so a message still queued on the handler does not keep the service
		 * alive.
		 */
		public final WeakReference<LiveLockService> serviceRef;

		public UiHandler(LiveLockService service) {
			serviceRef = new WeakReference<>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			// The minute timer thread calls sendEmptyMessage(0). Every message is handled the same
			// way: the lock stops with the duration-expiry flag set.
			serviceRef.get().stopLockAfterTimeout();
		}
	}

	/**
	 * Shows the unlock button after few seconds
	 */
	public class UnlockButtonTask implements Runnable {
		/**
		 * The task keeps an explicit service reference as well as the enclosing instance. Each
		 * task object is created once in onCreate, so removeCallbacks can cancel exactly that
		 * instance.
		 */
		public final LiveLockService service;

		public UnlockButtonTask(LiveLockService service) {
			this.service = service;
		}

		@Override
		public void run() {
			if (service != null) {
				service.showUnlockButton();
			}
		}
	}

	/**
	 * Clears the drawn pattern
	 */
	public class ResetPatternTask implements Runnable {
		public final LiveLockService service;

		public ResetPatternTask(LiveLockService service) {
			this.service = service;
		}

		@Override
		public void run() {

			if (service != null) {
				// Runs 1 second after a wrong pattern, so the red WRONG state stays visible
				// briefly before the grid empties.
				service.patternView.clearPattern();
			}

		}
	}

	/**
	 * Posted with a 200 ms delay each time the system bars reappear over the overlay. It
	 * re-applies the fullscreen flags to the view carried in msg.obj and skips the message if the
	 * service is gone or obj is null.
	 */
	public static class SystemUiHandler extends Handler {
		public final WeakReference<LiveLockService> serviceRef;

		public SystemUiHandler(LiveLockService service) {
			serviceRef = new WeakReference<>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			LiveLockService service = serviceRef.get();

			if (service != null && msg.obj != null) {
				service.setFullscreenFlags((View) msg.obj);
			}
		}
	}

	/**
	 * Carries one countdown value from the background thread to the main thread, where
	 * updateProgress sets it on the bar.
	 */
	public class ProgressTask implements Runnable {
		public int progress;

		public ProgressTask(int progress) {
			this.progress = progress;
		}

		@Override
		public void run() {
			updateProgress(progress);
		}
	}

	/**
	 * Posted 1.5 seconds after the first tap of a multi-tap unlock. If the sequence has not
	 * finished by then, the tap count resets and the guide reappears.
	 */
	public class ResetUnlockTask implements Runnable {
		public final LiveLockService service;

		public ResetUnlockTask(LiveLockService service) {
			this.service = service;
		}

		@Override
		public void run() {
			if (service != null) {
				service.resetUnlockButton();
			}
		}
	}

	/**
	 * Posted 10 seconds after a delayed overlay is added. It makes the window touchable and starts
	 * the lock time.
	 */
	public class ShowWindowTask implements Runnable {
		public final LiveLockService service;

		public ShowWindowTask(LiveLockService service) {
			this.service = service;
		}

		@Override
		public void run() {
			if (service != null) {
				service.showLockWindow();
			}
		}
	}

	/**
	 * Dims the dismiss button to the configured opacity after it has been shown at full opacity.
	 */
	public class FadeButtonTask implements Runnable {
		public final LiveLockService service;

		public FadeButtonTask(LiveLockService service) {
			this.service = service;
		}

		@Override
		public void run() {
			service.updateButtonAlpha();
		}
	}

	public class HideGuideTask implements Runnable {
		public final LiveLockService service;

		public HideGuideTask(LiveLockService service) {
			this.service = service;
		}

		@Override
		public void run() {
			if (service != null) {
				service.hideGuideArrow();
			}
		}
	}

	/**
	 * Posted 700 ms after stopLock, so the stored keyguard state reflects the screen just after
	 * the lock is removed.
	 */
	public class KeyguardCheckTask implements Runnable {
		public final LiveLockService service;

		public KeyguardCheckTask(LiveLockService service) {
			this.service = service;
		}

		@Override
		public void run() {
			if (service != null) {
				service.checkKeyguard();
			}
		}
	}

	/**
	 * OVERLAY is the window that this service adds and removes. PINNED is the activity path, which
	 * the service ends by sending a local broadcast.
	 */
	public enum LockMode {
		OVERLAY,
		PINNED;

		/**
		 * Builds a new array with both constants on each call, in declaration order.
		 */
		public static LockMode[] all() {
			return new LockMode[] {
					OVERLAY,
					PINNED,
			};
		}
	}

	/**
	 * Combines TelephonyCallback with its CallStateListener interface, so that one anonymous
	 * instance can be passed to registerTelephonyCallback.
	 */
	public abstract static class CallStateCallback31 extends TelephonyCallback
			implements TelephonyCallback.CallStateListener {
	}

	public abstract static class LegacyCallStateListener extends PhoneStateListener {
	}

	/**
	 * Reads one int from AdSettings on a background thread. onPostExecute then turns it into the
	 * premium flag on the main thread.
	 */
	public static class LoadSettingTask
			extends AsyncTask<String, Integer, String> {
		public final WeakReference<LiveLockService> serviceRef;
		public final AdSettings lockStore;
		public String key;

		public LoadSettingTask(LiveLockService service, AdSettings lockStore) {
			serviceRef = new WeakReference<>(service);
			this.lockStore = lockStore;
		}

		@Override
		protected String doInBackground(String... strings) {
			// Only the first argument is used. It is kept in key so that onPostExecute can pass it
			// on.
			key = strings[0];
			// The int travels as a string and onPostExecute parses it back; the round trip is
			// exact for any int value.
			return String.valueOf(lockStore.getInt(key));
		}

		@Override
		protected void onPostExecute(String v) {
			super.onPostExecute(v);
			LiveLockService service = serviceRef.get();
			// The weak reference is cleared if the service was collected, and the result is then
			// dropped.
			if (service == null) {
				return;
			}

			// setPremiumFromVersion acts only when the key matches the premium key resource. For
			// example, a value of 0 gives false and 1 gives true.
			service.setPremiumFromVersion(key, Integer.parseInt(v));
		}
	}

	/**
	 * Creates the long-lived helpers. These are the notification and sensor managers, the floating
	 * button, the wake lock and the handler tasks. Whether the lock starts is decided later, in
	 * onStartCommand.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		serviceStarted = false;

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		floatingLock = new FloatingLock(context, this);

		PowerManager powerManager = (PowerManager) getSystemService(Service.POWER_SERVICE);

		// The tasks are created once here. Each later schedule call removes and re-posts the same
		// object, so at most one copy of each is pending.
		uiHandler = new UiHandler(this);
		resetUnlockTask = new LiveLockService.ResetUnlockTask(this);
		showWindowTask = new LiveLockService.ShowWindowTask(this);
		unlockButtonTask = new LiveLockService.UnlockButtonTask(this);
		resetPatternTask = new LiveLockService.ResetPatternTask(this);
		fadeButtonTask = new LiveLockService.FadeButtonTask(this);
		hideGuideTask = new LiveLockService.HideGuideTask(this);
		keyguardTask = new LiveLockService.KeyguardCheckTask(this);

		// The same level is used both for the support check and for creating the lock; when it is
		// unsupported, wakeLock stays null.
		if (powerManager.isWakeLockLevelSupported(getWakeLockLevel())) {
			wakeLock = powerManager.newWakeLock(getWakeLockLevel(), "TOUCHLOCK:WAKE_LOCK");
		}

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		if (sensorManager != null) {
			// The detector is set up here but registered with the sensor only in onStartCommand,
			// and only when shake lock is enabled.
			shakeDetector = new ShakeDetector();
			shakeDetector.init(new ShakeDetector.ShakeListener() {
				public long lastShakeTime = 0;

				@Override
				public void onShake() {
					// A shake toggles the lock. When the lock starts by shake at t = 10,000 ms, a
					// shake at 11,500 is ignored (12,000 is not below 11,500), and a shake at
					// 12,500 stops it. If no shake started the lock, lastShakeTime is 0 and the
					// first shake stops it at once.
					if (LockPrefs.isLiveLockLocked(context)) {

						// ignore shakes within 2 seconds of locking
						if (lastShakeTime == 0 || (lastShakeTime + 2000 < System.currentTimeMillis())) {
							// Using shake to unlock ends the one-time shake tryout setting.
							if (LockPrefs.isGeneralSettingShakeTryOut(context)) {
								LockPrefs.setGeneralSettingShakeTryOut(context, false);
							}

							// In trial mode, the first shake unlock also turns shake locking off
							// entirely.
							if (LockPrefs.isShakeTrialMode(context)) {
								LockPrefs.setShakeTrialMode(context, false);
								LockPrefs.setShakeEnabledLiveLock(context, false);
							}
							stopLock(false, false);
						}

					} else {
						// Recording the time here sets up the 2-second guard for the next shake.
						lastShakeTime = System.currentTimeMillis();
						startLock();
					}
				}
			}, context);
		}

		// onDestroy fetches this again if it is null before unregistering.
		telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		remoteConfig = AGConnectConfig.getInstance();
	}

	/**
	 * Called from the default branch of onStartCommand inside a try block, so a failure is logged
	 * there instead of breaking the start.
	 */
	public final void registerCallListener() {
		if (callListening) return;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// On API 31+ registration happens only when the permission is granted. Otherwise
			// callListening stays false and the next start tries again.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				telephonyManager.registerTelephonyCallback(
						getMainExecutor(), callStateCallback31);
				callListening = true;
			}
		} else {
			// Below API 31 the listener is registered without the runtime permission check used on
			// newer levels.
			telephonyManager.listen(legacyCallListener, PhoneStateListener.LISTEN_CALL_STATE);
			callListening = true;
		}
	}

	/**
	 * Does nothing if nothing was registered. It picks the same API branch that
	 * registerCallListener used.
	 */
	public final void unregisterCallListener() {
		if (!callListening) return;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			telephonyManager.unregisterTelephonyCallback(callStateCallback31);
		} else {
			telephonyManager.listen(legacyCallListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	public final void relockIfNeeded() {
		// A ringing call ends the lock only if the app is not stopped, the remove-on-call
		// preference is set and the lock is on.
		if (!LockPrefs.isAppStopped(context)
				&& LockPrefs.isRemoveLockOnIncomingCall(context)
				&& LockPrefs.isLiveLockLocked(context)) {
			// Passing false for both flags means a pinned lock is removed by broadcast, and no
			// expiry screen follows.
			stopLock(false, false);
		}
	}

	/**
	 * Builds the service notification and promotes the service to the foreground under id 4.
	 * showStatusNotification later posts under the same id, so it replaces this content.
	 */
	public final void showForegroundNotification(boolean isLocked) {
		// Tapping toggles the lock: while locked it sends the unlock action, otherwise the lock
		// action. Both come back to onStartCommand.
		Intent onTapIntent = new Intent(this, LiveLockService.class);

		if (isLocked) {
			onTapIntent.setAction("com.drarotor.livelockservice.action.statusbarunlock");
		} else {
			onTapIntent.setAction("com.drarotor.livelockservice.action.statusbarlock");
		}

		Intent exitIntent = new Intent(this, LiveLockService.class);
		exitIntent.setAction("com.drarotor.livelockservice.action.statusbarexit");

		// FLAG_IMMUTABLE is only available from API 23, so older levels use no flags.
		int flags = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}

		// Both service intents use request code 0, but their actions differ, so they remain two
		// distinct PendingIntents.
		PendingIntent onTapPendingIntent = PendingIntent.getService(this, 0, onTapIntent, flags);
		PendingIntent exitPendingIntent = PendingIntent.getService(this, 0, exitIntent, flags);

		Intent settingsIntent = new Intent(getApplicationContext(), LiveLockPreferenceActivity.class);

		// FLAG_CANCEL_CURRENT replaces any existing PendingIntent for the same activity intent
		// instead of reusing it.
		PendingIntent settingsPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, settingsIntent,
				flags | PendingIntent.FLAG_CANCEL_CURRENT);

		Intent launchAppIntent = new Intent(getApplicationContext(), LiveLockActivity.class);

		PendingIntent launchAppPendingIntent = PendingIntent.getActivity(getApplicationContext(),
				0, launchAppIntent, flags | PendingIntent.FLAG_CANCEL_CURRENT);

		// Notification channels exist only from API 26. The channel is created the first time it
		// is missing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (notificationManager.getNotificationChannel(NotificationChannels.serviceChannelId) == null) {
				notificationManager.createNotificationChannel(NotificationChannels.createServiceChannel(notificationManager));
			}
		}

		// The timestamp is two minutes (120,000 ms) ahead, but setShowWhen(false) keeps it from
		// being displayed.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannels.serviceChannelId)
				.setWhen(System.currentTimeMillis() + 2 * 60 * 1000)
				.setSmallIcon(DrawableRes.ic_livelock_service)
				.setTicker(getString(ResourceIds.service_name))
				.setContentTitle(getString(ResourceIds.service_touch_lock_phone))
				.setShowWhen(false).setColor(Color.WHITE)
				.setGroup(NotificationChannels.serviceGroupId)
				.setContentIntent(onTapPendingIntent)
				.setPriority(NotificationCompat.PRIORITY_DEFAULT);


		// While locked the action stops the touch lock, otherwise it launches the app
		if (isLocked) {
			builder.addAction(DrawableRes.ic_verified_user_black_24dp,
							getString(ResourceIds.button_stop_touchlock), exitPendingIntent);
		} else {
			builder.addAction(DrawableRes.ic_verified_user_black_24dp,
					getString(ResourceIds.launch_app), launchAppPendingIntent);
		}

		builder.addAction(DrawableRes.ic_settings_black_24dp,
						getString(ResourceIds.menu_settings), settingsPendingIntent)
				.setLargeIcon(BitmapFactory.decodeResource(getResources(), DrawableRes.ic_livelock));

		if (isLocked) {
			builder.setContentText(this.getText(ResourceIds.service_touch_unlock_phone_summary));
		} else {
			builder.setContentText(this.getText(ResourceIds.service_touch_lock_phone_summary));
		}

		// From API 34 a foreground service type must be given. The short-service type makes the
		// system call onTimeout when its time limit is reached.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			startForeground(4, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE);
		} else {
			startForeground(4, builder.build());
		}

	}

	/**
	 * Runs periodicCheck on a single worker thread, first after 120,000 ms and then 120,000 ms
	 * after each run ends.
	 */
	public final void startPeriodicExecutor() {

		Runnable command = this::periodicCheck;
		periodicExecutor = new ScheduledThreadPoolExecutor(1);
		// With this policy, shutdown drops a delayed run that has not started yet, instead of
		// letting it fire later.
		periodicExecutor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
		periodicExecutor.scheduleWithFixedDelay(command, 2 * 60 * 1000L, 2 * 60 * 1000L, TimeUnit.MILLISECONDS);
	}

	public final void stopPeriodicExecutor() {
		if (periodicExecutor != null) {
			// shutdownNow interrupts a run in progress; periodicCheck checks the interrupt flag
			// before doing any work.
			periodicExecutor.shutdownNow();
			periodicExecutor = null;
		}
	}

	/**
	 * Called on every start on API 34 and above. It creates an executor only when none exists or
	 * the old one was shut down, so repeated starts do not stack timers.
	 */
	public final void ensurePeriodicExecutor() {
		if (periodicExecutor == null || periodicExecutor.isShutdown()) {
			startPeriodicExecutor();
		}
	}

	/**
	 * Schedules a single run on a fresh single-thread executor. The run sends message 0 to
	 * uiHandler, which moves the stop onto the main looper.
	 */
	public final void scheduleAfterMinutes(int minutes) {
		Runnable command = new Runnable() {
			@Override
			public void run() {
				uiHandler.sendEmptyMessage(0);
			}
		};
		minuteTimer = new ScheduledThreadPoolExecutor(1);
		minuteTimer.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
		// The long multiply avoids int overflow. For example, 30 minutes gives 1,800,000 ms.
		minuteTimer.schedule(command, (minutes * 60000L), TimeUnit.MILLISECONDS);

	}

	/**
	 * Runs on the periodic executor thread and re-posts the foreground notification with the
	 * current locked state.
	 */
	public final void periodicCheck() {

		if (Thread.currentThread().isInterrupted()) return;

		showForegroundNotification(LockPrefs.isLiveLockLocked(context));
	}

	/**
	 * Tears down in this order: records the unlock, clears the locked flag, stops timers and
	 * sensors, hides the button, releases the wake lock and removes the lock UI, then unregisters
	 * the call listener.
	 */
	@Override
	public void onDestroy() {

		// stopLock is not called when the service is destroyed while an overlay lock is on. The
		// home-unlocked notification and the unlock count are handled here instead.
		if (overlayLayout != null
				&& lockMode == LockMode.OVERLAY
				&& LockPrefs.isLiveLockLocked(context)) {
			showHomeUnlockedNotification();
			recordLockStats();
		}

		// Cleared first, so a later start does not believe a lock is still active.
		LockPrefs.setLiveLockLocked(context, false);
		if (minuteTimer != null) {
			minuteTimer.shutdown();
		}
		// The periodic executor is only started on API 34 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			stopPeriodicExecutor();
		}
		if (sensorManager != null) {
			sensorManager.unregisterListener(shakeDetector);
		}

		hideFloatingLock();
		if (wakeLock != null) {
			setWakeLockHeld(false);
		}

		if (patternView != null && patternListener != null) {
			patternView.removePatternLockListener(patternListener);
		}
		stopAllTimers();
		cancelKeyguardCheck();
		cancelShowWindow();

		// Overlay locks remove their window directly and pinned locks are told to close by
		// broadcast. If no lock mode was ever set but a window exists, it is removed directly.
		if (lockMode == LockMode.OVERLAY) {
			removeOverlayView();
		} else if (lockMode == LockMode.PINNED) {
			Intent intent = new Intent();
			intent.setAction("com.drarotor.livelockservice.action.removepinnedmodelock");
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
		} else if (overlayLayout != null) {
			((WindowManager) getSystemService(WINDOW_SERVICE))
					.removeView(overlayLayout);
			overlayLayout = null;
		}

		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		}
		unregisterCallListener();
	}

	/**
	 * Counts one unlock as stopLock does.
	 */
	public final void recordLockStats() {
		LockPrefs.recordUnlock(context, lockStore);
	}

	/**
	 * Every start shows the notification, and on API 34 and above keeps the periodic executor
	 * running. A non-null intent also starts the settings load and the remote config fetch, then
	 * acts on its action. Substring matches are tested in order and the first one wins.
	 */
	@Override
	public int onStartCommand(Intent intent, int unusedFlags, int startId) {

		boolean firstStart = !serviceStarted;
		serviceStarted = true;
		// On the first start the notification always shows the unlocked state, whatever the stored
		// flag says.
		boolean isLocked = !firstStart ? LockPrefs.isLiveLockLocked(context) : false;

		boolean intentIsNull = (intent == null);
		// The foreground notification is skipped only when the intent is null and the lowercased
		// manufacturer equals AppPackages.getSamsungName(). Every other start shows it.
		if (!intentIsNull || !Build.MANUFACTURER.toLowerCase().equals(AppPackages.getSamsungName())) {
			showForegroundNotification(isLocked);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			ensurePeriodicExecutor();
		}

		// A null intent is the system's sticky restart. After the notification step, nothing else
		// is done.
		if (intentIsNull) return START_STICKY;

		String action = intent.getAction();
		// lockStore is set before any lock path uses it. premium is loaded asynchronously, so a
		// lock started by this same command sees the previous value.
		lockStore = AdSettings.getInstance(context);
		LoadSettingTask loadSettingTask =
				new LoadSettingTask(this, lockStore);
		loadSettingTask.execute(context.getResources().getString(ResourceIds.kliuch_platena_versia));

		if (remoteConfig == null) {
			remoteConfig = AGConnectConfig.getInstance();
		}

		if (remoteConfig != null) {
			// AGConnect fetch with a 3600-second interval. On success the values are applied;
			// failures go to ignoreError, which does nothing.
			remoteConfig.fetch(60 * 60).addOnSuccessListener((fetchResult) -> applyRemoteConfig((ConfigValues) fetchResult))
					.addOnFailureListener((e) -> ignoreError(e));
		}

		// The resize branch needs floatingLock to be non-null. If it is null, a resize action
		// falls through to the later tests and ends in the default branch.
		if (floatingLock != null && action != null && action.contains("com.drarotor.livelockservice.action.resizestartbutton")) {
			floatingLock.resize();
		} else if (action != null && action.contains("com.drarotor.livelockservice.action.removeinvisiblelock")) {
			stopLock(false, false);
		} else if (action != null && action.contains("com.drarotor.livelockservice.action.showhomeunlockednotif")) {
			showHomeUnlockedNotification();
			stopLock(false, false);
		} else if (action != null && action.contains("com.drarotor.livelockservice.action.removepinnedmodelock")) {
			// Sent by the pinned activity itself, so stopLock gets true and does not broadcast
			// back to it.
			stopLock(true, false);
		} else if (action != null && action.contains("com.drarotor.livelockservice.action.statusbarlock")) {
			startLock();
		} else if (action != null && action.contains("com.drarotor.livelockservice.action.statusbarexit")) {
			// The flag is cleared first; stopSelf then leads to onDestroy, which does the rest of
			// the teardown.
			LockPrefs.setLiveLockLocked(context, false);
			stopSelf();
		} else if (action != null && action.contains("com.drarotor.livelockservice.action.statusbarunlock")) {

			if (lockMode == LockMode.PINNED) {
				stopLock(false, false);
			} else {
				// A NullPointerException from showAdsView is reported to AGConnectCrash, and
				// stopLock is then forced. A failure there is also reported instead of thrown.
				try {
					showAdsView();
				} catch (NullPointerException e) {
					AGConnectCrash.getInstance().log("LiveLockService.onStartCommand - showAdsView");
					AGConnectCrash.getInstance().recordFatalException(e);

					try {
						stopLock(false, false);
					} catch (Exception e2) {
						AGConnectCrash.getInstance().log("LiveLockService.onStartCommand - removeInvisibleLock");
						AGConnectCrash.getInstance().recordFatalException(e2);
					}
				}

			}
		} else {
			// This default branch handles every other action, including a null action.
			mainHandler = new Handler();
			delayedLock = LockPrefs.isCurrentlyLockedAppDelayed(context);
			String launchedApp = LockPrefs.getCurrentlyLockedAppPackage(context);

			//If the start button is visible by default,
			//tell the overlay controller to
			//show the start button
			if (firstStart && LockPrefs.isFloatingLockVisibleByDefault(context)) {
				// Not for the YouTube apps
				if (!launchedApp.equals(AppPackages.getYouTubePackage())
						&& !launchedApp.equals(AppPackages.getYouTubeKidsPackage())
						&& !launchedApp.equals(AppPackages.getYouTubeMusicPackage())) {

					if (OverlayPermission.canDrawOverlays(this)) {
						showFloatingLock();
					}
				}
			}

			// Registered at SENSOR_DELAY_UI only when shake lock is enabled; onDestroy unregisters
			// it.
			if (LockPrefs.isShakeEnabledLiveLock(context)) {
				if (sensorManager != null) {
					sensorManager.registerListener(shakeDetector,
							sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
							SensorManager.SENSOR_DELAY_UI);
				}
			}

			try {
				registerCallListener();
			} catch (Exception e) {
				AGConnectCrash.getInstance().log("error in registerCallStateListener");
				AGConnectCrash.getInstance().recordException(e);
			}
		}
		// START_STICKY asks the system to restart the service after it is killed, and the restart
		// arrives with a null intent.
		return START_STICKY;
	}

	@Override
	public void onTimeout(int startId) {
		// The short-service time limit is reached; the service must stop within seconds.
		stopSelf();
	}

	/**
	 * Does nothing if LockPrefs already marks the lock as on. It picks overlay or pinned mode,
	 * sets the locked flag and notification, and arms the expiry timer.
	 */
	public final void startLock() {
		if (LockPrefs.isLiveLockLocked(context)) {
			return;
		}

		hideFloatingLock();

		// With the proximity preference on, a wake lock of up to 10 hours is held until stopLock
		// or showAdsView releases it.
		if (LockPrefs.isProximityScreenOffLiveLock(context)) {
			if (wakeLock != null && !wakeLock.isHeld()) {
				setWakeLockHeld(true);
			}
		}

		// Without the draw-overlays permission, every lock uses the pinned activity.
		boolean useOverlaymode = OverlayPermission.canDrawOverlays(this);

		// For a delayed overlay, lockActive and lockStartTime are not set here; showLockWindow
		// sets them once the 10-second countdown ends.
		if (delayedLock && useOverlaymode) {
			showOverlayWindow();
			lockMode = LockMode.OVERLAY;
		} else {
			// Type 1 with permission gives the overlay, and everything else gives the activity.
			// Type 2 adds the boolean extra. Type 3, which showHomeUnlockedNotification stores,
			// gives the activity without the extra.
			final int lockMode = LockPrefs.getTouchLockType(context);
			if (lockMode == 1 && useOverlaymode) {
				showOverlayWindow();
				this.lockMode = LockMode.OVERLAY;
			} else {
				Intent activityIntent = new Intent(this, LiveLockNevidimoActivity.class);
				if (lockMode == 2) {
					activityIntent.putExtra("bezTzqloZakliuchvane", true);
				}
				this.lockMode = LockMode.PINNED;

				// NEW_TASK is required to start an activity from a service context, and CLEAR_TASK
				// replaces any task that is already open.
				activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
						| Intent.FLAG_ACTIVITY_NO_ANIMATION
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(activityIntent);
			}

			lockActive = true;
			lockStartTime = System.currentTimeMillis();
			unlockTime = 0;
		}

		// Set on both paths, including the delayed overlay that is not yet touchable.
		LockPrefs.setLiveLockLocked(context, true);
		showStatusNotification(true);

		//PLATENA_VERIA
		boolean defaultUnlockExeeded = LockPrefs.getDefaultFreeUnlocksCount(context, lockStore) >
				LockPrefs.getNumberOfUnlocks(context, lockStore);

		// Only the day of month is compared. For example, if the last unlock was on the 5th with 3
		// unlocks and today is the 6th, today's count is taken as 0.
		final int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		int lastUnlockDayOfMonth = LockPrefs.getDayOfMonthLastUnlocked(context, lockStore);
		int cnt = LockPrefs.getNumberOfUnlocksForToday(context, lockStore);
		int numberOfUnlocksForToday = lastUnlockDayOfMonth == dayOfMonth ? cnt : 0;
		// The daily limit counts as reached once today's unlocks are equal to or above the daily
		// maximum.
		boolean dailyFreeUnlockLimitExeeded = numberOfUnlocksForToday >=
				LockPrefs.getMaxFreeUnlocksForToday(context, lockStore);
		int lockDurationMinutes = LockPrefs.getLockDurationLiveLock(context);

		//Kraj na bezplatniq period
		//Trqbva da se otklupi platena versiq
		//Expiration (Schedule unlock after expiration time)
		if (!premium && !defaultUnlockExeeded && dailyFreeUnlockLimitExeeded) {
			// The free-duration timer applies when the user is not premium, total unlocks have
			// reached the default free count, and today's limit is reached. For example, default
			// 5, total 7, today 2, maximum 2 gives the free duration. Otherwise a configured
			// duration above 0 is used, and 0 means no timer.
			scheduleAfterMinutes((LockPrefs.getFreeLockDurationMinutes(context, lockStore)));
		} else if (lockDurationMinutes > 0) {
			scheduleAfterMinutes(lockDurationMinutes);
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is started, never bound.
		return null;
	}

	/**
	 * Shows the touch lock window fullscreen
	 */
	public final void showOverlayWindow() {
		// Builds and shows the overlay window and wires its listeners. A delayed lock starts
		// untouchable, with a 10-second countdown shown before showLockWindow takes over.
		WindowManager.LayoutParams params = createLayoutParams();

		// FLAG_NOT_TOUCHABLE lets touches pass through to the app until showLockWindow clears the
		// flag.
		if (delayedLock) {
			params.flags = params.flags | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
			scheduleShowWindow(10000L);
		}

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the window manager's params give it its size.
		overlayLayout = (RelativeLayout) inflater.inflate(LayoutRes.button_invisible, null);
		// Focus lets the window receive the key events that the back-key listener below handles.
		overlayLayout.setFocusableInTouchMode(true);
		overlayLayout.requestFocus();

		setFullscreenFlags(overlayLayout);

		/* listener restores fullscreen when it is removed */
		overlayLayout
				.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {

						// When the system bars come back, meaning the fullscreen bit is cleared,
						// they are hidden again after 200 ms.
						if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
							Handler handler = new SystemUiHandler(LiveLockService.this);
							Message message = new Message();
							message.obj = overlayLayout;
							handler.sendMessageDelayed(message, 200);
						}
					}
				});

		overlayLayout.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Back only flashes the dismiss button. Returning false leaves the key event
				// unconsumed.
				if (keyCode == KeyEvent.KEYCODE_BACK && dismissButton != null) {
					dismissButton.setAlpha(1.0f);
					scheduleFadeButton(5000L);
					YoYo.with(Techniques.Tada).duration(1000).repeat(1).playOn(dismissButton);
				}
				return false;
			}
		});

		// The views must be bound before the countdown code below uses progressBar and
		// dismissButton.
		bindLockViews(overlayLayout);

		// Show the countdown progress bar
		if (delayedLock) {
			progressBar = overlayLayout.findViewById(IdRes.progressBar);
			progressBar.setVisibility(View.VISIBLE);
			showPressPlayToast();

			// The loop posts values 0, 2, …, 100 (51 steps) with 200 ms sleeps, about 10.2 seconds
			// in total, close to the 10-second showWindow delay. The UI changes are posted to the
			// main handler.
			Thread progressThread = new Thread(new Runnable() {

				public void run() {

					for (int i = 0; i <= 100; i += 2) {
						MainApplication.getInstance().getHandler().post(new ProgressTask(i));

						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						// The dismiss button is kept fully opaque while the countdown runs.
						if (i < 100 && dismissButton != null) {
							// Views are changed on the main thread only.
							MainApplication.getInstance().getHandler().post(new Runnable() {
								@Override
								public void run() {
									dismissButton.setAlpha(1.0f);
								}
							});
						}
					}

					// At the end of the countdown the bar is hidden and the dismiss button becomes
					// clickable.
					MainApplication.getInstance().getHandler().post(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							dismissButton.setClickable(true);
						}
					});
				}
			});
			progressThread.start();
		}

		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// A window token means the view is already attached, so its params are updated instead of
		// adding it a second time.
		if (overlayLayout.getWindowToken() != null) {
			windowManager.updateViewLayout(overlayLayout, params);
		} else {
			windowManager.addView(overlayLayout, params);
		}
	}

	public final WindowManager.LayoutParams createLayoutParams() {
		// Uses the application overlay type on API 26 and above and the system alert type below.
		// Each call builds fresh params without FLAG_NOT_TOUCHABLE.
		final int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				windowType,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
						WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				PixelFormat.TRANSLUCENT
		);
		params.gravity = Gravity.TOP;

		// Keeps the screen on while the overlay is shown, if that preference is set.
		if (LockPrefs.isScreenOnWhenLocked(context)) {
			params.flags = params.flags | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		}

		return params;
	}

	/**
	 * Cancels first, so only one showWindow run can be pending at a time.
	 */
	public final void scheduleShowWindow(long millis) {
		cancelShowWindow();
		MainApplication.getInstance().getHandler().postDelayed(showWindowTask, millis);
	}

	public final void cancelShowWindow() {
		if (showWindowTask != null) {
			MainApplication.getInstance().getHandler().removeCallbacks(showWindowTask);
		}
	}

	/**
	 * Shows a custom top toast prompting the user to press play before the countdown ends. It is
	 * posted to mainHandler and skipped when the handler was never created.
	 */
	public final void showPressPlayToast() {
		if (mainHandler == null) return;

		mainHandler.post(new Runnable() {

			public void run() {
				// Get the layout inflater
				LayoutInflater inflater = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// Inflate the layout
				View layout = inflater.inflate(LayoutRes.toast_layout, null);

				LinearLayout toastLayoutRoot = (LinearLayout) layout
						.findViewById(IdRes.toast_layout_root);

				toastLayoutRoot.setBackgroundColor(context.getResources().getColor(ColorRes.theme_red));

				// Set the image and the text
				ImageView image = (ImageView) layout.findViewById(IdRes.image);
				image.setImageResource(DrawableRes.baseline_play_circle_outline_white_24);

				TextView text = (TextView) layout.findViewById(IdRes.text);
				text.setTypeface(null, Typeface.BOLD);
				text.setText(getText(ResourceIds.toast_press_play_before_countdown_ends));

				// Create Custom Toast
				Toast toast = new Toast(getApplicationContext());
				// The toast uses the inflated custom layout instead of a text toast.
				toast.setGravity(Gravity.TOP, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();
			}
		});
	}

	/**
	 * Restores normal system bars before the overlay is removed.
	 */
	public final void clearFullscreenFlags(View view) {
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	}

	/**
	 * The visibility listener in showOverlayWindow checks the FULLSCREEN bit set here to detect
	 * when the bars have returned.
	 */
	public final void setFullscreenFlags(View view) {
		//Hide navigation bar and status bar
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE);
	}


	/**
	 * findViews on Overlay Layout
	 * and set their listeners
	 */
	public final void bindLockViews(View root) {

		// Finds the overlay views and attaches the tap, long-press and pattern handling. It must
		// run before the countdown and before any scheduled task touches these fields.
		arrowImage = root.findViewById(IdRes.ImageView01);
		arrowImage.setClickable(true);

		guideButton = root.findViewById(IdRes.btn_dismiss_lock_arrow_guide);

		// Show the tap guide for the first two locks
		int tapGuideViewed = LockPrefs.getFirstTimeDoubleTapUnlockCount(context);

		// The guide shows while the stored count is 0 or 1, and each showing adds 1, so from the
		// third lock on it stays hidden. Delayed locks skip it.
		if (tapGuideViewed < 2 && !delayedLock) {
			guideButton.setVisibility(View.VISIBLE);
			scheduleGuideHide(5000L);

			LockPrefs.setFirstTimeDoubleTapUnlockCount(context, tapGuideViewed + 1);
		}

		// Setting proper key image size
		dismissButton = root.findViewById(IdRes.btn_dismiss_lock);
		// Sized from the unlock size preference before it is shown.
		resizeView(dismissButton);

		dismissButton.setVisibility(View.VISIBLE);

		// Non-delayed locks animate the button in and dim it after 4 seconds. Delayed locks do
		// this in showLockWindow instead.
		if (!delayedLock) {
			YoYo.with(Techniques.BounceIn).duration(1200).playOn(dismissButton);
			scheduleFadeButton(4000L);
		}

		//PatternLock recreate view
		patternLayout = root.findViewById(IdRes.patternViewLayout);

		livelockIcon = root.findViewById(IdRes.icon_livelock);
		adsView = root.findViewById(IdRes.rlayout_show_ads);

		unlockButtonLayout = (LinearLayout) root.findViewById(IdRes.unlockButtonLayout);
		iconNameLayout = (LinearLayout) root.findViewById(IdRes.layout_icon_name);
		unlockCountLayout = (LinearLayout) root.findViewById(IdRes.layout_unlocked_count_text);
		durationCard = (CardView) root.findViewById(IdRes.cardview_locked_duration_usage_stats);
		bottomButtons = (LinearLayout) root.findViewById(IdRes.layout_bottom_buttons);
		unlockCountText = root.findViewById(IdRes.txt_unclock_times_count);
		durationText = root.findViewById(IdRes.txt_locked_duration_text);

		patternView = root.findViewById(IdRes.patternView);
		patternView.setTactileFeedbackEnabled(LockPrefs.isPatternTactileFeedbackEnabled(context));

		dismissButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Example: with 3 taps required, unlockTapCount is 2. The first tap schedules the
				// 1.5-second reset and the count becomes 1, the second tap makes it 2, and the
				// third matches and unlocks. With 1 tap required, the first tap matches at once.
				int unlockTapCount = LockPrefs.getNumberOfTapsToRemoveLiveLock(context) - 1; // taps are counted from zero
				view.setAlpha(1.0f);
				guideButton.setVisibility(View.GONE);

				if (tapCount == 0 && unlockTapCount > 0) {
					scheduleResetUnlock(1500L);

				} else if (tapCount == unlockTapCount) {
					cancelHideGuide();
					cancelFadeButton();

					// An empty stored pattern means no pattern is set, so the unlock happens
					// without one.
					if (LockPrefs.getPatternLockString(context).equals("")) {

						/* Si estamos en modo pinned se termina el bloqueo */
						if (lockMode == LockMode.PINNED) {
							stopLock(false, false);
						}
						else { /* No estamos en modo pinned mostramos los anuncios */
							showAdsView();
						}

					} else {
						// Further taps are ignored while the pattern grid is already showing.
						if (patternView != null && patternView.getVisibility() == View.VISIBLE) {
							return;
						}
						view.setVisibility(View.GONE);
						arrowImage.setVisibility(View.GONE);
						patternLayout.setBackgroundColor(Color.BLACK);
						// Removing the listener before adding it keeps a repeated path from
						// registering it twice.
						patternView.removePatternLockListener(patternListener);
						patternView.addPatternLockListener(patternListener);
						patternView.setVisibility(View.VISIBLE);
						livelockIcon.setVisibility(View.VISIBLE);
						patternView.setClickable(true);
						// The grid falls back to the button after 5 seconds unless drawing starts;
						// onStarted then extends this to 7 seconds.
						scheduleUnlockButton(5000L);
					}

					tapCount = 0;
					return;
				}
				tapCount++;
			}
		});

		arrowImage.setOnClickListener(new View.OnClickListener() {
			/**
			 * Highlights the unlock button after repeated taps
			 */
			@Override
			public void onClick(View view) {

				// The first ten taps only count. The eleventh flashes the dismiss button and
				// starts the count over.
				if (arrowClickCount == 10) {
					dismissButton.setAlpha(1.0f);
					scheduleFadeButton(5000L);
					YoYo.with(Techniques.Tada).duration(1000).repeat(1).playOn(dismissButton);
					arrowClickCount = 0;
				} else {
					arrowClickCount++;
				}

			}
		});

		arrowImage.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				// A long press always restores full opacity. It shows the guide while the
				// first-time count is below 2 and animates the button otherwise.
				dismissButton.setAlpha(1.0f);

				if (LockPrefs.getFirstTimeDoubleTapUnlockCount(context) < 2) {
					guideButton.setVisibility(View.VISIBLE);
					scheduleGuideHide(5000L);

				} else {
					YoYo.with(Techniques.Tada).duration(1000).repeat(1).playOn(dismissButton);
				}

				scheduleFadeButton(5000L);
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}


	public void resizeView(View view) {
		// The unlock size preference is in dp and is converted to pixels for both sides, so the
		// button is square.
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		float touchLockIconSize = LockPrefs.getUnlockSizeLiveLock(context);
		layoutParams.height = AppPackages.dpToPx(touchLockIconSize, context);
		layoutParams.width = AppPackages.dpToPx(touchLockIconSize, context);
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Remove the overlay view
	 */
	public final void removeOverlayView() {

		// Does nothing when there is no window. Setting the field to null afterwards makes
		// repeated calls harmless.
		if (overlayLayout != null) {
			clearFullscreenFlags(overlayLayout);
			if (patternView != null) patternView.setVisibility(View.GONE);

			((WindowManager) getSystemService(WINDOW_SERVICE))
					.removeView(overlayLayout);
			overlayLayout = null;
		}
	}

	/**
	 * Will stop the lock
	 */
	public final void stopLock(boolean isPinnedMode, boolean isFromDurationExpiration) {

		// Every call counts as one unlock; a ringing call calls it only while the lock is on. If
		// the stored day differs from today, today's count restarts at 1 instead of being
		// incremented.
		LockPrefs.recordUnlock(context, lockStore);

		// Stop overlay if it exists
		if (lockMode == LockMode.OVERLAY) {
			// stopLock counts the unlock, removes the lock UI, resets flags, notification and wake
			// lock, and may reshow the floating button. isPinnedMode true means the pinned
			// activity asked for the stop, so nothing is broadcast back to it.
			// isFromDurationExpiration is forwarded in the broadcast and decides whether the
			// expiry screen opens.
			removeOverlayView();
		} else if (lockMode == LockMode.PINNED && !isPinnedMode) {

			//pinned mode - Broadcast action to remove the pinned lock
			Intent intent = new Intent();
			// The pinned activity receives the expiry flag with the removal request.
			intent.putExtra("isFromDurationExpiration", isFromDurationExpiration);
			intent.setAction("com.drarotor.livelockservice.action.removepinnedmodelock");
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
		}
		lockActive = false;

		// Posts the unlocked state under notification id 4.
		showStatusNotification(false); //update notification
		if (wakeLock != null) {
			setWakeLockHeld(false);
		}

		// Show the start button again, except for the YouTube apps
		String launchedApp = LockPrefs.getCurrentlyLockedAppPackage(context);
		// The floating button returns only if it is visible by default and the package is not one
		// of the three that AppPackages names. It also needs the overlay permission.
		if (LockPrefs.isFloatingLockVisibleByDefault(context)) {

			if (!launchedApp.equals(AppPackages.getYouTubePackage())
					&& !launchedApp.equals(AppPackages.getYouTubeKidsPackage())
					&& !launchedApp.equals(AppPackages.getYouTubeMusicPackage())) {

				if (OverlayPermission.canDrawOverlays(this)) {
					showFloatingLock();
				}
			}
		}

		// Check the keyguard state shortly after the lock is removed
		scheduleKeyguardCheck(700);

		// The timer policy drops the pending expiry run, so a manual unlock is not followed by a
		// second stop when the duration ends.
		if (minuteTimer != null) {
			minuteTimer.shutdown();
		}
		cancelShowWindow();

		// Cleared after the UI work, so the shake and call paths treat the lock as off from here
		// on.
		LockPrefs.setLiveLockLocked(context, false);


		//Kraj na bezplatniq period ili day limit
		if (!premium && lockMode == LockMode.OVERLAY
				&& isFromDurationExpiration) {

			//Expiration Trebva da se otkluchi platena versiq
			Intent intent = new Intent(getApplicationContext(), LiveLockActivity.class);
			// The expiry screen opens in a new, cleared task. Its data URI carries the
			// duration-limited key and its extras carry lockStartTime.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.setData(Uri.parse("alarm://" + getString(ResourceIds.key_notification_duration_limited)));
			intent.putExtra("lockStartTime", lockStartTime);
			startActivity(intent);
		}
	}

	public final void cancelKeyguardCheck() {
		if (keyguardTask != null) {
			MainApplication.getInstance().getHandler().removeCallbacks(keyguardTask);
		}
	}

	/**
	 * Cancels first, so only one keyguard check can be pending at a time.
	 */
	public final void scheduleKeyguardCheck(long millis) {
		cancelKeyguardCheck();
		MainApplication.getInstance().getHandler().postDelayed(keyguardTask, millis);
	}

	public void checkKeyguard() {

		KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Service.KEYGUARD_SERVICE);
		boolean isLocked = keyguardManager.isKeyguardLocked();
		// Stores whether the system keyguard is showing right after the lock was removed.
		LockPrefs.setPhoneOnLockscreenUnlockPinnedMode(context, isLocked);
	}

	/**
	 * Empty sink for remote config fetch failures.
	 */
	public static void ignoreError(Exception exception) {
	}

	/**
	 * Called by FloatingLock. For an auto-run lock it only hides the floating button; for a manual
	 * run it stops the whole service.
	 */
	@Override
	public void onDismissRequested() {

		// If this is an auto run lock close the overlay
		if (!LockPrefs.isManualRunLiveLock(context)) {
			hideFloatingLock();
		} else {
			stopSelf();
		}
	}

	/**
	 * Called by FloatingLock when its button is pressed; the lock starts from there.
	 */
	@Override
	public void onLockSelected() {
		startLock();
	}

	/**
	 * Stops the lock after the lock duration has expired
	 */
	public void stopLockAfterTimeout() {
		// Runs on the main thread through UiHandler.
		stopLock(false, true); //true - Stop lock after duration
	}

	/**
	 * Shows the unlock button again and hides the pattern view
	 */
	public void showUnlockButton() {
		// Each view is looked up from overlayLayout only if its field is still null. Runs 5 or 7
		// seconds after pattern activity to swap the grid back to the button.
		if (arrowImage == null) {
			arrowImage = (ImageView) overlayLayout.findViewById(IdRes.ImageView01);
		}
		arrowImage.setVisibility(View.VISIBLE);

		if (dismissButton == null) {
			dismissButton = (Button) overlayLayout.findViewById(IdRes.btn_dismiss_lock);
		}
		dismissButton.setVisibility(View.VISIBLE);
		scheduleFadeButton(3000L);

		if (patternView == null) {
			patternView = (PatternLockView) overlayLayout.findViewById(IdRes.patternView);
		}
		patternView.setVisibility(View.GONE);

		if (livelockIcon == null) {
			livelockIcon = (ImageView) overlayLayout.findViewById(IdRes.icon_livelock);
		}
		livelockIcon.setVisibility(View.GONE);

		if (patternLayout == null) {
			patternLayout = (LinearLayout) overlayLayout.findViewById(IdRes.patternViewLayout);
		}
		patternLayout.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Schedule unlock button
	 */
	public final void scheduleUnlockButton(long millis) {
		// Cancels first, so a new call moves the deadline instead of adding a second run.
		cancelUnlockButton();
		MainApplication.getInstance().getHandler().postDelayed(unlockButtonTask, millis);
	}

	/**
	 * Cancel unlock button
	 */
	public final void cancelUnlockButton() {
		if (unlockButtonTask != null) {
			MainApplication.getInstance().getHandler().removeCallbacks(unlockButtonTask);
		}
	}

	/**
	 * Cancel reset pattern listener if it is in progress
	 */
	public final void cancelPatternReset() {
		if (resetPatternTask != null) {
			MainApplication.getInstance().getHandler().removeCallbacks(resetPatternTask);
		}
	}

	/**
	 * Every path ends the lock. An overlay without a window stops the service instead. Otherwise
	 * the arrow is hidden, timers are cancelled and the wake lock is released before stopLock.
	 * After the very first unlock with the guide flag set, LiveLockActivity opens afterwards.
	 */
	public void showAdsView() {

		if (lockMode == LockMode.OVERLAY && overlayLayout == null) {
			stopSelf();
		} else {
			View v = overlayLayout;

			if (arrowImage == null) {
				arrowImage = (ImageView) v.findViewById(IdRes.ImageView01);
			}
			arrowImage.setVisibility(ImageView.GONE);

			stopAllTimers();
			if (wakeLock != null) {
				setWakeLockHeld(false);
			}

			// Platena versia or not the first unlock
			if (premium || LockPrefs.getNumberOfUnlocks(context, lockStore) + 1 != 1) {
				// Example: a stored unlock count of 0 gives 0 + 1 == 1, the first-unlock branch
				// below. A count of 4 comes here, as does any premium user.
				patternLayout.setVisibility(View.GONE);


				if (unlockButtonLayout == null) {
					unlockButtonLayout = (LinearLayout) v.findViewById(IdRes.unlockButtonLayout);
				}
				unlockButtonLayout.setVisibility(View.GONE);
				stopLock(false, false);

			} else {
				//Ako e prviq put da se otkluchi servicea
				if (LockPrefs.isGuideTryInYteTriggered(context)) {
					// Stops first, then opens LiveLockActivity with the guide key in its data URI.
					stopLock(false, false);

					Intent intent = new Intent(getApplicationContext(), LiveLockActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse("alarm://" + getString(ResourceIds.key_is_guide_try_in_yte_triggered)));
					startActivity(intent);

				} else {
					stopLock(false, false);
				}
			}
		}
	}


	/**
	 * Shows the home unlocked notification
	 */
	public final void showHomeUnlockedNotification() {

		//If the the notification is already shown return
		if (LockPrefs.isHomeUnlockNotificationShown(context, lockStore)) return;

		// Shown at most once, because the flag is stored in lockStore before building. The lock
		// type is also switched to 3, so later locks use the activity path without the extra.
		LockPrefs.setHomeUnlockNotificationShown(context, lockStore, true);

		LockPrefs.setTouchLockType(context, 3);

		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent onTapIntent = new Intent(this, LiveLockService.class);
		onTapIntent.setAction("com.drarotor.livelockservice.action.statusbarlock");

		// FLAG_IMMUTABLE is set here on every API level.
		int flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;

		// Get pending intent
		PendingIntent pendingIntent = PendingIntent
				.getService(getApplicationContext(), 0, onTapIntent, flags);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (notificationManager.getNotificationChannel(NotificationChannels.notificationChannelId) == null) {
				nm.createNotificationChannel(NotificationChannels.createTouchLockChannel(notificationManager));
			}
		}

		CharSequence lockRemoved = context.getText(ResourceIds.notification_home_unlocked_title);
		CharSequence enableTouchLock = context.getText(ResourceIds.notification_home_unlocked_title_2);
		CharSequence title = lockRemoved.toString() + " " + enableTouchLock.toString();

		CharSequence details = context.getText(ResourceIds.notification_home_unlocked_text);

		NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(context, NotificationChannels.notificationChannelId)
				.setWhen(System.currentTimeMillis())
				.setContentText(details)
				.setContentTitle(title)
				.setOngoing(false)
				.setAutoCancel(true)
				.setSmallIcon(DrawableRes.ic_livelock_service)
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setContentIntent(pendingIntent);


		notifBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), DrawableRes.ic_livelock));
		Notification notification = notifBuilder.build();

		try {
			// Id 36423 differs from the service notification's id 4, so the two do not replace
			// each other. A SecurityException is caught and ignored.
			nm.notify(36423, notification);
		} catch (SecurityException e) {
		}
	}

	/**
	 * Resets unlock button after an incorrect tap
	 */
	public void resetUnlockButton() {
		// Runs 1.5 seconds after the first tap of a multi-tap unlock. If the button is still on
		// screen, the guide reappears and both are timed out after 5 seconds.
		tapCount = 0; //Reset tapcount
		if (dismissButton.isShown()) {

			if (guideButton == null) {
				guideButton = overlayLayout.findViewById(IdRes.btn_dismiss_lock_arrow_guide);
			}
			guideButton.setVisibility(Button.VISIBLE);
			dismissButton.setAlpha(1.0f);
			scheduleGuideHide(5000L);
			scheduleFadeButton(5000L);
		}
	}

	/**
	 * Schedules hiding the guide arrow
	 */
	public final void scheduleGuideHide(long millis) {
		cancelHideGuide();
		MainApplication.getInstance().getHandler().postDelayed(hideGuideTask, millis);
	}

	/**
	 * Cancels scheduled hide guide
	 */
	public final void cancelHideGuide() {
		if (hideGuideTask != null) {
			MainApplication.getInstance().getHandler().removeCallbacks(hideGuideTask);
		}
	}

	public final void schedulePatternReset(long millis) {
		cancelPatternReset();
		MainApplication.getInstance().getHandler().postDelayed(resetPatternTask, millis);
	}

	public void hideGuideArrow() {
		if (guideButton == null) {
			guideButton = overlayLayout.findViewById(IdRes.btn_dismiss_lock_arrow_guide);
		}
		guideButton.setVisibility(Button.GONE);
	}

	public final void updateProgress(int progress) {
		// Called on the main thread through ProgressTask.
		progressBar.setProgress(progress);
	}

	/**
	 * Updates button alpha
	 */
	public void updateButtonAlpha() {

		if (dismissButton == null) {
			dismissButton = (Button) overlayLayout.findViewById(IdRes.btn_dismiss_lock);
		}
		// The stored percentage becomes an alpha value. For example, 30 gives 0.3f.
		float opacity = ((float) LockPrefs.getOpacityOfFloatingUnlockIcon(context)) / 100;
		dismissButton.setAlpha(opacity);
	}

	/**
	 * Schedule fade button
	 */
	public final void scheduleFadeButton(long millis) {
		cancelFadeButton();
		MainApplication.getInstance().getHandler().postDelayed(fadeButtonTask, millis);
	}

	/**
	 * Cancel fade button
	 */
	public final void cancelFadeButton() {
		if (fadeButtonTask != null) {
			MainApplication.getInstance().getHandler().removeCallbacks(fadeButtonTask);
		}
	}

	/**
	 * Makes the delayed touch lock window touchable
	 */
	public final void showLockWindow() {

		// Ends the delay. It rebuilds the params without FLAG_NOT_TOUCHABLE so that touches are
		// blocked, and the lock time starts from this moment. Does nothing if the window is
		// already gone.
		if (overlayLayout != null) {
			WindowManager.LayoutParams params = createLayoutParams();
			params.flags = params.flags & ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

			((WindowManager) getSystemService(WINDOW_SERVICE))
					.updateViewLayout(overlayLayout, params);

			lockActive = true;
			lockStartTime = System.currentTimeMillis();
			unlockTime = 0;
			setFullscreenFlags(overlayLayout);
			YoYo.with(Techniques.Tada).duration(1200).playOn(dismissButton);
			scheduleFadeButton(4000L);
		}
	}

	/**
	 * Reset unlock button state
	 */
	public final void scheduleResetUnlock(long millis) {
		cancelResetUnlock();
		MainApplication.getInstance().getHandler().postDelayed(resetUnlockTask, millis);
	}

	/**
	 * Cancel reset unlock button
	 */
	public final void cancelResetUnlock() {
		if (resetUnlockTask != null) {
			MainApplication.getInstance().getHandler().removeCallbacks(resetUnlockTask);
		}
	}

	/**
	 * Cancels all scheduled lock view tasks
	 */
	public final void stopAllTimers() {

		// Cancels the five view tasks. The keyguard and showWindow posts are cancelled separately.
		cancelPatternReset();
		cancelUnlockButton();
		cancelHideGuide();
		cancelFadeButton();
		cancelResetUnlock();
	}

	/**
	 * Sets the premium flag from the loaded setting
	 */
	public void setPremiumFromVersion(String AHPrice, int version) {

		// Only the premium key changes the flag; any other key is ignored.
		if (AHPrice.equals(context.getResources().getString(ResourceIds.kliuch_platena_versia))) {
			premium = version > 0;
		}
	}

	public final void showStatusNotification(boolean isLocked) {

		// Mirrors showForegroundNotification but posts through notify instead of startForeground.
		// It uses high priority and a ticker that names the new state.
		Intent onTapIntent = new Intent(this, LiveLockService.class);

		if (isLocked) {
			onTapIntent.setAction("com.drarotor.livelockservice.action.statusbarunlock");
		} else {
			onTapIntent.setAction("com.drarotor.livelockservice.action.statusbarlock");
		}

		Intent exitIntent = new Intent(this, LiveLockService.class);
		exitIntent.setAction("com.drarotor.livelockservice.action.statusbarexit");

		int flags = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}

		PendingIntent onTapPendingIntent = PendingIntent.getService(this, 0, onTapIntent, flags);
		PendingIntent exitPendingIntent = PendingIntent.getService(this, 0, exitIntent, flags);

		Intent settingsIntent = new Intent(getApplicationContext(), LiveLockPreferenceActivity.class);

		PendingIntent settingsPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, settingsIntent,
				flags | PendingIntent.FLAG_CANCEL_CURRENT);

		Intent launchAppIntent = new Intent(getApplicationContext(), LiveLockActivity.class);

		PendingIntent launchAppPendingIntent = PendingIntent.getActivity(getApplicationContext(),
				0, launchAppIntent, flags | PendingIntent.FLAG_CANCEL_CURRENT);


		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (notificationManager.getNotificationChannel(NotificationChannels.serviceChannelId) == null) {
				notificationManager.createNotificationChannel(NotificationChannels.createServiceChannel(notificationManager));
			}
		}


		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannels.serviceChannelId)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(getText(ResourceIds.service_touch_lock_phone))
				.setSmallIcon(DrawableRes.ic_livelock_service)
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setGroup(NotificationChannels.serviceGroupId)
				.setContentIntent(onTapPendingIntent);


		// While locked the action stops the touch lock, otherwise it launches the app
		if (isLocked) {
			builder.addAction(DrawableRes.ic_verified_user_black_24dp,
					getString(ResourceIds.button_stop_touchlock), exitPendingIntent);
		} else {
			builder.addAction(DrawableRes.ic_verified_user_black_24dp,
					getString(ResourceIds.launch_app), launchAppPendingIntent);
		}

		builder.addAction(DrawableRes.ic_settings_black_24dp,
						getString(ResourceIds.menu_settings), settingsPendingIntent)
				.setLargeIcon(BitmapFactory.decodeResource(getResources(), DrawableRes.ic_livelock));

		if (isLocked) {
			builder.setContentText(this.getText(ResourceIds.service_touch_unlock_phone_summary));
			builder.setTicker(this.getString(ResourceIds.notification_start_lock));
		} else {
			builder.setContentText(this.getText(ResourceIds.service_touch_lock_phone_summary));
			builder.setTicker(this.getString(ResourceIds.notification_end_lock));
		}


		// Uses the same id 4 as the foreground notification, so it updates that notification in
		// place.
		notificationManager.notify(4, builder.build());
	}

	public final void setWakeLockHeld(boolean heldState) {

		// A null wake lock means the level was unsupported, so there is nothing to do.
		if (wakeLock == null) {
			return;
		}

		// Synchronizing on the lock keeps the isHeld check and the acquire or release together as
		// one step.
		synchronized (wakeLock) {

			if (heldState) {
				if (!wakeLock.isHeld()) {
					// The timeout 60 * 60 * 1000 * 10 is 36,000,000 ms, or 10 hours, so the lock
					// expires even if it is never released.
					wakeLock.acquire(60 * 60 * 1000 * 10 /*milliseconds*/);
				}
			} else {
				// Release only while held, because releasing an unheld reference-counted wake lock
				// throws.
				if (wakeLock.isHeld()) {
					wakeLock.release();
				}
			}
		}
	}

	public final int getWakeLockLevel() {
		// onCreate uses this same value both for the support check and for creating the wake lock.
		return AppPackages.getMaxSize();
	}

	public final void showFloatingLock() {
		if (floatingLock != null) {
			floatingLock.show();
		}
	}

	public final void hideFloatingLock() {
		if (floatingLock != null)
			floatingLock.hide();
	}

	public final void applyRemoteConfig(ConfigValues fetchResult) {
		// The fetched values are activated first, then SystemUtils reapplies them to lockStore,
		// which onStartCommand set before starting the fetch.
		remoteConfig.apply(fetchResult);
		SystemUtils.applyRemoteConfig(lockStore, this);
	}
}
