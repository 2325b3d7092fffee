/*
 * Sets up fingerprint authentication when the activity is created. It first checks that the
 * hardware is ready and that the user's setting allows fingerprints. It then generates an AES key
 * in the Android key store that needs user authentication. It initializes an encrypting cipher
 * with that key, wraps it in a crypto object and hands it to a listener that starts listening. The
 * shared fields keyStore, keyGenerator, cipher and cryptoObject are filled in that order. Failures
 * become long toasts or reports to the crash reporter, and the activity finishes at the end of
 * onCreate.
 */
package com.drarotor.livelock;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.security.keystore.KeyProperties;
import android.widget.Toast;

import com.huawei.agconnect.crash.AGConnectCrash;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import androidx.core.content.ContextCompat;

import app.res.FingerprintCrypto;
import app.res.FingerprintListener;
import app.res.KeyGenSpecFactory;

import app.prefs.LockPrefs;
import app.prefs.FingerprintChecker;

/**
 * Activity for when a known fingerprint is checked.
 */
public class FingerprintActivity extends Activity {

    /**
     * Obtained and loaded in createKey, then loaded again in initCipher; both methods use the same
     * key alias.
     */
    public KeyStore keyStore;

    public KeyGenerator keyGenerator;

    /**
     * Assigned only when initCipher succeeds, and then passed to the listener.
     */
    public FingerprintManager.CryptoObject cryptoObject;

    public Cipher cipher;

    /**
     * Set to this activity in onCreate; it stays null until then.
     */
    public Context context;

    /**
     * Init and get codec
     */
    public boolean initCipher() {
        // Returns true only when the stored key is found and the cipher is initialized for
        // encryption; any failure, including a cipher left null by the first block, is caught and
        // yields false.
        try {
            // The transformation must match the block mode and padding the key was generated with
            // in createKey, or cipher init fails.
            this.cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            RuntimeException runtimeException = new RuntimeException("Failed to get Cipher", e);
            AGConnectCrash.getInstance().recordException(runtimeException);
        }
        try {
            // Relies on createKey having set keyStore, since the key store must be loaded before
            // getKey.
            this.keyStore.load(null);
            SecretKey key = (SecretKey) this.keyStore.getKey("pokelock_fingerprint_key", null);
            this.cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Creates a symmetric key in the Android Key Store which can only be used after the user has authenticated with fingerprint.
     */
    public void createKey() {
        // Failures in the first two steps are reported and execution continues; exceptions outside
        // the types caught by the last block reach the caller.
        try {
            this.keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            RuntimeException runtimeException = new RuntimeException("Failed to get KeyGenerator instance", e);
            AGConnectCrash.getInstance().recordException(runtimeException);
        }
        try {
            this.keyStore.load(null);
            // The key can encrypt and decrypt, only with CBC and PKCS7 padding, and is bound to
            // user authentication; each call generates a key under the same alias that initCipher
            // later reads.
            this.keyGenerator.init(KeyGenSpecFactory.createBuilder(
                    "pokelock_fingerprint_key",
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            this.keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException exc) {
            RuntimeException runtimeException = new RuntimeException(exc);
            AGConnectCrash.getInstance().recordException(runtimeException);
        }
    }

    /**
     * Starts the fingerprint authentication depending on whether all requirements are fulfilled.
     */
    public final void startAuthentication() {
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // The checks run in this order: secure lock screen, fingerprint permission, then enrolled
        // fingerprints; the first one that fails shows its own long toast and stops.
        if (!keyguardManager.isKeyguardSecure()) {
            showToast(getString(R.string.lock_screen_security_not_enabled), Toast.LENGTH_LONG);
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            showToast(getString(R.string.fingerprint_permission_not_enabled), Toast.LENGTH_LONG);
            return;
        }
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            showToast(getString(R.string.register_at_least_one_fingerprint), Toast.LENGTH_LONG);
        } else {
            try {
                // createKey must run before initCipher, which depends on the key store and the key
                // it produces.
                createKey();
                // When initCipher returns false, nothing is shown and no listener starts.
                if (initCipher()) {
                    this.cryptoObject = FingerprintCrypto.createCryptoObject(this.cipher);
                    FingerprintListener helper = new FingerprintListener(this);
                    helper.startListening(fingerprintManager, this.cryptoObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception during key setup or listening shows the enrolment message.
                showToast(getString(R.string.register_at_least_one_fingerprint), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Shows toast
     *
     * @param message  String to show
     * @param duration Time to show
     */
    public final void showToast(final CharSequence message, final int duration) {
        // The toast appears when the application's handler runs the posted task, not during this
        // call.
        MainApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, duration).show();
            }
        });
    }

    /**
     * Verifies if the hardware is supported and starts authentication, should it be.
     */
    public final void startFingerprintIfSupported() {
        // Authentication starts only when both the hardware check and the saved preference pass;
        // its exceptions are reported, not rethrown.
        if (FingerprintChecker.isFingerprintReady(context)) {
            if (LockPrefs.isFingerprintEnabled(context)) {
                try {
                    startAuthentication();
                } catch (Exception exc) {
                    AGConnectCrash.getInstance().recordException(exc);
                }
            }
        }
    }

    /**
     * Initial setup for fingerprint activity
     *
     * @param savedInstanceState Initial state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before startFingerprintIfSupported, which passes it to the readiness and
        // preference checks.
        this.context = this;

        setContentView(R.layout.activity_fingerprint);

        startFingerprintIfSupported();

        // Runs at the end of onCreate whether or not authentication started.
        finish();
    }
}
