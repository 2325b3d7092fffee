/*
 * Robolectric test that FingerprintActivity finishes during creation in every case. The toast it
 * leaves names the check that stopped it. There is none while fingerprint is disabled, and the
 * lock screen security message appears without a secure keyguard. The fingerprint registration
 * message appears once key setup fails.
 */
package com.drarotor.livelock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.prefs.LockPrefs;

@RunWith(RobolectricTestRunner.class)
public class FingerprintActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds and sets up a new activity, then idles the main looper so a toast it queued is shown
     * before the latest toast text is read.
     */
    String start() {
        FingerprintActivity activity = Robolectric.buildActivity(FingerprintActivity.class,
                new Intent(app, FingerprintActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void checksKeyguardThenMakesTheKeyAndClosesEitherWay() {
        // Permission, hardware feature, detected sensor and one enrolled fingerprint are all made
        // present, so only the enabled flag and the keyguard decide the outcome.
        shadowOf(app).grantPermissions("android.permission.USE_FINGERPRINT");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        LockPrefs.setFingerprintEnabled(app, false);
        // Null means no toast has been shown at all.
        assertNull(start());

        LockPrefs.setFingerprintEnabled(app, true);
        assertEquals(app.getString(R.string.lock_screen_security_not_enabled), start());

        // No AndroidKeyStore under Robolectric: the key setup fails as the code catches it.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        assertEquals(app.getString(R.string.register_at_least_one_fingerprint), start());
    }
}
