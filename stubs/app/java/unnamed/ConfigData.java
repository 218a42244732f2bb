/*
 * Stand-in for Firebase Remote Config, which no registry serves. It does the same work in small:
 * defaults from an XML resource, values fetched as a flat JSON object of strings from a URL
 * setting, kept for the given seconds, and served only once activated.
 */
package unnamed;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ConfigData {

    private static ConfigData instance;
    private static final Executor FETCHES = Executors.newSingleThreadExecutor();

    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();
    private long fetchedAt;

    private ConfigData(Context context) {
        this.context = context;
    }

    /**
     * One instance per initialised FirebaseApp, as with the real service.
     */
    public static synchronized ConfigData getInstance() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != context) {
            instance = new ConfigData(context);
        }
        return instance;
    }

    /**
     * The values fetched from this URL; the system property cms.config.url points it elsewhere.
     */
    static String configUrl() {
        return System.getProperty("cms.config.url", ApiBase.apiBaseUrl() + "remote_config");
    }

    /**
     * Reads a defaults map: entries of key and value elements.
     */
    public void setDefaults(int xmlResId) {
        try (XmlResourceParser parser = context.getResources().getXml(xmlResId)) {
            String key = null;
            String tag = null;
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlResourceParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlResourceParser.TEXT && "value".equals(tag) && key != null) {
                    defaults.put(key, parser.getText());
                } else if (event == XmlResourceParser.END_TAG) {
                    tag = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read the remote config defaults", e);
        }
    }

    /**
     * Succeeds at once while the last fetched values are younger than the given seconds;
     * otherwise fetches them again. A failed fetch keeps what was there.
     */
    public Task<Void> fetch(final long cacheExpirationSeconds) {
        return Tasks.call(FETCHES, () -> {
            synchronized (ConfigData.this) {
                if (fetched != null && System.currentTimeMillis() - fetchedAt < cacheExpirationSeconds * 1000) {
                    return null;
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(configUrl()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            Map<String, String> values = new HashMap<>();
            try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                    values.put(entry.getKey(), entry.getValue().getAsString());
                }
            } finally {
                connection.disconnect();
            }
            synchronized (ConfigData.this) {
                fetched = values;
                fetchedAt = System.currentTimeMillis();
            }
            return null;
        });
    }

    /**
     * Makes the fetched values the ones served; false when there is nothing new.
     */
    public synchronized boolean activate() {
        if (fetched == null || fetched.equals(active)) {
            return false;
        }
        active = new HashMap<>(fetched);
        return true;
    }

    public synchronized String getString(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        return defaults.containsKey(key) ? defaults.get(key) : "";
    }

    public boolean getBoolean(String key) {
        String value = getString(key).trim().toLowerCase();
        return value.equals("true") || value.equals("1") || value.equals("yes") || value.equals("on");
    }
}
