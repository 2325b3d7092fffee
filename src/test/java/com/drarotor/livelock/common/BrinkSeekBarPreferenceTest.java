/*
 * Checks that BrinkSeekBarPreference.onProgressChanged turns a raw seek bar progress into a value
 * kept within 10 to 60 and shows that value in its text view. Fields are set directly on the
 * preference, with no layout or stored preference behind it.
 */
package com.drarotor.livelock.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrinkSeekBarPreferenceTest {

    @Test
    public void progressSnapsToTheIntervalWithinMinAndMax() {
        Context context = RuntimeEnvironment.getApplication();
        BrinkSeekBarPreference preference = new BrinkSeekBarPreference(context);
        preference.minValue = 10;
        preference.maxValue = 60;
        // Set by hand because no layout is bound, so the shown text can be read back.
        preference.valueView = new TextView(context);
        SeekBar seekBar = new SeekBar(context);

        preference.onProgressChanged(seekBar, 27, true);
        assertEquals(35, preference.value);
        assertEquals("35", preference.valueView.getText().toString());
        preference.onProgressChanged(seekBar, 80, true);
        assertEquals(60, preference.value);
        preference.onProgressChanged(seekBar, -5, true);
        assertEquals(10, preference.value);
    }
}
