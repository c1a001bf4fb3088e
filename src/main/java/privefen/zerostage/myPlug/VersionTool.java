/*
 * Reads this app's own PackageInfo from the PackageManager and returns its versionCode or
 * versionName; both methods throw if the package lookup fails.
 */
package privefen.zerostage.myPlug;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The installed version of the app, as its manifest gives it.
 */
public class VersionTool {
    public static int getVersion(Context context) throws Exception {
        return packageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) throws Exception {
        return packageInfo(context).versionName;
    }

    private static PackageInfo packageInfo(Context context) throws Exception {
        // Flags 0 asks for the basic record only, which already carries both version fields.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }
}
