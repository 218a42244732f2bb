package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.List;

public class PackageUtils {
    /**
     * Scans every installed application and reports whether one has exactly the given package
     * name; the list is fetched again on each call.
     */
    public static boolean isPackageInstalled(final Context context, final String app) {
        final List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);
        for (final ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(app)) return true;
        }
        return false;
    }
}
