/*
 * Clears the cached content JSON and the settings and theme singletons so later reads rebuild
 * them, then deletes the app cache directory.
 */
package unnamed;

import android.content.Context;

public class CacheCleaner {

    public static void clearAllCaches(Context c) {
        FileUtils.data = null;
        AppSettings.instance = null;
        AppTheme.instance = null;
        DrawableUtils.getDarkerColor(c);
        FileUtils.deleteRecursively(c.getCacheDir());
    }

}
