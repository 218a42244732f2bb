// Stand-in stub for the vendor's CMS server: the /<lang>/api/<name> calls (news, users, admin apps list).
package stub.cms;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CmsStubApi {

    private final CmsStubServer server;
    /** Users signed up while this server runs (data/users.json holds the fixed ones). */
    private final List<JsonObject> registered = new ArrayList<>();

    CmsStubApi(CmsStubServer server) {
        this.server = server;
    }

    /** Query-string and form-body parameters (the body wins). */
    static Map<String, String> params(String rawQuery, String contentType, byte[] body) {
        Map<String, String> p = new HashMap<>();
        parseForm(rawQuery, p);
        if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded"))
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** The JSON answer of api `name`, or null for an unknown api. */
    String handle(String name, String lang, Map<String, String> p) throws IOException {
        JsonObject out = new JsonObject();
        switch (name) {
            case "get_news": {
                JsonArray news = array("projects/" + safe(p.get("app")) + "/" + lang + "/news.json");
                out.addProperty("success", true);
                out.add("data", page(news, p));
                break;
            }
            case "get_single_news": {
                JsonElement found = JsonNull.INSTANCE;
                String id = str(p.get("news_id"));
                for (JsonElement e : array("projects/" + safe(p.get("app")) + "/" + lang + "/news.json")) {
                    JsonElement pid = e.getAsJsonObject().get("page_id");
                    if (pid != null && pid.getAsString().equals(id)) found = e;
                }
                out.addProperty("success", !found.isJsonNull());
                out.add("data", found);
                break;
            }
            case "login": {
                JsonObject u = user(p.get("email"));
                boolean ok = u != null && str(u.get("password")).equals(str(p.get("password")));
                message(out, ok, ok ? "Login effettuato" : "Email o password non corretti");
                break;
            }
            case "app_user_registration": {
                String email = str(p.get("email")).trim();
                if (email.isEmpty() || str(p.get("password")).isEmpty()) {
                    message(out, false, "Email e password sono obbligatorie");
                } else if (user(email) != null) {
                    message(out, false, "Email già registrata");
                } else {
                    JsonObject u = new JsonObject();
                    for (String k : new String[]{"nome", "cognome", "email", "cellulare", "password"})
                        u.addProperty(k, k.equals("email") ? email : str(p.get(k)));
                    synchronized (registered) {
                        registered.add(u);
                    }
                    message(out, true, "Registrazione completata");
                }
                break;
            }
            case "recover_password": {
                // Only checks that the address is known; although the success message says an
                // email was sent, this stub sends none.
                boolean ok = user(p.get("email")) != null;
                message(out, ok, ok ? "Ti abbiamo inviato una email per reimpostare la password" : "Email non trovata");
                break;
            }
            case "get_appslist": {
                boolean ok = false;
                for (JsonElement a : array("admins.json")) {
                    JsonObject o = a.getAsJsonObject();
                    ok |= str(o.get("user")).equals(str(p.get("user"))) && str(o.get("pwd")).equals(str(p.get("pwd")))
                            && !str(p.get("user")).isEmpty();
                }
                if (ok) {
                    out.addProperty("success", true);
                    out.add("data", page(array("apps.json"), p));
                } else {
                    message(out, false, "Credenziali non valide");
                }
                break;
            }
            default:
                return null;
        }
        return new GsonBuilder().disableHtmlEscaping().serializeNulls().create().toJson(out);
    }

    private JsonArray array(String relativePath) throws IOException {
        String text = server.readText(relativePath);
        return text == null ? new JsonArray() : JsonParser.parseString(text).getAsJsonArray();
    }

    private JsonObject user(String email) throws IOException {
        String wanted = str(email).trim();
        if (wanted.isEmpty()) return null;
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : array("users.json")) all.add(e.getAsJsonObject());
        synchronized (registered) {
            all.addAll(registered);
        }
        for (JsonObject u : all)
            if (str(u.get("email")).trim().equalsIgnoreCase(wanted)) return u;
        return null;
    }

    /** Items offset..offset+limit (defaults 0 and 10); empty past the end. */
    private static JsonArray page(JsonArray all, Map<String, String> p) {
        int offset = Math.max(0, integer(p.get("offset"), 0));
        int limit = Math.max(0, integer(p.get("limit"), 10));
        JsonArray out = new JsonArray();
        for (int i = offset; i < all.size() && i < (long) offset + limit; i++) out.add(all.get(i));
        return out;
    }

    private static void message(JsonObject out, boolean success, String message) {
        out.addProperty("success", success);
        out.addProperty("message", message);
    }

    private static int integer(String s, int fallback) {
        try {
            return Integer.parseInt(str(s).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** An app code usable as a folder name. */
    private static String safe(String code) {
        String c = str(code);
        return c.matches("[A-Za-z0-9_-]+") ? c : "_none_";
    }

    private static String str(Object o) {
        if (o == null || o instanceof JsonNull) return "";
        return o instanceof JsonElement ? ((JsonElement) o).getAsString() : o.toString();
    }
}
