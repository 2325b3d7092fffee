// Stand-in for com.eftimoff.patternview.PatternView (not served by any registry): a pattern grid
// that tells its listener when a pattern was drawn. It is drawn by the PatternLockView stand-in;
// getPatternString gives the cells as row * 3 + column digits, the form the app stores.
package com.eftimoff.patternview;

import android.content.Context;
import android.util.AttributeSet;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

public class PatternView extends PatternLockView {
    public interface OnPatternDetectedListener {
        void onPatternDetected();
    }

    String patternString = "";
    OnPatternDetectedListener detectedListener;

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onCleared() {
                patternString = "";
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onComplete(List<Dot> pattern) {
                StringBuilder sb = new StringBuilder();
                for (Dot dot : pattern)
                    sb.append(dot.getRow() * getDotCount() + dot.getColumn());
                patternString = sb.toString();
                if (detectedListener != null) detectedListener.onPatternDetected();
            }

            @Override
            public void onProgress(List<Dot> progressPattern) {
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
