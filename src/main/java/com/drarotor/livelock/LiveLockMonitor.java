package com.drarotor.livelock;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import app.prefs.LockPrefs;
import app.settings.AdSettings;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Watches foreground window changes and starts or stops LiveLockService depending on whether the
 * package is marked locked.
 */
public class LiveLockMonitor extends AccessibilityService {

	private ActivityManager activityManager;
	private String[] whitelistedPackages = { "com.lge.signboard",
			"com.android.systemui", "com.lge.systemservice",
			"com.samsung.android.app.cocktailbarservice",
			"com.google.android.googlequicksearchbox" };
	private AdSettings lockSettings;
	private Context context;
	private HashMap<String, Boolean> lockStates;

	private void handlePackage(String packageName) {

		// Reloaded on every event, so lock changes made elsewhere apply at the next window change.
		lockStates = lockSettings.getAppStates();

		Boolean locked = lockStates.get(packageName);
		// Packages missing from the map count as unlocked.
		if (locked != null ? locked : false) {
			// if app is locked, start livelock service
			startLiveLockService(packageName);
		} else {
			// if app is not locked, stop livelock service
			stopLiveLockService();
		}
	}

	private boolean stopLiveLockService() {
		Intent intent = new Intent();
		intent.setClassName(context, LiveLockService.class.getName());
		return stopService(intent);
	}

	private void startLiveLockService(String packageName) {

		// The first start stores the package and clears the active flag. If the service already
		// runs, the stored package is left unchanged and only the is_auto_update_notification
		// extra is sent.
		if (!isServiceRunning(LiveLockService.class.getName())) {
			Intent intent = new Intent();
			LockPrefs.setLiveLockLocked(context, false);
			LockPrefs.setCurrentlyLockedAppPackage(context, packageName);
			intent.setClassName(context, LiveLockService.class.getName());
			startService(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("is_auto_update_notification", true);
			intent.setClassName(context, LiveLockService.class.getName());
			startService(intent);
		}

	}

	// check if the given service is currently running
	private boolean isServiceRunning(String serviceClassName) {
		// Integer.MAX_VALUE asks for every running service, so none is missed by the limit.
		for (ActivityManager.RunningServiceInfo runningServiceInfo : activityManager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClassName.equals(runningServiceInfo.service
					.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {

		if (LockPrefs.isAppStopped(context)||LockPrefs.isManualRunLiveLock(context))
			return;
		if ((event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
				|| event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED)
				&& event.getEventType() != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED
				&& event.getEventType() != AccessibilityEvent.TYPE_VIEW_SCROLLED) {
			try {

				// New foreground application
				// name of package opened
				String packageName = event.getPackageName().toString();
				// className contains full class name specific to activity, ex:
				// com.android.package.activity
				String className = event.getClassName().toString();

				int recordCount = event.getRecordCount();
				// askPermission : popup to allow installation of apps
				// android.widget.Toast$TN : toast message saying the ui was started or stopped
				// android.app.Dialog : some dialog
				// whitelistedPackages : system windows such as the notification shade, which leave the lock as it is
				if (event.getPackageName() != null && !packageName.isEmpty()
						&& !Arrays.asList(whitelistedPackages).contains(packageName)
						&& !(packageName.contains("packageinstaller") && className.contains("permission"))
						&& !(className.equals("android.app.Dialog"))
						&& !(className.contains("Toast")) && (event.isFullScreen() || !className.contains("widget"))) {
					handlePackage(packageName);
				}
			} catch (Exception e) // else you will run into a null pointer
									// exception as sometimes packageName or class name
									// is null
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		lockSettings = AdSettings.getInstance(context);
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	@Override
	public void onInterrupt() {

	}

	/**
	 * This method is called when the service is connected with the system after it has been bound to
	 * explicitly by binding or implicitly by specifying its access details in the manifest. You can
	 * perform one time configuration of the service here.
	 */
	@Override
	protected void onServiceConnected() {
		super.onServiceConnected();

		AccessibilityServiceInfo config = new AccessibilityServiceInfo();
		// This config requests only window state and notification events.
		// FLAG_INCLUDE_NOT_IMPORTANT_VIEWS also reports views not marked important.
		config.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
				| AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
		config.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
		config.flags = AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS;
		setServiceInfo(config);

	}
}
