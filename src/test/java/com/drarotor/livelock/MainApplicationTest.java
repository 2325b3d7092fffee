/*
 * Checks the work done by MainApplication's onCreate, which the Robolectric runner has already run
 * once by the time the test starts. It checks that the notification channel groups and channels
 * exist, that the remote-config defaults are applied, and that an uncaught-exception handler is
 * installed. That handler must clear the stored lock flag and then pass the throwable to the
 * handler that was installed before it.
 */
package com.drarotor.livelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.prefs.LockPrefs;
import app.prefs.NotificationChannels;
import app.res.ResourceIds;

import com.huawei.agconnect.remoteconfig.AGConnectConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void startCreatesChannelsAppliesRemoteDefaultsAndClearsLockOnCrash() {
        Context context = RuntimeEnvironment.getApplication();
        // The runner builds the application class named in the manifest, so this confirms that the
        // test runs against MainApplication.
        assertTrue(context instanceof MainApplication);

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Exactly two channel groups exist, the main group and the service group, which the other
        // channels refer to.
        assertEquals(2, manager.getNotificationChannelGroups().size());
        assertEquals(context.getString(ResourceIds.main_service_channel_name),
                manager.getNotificationChannel(NotificationChannels.mainChannelId).getName());
        assertEquals(NotificationChannels.mainGroupId, manager.getNotificationChannel(NotificationChannels.mainChannelId).getGroup());
        assertEquals("Touch Lock Service", manager.getNotificationChannel(NotificationChannels.serviceChannelId).getName());
        assertEquals(NotificationManager.IMPORTANCE_HIGH,
                manager.getNotificationChannel(NotificationChannels.notificationChannelId).getImportance());

        AGConnectConfig config = AGConnectConfig.getInstance();
        // These are values read back from the AGConnectConfig instance after onCreate; no fetch
        // happens in this test.
        assertEquals(2L, config.getValueAsLong(context.getString(ResourceIds.key_ad_network_type)));
        assertEquals("com.drarotor.livelock", config.getValueAsString(context.getString(ResourceIds.important_msg_package_download)));

        // The crash also reaches the handler that stood before, which ends the process.
        Throwable[] passedOn = new Throwable[1];
        // The capturing handler is installed before onCreate runs again, so the app's handler
        // finds it as the previous one and passes errors on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn[0] = e);
        ((MainApplication) context).onCreate();
        LockPrefs.setLiveLockLocked(context, true);
        RuntimeException crash = new RuntimeException("crash");
        // The current default handler, the app's own, is called directly instead of throwing, so
        // the test thread survives the simulated crash.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertFalse(LockPrefs.isLiveLockLocked(context));
        // assertSame proves that the very same throwable object reached the earlier handler.
        assertSame(crash, passedOn[0]);
    }
}
