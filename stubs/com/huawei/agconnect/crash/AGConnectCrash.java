/*
 * Sends each call only to the Android log, at info, warning or error level.
 */
package com.huawei.agconnect.crash;

import android.util.Log;

/** Stand-in for the crash-report service (not served by any registry): writes to the log. */
public class AGConnectCrash {
    private static final String TAG = "AGConnectCrash";
    private static final AGConnectCrash instance = new AGConnectCrash();

    public static AGConnectCrash getInstance() {
        return instance;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, throwable);
    }

    public void recordFatalException(Throwable throwable) {
        Log.e(TAG, "fatal", throwable);
    }
}
