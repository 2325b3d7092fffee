/*
 * Holds one installed app's package name, label, lock and delayed-lock flags, plus the
 * ApplicationInfo and PackageManager used to load its icon on demand. getIcon loads the icon from
 * the app's APK only while that file exists. Otherwise it returns the platform's default app icon.
 */
package app.res;

import androidx.core.content.res.ResourcesCompat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.File;

public class AppEntry {

    public Drawable icon;
    public boolean iconLoaded;
    public String label;
    public String packageName;
    public final ApplicationInfo appInfo;
    public boolean locked;
    public boolean delayedLock;
    public final PackageManager packageManager;
    /**
     * Built from appInfo.sourceDir in the constructor, so appInfo and its sourceDir must be
     * non-null or construction throws.
     */
    public final File sourceFile;
    public Context context;

    public AppEntry(String packageName, String label, boolean locked, boolean delayedLock, ApplicationInfo appInfo, PackageManager packageManager, Context context) {
        this.packageName = packageName;
        this.label = label;
        this.delayedLock = delayedLock;
        this.locked = locked;
        this.appInfo = appInfo;
        this.packageManager = packageManager;
        sourceFile = new File(appInfo.sourceDir);
        this.context = context;
    }

    public String getLabel() {
        return label;
    }

    public boolean isLocked() {
        return locked;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isDelayedLock() {
        return delayedLock;
    }

    /**
     * The first successful load leaves iconLoaded false, so the next call loads again and sets it.
     * Only after that is the cached icon returned without checking the file. A cached icon whose
     * APK has since vanished yields the default icon.
     */
    public Drawable getIcon() {
        if (icon == null) {
            if (sourceFile.exists()) {
                return icon = appInfo.loadIcon(packageManager);
            } else {
                iconLoaded = false;
            }
        } else {
            if (iconLoaded) {
                return icon;
            } else {
                if (sourceFile.exists()) {
                    iconLoaded = true;
                    return icon = appInfo.loadIcon(packageManager);
                }
            }
        }
        // The APK is gone: fall back to the system default app icon.
        return ResourcesCompat.getDrawable(context.getResources(), android.R.drawable.sym_def_app_icon, null);
    }
}
