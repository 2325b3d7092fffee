package app.prefs;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import app.fingerprint.FingerprintStatus;
import app.permission.DrawableLoader;

public abstract class FingerprintChecker {


    /**
     * Returns false below API 23. Otherwise, all three checks must pass: permission result 0, at
     * least one enrolled fingerprint, and hardware detected.
     */
    public static boolean isFingerprintReady(Context context) {
        boolean isFingerprintAuthSupported = false;
        if (Build.VERSION.SDK_INT >= 23) {
            FingerprintStatus fingerprintStatus = FingerprintStatus.from(context);
            if (DrawableLoader.checkPermission(context, Manifest.permission.USE_FINGERPRINT) == 0
                    && fingerprintStatus.hasEnrolledFingerprints() && fingerprintStatus.isHardwareDetected()) {
                isFingerprintAuthSupported = true;
            }
        }
        return isFingerprintAuthSupported;
    }
}
