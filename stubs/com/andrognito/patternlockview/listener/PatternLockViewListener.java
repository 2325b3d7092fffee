// Stand-in for the listener of com.andrognito.patternlockview (PatternLockViewListener, not
// served by any registry).
package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public interface PatternLockViewListener {
    /** The pattern was cleared. */
    void onCleared();

    /** A new pattern was started. */
    void onStarted();

    /** The pattern was completed; the cells in drawing order. */
    void onComplete(List<PatternLockView.Dot> pattern);

    /** A cell was added to the pattern in progress. */
    void onProgress(List<PatternLockView.Dot> progressPattern);
}
