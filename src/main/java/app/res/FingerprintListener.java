/*
 * Turns fingerprint authentication callbacks into broadcasts limited to this app's package, each
 * carrying text under FINGERPRINT_MESSAGE. Error, failure and help send FINGERPRINT_WRONG, and
 * success sends FINGERPRINT_SUCCESFULL. startListening keeps its CancellationSignal in a static
 * field shared by all instances, so the static cancel stops whichever authentication started last.
 */
package app.res;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import androidx.core.content.ContextCompat;

public class FingerprintListener extends FingerprintManager.AuthenticationCallback
{
	/**
	 * Set true by cancel and reset to false whenever listening starts.
	 */
	public static boolean         cancelled;
	public         Context         context;
	public static CancellationSignal cancellationSignal;


	/**
	 * Constructor
	 */
	public FingerprintListener(Context context)
	{
		this.context = context;
	}


	public  static void cancel()
	{
		// A second cancel, or one before any listening, finds the field null and does nothing.
		if (cancellationSignal != null)
		{
			cancelled = true;
			cancellationSignal.cancel();
			FingerprintListener.cancellationSignal = null;
		}
	}

	public final void sendBroadcastMessage(String action, String msg)
	{
		Intent fingerprintIntent = new Intent();
		fingerprintIntent.setAction(action);
		// Restricting the intent to the app's package keeps the result from reaching receivers in
		// other apps.
		fingerprintIntent.setPackage(context.getPackageName());
		fingerprintIntent.putExtra("FINGERPRINT_MESSAGE", msg);
		context.sendBroadcast(fingerprintIntent);
	}


	public void startListening(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptographicObject)
	{
		// Only listen when the fingerprint permission is granted
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED)
		{
			cancellationSignal = new CancellationSignal();
			cancelled = false;
			// A null handler delivers the callbacks on the main looper.
			fingerprintManager.authenticate(cryptographicObject, cancellationSignal, 0, this, null);
		}
	}


	public void onAuthenticationError(int errorCode, CharSequence errString)
	{
		sendBroadcastMessage("FINGERPRINT_WRONG", errString.toString());
	}

	public void onAuthenticationFailed()
	{
		sendBroadcastMessage("FINGERPRINT_WRONG", context.getString(ResourceIds.authentication_failed));
	}


	public void onAuthenticationHelp(int helpCode, CharSequence helpString)
	{
		sendBroadcastMessage("FINGERPRINT_WRONG", helpString.toString());
	}

	public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result)
	{
		sendBroadcastMessage("FINGERPRINT_SUCCESFULL", context.getString(ResourceIds.authentication_succeeded));
	}

}
