/*
 * Reads and writes three strings in the "GeneralPreferences" store: the chosen language, the last
 * language topic and the last app topic.
 */
package unnamed;

import android.content.Context;

public class GeneralPreferences extends PreferencesBase {

    public static String getLanguage(final Context context) {
        // Returns null when no language was saved, while the two topic getters return an empty
        // string, so callers must test each one differently.
        return getPreferences(context, "GeneralPreferences").getString("language", null);
    }

    public static String getLastLanguageTopic(final Context context) {
        return getPreferences(context, "GeneralPreferences").getString("last_language_topic", "");
    }

    public static String getLastAppTopic(final Context context) {
        return getPreferences(context, "GeneralPreferences").getString("last_app_topic", "");
    }

    public static void setLanguage(final Context context, final String lang) {
        putString(context, "GeneralPreferences", "language", lang);
    }

    public static void setLastLanguageTopic(final Context context, final String topic) {
        putString(context, "GeneralPreferences", "last_language_topic", topic);
    }

    public static void setLastAppTopic(final Context context, final String topic) {
        putString(context, "GeneralPreferences", "last_app_topic", topic);
    }
}
