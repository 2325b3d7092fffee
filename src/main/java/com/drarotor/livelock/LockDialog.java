/*
 * Wraps a Dialog whose window goes full screen without dimming what lies behind it, and keeps two
 * ints fixed at construction for later reads.
 */
package com.drarotor.livelock;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

/**
 * The full-screen dialog of FullscreenActivity that takes every touch while the lock is on. It
 * keeps the device orientation (SensorListeners.getOrientation) and the touch lock type it was
 * made for.
 */
public class LockDialog extends Dialog {
    public final int orientation;
    public final int touchLockType;

    public LockDialog(Context context, int theme, int orientation, int touchLockType) {
        super(context, theme);
        this.orientation = orientation;
        this.touchLockType = touchLockType;
        // Set in the constructor so the window flags apply before the dialog is first shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
