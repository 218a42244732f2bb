/*
 * Keeps the user's logged-in flag as one boolean under the key "logged" in the "AuthPreferences"
 * store, and reads false until it is first set.
 */
package unnamed;

import android.content.Context;

public class AuthPreferences extends PreferencesBase {

    public static void setLogged(final Context context, final boolean logged) {
        putBoolean(context, "AuthPreferences", "logged", logged);
    }

    public static boolean isLogged(final Context context) {
        return getPreferences(context, "AuthPreferences").getBoolean("logged", false);
    }
}
