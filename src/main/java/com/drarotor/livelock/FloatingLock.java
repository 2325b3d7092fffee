/*
 * Puts a draggable lock button on screen through a FloatingViewManager. The button is sized from
 * LockPrefs and placed at a stored position, or at a default one. show() builds the view and the
 * manager and sets visible. The manager reports back through savePosition() and onDismissed(), and
 * a tap on the view goes to onClick(), which records where the button sits and tells the
 * FloatingLockListener that the lock was chosen.
 */
package com.drarotor.livelock;

import app.prefs.AppPackages;
import app.prefs.LockPrefs;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import overlay.FloatingLockCallback;
import overlay.FloatingViewManager;

import app.res.DrawableRes;
import app.res.IdRes;
import app.res.LayoutRes;

/**
 * Shows a draggable lock button through a FloatingViewManager and stores its position in
 * LockPrefs. lockButton and floatingViewManager stay null until the first show().
 */
public class FloatingLock implements View.OnClickListener, FloatingLockCallback {

	/**
	 * Receives the two outcomes of the button: a tap, from onClick(), and a dismissal reported by
	 * the manager.
	 */
	public static interface FloatingLockListener {
		public void onLockSelected();

		public void onDismissRequested();
	}

	/**
	 * Guards show(), hide() and resize(): a second show() returns without attaching another view,
	 * and hide() and resize() only touch the manager and button that show() created.
	 */
	public boolean visible = false;
	public Context context;
	public FloatingLockListener listener;
	public FloatingViewManager floatingViewManager;
	public ImageView lockButton;

	public FloatingLock(Context context, FloatingLockListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onDismissed() {
		listener.onDismissRequested();
	}

	@Override
	public void savePosition(boolean peek, int x, int y) {
		// Only non-peek positions reach LockPrefs; with peek set the call stores nothing.
		if (!peek) {
			LockPrefs.setFloatingLockPositionX(context, x);
			LockPrefs.setFloatingLockPositionY(context, y);
		}
	}

	public void hide() {
		if (visible) {
			floatingViewManager.dismiss();
			visible = false;
		}
	}

	/**
	 * Reapplies the size preference, in dp, to the existing button, so a changed size takes effect
	 * without rebuilding the view.
	 */
	public void resize() {
		if (visible) {
			ViewGroup.LayoutParams layoutParam = lockButton.getLayoutParams();
			float size = LockPrefs.getFloatingLockSize(context);
			layoutParam.height = AppPackages.dpToPx(size, context);
			layoutParam.width = AppPackages.dpToPx(size, context);
			lockButton.setLayoutParams(layoutParam);
		}
	}

	public void show() {
		if (visible) {
			return;
		}

		View floatingView = View.inflate(context, LayoutRes.floating_lock, null);
		floatingView.setOnClickListener(this);

		lockButton = (ImageView) floatingView
				.findViewById(IdRes.floating_lock_button);
		lockButton.setAlpha(0.7f);
		int size = LockPrefs.getFloatingLockSize(context);
		lockButton.getLayoutParams().height = AppPackages.dpToPx(size, context);
		lockButton.getLayoutParams().width = AppPackages.dpToPx(size, context);
		lockButton.requestLayout();

		floatingViewManager = new FloatingViewManager(context, this);
		floatingViewManager.setTrashIcon(DrawableRes.ic_trash_fixed);
		floatingViewManager.setTrashActionIcon(DrawableRes.ic_trash_action);
		floatingViewManager.setMode(1);

		FloatingViewManager.Params params = new FloatingViewManager.Params();
		params.alpha = 1.0f;// an alpha between 0.0f and 1.0f value
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The 16 dp margin is scaled by display density, e.g. density 2.0 gives 32 px.
		params.margin = (int) (16.0f * metrics.density);
		int posx = LockPrefs.getFloatingLockPositionX(context);
		int posy = LockPrefs.getFloatingLockPositionY(context);
		// A stored coordinate of zero or less counts as unset and falls back to 25 dp and 450 dp,
		// so a position that onClick() clamped to 0 also lands on these defaults.
		params.x = posx > 0 ? posx : AppPackages.dpToPx(25.0f, context);
		params.y = posy > 0 ? posy : AppPackages.dpToPx(450.0f, context);
		params.gravity = Gravity.LEFT;

		floatingViewManager.attach(floatingView, params);

		visible = true;
	}

	@Override
	public void onClick(View v) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int screenHeight = size.y;
		int buttonBottom = y + v.getHeight();

		// Turns y into the gap between the button's bottom edge and the bottom of the display:
		// screen height 1920, top at 1500 and height 100 give 1920 - 1600 = 320.
		y = screenHeight - buttonBottom;

		// Negative values, as when the button reaches past a display edge, are stored as 0.
		LockPrefs.setFloatingLockPositionX(context, x > 0 ? x : 0);
		LockPrefs.setFloatingLockPositionY(context, y > 0 ? y : 0);

		listener.onLockSelected();
	}
}
