package app.prefs;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.content.ContextCompat;

public abstract class FingerprintChecker {


    /**
     * Returns false below API 23. Otherwise, all three checks must pass: permission result 0, at
     * least one enrolled fingerprint, and hardware detected.
     */
    public static boolean isFingerprintReady(Context context) {
        boolean isFingerprintAuthSupported = false;
        if (Build.VERSION.SDK_INT >= 23) {
            FingerprintManagerCompat fingerprintStatus = FingerprintManagerCompat.from(context);
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == 0
                    && fingerprintStatus.hasEnrolledFingerprints() && fingerprintStatus.isHardwareDetected()) {
                isFingerprintAuthSupported = true;
            }
        }
        return isFingerprintAuthSupported;
    }
}
