/*
 * Immutable value for one lock-list row, built by AdSettings from the locks table and written back
 * by addEntry or updateEntry. To change a flag, build a new entry.
 */
package app.settings;

/** One app in the lock list: whether it is locked and whether its lock waits (delayed lock). */
public class AppLockEntry {
    private final String packageName;
    private final boolean locked;
    private final boolean delayedLock;

    public AppLockEntry(String packageName, boolean locked, boolean delayedLock) {
        this.packageName = packageName;
        this.locked = locked;
        this.delayedLock = delayedLock;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isDelayedLock() {
        return delayedLock;
    }
}
