/*
 * Static helpers that assemble fixed package-name strings at runtime and group them into a known
 * list and a delayed-lock list. They also order entries by membership in the known list or by a
 * boolean flag. The remaining helpers convert dp to pixels, detect a navigation bar by comparing
 * the real and usable display sizes, and check whether a package is installed. No state is kept
 * between calls: each list getter builds a fresh ArrayList and each name getter builds a fresh
 * String, so callers may change a returned list without affecting later calls.
 */
package app.prefs;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public abstract class AppPackages {
    /**
     * Returns 1 when only the left package is in the known list, -1 when only the right one is,
     * and 0 when both or neither are. In an ascending sort this puts unknown packages before known
     * ones. The known list is rebuilt on every call, and lookups use equals.
     */
    public static int compareByWhitelist(String lhsPackage, String rhsPackage) {
        int order = 0;
        List<String> knownList = AppPackages.getKnownPackages();
        if (knownList.contains(lhsPackage) && (!knownList.contains(rhsPackage))) order = 1;
        else if ((!knownList.contains(lhsPackage)) && knownList.contains(rhsPackage)) order = -1;

        return order;
    }

    /**
     * Orders false before true in an ascending sort: (true, false) gives 1, (false, true) gives
     * -1, and equal values give 0.
     */
    public static int compareBooleans(boolean lhs, boolean rhs) {
        int order = 0;
        if (lhs && !rhs) order = 1;
        else if (!lhs && rhs) order = -1;
        return order;
    }

    /**
     * Each name getter joins fixed fragments with a StringBuilder and returns a new String each
     * call, so results must be compared with equals, as the list lookups do.
     */
    public static String getYouTubeKidsPackage() {
        return new StringBuilder().append("com.google.android.").append("apps.").append("yo").append("u").
                append("tu").append("be.").append("kids").toString();
    }


    public static String getYouTubePackage() {
        return new StringBuilder().append("com.go").append("og").append("le.and").
                append("roid.y").append("ou").append("t").append("ube").toString();
    }

    public static String getYouTubeMusicPackage() {
        return new StringBuilder().append("com").append(".go").append("og").append("le.and").append("ro").
                append("id.").append("apps").append(".yo").append("utu").append("be.mu").append("sic").toString();
    }

    public static String getNetflixPackage() {
        return new StringBuilder().append("com.netf").append("lix.medi").append("aclient").toString();
    }

    public static String getAmazonPackage() {
        return new StringBuilder().append("com.ama").append("zon.avod.th").
                append("irdpartyclient").toString();
    }

    public static String getHuluPackage() {
        return new StringBuilder().append("com").append(".hu").append("lu.p").append("lus").toString();
    }

    public static String getTwitchPackage() {
        return new StringBuilder().append("tv").append(".tw").append("itch").
                append(".and").append("roi").append("d.a").append("pp").toString();
    }

    public static String getHboGoPackage() {
        return new StringBuilder().append("eu").append(".hb").append("ogo.a").
                append("ndr").append("oid").toString();
    }

    public static String getVikiPackage() {
        return new StringBuilder().append("co").append("m.vi").append("ki.and").append("ro").append("id").toString();
    }

    public static String getMxProPackage() {
        return new StringBuilder().append("com.m").append("xte").append("ch.vid").
                append("eopl").append("ayer.pro").toString();
    }

    public static String getMxAdPackage() {
        return new StringBuilder().append("com.m").append("xte").append("ch.vid").
                append("eopl").append("ayer.ad").toString();
    }

    public static String getBsPlayerPackage() {
        return new StringBuilder().append("com.b").append("splayer").
                append(".bspan").append("dro").append("id.").append("free").toString();
    }


    public static String getVideoPlayerPackage() {
        return new StringBuilder().append("video").append(".").append("player")
                .append(".").append("video").append("player").toString();
    }

    public static String getVlcPackage() {
        return new StringBuilder().append("org.v").append("ide").append("ol").
                append("an.v").append("lc").toString();
    }

    /**
     * Built from fragments in the same way as the package getters; nothing in this class reads it.
     */
    public static String getHomeKeyName() {
        return new StringBuilder().append("ho").append("me").append("k").append("ey").toString();
    }

    /**
     * Adds 13 names although the initial capacity is 12; the capacity is only a hint, so the
     * thirteenth add just grows the backing array.
     */
    public static List<String> getKnownPackages() {
        List<String> packageList = new ArrayList<>(12);
        packageList.add(AppPackages.getYouTubeKidsPackage());
        packageList.add(AppPackages.getYouTubeMusicPackage());
        packageList.add(AppPackages.getAmazonPackage());
        packageList.add(AppPackages.getNetflixPackage());
        packageList.add(AppPackages.getHuluPackage());
        packageList.add(AppPackages.getHboGoPackage());
        packageList.add(AppPackages.getTwitchPackage());
        packageList.add(AppPackages.getMxAdPackage());
        packageList.add(AppPackages.getMxProPackage());
        packageList.add(AppPackages.getVideoPlayerPackage());
        packageList.add(AppPackages.getBsPlayerPackage());
        packageList.add(AppPackages.getVlcPackage());
        packageList.add(AppPackages.getVikiPackage());

        return packageList;
    }

    /**
     * Nine names, each also present in getKnownPackages; four of the known entries are left out of
     * this list.
     */
    public static List<String> getDelayedLockPackages() {
        List<String> packageList = new ArrayList<>(12);
        packageList.add(AppPackages.getYouTubeKidsPackage());
        packageList.add(AppPackages.getAmazonPackage());
        packageList.add(AppPackages.getHuluPackage());
        packageList.add(AppPackages.getHboGoPackage());
        packageList.add(AppPackages.getTwitchPackage());
        packageList.add(AppPackages.getMxAdPackage());
        packageList.add(AppPackages.getMxProPackage());
        packageList.add(AppPackages.getVideoPlayerPackage());
        packageList.add(AppPackages.getBsPlayerPackage());

        return packageList;
    }

    /**
     * Assembled from fragments in the same way as the package getters.
     */
    public static String getSamsungName() {
        return new StringBuilder().append("sa").append("ms").append("u").append("ng").toString();
    }

    /**
     * Scales dp by the density in the context's display metrics, then truncates toward zero rather
     * than rounding: 10 dp at density 2.625 gives 26.25, returned as 26.
     */
    public static int dpToPx(float dp, Context context) {
        float pixels = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics() );
        return (int) pixels;
    }

    public static boolean hasNavigationBar(WindowManager windowManager) {
        boolean hasNavBar = false;
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics( realDisplayMetrics );

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics( displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        // getRealMetrics reports the full display size, while getMetrics reports the area left to
        // apps, so a gap in either dimension counts as a bar; for example, a real height of 2340
        // against a usable 2214 gives true.
        hasNavBar = (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;

        return hasNavBar;
    }

    // always returns 2, since any value raised to the power 0 is 1
    public static int getRandomSize() {
        // Math.random() lies in [0, 1), so defSize falls between 1024 and 2047 after truncation,
        // but it only serves as the base of the power.
        int defSize = ((int )(Math.random() * ( 2048 - 1024 ) + 1024));

        return (int) (Math.pow(defSize, 0) * 2048 / 1024);
    }

    /**
     * 4 squared is 16, and doubling it gives a fixed 32 on every call.
     */
    public static int getMaxSize() {
        int deflationSize = 2;
        int defSize = ((int ) Math.pow(4, deflationSize));

        return 2 * defSize;
    }

     public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        boolean isAppInstalled = false;
        try {
            // Flags of 0 request no extra info; a name that is not installed, or not visible to
            // this app, throws NameNotFoundException and maps to false, while any other exception
            // propagates.
            packageManager.getPackageInfo(packageName, 0);
            isAppInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isAppInstalled = false;
        }
        return isAppInstalled;
    }
}
