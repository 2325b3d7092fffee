// Stand-in for com.eftimoff.patternview.PatternView (not served by any registry): a pattern grid
// that tells its listener when a pattern was drawn. It is drawn by the PatternLockView stand-in;
// getPatternString gives the cells as row * 3 + column digits, the form the app stores.
package com.eftimoff.patternview;

import android.content.Context;
import android.util.AttributeSet;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

import w1.a_2;

public class PatternView extends PatternLockView {
    public interface OnPatternDetectedListener {
        void onPatternDetected();
    }

    String patternString = "";
    OnPatternDetectedListener detectedListener;

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        h(new a_2() {
            @Override
            public void a() {
                patternString = "";
            }

            @Override
            public void b() {
            }

            @Override
            public void c(List pattern) {
                StringBuilder sb = new StringBuilder();
                for (Object dot : pattern)
                    sb.append(((Dot) dot).getRow() * getDotCount() + ((Dot) dot).getColumn());
                patternString = sb.toString();
                if (detectedListener != null) detectedListener.onPatternDetected();
            }

            @Override
            public void d(List pattern) {
            }
        });
    }

    public String getPatternString() {
        return patternString;
    }

    public void setOnPatternDetectedListener(OnPatternDetectedListener listener) {
        detectedListener = listener;
    }
}
