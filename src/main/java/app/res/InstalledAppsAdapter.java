/*
 * Binds AppEntry rows in a list, each showing label, package, icon and two lock indicators.
 * Tapping a row toggles the app's lock, and tapping the delayed-lock icon toggles delayed locking.
 * Both handlers write to AdSettings, refresh the cached lockStates map that getView reads, and
 * broadcast a refresh to the lock service. AppFilter narrows apps out of allApps by label, swaps
 * the visible list and updates the activity's header count. Icons load off the UI thread through
 * one IconLoadTask per bind.
 */
package app.res;

import app.prefs.AppPackages;
import app.prefs.OverlayPermission;
import app.prefs.LockPrefs;
import app.prefs.SystemUtils;
import androidx.core.content.ContextCompat;

import androidx.core.content.res.ResourcesCompat;

import app.settings.AdSettings;
import app.settings.AppLockEntry;

import com.drarotor.livelock.InstalledAppsActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InstalledAppsAdapter extends ArrayAdapter {

    public InstalledAppsActivity activity;
    public AppFilter filter;
    /**
     * The list the rows are drawn from. It starts as the same list object as allApps and is
     * replaced by each filter result.
     */
    public List<AppEntry> apps;
    /**
     * The unfiltered source that every filter pass searches.
     */
    public List<AppEntry> allApps;
    public AdSettings lockManager;
    /**
     * Snapshot of AdSettings lock entries keyed by package name, used only to draw icons in
     * getView. It is re-read after every toggle so rebinding rows shows the new state.
     */
    public HashMap<String, AppLockEntry> lockStates;

    public InstalledAppsAdapter(InstalledAppsActivity activity, int textViewResourceId, List<AppEntry> objects) {
        super(activity, textViewResourceId, objects);
        this.activity = activity;
        apps = objects;
        allApps = objects;
        lockManager = AdSettings.getInstance(activity);
        lockStates = lockManager.getLockEntries();
    }

    /**
     * Reads apps rather than ArrayAdapter's own list, so filtered results are what the rows show.
     */
    @Override
    public AppEntry getItem(int position) {
        return apps.get(position);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new AppFilter();
        }

        return filter;
    }

    /**
     * AppEntry does not override equals, so indexOf finds this same object and returns position
     * itself unless the entry appears twice in the list.
     */
    @Override
    public long getItemId(int position) {
        return apps.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = convertView;
        // A fresh row gets a ViewHolder stored as its tag, and a recycled row reuses the tag, so
        // findViewById runs only once per row view.
        if (rowView == null) {
            rowView = inflater.inflate(LayoutRes.appitem_listview, parent, false);
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        final AppEntry app = getItem(position);
        final String packageName = app.getPackageName();
        ViewHolder.getNameView(holder).setText(app.getLabel());
        ViewHolder.getPackageView(holder).setText(packageName);

        Drawable defaultDrawable = ResourcesCompat.getDrawable(activity.getResources(), android.R.drawable.sym_def_app_icon, null);
        // The default drawable passed here is shown only if the task's load yields null. The task
        // is started on every bind, including binds of recycled rows.
        new IconLoadTask(ViewHolder.getIconView(holder), app, defaultDrawable).execute();

        View.OnClickListener appClickListener = createLockListener(position);
        // A missing entry counts as unlocked and not delayed.
        AppLockEntry lockEntry = lockStates.get(packageName);
        if (lockEntry != null && lockEntry.isLocked()) {
            ViewHolder.getLockIconView(holder).setImageDrawable(ContextCompat.getDrawable(getContext(),
                    DrawableRes.ic_app_locked));
        } else {
            ViewHolder.getLockIconView(holder).setImageDrawable(ContextCompat.getDrawable(getContext(),
                    DrawableRes.ic_app_unlocked));
        }
        if (lockEntry != null && lockEntry.isDelayedLock()) {
            ViewHolder.getDelayedLockIconView(holder).setImageDrawable(ContextCompat.getDrawable(getContext(),
                    DrawableRes.delayed_lock_on));
        } else {
            ViewHolder.getDelayedLockIconView(holder).setImageDrawable(ContextCompat.getDrawable(getContext(),
                    DrawableRes.delayed_lock_off));
        }
        // The listener captures this position and looks up the app from apps only when clicked.
        rowView.setOnClickListener(appClickListener);
        ViewHolder.getDelayedLockIconView(holder).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // On API 23 and later, without overlay permission the handler only shows
                        // the permission dialog and changes nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!OverlayPermission.canDrawOverlays(activity)) {
                                activity.showOverlayPermissionDialog(app);
                                return;
                            }
                        }
                        AppLockEntry lockEntry = lockManager.getLockEntries().get(packageName);
                        // Turning delayed lock off keeps the current locked flag. Turning it on
                        // always forces both flags to true, so a delayed app is also a locked app.
                        if (lockEntry != null && lockEntry.isDelayedLock()) {
                            lockManager.updateEntry(
                                    new AppLockEntry(packageName,
                                            lockEntry.isLocked(), false));
                            ((ImageView) v)
                                    .setImageDrawable(ContextCompat.getDrawable(
                                            getContext(), DrawableRes.delayed_lock_off));
                        } else {
                            if (lockEntry == null) {
                                lockManager.addEntry(new AppLockEntry(packageName,
                                        true, true));
                            } else {
                                lockManager.updateEntry(
                                        new AppLockEntry(packageName,
                                                true, true));
                            }
                            // The row lock icon is a sibling of the tapped view, so it is found
                            // through the parent and switched to locked to match the forced lock.
                            ImageView imageView = (ImageView) ((ViewGroup) v
                                    .getParent()).findViewById(IdRes.lock_icon);
                            imageView.setImageDrawable((ContextCompat.getDrawable(getContext(), DrawableRes.ic_app_locked)));
                            imageView.invalidate();
                            ((ImageView) v).setImageDrawable(ContextCompat.getDrawable(
                                    getContext(), DrawableRes.delayed_lock_on));
                        }
                        v.invalidate();
                        // Refreshed after the write so later getView calls draw the new state.
                        lockStates = lockManager.getLockEntries();
                        // Ask the running service to reload its list of locked apps.
                        if (!LockPrefs.isAppStopped(getContext()) && SystemUtils.hasUsageStatsAccess(activity)) {
                            Intent i = new Intent();
                            i.setAction("com.drarotor.mainservice.action.refreshappslist");
                            activity.sendBroadcast(i);
                        }

                    }
                });
        return rowView;
    }

    /**
     * Toggles the locked flag of the app at position in the current apps list and redraws the
     * row's lock icon.
     */
    public final View.OnClickListener createLockListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppEntry app = apps.get(position);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Unlike the delayed-lock handler, the overlay check blocks only apps in the
                    // delayed-lock package set.
                    if (!OverlayPermission.canDrawOverlays(activity) && AppPackages.getDelayedLockPackages().contains(app.getPackageName())) {
                        activity.showOverlayPermissionDialog(app);
                        return;
                    }
                }
                AppLockEntry alEntry = lockManager.getLockEntries().get(app.getPackageName());
                if (alEntry != null) {
                    Log.d("LiveLockAdapter", "isCurrentApp LOCKED: " + alEntry.isLocked());
                }
                boolean lockedNow;
                // Unlocking keeps the existing delayed flag. Locking sets delayed if the package
                // is in the delayed-lock set, and otherwise keeps an existing entry's delayed
                // flag. For example, a new entry for a package outside the set becomes (locked
                // true, delayed false), and an unlocked (false, false) entry for a package in the
                // set becomes (true, true).
                if (alEntry != null && alEntry.isLocked()) {
                    lockedNow = false;
                    lockManager.updateEntry(new AppLockEntry(app.getPackageName(),
                            false, alEntry.isDelayedLock()));
                } else {
                    lockedNow = true;
                    if (alEntry == null) {
                        boolean delayedLock = false;
                        if (AppPackages.getDelayedLockPackages().contains(app.getPackageName())) {
                            delayedLock = true;
                        }
                        lockManager.addEntry(new AppLockEntry(app.getPackageName(),
                                true, delayedLock));
                    } else if (!alEntry.isLocked()) {
                        boolean delayedLock = alEntry.isDelayedLock();
                        if (AppPackages.getDelayedLockPackages().contains(app
                                .getPackageName())) {
                            delayedLock = true;
                        }
                        lockManager.updateEntry(new AppLockEntry(app.getPackageName(), true, delayedLock));
                    }
                }
                // v is the row view here, so the lock icon is found inside it.
                ImageView lockIcon = (ImageView) v.findViewById(IdRes.lock_icon);
                if (lockedNow) {
                    lockIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableRes.ic_app_locked));
                } else {
                    lockIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableRes.ic_app_unlocked));
                }
                v.invalidate();
                lockStates = lockManager.getLockEntries();
                // Ask the running service to reload its list of locked apps.
                if (!LockPrefs.isAppStopped(getContext()) && SystemUtils.hasUsageStatsAccess(activity)) {
                    Intent i = new Intent();
                    i.setAction("com.drarotor.mainservice.action.refreshappslist");
                    activity.sendBroadcast(i);
                }
            }
        };
    }

    /**
     * Caches the row's child views so binding does not search the layout again.
     */
    public static class ViewHolder {

        public TextView nameView;
        public TextView packageView;
        public ImageView iconView;
        public ImageView lockIconView;
        public ImageView delayedLockIconView;

        public ViewHolder(View rowView) {
            iconView = (ImageView) rowView.findViewById(IdRes.icon);
            nameView = (TextView) rowView.findViewById(IdRes.name);
            packageView = (TextView) rowView.findViewById(IdRes.app_package);
            delayedLockIconView = (ImageView) rowView.findViewById(IdRes.delayed_lock_icon);
            lockIconView = (ImageView) rowView.findViewById(IdRes.lock_icon);
        }

        public static TextView getNameView(ViewHolder holder) {

            return holder.nameView;
        }

        public static TextView getPackageView(ViewHolder holder) {

            return holder.packageView;
        }

        public static ImageView getIconView(ViewHolder holder) {

            return holder.iconView;
        }

        public static ImageView getLockIconView(ViewHolder holder) {
            return holder.lockIconView;
        }

        public static ImageView getDelayedLockIconView(ViewHolder holder) {
            return holder.delayedLockIconView;
        }

    }

    /**
     * Matches the constraint as a case-insensitive substring of each label. For example, "cam" and
     * "Camera" are both uppercased, and "CAMERA" contains "CAM". A null or empty constraint
     * returns allApps itself rather than a copy.
     */
    public class AppFilter extends Filter {

        @Override
        public FilterResults performFiltering(final CharSequence constraint) {

            FilterResults filterResult = new FilterResults();
            if ((constraint != null) && (constraint.length() > 0)) {
                ArrayList<AppEntry> filteredList = new ArrayList<AppEntry>();
                for (int i = 0; i < allApps.size(); i++) {

                    if (allApps.get(i).getLabel().toUpperCase()
                            .contains(constraint.toString().toUpperCase())) {
                        filteredList.add(allApps.get(i));
                    }
                }
                filterResult.count = filteredList.size();
                filterResult.values = filteredList;
            } else {
                filterResult.count = allApps.size();
                filterResult.values = allApps;
            }

            return filterResult;
        }

        /**
         * Runs on the UI thread after performFiltering and replaces apps with the result.
         */
        @Override
        public void publishResults(CharSequence constraint,
                                      FilterResults results) {

            apps = (ArrayList<AppEntry>) results.values;
            notifyDataSetChanged();
            // The header is chosen by comparing sizes, so a constraint that matches every app
            // still shows the all-apps text. Example: 40 of 40 matches gives the all-apps string
            // followed by " (40)".
            if (apps.size() == allApps.size()) {
                activity.setHeaderText(getContext().getResources().getString(ResourceIds.all_apps) + " (" + apps.size() + ")");
            } else {
                activity.setHeaderText(getContext().getResources().getString(ResourceIds.filtered_apps) + " (" + apps.size() + ")");
            }
        }
    }

    /**
     * doInBackground runs getIcon on a worker thread, including any disk load, and onPostExecute
     * applies the result on the UI thread.
     */
    public class IconLoadTask extends AsyncTask {

        public ImageView iconView;
        public AppEntry app;
        public Drawable defaultIcon;

        public IconLoadTask(ImageView iconView, AppEntry app, Drawable defaultIcon) {
            this.iconView = iconView;
            this.app = app;
            this.defaultIcon = defaultIcon;
        }

        /**
         * Falls back to the default drawable given at construction when the result is null.
         */
        public void applyIcon(Drawable icon) {

            if (icon != null) {
                iconView.setImageDrawable(icon);
            } else {
                iconView.setImageDrawable(defaultIcon);
            }
        }

        @Override
        public Drawable doInBackground(Object... params) {

            Drawable icon = app.getIcon();
            return icon;
        }

        @Override
        public void onPostExecute(Object result) {

            applyIcon((Drawable) result);
        }
    }


}
