/*
 * Builds a preference row with a seek bar whose progress runs from 0 to maxValue - minValue and is
 * shifted by minValue to give value. Limits, step and unit come from XML attributes, with defaults
 * when none are given. onBindView() finds the seek bar and text views and syncs them, and
 * onProgressChanged() snaps and clamps each move before offering it to the change listener.
 * Stopping a drag calls notifyChanged(), and persistInt() keeps stored values inside the range.
 */
package com.drarotor.livelock.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StyleableAttrs;

public class BrinkSeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
    public LinearLayout valueHolder;
    public int maxValue;
    public String measurementUnit;
    public int minValue;
    public SeekBar seekBar;
    public int interval;
    public int value;
    public TextView valueView;
    public TextView unitView;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BrinkSeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    public BrinkSeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public BrinkSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BrinkSeekBarPreference(Context context) {
        super(context);
        init(null);
    }

    public final void init(AttributeSet attrs) {
        setLayoutResource(LayoutRes.seekbar_view_layout);
        readAttributes(attrs);
    }

    public final void readAttributes(AttributeSet attrs) {
        // Without attributes the preference uses value 50, range 0 to 100, step 5 and no unit.
        if (attrs == null) {
            this.value = 50;
            this.minValue = 0;
            this.maxValue = 100;
            this.interval = 5;
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.drarotor.livelock.R.styleable.SeekBarPreference);
        try {
            this.minValue = typedArray.getInt(StyleableAttrs.SeekBarPreference_msbp_minValue, 0);
            this.maxValue = typedArray.getInt(StyleableAttrs.SeekBarPreference_msbp_maxValue, 100);
            this.interval = typedArray.getInt(StyleableAttrs.SeekBarPreference_msbp_interval, 5);
            this.measurementUnit = typedArray.getString(StyleableAttrs.SeekBarPreference_msbp_measurementUnit);
            // defaultValue is read straight from the android namespace as a literal int, 50 when
            // absent.
            this.value = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 50);
        } finally {
            typedArray.recycle();
        }
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;

        if (this.seekBar != null) {
            // Seek bar positions are offsets from minValue: a range of 10 to 60 gives max 50, and
            // value 25 sits at progress 15.
            this.seekBar.setMax(this.maxValue - this.minValue);
            this.seekBar.setProgress(this.value - this.minValue);
        }
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        this.seekBar = (SeekBar) view.findViewById(IdRes.seekbar);
        this.unitView = (TextView) view.findViewById(IdRes.measurement_unit);
        this.valueView = (TextView) view.findViewById(IdRes.seekbar_value);
        // Runs after the views are found so the new seek bar gets its max and progress;
        // onProgressChanged() uses valueView, so binding must come before any change.
        this.setMaxValue(this.maxValue);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.unitView.setText(this.measurementUnit);
        this.setValue(this.value);
        this.valueView.setText(String.valueOf(value));
        this.valueHolder = (LinearLayout) view.findViewById(IdRes.value_holder);
        if (!view.isEnabled()) {
            this.seekBar.setEnabled(false);
            this.valueView.setEnabled(false);
            this.valueHolder.setOnClickListener(null);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Snapping uses multiples of interval counted from 0, not from minValue: with min 3, max
        // 100 and step 5, progress 0 gives 3, which rounds 0.6 up to 1 and becomes 5.
        int newValue = this.minValue + progress;
        if (newValue > this.maxValue) {
            newValue = this.maxValue;
        } else if (newValue < this.minValue) {
            newValue = this.minValue;
        } else if (this.interval != 1 && newValue % this.interval != 0) {
            // Snap to the nearest multiple of the interval, kept within the range
            newValue = Math.round(((float) newValue) / ((float) this.interval)) * this.interval;
            // Rounding can leave the range, e.g. with max 98 and step 5, 98 rounds to 100 and is
            // pulled back to 98.
            newValue = Math.max(this.minValue, Math.min(this.maxValue, newValue));
        }
        // If the listener rejects the value, value stays unchanged and the seek bar jumps back to
        // it.
        if (callChangeListener(newValue)) {
            this.value = newValue;
            this.valueView.setText(String.valueOf(value));
            return;
        }
        seekBar.setProgress(this.value - this.minValue);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        notifyChanged();
        setValue(this.value);
    }

    @Override
    public boolean persistInt(int value) {
        // Clamps into minValue..maxValue and keeps value in step with what is stored, e.g. 150
        // with max 100 stores 100.
        if (value < this.minValue) {
            value = this.minValue;
        }
        if (value > this.maxValue) {
            value = this.maxValue;
        }
        this.value = value;
        return super.persistInt(value);
    }
}
