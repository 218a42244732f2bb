/*
 * Helpers for parsing the language list from configuration, checking connectivity and validating
 * email addresses.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class NetworkUtils {

    public static ArrayList<Language> parseLanguages(ConfigData data) {

        String langsJson = data.getString("languages");
        // IDENTITY naming means each JSON key must match a Language field name exactly.
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .create();
        // Gson builds an ArrayList for a List type, which lets the result be returned as
        // ArrayList; a null languages string gives null.
        return gson.fromJson(langsJson, new TypeToken<List<Language>>() {
        }.getType());


    }

    public static boolean isNetworkAvailable(Context c) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting already counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static boolean isValidEmail(CharSequence target) {
        // Empty or null input is rejected before the pattern is applied.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
