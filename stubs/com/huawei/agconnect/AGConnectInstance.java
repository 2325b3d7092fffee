/*
 * Keeps one shared instance, made by the first initialize; getInstance gives null before that.
 */
package com.huawei.agconnect;

import android.content.Context;

/**
 * Stand-in for the remote-config service's SDK entry point (not served by any registry): it only
 * records that the app initialised it.
 */
public class AGConnectInstance {
    private static AGConnectInstance instance;

    public static AGConnectInstance getInstance() {
        return instance;
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new AGConnectInstance();
        }
    }
}
