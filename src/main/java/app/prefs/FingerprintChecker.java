/*
 * Reports whether fingerprint authentication is usable right now, through one static check over
 * the compat fingerprint manager.
 */
package app.prefs;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.content.ContextCompat;

public abstract class FingerprintChecker {


    public static boolean isFingerprintReady(Context context) {
        boolean isFingerprintAuthSupported = false;
        // Below API 23 the method returns false without touching the fingerprint manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);
            // All three conditions must hold: the permission is granted, at least one fingerprint
            // is enrolled, and sensor hardware is detected; && stops at the first that fails.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED
                    && fingerprintManager.hasEnrolledFingerprints() && fingerprintManager.isHardwareDetected()) {
                isFingerprintAuthSupported = true;
            }
        }
        return isFingerprintAuthSupported;
    }
}
