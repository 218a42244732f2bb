/*
 * Supplies the theme colors as hex strings. getInstance refreshes the shared instance on every
 * call from the "settings" preferences, falling back per key to the content JSON, and returns it.
 * When the context is null, the content JSON is missing or any step throws, it returns a new
 * default theme instead, which is not stored and leaves the shared instance as it was.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.gson.JsonObject;

public class AppTheme extends ApiBase {

    private String primaryColor;
    private String primaryTextColor;
    private boolean forceSecondaryColor;

    public String getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public String getPrimaryTextColor() {
        return primaryTextColor;
    }

    public void setPrimaryTextColor(String primaryTextColor) {
        this.primaryTextColor = primaryTextColor;
    }

    public boolean isForceSecondaryColor() {
        return forceSecondaryColor;
    }

    public void setForceSecondaryColor(boolean forceSecondaryColor) {
        this.forceSecondaryColor = forceSecondaryColor;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(String secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    /**
     * Declared after its accessors; like the other colors it stays null until getInstance fills
     * it.
     */
    private String secondaryColor;

    public static AppTheme instance;

    public static AppTheme getInstance(Context app) {

        try {
            if (instance == null) {
                // The instance is created even on the default paths, but it is filled only when
                // content JSON is available.
                instance = new AppTheme();
            }

            if (app == null) {
                return createDefault();
            }

            SharedPreferences globalSettings = app.getSharedPreferences("settings", Context.MODE_PRIVATE);
            JsonObject j = FileUtils.getData(app);
            if (j != null) {
                instance.setPrimaryColor(globalSettings.getString("primary_color", getStringOrEmpty(j.get("primary_color"))));
                instance.setPrimaryTextColor(globalSettings.getString("primary_text_color", getStringOrEmpty(j.get("primary_text_color"))));
                instance.setSecondaryColor(globalSettings.getString("secondary_color", getStringOrEmpty(j.get("secondary_color"))));
                // A saved boolean preference overrides the JSON flag, as with the colors.
                instance.setForceSecondaryColor(globalSettings.getBoolean("force_secondary_color", getBoolean(j.get("force_secondary_color"))));
            } else {
                return createDefault();
            }
        } catch (Exception e) {
            return createDefault();
        }

        return instance;
    }

    private static AppTheme createDefault() {
        AppTheme theme = new AppTheme();
        // White primary, black text and a light grey secondary; forceSecondaryColor keeps its
        // default of false.
        theme.setPrimaryColor("#ffffff");
        theme.setPrimaryTextColor("#000000");
        theme.setSecondaryColor("#f5f5f5");
        return theme;
    }

}
