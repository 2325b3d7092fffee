/*
 * Counts quick bursts of large sensor changes and calls ShakeListener.onShake() when five arrive
 * less than 200 ms apart, over a span longer than the LockPrefs shake duration but under 3000 ms.
 * init() must supply the listener and context before any event arrives, and reset() clears the
 * burst state.
 */
package com.drarotor.livelock;

import app.prefs.LockPrefs;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class ShakeDetector implements SensorEventListener {
	public static interface ShakeListener {
		public void onShake();
	}

	public long windowStart = 0;
	public int shakeCount = 0;

	public float lastX = 0.0f;
	public float lastY = 0.0f;
	public float lastZ = 0.0f;

	public long lastEventTime;

	public ShakeListener listener;
	public Context context;

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	public final void reset() {
		windowStart = 0;
		shakeCount = 0;
		lastEventTime = 0;
		lastX = 0.0f;
		lastY = 0.0f;
		lastZ = 0.0f;
	}

	public void init(final ShakeListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	};

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		// Signed sum of the axis changes since the last counted reading, so opposite moves cancel:
		// +15 on x and -10 on y give 5, which is not counted. After reset() the last values are 0,
		// so the raw sum is compared.
		float sumChange = x + y + z - lastX - lastY - lastZ;

		if (Math.abs(sumChange) > 20) {
			long curTime = System.currentTimeMillis();
			// On the first qualifying reading both times are set to now, so the 200 ms test passes
			// with a gap of 0 and that reading counts as the first of the five.
			if (windowStart == 0) {
				windowStart = curTime;
				lastEventTime = curTime;
			}

			if (curTime - lastEventTime < 200) {
				shakeCount++;
				lastEventTime = curTime;
				lastX = x;
				lastY = y;
				lastZ = z;
			} else {
				// Otherwise reset
				reset();
				return;
			}
            if (shakeCount >= 5) {
                long elapsed = curTime - windowStart;
                // With five or more readings but elapsed still at or under the duration, later
                // readings keep counting; once past 3000 ms it cannot fire until a 200 ms gap
                // resets it.
                if (elapsed > LockPrefs.getShakeLockDuration(context) && elapsed < 3000) {
                    listener.onShake();
                    reset();
                }
            }
		}
	}
}
