/*
 * Runs as a foreground service only briefly. Each start command posts a notification that opens
 * LiveLockActivity when tapped, then stops the service a second later, and onDestroy removes the
 * notification.
 */
package com.drarotor.livelock;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;

public class MainBackgroundService2 extends Service {

	private Context serviceContext;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		serviceContext = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopForeground(true);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		showForegroundNotification();
		// onStartCommand runs on the main thread, so this Handler uses the main looper. Each start
		// command queues its own stop.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				stopSelf();
			}
		}, 1 * 1000);
		// Lets the system recreate the service after it is killed. The intent then passed in is
		// not read here.
		return START_STICKY;
	}

	/**
	 * show a foreground notification while this service is running
	 */
	private void showForegroundNotification() {
		Intent intent = new Intent(this, LiveLockActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The data URI sets this intent apart, in PendingIntent matching, from other intents aimed
		// at the same activity.
		intent.setData(Uri.parse("url://OPEN_UI_FROM_MAIN_SERVICE"));
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(serviceContext)
				.setWhen(System.currentTimeMillis())
				.setTicker(getText(R.string.app_name))
				.setContentText(getText(R.string.main_service_running_summary))
				.setContentTitle(getText(R.string.main_service_running))
				.setSmallIcon(R.drawable.ic_livelock)
				.setPriority(Notification.PRIORITY_MIN)
				.setContentIntent(contentIntent);
		builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_livelock));
		// A fixed id means repeated starts update the same notification instead of adding new
		// ones.
		startForeground(770743, builder.build());
	}
}
