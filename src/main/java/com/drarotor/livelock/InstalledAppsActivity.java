/*
 * Shows the launchable apps in a searchable list under a header that carries the count. onCreate
 * sets up the toolbar and header, then starts AppListLoadTask, which calls setAppList with the
 * loaded entries; only then does the adapter exist. The search field filters through that adapter.
 * showOverlayPermissionDialog builds an alert with the app's icon as its header, and its button
 * sends the user to the overlay permission screen.
 */
package com.drarotor.livelock;

import app.dialog.CustomDialog;
import app.res.AppEntry;
import app.res.AppListLoadTask;
import app.res.BaseActivity;
import app.res.ColorRes;
import app.res.IdRes;
import app.res.InstalledAppsAdapter;
import app.res.LayoutRes;
import app.res.MenuRes;
import app.res.ResourceIds;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the launchable installed apps; a tap on a row locks or unlocks that app.
 */
public class InstalledAppsActivity extends BaseActivity {
    /**
     * Null until setAppList runs, which is why the search listener checks it first.
     */
    public InstalledAppsAdapter adapter;
    public ListView listView;
    /**
     * Set once the header is inflated in onCreate, then updated with the app count.
     */
    public TextView headerText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_installedappslist);
        // The search menu goes on this toolbar; the theme has no action bar of its own.
        setSupportActionBar((Toolbar) findViewById(IdRes.toolbar));

        listView = (ListView) findViewById(IdRes.list_view);
        // Inflated against the list for its layout params but not attached; addHeaderView attaches
        // it.
        View header = getLayoutInflater().inflate(LayoutRes.layout_lv_header, listView, false);
        headerText = (TextView) header.findViewById(IdRes.text_header);
        // The false argument makes the header not selectable, so a tap on it is not handled as a
        // row.
        listView.addHeaderView(header, null, false);

        // The list arrives in setAppList once loaded off the UI thread.
        new AppListLoadTask(this, new ArrayList(), getPackageManager()).execute();
    }

    @Override
    public void setAppList(List entries) {
        // Each call builds a new adapter over the given list and attaches it to the list view.
        adapter = new InstalledAppsAdapter(this, LayoutRes.appitem_listview, entries);
        listView.setAdapter(adapter);
        // With 42 entries the header reads the all_apps string followed by " (42)".
        setHeaderText(getString(ResourceIds.all_apps) + " (" + entries.size() + ")");
    }

    public void setHeaderText(String text) {
        headerText.setText(text);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.search_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(IdRes.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing before the list has loaded filters nothing.
                if (adapter != null) {
                    adapter.getFilter().filter(newText);
                }
                // Returning true marks the change as handled by this listener.
                return true;
            }
        });
        return true;
    }

    /**
     * The overlay dialog LiveLockActivity shows for one app: its icon, its name and a button to
     * the overlay permission setting.
     */
    public void showOverlayPermissionDialog(AppEntry appEntry) {
        // The title is the dialog title string, a space, then the app's label.
        String dialogTitle = getString(ResourceIds.dialog_default_app_overlay_permission_title) + " " + appEntry.getLabel();

        CustomDialog.DialogBuilder overlayDialogBuilder = new CustomDialog.DialogBuilder(this);
        overlayDialogBuilder.setDialogStyle(CustomDialog.DialogStyle.ALERT)
                .setTitle(dialogTitle)
                .setMessage(getText(ResourceIds.grant_overlay_dialog_text).toString())
                .setCancelable(true)
                .addButton(getString(ResourceIds.dialog_main_ok), getResources().getColor(ColorRes.white_bckgrnd), getResources().getColor(ColorRes.theme_primary_dark),
                        CustomDialog.ButtonKind.POSITIVE, CustomDialog.TextAlign.JUSTIFIED, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Opens the overlay permission screen for the package named in the
                                // Uri, and the result returns to onActivityResult under request
                                // code 3851.
                                startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:com.drarotor.livelock")), 3851);
                                dialog.dismiss();
                            }
                        });

        // Inflated with no parent because the builder takes it as the header view.
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(LayoutRes.dialog_icon_header, null);
        ImageView imgIcon = (ImageView) view.findViewById(IdRes.image_placeholder);
        imgIcon.setImageDrawable(appEntry.getIcon());
        overlayDialogBuilder.setHeaderView(view);
        overlayDialogBuilder.create().show();
    }
}
