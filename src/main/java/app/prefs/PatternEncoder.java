/*
 * Turns a drawn pattern into its stored string by numbering each cell from its row and column.
 */
package app.prefs;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * The stored form of a drawn pattern: one digit per cell, row * dotCount + column, in drawing
 * order. The lock screens compare it with LockPrefs.getPatternLockString by equality.
 */
public class PatternEncoder {
    public static String encode(PatternLockView view, List<PatternLockView.Dot> pattern) {
        StringBuilder sb = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            // With three dots per side, row 1 column 2 gives 1 * 3 + 2 = 5, appended as "5".
            sb.append(dot.getRow() * view.getDotCount() + dot.getColumn());
        }
        return sb.toString();
    }
}
