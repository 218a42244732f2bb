/*
 * Plain holder for one app entry: id and code, title, logo and its color, store links, supported
 * languages and two access flags. The fields are package-private, so code in the same package can
 * read them directly. id, storeUrl and appStoreUrl have setters but no getters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One app of the CMS account, as api/get_appslist lists it.
 */
public class Section {
    int id;
    /**
     * Starts empty rather than null. setLanguages can still replace it with null.
     */
    List<Language> languages = new ArrayList();
    String appLogo;
    String title;
    String code;
    String defaultLanguage;
    String storeUrl;
    String appStoreUrl;
    String logoBackgroundColor;
    /**
     * Both flags default to false and their getters report false until the setters run.
     */
    boolean canSkipAuthentication;
    boolean usersRegistrationEnabled;

    public String getAppLogo() {
        return appLogo;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setAppLogo(final String appLogo) {
        this.appLogo = appLogo;
    }

    public void setLanguages(final List<Language> languages) {
        this.languages = languages;
    }

    public void setCanSkipAuthentication(final boolean canSkipAuthentication) {
        this.canSkipAuthentication = canSkipAuthentication;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setUsersRegistrationEnabled(final boolean usersRegistrationEnabled) {
        this.usersRegistrationEnabled = usersRegistrationEnabled;
    }

    public String getCode() {
        return code;
    }

    public void setAppStoreUrl(final String appStoreUrl) {
        this.appStoreUrl = appStoreUrl;
    }

    public String getLogoBackgroundColor() {
        return logoBackgroundColor;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public void setLogoBackgroundColor(final String logoBackgroundColor) {
        this.logoBackgroundColor = logoBackgroundColor;
    }

    /**
     * Returns the stored list itself rather than a copy, so callers share it with this entry.
     */
    public List<Language> getLanguages() {
        return languages;
    }

    public void setStoreUrl(final String storeUrl) {
        this.storeUrl = storeUrl;
    }

    public void setDefaultLanguage(final String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    /**
     * This getter has no "is" prefix, unlike isUsersRegistrationEnabled.
     */
    public boolean canSkipAuthentication() {
        return canSkipAuthentication;
    }

    public boolean isUsersRegistrationEnabled() {
        return usersRegistrationEnabled;
    }
}
