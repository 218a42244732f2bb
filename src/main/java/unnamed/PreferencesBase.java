/*
 * Static helpers over named private SharedPreferences files. Each put opens an editor on the named
 * store, writes a single key and commits at once, so subclasses only supply store names and keys.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * base class for creating generic shared preferences classes
 */
public abstract class PreferencesBase {

    public static SharedPreferences getPreferences(final Context context, final String prefs) {
        return context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
    }

    public static void putInt(final Context context, final String prefs, final String key, final int value) {
        final SharedPreferences.Editor editor = getEditor(context, prefs);
        editor.putInt(key, value);
        // commit writes synchronously on the calling thread, and its success result is discarded.
        editor.commit();
    }

    public static void putString(final Context context, final String prefs, final String key, final String value) {
        final SharedPreferences.Editor editor = getEditor(context, prefs);
        editor.putString(key, value);
        editor.commit();
    }

    public static void putBoolean(final Context context, final String prefs, final String key, final boolean value) {
        final SharedPreferences.Editor editor = getEditor(context, prefs);
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static SharedPreferences.Editor getEditor(final Context context, final String prefs) {
        return getPreferences(context, prefs).edit();
    }

}
