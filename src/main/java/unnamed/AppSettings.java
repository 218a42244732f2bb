/*
 * Holds app-wide contact, location, social and policy settings in one lazily built shared
 * instance. The first getInstance call stores the given context and fills the string fields
 * through loadSettings, where a value saved in the "settings" preferences wins over the same key
 * in the content JSON from FileUtils.getData. The instance is then reused until something sets the
 * public static field back to null, as CacheCleaner does, so later changes to either source are
 * not seen before that. loadPages builds the page list from the same content JSON.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class AppSettings extends AppApi {

    private String name;
    private String topic;
    private String companyName;
    private String address;
    private String lat;
    private String lng;
    private String email;
    private String phone;
    private String website;
    private String facebookId;
    private String twitterUrl;
    private String googleplusUrl;
    private String instagramUrl;
    private String youtubeUrl;
    private String linkedinUrl;
    private String tripadvisorUrl;
    private String emailDistributore;
    private boolean loginRequired;
    private boolean canSkipAuthentication;
    private String privacyPolicyUrl;

    /**
     * Public so it can be reset; once set, nothing here rebuilds it.
     */
    public static AppSettings instance;
    /**
     * Context from the first getInstance call; later calls do not replace it.
     */
    private Context context;

    public static AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings();
            // The context must be set before loadSettings, which reads preferences and content
            // through it.
            instance.context = context;
            instance.loadSettings();
        }

        return instance;
    }

    /**
     * Writes through the static instance field, so it fills the shared object; getInstance assigns
     * that field before calling it.
     */
    public void loadSettings() {
        SharedPreferences globalSettings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        JsonObject j = FileUtils.getData(context);
        // With no content JSON every field stays null, and getLat and getLng then fall back to
        // "0".
        if (j != null) {


            // Preferences override the JSON: a saved "name" of "A" is used even when the JSON has
            // "B"; the JSON value, converted by getStringOrEmpty, is only the fallback.
            instance.setName(globalSettings.getString("name", getStringOrEmpty(j.get("name"))));
            instance.setTopic(globalSettings.getString("topic", getStringOrEmpty(j.get("topic"))));
            instance.setCompanyName(globalSettings.getString("company_name", getStringOrEmpty(j.get("company_name"))));
            instance.setAddress(globalSettings.getString("address", getStringOrEmpty(j.get("address"))));
            instance.setLat(globalSettings.getString("lat", getStringOrEmpty(j.get("lat"))));
            instance.setLng(globalSettings.getString("lng", getStringOrEmpty(j.get("lng"))));
            instance.setEmail(globalSettings.getString("email", getStringOrEmpty(j.get("email"))));
            instance.setPhone(globalSettings.getString("phone", getStringOrEmpty(j.get("phone"))));
            instance.setWebsite(globalSettings.getString("website", getStringOrEmpty(j.get("website"))));
            instance.setFacebookId(globalSettings.getString("facebook_id", getStringOrEmpty(j.get("facebook_id"))));
            instance.setTwitterUrl(globalSettings.getString("twitter_url", getStringOrEmpty(j.get("twitter_url"))));
            instance.setGoogleplusUrl(globalSettings.getString("googleplus_url", getStringOrEmpty(j.get("googleplus_url"))));
            instance.setInstagramUrl(globalSettings.getString("instagram_url", getStringOrEmpty(j.get("instagram_url"))));
            instance.setYoutubeUrl(globalSettings.getString("youtube_url", getStringOrEmpty(j.get("youtube_url"))));
            instance.setLinkedinUrl(globalSettings.getString("linkedin_url", getStringOrEmpty(j.get("linkedin_url"))));
            instance.setTripadvisorUrl(globalSettings.getString("tripadvisor_url", getStringOrEmpty(j.get("tripadvisor_url"))));
            instance.setEmailDistributore(globalSettings.getString("email_distributore", getStringOrEmpty(j.get("email_distributore"))));
            // Each key name serves both the preference and the JSON lookup, so renaming it on one
            // side alone makes that source ignored.
            instance.setPrivacyPolicyUrl(globalSettings.getString("privacy_policy_url", getStringOrEmpty(j.get("privacy_policy_url"))));

        }
    }

    /**
     * Returns an empty list when the content JSON is missing or has no "pages" array.
     */
    public static ArrayList<Page> loadPages(Context c) {
        ArrayList<Page> pages = new ArrayList<>();
        JsonObject data = FileUtils.getData(c);
        if (data != null) {
            if (data.get("pages") != null) {
                // Checked first because getAsJsonArray fails on a value that is not an array.
                if (data.get("pages").isJsonArray()) {
                    JsonArray pagesArray = data.getAsJsonArray("pages");
                    // parsePageList may give null, which is then returned as is.
                    pages = parsePageList(pagesArray);
                    if (pages != null) {
                        if (pages.size() > 0) {
                            // The first parsed page is always marked hidden; a list of one page
                            // ends up with every page hidden.
                            pages.get(0).setHidden(true);
                        }
                    }
                }
            }
        }

        return pages;
    }

    /**
     * Neither this flag nor loginRequired is filled by loadSettings; both stay false until their
     * setters are called.
     */
    public boolean canSkipAuthentication() {
        return canSkipAuthentication;
    }

    public void setCanSkipAuthentication(boolean canSkipAuthentication) {
        this.canSkipAuthentication = canSkipAuthentication;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }

    public void setLoginRequired(boolean loginRequired) {
        this.loginRequired = loginRequired;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the text after the last "/": "img/a/b.png" gives "b.png" and "abc" gives "abc".
     * split drops trailing empty pieces, so "img/a/" gives "a".
     */
    public static String lastPathSegment(String path) {
        String[] res = path.split("/");
        return res[res.length - 1];
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Replaces a missing or empty value with "0" and keeps it, so later reads also return "0".
     */
    public String getLat() {
        if (lat == null || lat.length() == 0) {
            lat = "0";
        }
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    /**
     * Same defaulting as getLat: a null or empty longitude is replaced by a stored "0".
     */
    public String getLng() {
        if (lng == null || lng.length() == 0) {
            lng = "0";
        }
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }

    public String getGoogleplusUrl() {
        return googleplusUrl;
    }

    public void setGoogleplusUrl(String googleplusUrl) {
        this.googleplusUrl = googleplusUrl;
    }

    public String getInstagramUrl() {
        return instagramUrl;
    }

    public void setInstagramUrl(String instagramUrl) {
        this.instagramUrl = instagramUrl;
    }

    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    public void setYoutubeUrl(String youtubeUrl) {
        this.youtubeUrl = youtubeUrl;
    }

    public String getLinkedinUrl() {
        return linkedinUrl;
    }

    public void setLinkedinUrl(String linkedinUrl) {
        this.linkedinUrl = linkedinUrl;
    }

    public String getTripadvisorUrl() {
        return tripadvisorUrl;
    }

    public void setTripadvisorUrl(String tripadvisorUrl) {
        this.tripadvisorUrl = tripadvisorUrl;
    }

    public String getEmailDistributore() {
        return emailDistributore;
    }

    public void setEmailDistributore(String emailDistributore) {
        this.emailDistributore = emailDistributore;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

}
