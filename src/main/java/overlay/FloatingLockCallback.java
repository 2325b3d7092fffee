package overlay;

/**
 * What a FloatingViewManager reports about its floating view.
 */
public interface FloatingLockCallback {
    /** The view was dropped on the trash target. */
    void onDismissed();

    /**
     * A drag ended with the view at x from the left and y from the bottom of the screen. peek is
     * set when it ended on the trash target, so the position is no place to come back to.
     */
    void savePosition(boolean peek, int x, int y);
}
