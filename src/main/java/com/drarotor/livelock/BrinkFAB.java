/*
 * A floating action button that passes each of its three constructors straight to the parent
 * class, and adds a private helper that loads an interpolator resource through the view's own
 * context.
 */
package com.drarotor.livelock;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class BrinkFAB extends FloatingActionButton {

	public BrinkFAB(Context context) {
		super(context);
	}

	public BrinkFAB(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BrinkFAB(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private Interpolator getInterpolator() {
        return AnimationUtils.loadInterpolator(getContext(), R.interpolator.msf_interpolator);
    }

}
