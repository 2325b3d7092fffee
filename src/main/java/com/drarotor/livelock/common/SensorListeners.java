/*
 * Tracks the latest accelerometer and magnetic-field readings and turns them into a portrait or
 * landscape answer. The caller must register the listener for both sensors. Each event replaces
 * the stored copy for its sensor, and getOrientation combines the two copies into a rotation
 * matrix and reads its roll angle.
 */
package com.drarotor.livelock.common;

import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * One listener for the accelerometer and the magnetic sensor; getOrientation tells from their
 * last readings whether the device is held in portrait or landscape.
 */
public class SensorListeners {
    public float[] gravity;
    public float[] geomagnetic;

    public final SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Cloned because the platform may reuse the event's values array for later events.
                gravity = event.values.clone();
            } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                geomagnetic = event.values.clone();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public SensorEventListener getListener() {
        return listener;
    }

    /**
     * Configuration.ORIENTATION_LANDSCAPE when the device is rolled more than 45 degrees to a side,
     * ORIENTATION_PORTRAIT otherwise, ORIENTATION_UNDEFINED before both sensors have reported.
     */
    public int getOrientation() {
        float[] rotation = new float[9];
        if (gravity == null || geomagnetic == null
                || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            return Configuration.ORIENTATION_UNDEFINED;
        }
        float[] angles = SensorManager.getOrientation(rotation, new float[3]);
        double roll = Math.abs(Math.toDegrees(angles[2]));
        // Example: a roll of -90 degrees becomes 90 after abs and gives landscape, while 30 or 150
        // give portrait.
        return roll > 45 && roll < 135 ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }
}
