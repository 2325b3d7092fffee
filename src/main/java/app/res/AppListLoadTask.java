/*
 * Builds the app list off the main thread, turning every installed application into an AppEntry
 * whose locked and delayed-lock flags come from the lock entries in AdSettings. The list is then
 * cut to launchable apps minus one excluded package. The result is stored in apps and passed to
 * the activity's setAppList on the main thread.
 */
package app.res;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import app.settings.AdSettings;
import app.settings.AppLockEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppListLoadTask extends AsyncTask<Void, Void, List<AppEntry>> {
    public BaseActivity activity;
    public List<AppEntry> apps;
    
    public PackageManager packageManager;

    public AppListLoadTask(BaseActivity activity, List<AppEntry> apps, PackageManager packageManager) {
        this.activity = activity;
        this.apps = apps;
        this.packageManager = packageManager;
    }


    /**
     * Returns a new list in the input order; an app whose lookup throws is logged and left out
     * instead of stopping the loop.
     */
    public final List<AppEntry> filterLaunchable(final List<AppEntry> appList) {
        List<AppEntry> apps = new ArrayList<>();

        for (AppEntry app : appList) {
            try {
                if (packageManager.getLaunchIntentForPackage(app.getPackageName()) != null) {
                    if (!app.getPackageName().trim().equals("com.example.screenguard"))
                        apps.add(app);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return apps;
    }


    public List<AppEntry> loadApps(Void... params)
    {
        final List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        // Sized to the package count, the most entries the list will get before filtering.
        List<AppEntry> listAppInfo = new ArrayList<>(packages.size());
        HashMap<String, AppLockEntry> hashMapLockedApps = AdSettings.getInstance(activity).getLockEntries();
        AppEntry entry;
        for (int i = 0; i < packages.size(); ++i)
        {
            // Apps missing from the locked map count as neither locked nor delayed.
            AppLockEntry appLockEntry = hashMapLockedApps.get(packages.get(i).packageName);
            boolean isLocked = appLockEntry != null && appLockEntry.isLocked();
            entry = new AppEntry(packages.get(i).packageName, packages.get(i).loadLabel(packageManager).toString(),
                    isLocked, appLockEntry != null && appLockEntry.isDelayedLock(), packages.get(i), packageManager, activity);
            listAppInfo.add(entry);
        }

        // Replaces the list given to the constructor, so after loading apps holds only the
        // filtered entries.
        this.apps = filterLaunchable(listAppInfo);

        return this.apps;
    }

    @Override
    public List<AppEntry> doInBackground(Void... params) {
        return loadApps(params);
    }

    @Override
    public void onPostExecute(final List<AppEntry> apps) {
        super.onPostExecute(apps);
        // Runs on the main thread after doInBackground returns, so setAppList may update views.
        this.activity.setAppList(apps);
    }
}
