// Stand-in for the listener of com.andrognito.patternlockview (PatternLockViewListener, not
// served by any registry), under the obfuscated name the app's code uses.
package w1;

import java.util.List;

public interface a_2 {
    /** The pattern was cleared. */
    void a();

    /** A new pattern was started. */
    void b();

    /** The pattern was completed; the cells in drawing order. */
    void c(List pattern);

    /** A cell was added to the pattern in progress. */
    void d(List pattern);
}
