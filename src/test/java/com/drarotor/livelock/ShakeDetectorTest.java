/*
 * Tests ShakeDetector's counting of strong accelerometer changes without waiting in real time.
 * swing feeds synthetic accelerometer events straight into onSensorChanged, after moving the
 * detector's stored times back by the gap so each event looks that much later. The test stores a
 * 500 ms setting, wires a callback that bumps shakes, and checks that count and the detector's own
 * shakeCount after each burst.
 */
package com.drarotor.livelock;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import app.prefs.LockPrefs;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {
    int shakes;

    void swing(ShakeDetector detector, int count, long gapMillis) {
        for (int i = 0; i < count; i++) {
            // The detector reads the wall clock: time passing is its stored times moving back.
            detector.lastEventTime -= gapMillis;
            // A windowStart of 0 is left alone; only a window that has already started is moved
            // back.
            if (detector.windowStart != 0) detector.windowStart -= gapMillis;
            // Flips every axis against the last stored reading: if the stored values sum above 0
            // the next sample is all zeros, else all tens, so each event differs by 10 on every
            // axis.
            float v = detector.lastX + detector.lastY + detector.lastZ > 0 ? 0f : 10f;
            SensorEvent event = SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[]{v, v, v}).build();
            detector.onSensorChanged(event);
        }
    }

    @Test
    public void fiveStrongChangesWithinTheWindowFireOneShakeAndASlowOneResets() {
        LockPrefs.setShakeLockDuration(RuntimeEnvironment.getApplication(), 500);
        ShakeDetector detector = new ShakeDetector();
        detector.init(() -> shakes++, RuntimeEnvironment.getApplication());

        // Four changes 150 ms apart, then one after 300 ms: the slow one restarts the count.
        swing(detector, 4, 150);
        swing(detector, 1, 300);
        assertEquals(0, detector.shakeCount);
        assertEquals(0, shakes);

        // Five changes 150 ms apart span 600 ms, more than the 500 ms setting: one shake.
        swing(detector, 5, 150);
        assertEquals(1, shakes);
        assertEquals(0, detector.shakeCount);
    }
}
