/*
 * Wraps a Cipher in the CryptoObject that fingerprint authentication binds to.
 */
package app.res;

import android.hardware.fingerprint.FingerprintManager;

import javax.crypto.Cipher;

public abstract class FingerprintCrypto
{
  public static FingerprintManager.CryptoObject createCryptoObject(Cipher cipher)
  {
    return new FingerprintManager.CryptoObject(cipher);
  }
}
