/*
 * Starts a key generation spec builder for a keystore alias and purpose flags.
 */
package app.res;

import android.security.keystore.KeyGenParameterSpec;

public abstract class KeyGenSpecFactory
{
  public static KeyGenParameterSpec.Builder createBuilder(String keystoreAlias, int purposes)
  {
    return new KeyGenParameterSpec.Builder(keystoreAlias, purposes);
  }
}
