/*
 * Hands out increasing notification ids kept in the "NotificationsPreferences" store, starting at
 * 0 because the stored default is -1.
 */
package unnamed;

import android.content.Context;

public class NotificationPreferences extends PreferencesBase {

    public static int nextId(final Context context) {
        int id = getId(context) + 1;
        // The wrap keeps ids below Integer.MAX_VALUE: after MAX_VALUE - 1 the next id is 0.
        if (id == Integer.MAX_VALUE) {
            id = 0;
        }
        putInt(context, "NotificationsPreferences", "id", id);
        return id;
    }

    private static int getId(final Context context) {
        return getPreferences(context, "NotificationsPreferences").getInt("id", -1);
    }
}
