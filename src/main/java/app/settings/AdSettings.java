/*
 * Keeps the app's persistent state in one SQLite database with three tables: int settings, the
 * per-package lock list and per-package usage timing. Callers share one helper through
 * getInstance. Each method opens the readable or writable database when called, runs one query or
 * a few statements, and closes any cursor it opened. The lock list is read whole into a map, and
 * the per-app and boolean views are built from that map. Usage rows are created on demand by an
 * insert-or-ignore before each update.
 */
package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * The app's database: int settings by key, the lock list, and the usage time of locked apps.
 */
public class AdSettings extends SQLiteOpenHelper {
    /**
     * Shared helper, replaced when a call passes a context whose application context differs from
     * the stored one.
     */
    private static AdSettings instance;

    private final Context context;

    private AdSettings(Context context) {
        super(context, "livelock.db", null, 1);
        this.context = context;
    }

    /** One store per application. */
    public static synchronized AdSettings getInstance(Context context) {
        // Comparing against the application context keeps the static field holding only the
        // application context, never an activity.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AdSettings(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each setting name appears once, and putInt relies on this key to overwrite.
        db.execSQL("CREATE TABLE settings (name TEXT PRIMARY KEY, value INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE locks (package TEXT PRIMARY KEY, locked INTEGER NOT NULL, delayed INTEGER NOT NULL)");
        // A start_time of -1 means no open session, the same value getStartTime returns for a
        // missing row.
        db.execSQL("CREATE TABLE usage (package TEXT PRIMARY KEY, start_time INTEGER NOT NULL DEFAULT -1, usage_ms INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The value stored under the key, or -1 when there is none. */
    public int getInt(String name) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT value FROM settings WHERE name = ?", new String[]{name})) {
            // A stored -1 reads the same as a missing key.
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    public void putInt(String name, int value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        // CONFLICT_REPLACE swaps out the row with the same name, so putInt both inserts and
        // updates.
        getWritableDatabase().insertWithOnConflict("settings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Package name -> its entry in the lock list. */
    public HashMap<String, AppLockEntry> getLockEntries() {
        HashMap<String, AppLockEntry> entries = new HashMap<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT package, locked, delayed FROM locks", null)) {
            while (cursor.moveToNext()) {
                // Nonzero column values read as true, and each package appears once because it is
                // the table's key.
                entries.put(cursor.getString(0), new AppLockEntry(cursor.getString(0), cursor.getInt(1) != 0, cursor.getInt(2) != 0));
            }
        }
        return entries;
    }

    /** Package name -> whether it is locked. */
    public HashMap<String, Boolean> getAppStates() {
        HashMap<String, Boolean> states = new HashMap<>();
        for (AppLockEntry entry : getLockEntries().values()) {
            states.put(entry.getPackageName(), entry.isLocked());
        }
        return states;
    }

    public AppLockEntry getAppState(String packageName) {
        // Reads the whole table on each call and returns null for a package not in the list.
        return getLockEntries().get(packageName);
    }

    public void addEntry(AppLockEntry entry) {
        ContentValues values = new ContentValues();
        values.put("package", entry.getPackageName());
        values.put("locked", entry.isLocked() ? 1 : 0);
        values.put("delayed", entry.isDelayedLock() ? 1 : 0);
        // CONFLICT_IGNORE leaves an existing row untouched, so adding a package already in the
        // list keeps its old flags; updateEntry changes them.
        getWritableDatabase().insertWithOnConflict("locks", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void updateEntry(AppLockEntry entry) {
        ContentValues values = new ContentValues();
        values.put("locked", entry.isLocked() ? 1 : 0);
        values.put("delayed", entry.isDelayedLock() ? 1 : 0);
        // Updates nothing when the package has no row, and the package name itself is never
        // changed.
        getWritableDatabase().update("locks", values, "package = ?", new String[]{entry.getPackageName()});
    }

    public void deleteEntry(String packageName) {
        getWritableDatabase().delete("locks", "package = ?", new String[]{packageName});
    }

    /** Records when the app came to the front, in seconds since the epoch. */
    public void setLastLaunch(String packageName, int epochSeconds) {
        SQLiteDatabase db = getWritableDatabase();
        // Creates the row with its defaults first, so the update below always finds it.
        db.execSQL("INSERT OR IGNORE INTO usage (package) VALUES (?)", new Object[]{packageName});
        db.execSQL("UPDATE usage SET start_time = ? WHERE package = ?", new Object[]{epochSeconds, packageName});
    }

    /** When the app last came to the front, in seconds since the epoch, or -1 when not recorded. */
    public int getStartTime(String packageName) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT start_time FROM usage WHERE package = ?", new String[]{packageName})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    /** Adds to the app's usage time; with endSession its start time is cleared. */
    public void addUsageTime(String packageName, int milliseconds, boolean endSession) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("INSERT OR IGNORE INTO usage (package) VALUES (?)", new Object[]{packageName});
        // Example: usage_ms of 1000 plus 250 becomes 1250, and the start time stays unless
        // endSession is set.
        db.execSQL("UPDATE usage SET usage_ms = usage_ms + ? WHERE package = ?", new Object[]{milliseconds, packageName});
        if (endSession) {
            db.execSQL("UPDATE usage SET start_time = -1 WHERE package = ?", new Object[]{packageName});
        }
    }

    /** Package name -> true, for each app installed on the device. */
    public HashMap<String, Boolean> getInstalledMap() {
        HashMap<String, Boolean> installed = new HashMap<>();
        // Flags of 0 ask for no extra metadata, since only the package names are used.
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            installed.put(info.packageName, true);
        }
        return installed;
    }
}
