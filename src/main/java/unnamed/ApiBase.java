/*
 * Supplies what the CMS request code builds on. It gives base URLs for the API and the contents
 * bucket, each overridable by a system property. It sends form parameters to a language-scoped API
 * path through Ion and hands the parsed JSON object to a callback. Its readers turn a missing,
 * JSON-null or empty JSON value into a default instead of failing.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiBase {

    /**
     * The CMS API's base URL. The system property cms.api.url points the app at another server,
     * such as the stub server of stubs/server.
     */
    public static String apiBaseUrl() {
        return System.getProperty("cms.api.url", "https://www.cms-vendor.example/");
    }

    /**
     * Base URL of the contents bucket; the system property cms.contents.url points it elsewhere.
     */
    public static String contentsBaseUrl() {
        return System.getProperty("cms.contents.url", "https://s3-eu-west-1.amazonaws.com/static.cms-vendor.example/");
    }

    /**
     * Gives "" for a missing or JSON-null element, and also when getAsString throws, as it does
     * for a JSON object or array; the exception is only printed.
     */
    public static String getStringOrEmpty(JsonElement element) {
        try {
            if (element == null || element.isJsonNull())
                return "";
            return element.getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The URL is the API base, then the language from GeneralPreferences, then the path, so
     * language "it" and api "api/get_news" end in "it/api/get_news". Each key's list goes out as
     * form body values. Ion delivers the result asynchronously, so the log lines below run as soon
     * as the request starts, not when it ends.
     */
    public static void requestApi(Context context, String api,
                                  HashMap<String, List<String>> queryParameters,
                                  final FileCallback<JsonObject> callback) {
        Ion.with(context)
                .load(apiBaseUrl() + GeneralPreferences.getLanguage(context) + "/" + api)
                .setBodyParameters(queryParameters)
                .asJsonObject()
                .setCallback(new FileCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject json) {
                        callback.onCompleted(e, json);
                    }
                });
        Log.d("URL",apiBaseUrl() + GeneralPreferences.getLanguage(context) + "/" +
                api);
        for (Map.Entry<String, List<String>> entry : queryParameters.entrySet()) {
            String key = entry.getKey();
            // values may carry credentials, so only the parameter names are logged
            Log.d("PARAM", key);
        }
    }

    /**
     * Returns 0 for a missing, JSON-null or empty-string element; anything else goes to getAsInt,
     * which throws on a non-numeric string such as "abc".
     */
    public static int getIntOrZero(JsonElement element) {
        if (element == null || element.isJsonNull() || element.getAsString().equals(""))
            return 0;
        return element.getAsInt();
    }

    /**
     * Returns false for a missing, JSON-null or empty-string element. Otherwise Gson reads a JSON
     * boolean directly and parses anything else as a string, so only "true" in any letter case
     * counts as true, while "1" or the number 1 give false.
     */
    public static boolean getBoolean(JsonElement element) {
        if (element == null || element.isJsonNull() || element.getAsString().equals(""))
            return false;
        return element.getAsBoolean();
    }

    /**
     * A missing, JSON-null or empty value gives -1. Otherwise the string is read as whole seconds
     * and scaled to milliseconds, so "1500" becomes 1500000; a fractional or non-numeric string
     * makes parseLong throw.
     */
    public static long getTimestampMillis(JsonElement element) {
        if (element == null || element.isJsonNull() || element.getAsString().equals(""))
            return -1;
        if (element.getAsString().equals("")) return 0;
        return Long.parseLong(element.getAsString()) * 1000L;
    }

}
