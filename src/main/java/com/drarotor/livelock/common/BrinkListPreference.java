/*
 * Makes a ListPreference ignore taps until setClickEnabled(true) is called. While clickEnabled is
 * false, onClick() skips the ListPreference behaviour, so a tap opens no choice dialog.
 */
package com.drarotor.livelock.common;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class BrinkListPreference extends ListPreference {
    /**
     * Starts false, so a new instance stays inert until it is enabled.
     */
    public boolean clickEnabled = false;

    public BrinkListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BrinkListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BrinkListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrinkListPreference(Context context) {
        super(context);
    }

    public void setClickEnabled(boolean isEnabled) {
        this.clickEnabled = isEnabled;
    }

    @Override
    public void onClick() {
        if (this.clickEnabled) {
            super.onClick();
        }
    }
}
