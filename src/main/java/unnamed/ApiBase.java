package unnamed;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;
import unnamed.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiBase {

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

    public static void requestApi(Context context, String api,
                                  HashMap<String, List<String>> queryParameters,
                                  final FileCallback<JsonObject> callback) {
        HttpClient.getInstance(context)
                .load("https://www.cms-vendor.example/" + GeneralPreferences.getLanguage(context) + "/" + api)
                .setQuery(queryParameters)
                .asJsonObject()
                .execute(new FileCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject json) {
                        callback.onCompleted(e, json);
                    }
                });
        Log.d("URL","https://www.cms-vendor.example/" + GeneralPreferences.getLanguage(context) + "/" +
                api);
        for (Map.Entry<String, List<String>> entry : queryParameters.entrySet()) {
            String key = entry.getKey();
            // values may carry credentials, so only the parameter names are logged
            Log.d("PARAM", key);
        }
    }

    public static int getIntOrZero(JsonElement element) {
        if (element == null || element.isJsonNull() || element.getAsString().equals(""))
            return 0;
        return element.getAsInt();
    }

    public static boolean getBoolean(JsonElement element) {
        if (element == null || element.isJsonNull() || element.getAsString().equals(""))
            return false;
        return element.getAsBoolean();
    }

    public static long getTimestampMillis(JsonElement element) {
        if (element == null || element.isJsonNull() || element.getAsString().equals(""))
            return -1;
        if (element.getAsString().equals("")) return 0;
        return Long.parseLong(element.getAsString()) * 1000L;
    }

}
