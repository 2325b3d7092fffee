/*
 * Starts MainBackgroundService2 once and checks that it posts its foreground notification with id
 * 770743 and the auto-mode title. It then checks that the service stops itself exactly 1000 ms of
 * looper time after the start.
 */
package com.drarotor.livelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowService;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainBackgroundService2Test {
    @Test
    public void postsForegroundNotificationThenStopsItselfASecondLater() {
        MainBackgroundService2 service = Robolectric.buildService(MainBackgroundService2.class).create().startCommand(0, 1).get();
        ShadowService shadow = shadowOf(service);
        Notification n = shadow.getLastForegroundNotification();
        assertEquals(770743, shadow.getLastForegroundNotificationId());
        assertEquals("Live Lock auto mode", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // After 999 ms the scheduled stop has not fired; one more millisecond reaches the 1000 ms
        // delay and the service stops itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertFalse(shadow.isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(shadow.isStoppedBySelf());
    }
}
