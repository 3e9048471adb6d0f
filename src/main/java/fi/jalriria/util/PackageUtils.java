/*
 * Static helpers that ask Android whether a service class is running or a package is installed.
 */
package fi.jalriria.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running services list, capped at Integer.MAX_VALUE entries, and matches on the
        // fully qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // A lookup that throws NameNotFoundException means the package is not installed; any
            // other return means it is installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
