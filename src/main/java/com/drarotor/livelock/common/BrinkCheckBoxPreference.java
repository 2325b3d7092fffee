/*
 * Makes a SwitchPreference show its full title and summary. After the normal bind,
 * resetTextViews() walks the bound row, descending into every ViewGroup, and sets each TextView to
 * multi-line with no ellipsis.
 */
package com.drarotor.livelock.common;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class BrinkCheckBoxPreference extends SwitchPreference {
    public BrinkCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Views that are neither a ViewGroup nor a TextView are left as they are.
     */
    public void resetTextViews(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                resetTextViews(vg.getChildAt(i));
            }
        } else if (v instanceof TextView) {
            TextView tv = (TextView) v;
            tv.setSingleLine(false);
            tv.setEllipsize(null);
        }
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        resetTextViews(view);
    }
}
