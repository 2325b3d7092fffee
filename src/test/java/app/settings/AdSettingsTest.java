/*
 * Robolectric tests of the AdSettings store and the LockPrefs getters that read it. They cover
 * remote config values copied into settings, and the fallback for missing or zero counts. They
 * also cover the lock entry table with its per-package states, and the usage time kept per
 * package. Each test takes its store from AdSettings.getInstance for the test application.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import app.prefs.LockPrefs;
import app.prefs.SystemUtils;
import app.res.ResourceIds;

import com.huawei.agconnect.remoteconfig.AGConnectConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AdSettings store = AdSettings.getInstance(context);

    @Test
    public void remoteConfigValuesAreStored() {
        Map<String, Object> values = new HashMap<>();
        values.put(context.getString(ResourceIds.key_default_free_unlocks_count), 7);
        values.put(context.getString(ResourceIds.key_free_lock_duration_minutes), 10);
        values.put(context.getString(ResourceIds.key_default_touch_lock_type), 2);
        values.put(context.getString(ResourceIds.show_important_msg), "true");
        // Installed as remote config defaults so applyRemoteConfig can read them without a fetch;
        // the boolean flag is given as the string "true".
        AGConnectConfig.getInstance().applyDefault(values);

        SystemUtils.applyRemoteConfig(store, context);

        // The two counts are read back through the store, while touch lock type and the message
        // flag come from preferences without it.
        assertEquals(7, LockPrefs.getDefaultFreeUnlocksCount(context, store));
        assertEquals(10, LockPrefs.getFreeLockDurationMinutes(context, store));
        // No config value sets today's maximum of free unlocks, so it keeps its default of 1.
        assertEquals(1, LockPrefs.getMaxFreeUnlocksForToday(context, store));
        assertEquals(2, LockPrefs.getDefaultTouchLockType(context));
        assertTrue(LockPrefs.isImportantMsgShown(context));
    }

    @Test
    public void settingsReadMinusOneWhenAbsentAndGettersClampThem() {
        String key = context.getString(ResourceIds.key_default_free_unlocks_count);
        // An absent int reads -1 from the store, and the getters below replace that with their
        // defaults.
        assertEquals(-1, store.getInt(key));
        assertEquals(5, LockPrefs.getDefaultFreeUnlocksCount(context, store));
        assertEquals(5, LockPrefs.getFreeLockDurationMinutes(context, store));
        assertEquals(1, LockPrefs.getMaxFreeUnlocksForToday(context, store));
        assertEquals(0, LockPrefs.getNumberOfUnlocksForToday(context, store));

        store.putInt(key, 0);
        // A stored 0 reads back as 0, but the getter below still returns 5, so 0 counts like a
        // missing value; today's maximum, by contrast, keeps an explicit 0.
        assertEquals(0, store.getInt(key));
        assertEquals(5, LockPrefs.getDefaultFreeUnlocksCount(context, store));
        LockPrefs.setMaxFreeUnlocksForToday(context, store, 0);
        assertEquals(0, LockPrefs.getMaxFreeUnlocksForToday(context, store));
        store.putInt(key, 3);
        assertEquals(3, LockPrefs.getDefaultFreeUnlocksCount(context, store));
    }

    @Test
    public void lockEntriesAddUpdateDeleteAndStatesFollow() {
        // AppLockEntry takes the package, then the locked flag, then the delayed-lock flag, as the
        // assertions below show.
        store.addEntry(new AppLockEntry("com.example.video", true, false));
        store.addEntry(new AppLockEntry("com.example.game", false, true));
        assertTrue(store.getLockEntries().get("com.example.video").isLocked());
        assertTrue(store.getAppState("com.example.game").isDelayedLock());
        // getAppStates maps each package to its locked flag, so the delayed but unlocked game maps
        // to false.
        assertEquals(Boolean.FALSE, store.getAppStates().get("com.example.game"));

        store.updateEntry(new AppLockEntry("com.example.game", true, false));
        assertEquals(Boolean.TRUE, store.getAppStates().get("com.example.game"));
        // updateEntry replaces both flags of the existing package.
        assertFalse(store.getAppState("com.example.game").isDelayedLock());

        store.deleteEntry("com.example.video");
        assertNull(store.getLockEntries().get("com.example.video"));
        assertEquals(1, store.getAppStates().size());
    }

    @Test
    public void usageTimeAddsUpFromTheStartTime() {
        assertEquals(-1, store.getStartTime("com.example.video"));
        store.setLastLaunch("com.example.video", 1000);
        assertEquals(1000, store.getStartTime("com.example.video"));

        // A true third argument ends a session. After it and a new launch at 2000, a false call
        // keeps the start time, and the next true call resets it to -1.
        store.addUsageTime("com.example.video", 30000, true);
        store.setLastLaunch("com.example.video", 2000);
        store.addUsageTime("com.example.video", 5000, false);
        assertEquals(2000, store.getStartTime("com.example.video"));
        store.addUsageTime("com.example.video", 1000, true);
        assertEquals(-1, store.getStartTime("com.example.video"));
        try (Cursor cursor = store.getReadableDatabase().rawQuery(
                "SELECT usage_ms FROM usage WHERE package = ?", new String[]{"com.example.video"})) {
            assertTrue(cursor.moveToFirst());
            // The usage row holds the sum of all three calls: 30000 + 5000 + 1000 = 36000 ms.
            assertEquals(36000, cursor.getInt(0));
        }
    }
}
