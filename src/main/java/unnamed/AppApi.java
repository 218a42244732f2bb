/*
 * Drives the app's content updates and its CMS calls. checkForUpdate compares the ETag of the
 * remote contents JSON with the one kept in the "header" preferences under the admin code. When it
 * differs, it reads the zip's ETag and downloads the JSON; applyDownloadedConfig saves it and
 * either records the new ETag or hands over to downloadConfigZip, which downloads and unzips the
 * archive before storing both ETags. updateFinished then reports to a caller's callback or offers
 * a restart through the splash screen. The other public methods post parameters through requestApi
 * and turn the responses into Page, Section, ContactInfo and MediaItem objects, with parsePage and
 * parsePageList recursing into child pages.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.Pair;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.Response;
import com.lamiaapp.comune_roncofreddo.R;
import com.cynenix.yourapp.MainActivity;
import com.cynenix.yourapp.SplashScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AppApi extends ApiBase {

    /**
     * Opens a connection to the joined URL and returns String.valueOf of the ETag header's value
     * list, so one value v gives "[v]" and a missing header gives "null".
     */
    public static String fetchEtag(String baseUrl, String postUrl) throws IOException {
        URLConnection urlc = new URL(baseUrl + postUrl).openConnection();
        return String.valueOf(urlc.getHeaderFields().get("ETag"));
    }

    /**
     * Each element must be a JSON object, since getAsJsonObject runs outside the try. A page that
     * fails to parse, such as one whose type name is not a PageType constant, is printed and
     * dropped, so the list can be shorter than the array. parsePage calls back into this method
     * for child pages.
     */
    public static ArrayList<Page> parsePageList(JsonArray pageArray) {
        ArrayList<Page> pages = new ArrayList<>();
        for (JsonElement pageElement : pageArray) {
            JsonObject pageObject = pageElement.getAsJsonObject();
            try {
                Page pageReturn = parsePage(pageObject);
                pages.add(pageReturn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pages;
    }

    /**
     * Downloads baseUrl + ".zip" into the files directory, showing progress in notification 1 and
     * in the optional dialog. It then unzips on a worker thread and stores etag_json and etag_zip
     * only after that. With a non-null callback, every outcome ends in exactly one call to it.
     */
    private static void downloadConfigZip(final Activity activity, String baseUrl,
                                          final String etag_json, final String etag_zip,
                                          final boolean showUpdateFinishedDialog,
                                          final ProgressDialog progressDialog,
                                          final FileCallback callback) {

        // The launcher icon and the theme's secondary colour style the notification; parseColor
        // throws if that colour string is not a valid colour.
        final Bitmap largeIcon = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
        int accentColor = Color.parseColor(AppTheme.getInstance(activity).getSecondaryColor());
        // Stored in the static field so that the progress and completion callbacks below reach the
        // same manager.
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews remoteView = new RemoteViews(activity.getPackageName(), R.layout
                .download_zip_remote_view);
        // Uses the custom remote-view layout on the "news_channel" channel; its progress text and
        // bar are changed in place and the notification is posted again under id 1.
        final Notification notification = new NotificationCompat.Builder(activity,
                "news_channel")
                .setSmallIcon(R.mipmap.icona_notifica_2x)
                .setLargeIcon(largeIcon)
                .setColor(accentColor)
                .setContent(remoteView).build();

        // The name is fixed per admin code, so code "abc" gives "new_abc.zip" and each download
        // overwrites the previous archive.
        final File newZip = new File(FileUtils.getFilesDirPath(activity), "new_" + AdminCode.getCode(activity) + ".zip");
        Ion.with(activity)
                .load(baseUrl + ".zip")
                .progress(new ProgressCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                        // Percent downloaded: 3000 of 10000 bytes gives 30.
                        int progress = (int) (downloaded * 100 / total);
                        // Only even percentages below 94 refresh the views, at most 47 updates (0,
                        // 2, … 92). The dialog shows the value plus 2, so 30 becomes 32; this
                        // continues from the 2 set before the download and stays under the 95 set
                        // once the file is in.
                        if (progress % 2 == 0 && progress < 94) {
                            notification.contentView.setTextViewText(R.id.progress_configurazioni,
                                    String.valueOf(progress) + "%");
                            if (progressDialog != null)
                                progressDialog.setProgress(progress + 2);
                            // The bar's maximum and position are the byte counts cast to int.
                            notification.contentView.setProgressBar(R.id.download_progress, (int) total,
                                    (int) downloaded, false);
                            // Reposting under id 1 updates the same notification rather than
                            // adding a new one.
                            notificationManager.notify(1, notification);
                        }
                    }
                })
                .write(newZip)
                .setCallback(new FileCallback<File>() {
                    @Override
                    public void onCompleted(final Exception e, File file) {

                        // Removed on every outcome, before the file is checked.
                        notificationManager.cancel(1);

                        // A non-null file means the archive was written. Otherwise the error goes
                        // to the callback, and with no callback the failure is silent.
                        if (file != null) {
                            if (progressDialog != null) {
                                progressDialog.setMessage(activity.getString(R.string.Aggiornamento_configurazioni));
                                progressDialog.setProgress(95);
                            }
                            // The unzip runs off the UI thread; the dialog and updateFinished are
                            // then reached through runOnUiThread.
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    Logger.log("Webservice", "step 4 configurazioni nuove scaricate");
                                    SharedPreferences settings =
                                            activity.getSharedPreferences("header", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = settings.edit();

                                    // The keys carry the admin code, matching the reads in
                                    // checkForUpdate, so each code keeps its own ETags.
                                    editor.putString("ETag_json_" + AdminCode.getCode(activity), etag_json);
                                    editor.putString("ETag_zip_" + AdminCode.getCode(activity), etag_zip);

                                    editor.putBoolean("file_zip_scaricato_correttamente", true);
                                    // Starts as the download's exception, normally null when a
                                    // file arrived, and is replaced by any unzip failure.
                                    Exception error = e;
                                    try {
                                        FileUtils.unzip(newZip, FileUtils.getFilesDir(activity));
                                        // the ETags and the flag are kept only once the content is in place
                                        editor.commit();
                                    }
                                    catch (Exception unzipError) {
                                        // A failed unzip skips the commit, so the stored ETags
                                        // stay old and the next check downloads again.
                                        error = unzipError;
                                    }
                                    // Copied into a final local so the UI runnable can capture it.
                                    final Exception result = error;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progressDialog != null)
                                                progressDialog.setProgress(100);
                                            // The dialog reaches 100 before the result is
                                            // reported, whether or not the unzip succeeded.
                                            updateFinished(activity, showUpdateFinishedDialog, callback, result);
                                        }
                                    });
                                }
                            }).start();
                        } else if (callback != null) {
                            // The download error is passed on with no result; nothing was written
                            // to preferences.
                            callback.onCompleted(e, null);
                        }
                    }
                });
    }

    /**
     * Shared by every downloadConfigZip call; each call replaces it before its callbacks read it.
     */
    public static NotificationManager notificationManager;

    /**
     * Starts an update with no dialog and no callback. A successful update then always goes to
     * showUpdateFinishedDialog, while a failure or an unchanged ETag ends silently.
     */
    public static void startUpdate(Activity activity, boolean showUpdateFinishedDialog) {
        checkForUpdate(activity, showUpdateFinishedDialog, null, null);
    }

    /**
     * The base URL joins the contents base, admin code, language and the fixed version 2, so code
     * "abc" and language "it" give "projects/abc/1/it/release/v2/contents"; ".json" and ".zip" are
     * appended for the two files. A callback receives (error, null) when nothing was installed.
     * Once the update ran, it receives updateFinished's non-null result, with any unzip failure as
     * the error.
     */
    public static void checkForUpdate(final Activity activity,
                                      final boolean showUpdateFinishedDialog,
                                      final ProgressDialog progressDialog,
                                      final FileCallback callback) {
        // scarico configurazioni json
        final String baseUrl = String.format(
                contentsBaseUrl() + "projects/%s/1/%s/release/v%s/contents",
                AdminCode.getCode(activity), GeneralPreferences.getLanguage(activity),
                String.valueOf(2)
        );

        // The last ETags come from the "header" preferences under the admin code. Until an update
        // is stored, the defaults are the ETag string resources packaged with the app.
        SharedPreferences settings = activity.getSharedPreferences("header", Context.MODE_PRIVATE);
        final String etag_json_value = settings.getString("ETag_json_" +
                AdminCode.getCode(activity), activity.getString(R.string.ETag_json));
        final String etag_zip_value = settings.getString("ETag_zip_" +
                AdminCode.getCode(activity), activity.getString(R.string.ETag_zip));

        Logger.log("Webservice", "inizio step update");
        // The try covers only starting the request; exceptions inside the asynchronous callbacks
        // are not caught here.
        try {
            Ion.with(activity)
                    .load("HEAD", baseUrl + ".json")
                    .asString()
                    .withResponse()
                    .setCallback(new FileCallback<Response<String>>() {

                        @Override
                        public void onCompleted(Exception e, Response<String> response) {

                            // A null response means the HEAD request failed. Its exception is
                            // forwarded, and without a callback the check just stops.
                            if (response == null) {
                                if (callback != null)
                                    callback.onCompleted(e, null);
                                return;
                            }

                            final String etag_json;
                            // The header lookup's string form is wrapped in brackets, and this
                            // same string is what gets stored, so an unchanged ETag compares equal
                            // to the stored one on the next check.
                            etag_json = "[" + response.getHeaders().getHeaders().get("ETag") + "]";
                            Logger.log("Webservice", "step 1: etag json=" + etag_json + " e last etag json=" + etag_json_value);

                            // Only a changed JSON ETag goes further; an equal one ends with the
                            // HEAD's exception, normally null, and no result.
                            if (!etag_json.equals(etag_json_value)) {
                                // The zip's ETag is read before deciding whether the archive must
                                // be fetched; applyDownloadedConfig compares it with the stored
                                // one.
                                Ion.with(activity)
                                        .load("HEAD", baseUrl + ".zip")
                                        .asString()
                                        .withResponse()
                                        .setCallback(new FileCallback<Response<String>>() {

                                            @Override
                                            public void onCompleted(Exception e, Response<String> response) {
                                                // The dialog's steps are 1 after the zip HEAD, 2
                                                // after the JSON body, then the download's 2 to 94,
                                                // 95 once the zip is saved and 100 after unzipping.
                                                if (progressDialog != null)
                                                    progressDialog.setProgress(1);

                                                if (response == null) {
                                                    if (callback != null)
                                                        callback.onCompleted(e, null);
                                                    return;
                                                }

                                                final String etag_zip = "[" + response.getHeaders().getHeaders().get("ETag") + "]";
                                                Logger.log("Webservice", "step 2: etag zip=" + etag_zip + " e last etag zip=" + etag_zip_value);

                                                // A failed fetch gives a null json, which
                                                // applyDownloadedConfig turns into a callback with
                                                // neither error nor result.
                                                Ion.with(activity)
                                                        .load(baseUrl + ".json")
                                                        .asJsonObject()
                                                        .setCallback(new FileCallback<JsonObject>() {
                                                            @Override
                                                            public void onCompleted(Exception e, JsonObject json) {
                                                                if (progressDialog != null)
                                                                    progressDialog.setProgress(2);
                                                                // Both the stored and the fresh zip ETag are passed,
                                                                // so the archive is fetched only when they differ.
                                                                applyDownloadedConfig(activity, json,
                                                                        etag_zip_value, etag_zip,
                                                                        etag_json, baseUrl,
                                                                        showUpdateFinishedDialog,
                                                                        progressDialog, callback);
                                                            }
                                                        });
                                            }
                                        });

                            } else {
                                if (callback != null)
                                    callback.onCompleted(e, null);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears MainActivity's static page state, finishes the current activity and starts
     * SplashScreen with the extra "update" set to true. The context must be a MainActivity, or the
     * cast throws ClassCastException.
     */
    private static void relaunchSplash(Context context) {
        MainActivity.currentPage = 0;
        MainActivity.restoreSelection = false;
        ((MainActivity) context).finish();
        Intent i = new Intent(context, SplashScreen.class);
        i.putExtra("update", true);
        context.startActivity(i);
    }

    /**
     * Posts offset, limit and admin code to api/get_news. A successful response with a "data"
     * array is parsed and its raw JSON cached as news<offset>.json in the news folder, so offset
     * 20 gives ".../news20.json". Offset 0 first deletes every cached file, so pages cached from
     * an older listing do not outlive a fresh first page. When no response arrives, the cached
     * file for the same offset is parsed instead, or null is returned if there is none.
     */
    public static void loadNews(final Context context, final int offset, final int limit,
                                final FileCallback<ArrayList<Page>> callback) {

        HashMap<String, List<String>> queryParameters = new HashMap<>();
        // Each value is wrapped in a one-element list, the form requestApi expects.
        queryParameters.put("offset", Arrays.asList(String.valueOf(offset)));
        queryParameters.put("limit", Arrays.asList(String.valueOf(limit)));
        queryParameters.put("app", Arrays.asList(AdminCode.getCode(context)));

        final String fileName = FileUtils.getNewsFolderPath(context) + String.format("/news%d.json", offset);
        // This is the folder, not a file; its contents are cleared when offset is 0.
        final File file = new File(FileUtils.getNewsFolderPath(context));

        requestApi(context, "api/get_news", queryParameters, new FileCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject json) {
                ArrayList<Page> pages = new ArrayList<>();
                // A response with success false or without a "data" array still reaches the
                // callback, with an empty list.
                if (json != null) {
                    if (ApiBase.getBoolean(json.get("success"))) {
                        if (json.get("data") != null && json.get("data").isJsonArray()) {
                            JsonArray pageArray = json.getAsJsonArray("data");
                            pages = parsePageList(pageArray);
                            if (offset == 0) {
                                File[] listFiles = file.listFiles();
                                for (File f : listFiles) {
                                    f.delete();
                                }
                            }
                            FileUtils.writeFile(context, fileName, json.toString());
                        }
                    }
                    callback.onCompleted(e, pages);
                } else {
                    JsonObject jsonFile = FileUtils.readJsonFile(context, fileName);
                    if (jsonFile == null) {
                        callback.onCompleted(e, null);
                        return;
                    }
                    // Only responses holding a "data" array are cached, so the cached object is
                    // read the same way.
                    JsonArray pageArray = jsonFile.getAsJsonArray("data");
                    pages = parsePageList(pageArray);
                    callback.onCompleted(e, pages);
                }
            }
        });


    }

    /**
     * Posts offset, limit and credentials to api/get_appslist; a null user or password falls back
     * to the values saved in the "account" preferences, or "" if none. On success the credentials
     * are saved, "loggato" is set to true and each "data" entry becomes a Section. Otherwise the
     * callback gets null.
     */
    public static void loadAppsList(final Context context,
                                    final int offset,
                                    final int limit,
                                    String user, String password,
                                    final FileCallback<ArrayList<Section>>
                                            callback) {
        HashMap<String, List<String>> queryParameters = new HashMap<>();

        SharedPreferences settings = context.getSharedPreferences("account", Context.MODE_PRIVATE);

        if (user == null) user = settings.getString("user", "");
        if (password == null) password = settings.getString("pwd", "");

        queryParameters.put("offset", Arrays.asList(String.valueOf(offset)));
        queryParameters.put("limit", Arrays.asList(String.valueOf(limit)));
        queryParameters.put("user", Arrays.asList(user));
        queryParameters.put("pwd", Arrays.asList(password));

        // Final copies for the callback, which saves exactly the credentials that were sent.
        final String savedUser = user;
        final String savedPwd = password;
        requestApi(context, "api/get_appslist", queryParameters, new FileCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject json) {
                ArrayList<Section> apps = null;
                if (json != null && ApiBase.getBoolean(json.get("success"))) {
                    SharedPreferences settings = context.getSharedPreferences("account", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("user", savedUser);
                    editor.putString("pwd", savedPwd);
                    editor.putBoolean("loggato", true);
                    editor.commit();
                    // Each entry must be an object with a "languages" array; the other fields fall
                    // back to "", 0 or false through the ApiBase readers.
                    JsonArray appsList = json.getAsJsonArray("data");
                    apps = new ArrayList<>();
                    for (JsonElement o : appsList) {
                        JsonObject element = o.getAsJsonObject();
                        Section app = new Section();
                        app.setId(getIntOrZero(element.get("id")));
                        app.setTitle(getStringOrEmpty(element.get("app_name")));
                        app.setCode(getStringOrEmpty(element.get("code")));
                        app.setAppStoreUrl(getStringOrEmpty(element.get("app_store_url")));
                        app.setStoreUrl(getStringOrEmpty(element.get("store_url")));
                        app.setAppLogo(getStringOrEmpty(element.get("app_logo")));
                        app.setLogoBackgroundColor(getStringOrEmpty(element.get("logo_background_color")));
                        // An empty colour becomes white, so the stored value is never empty.
                        if (app.getLogoBackgroundColor().length() == 0) app.setLogoBackgroundColor("#ffffff");
                        app.setDefaultLanguage(getStringOrEmpty(element.get("default_language")));
                        app.setCanSkipAuthentication(getBoolean(element.get("can_skip_authentication")));
                        app.setUsersRegistrationEnabled(getBoolean(element.get("users_registration_enabled")));
                        if (app.isUsersRegistrationEnabled())
                            Log.d("sss","sss");
                        List<Language> items = new ArrayList<>();
                        // IDENTITY naming keeps the JSON keys as they are, so each must match a
                        // Language field name exactly for Gson to fill it.
                        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                        JsonArray languages = element.getAsJsonArray("languages");
                        for (int k = 0; k < languages.size(); k++) {
                            Language language = gson.fromJson(languages.get(k).getAsJsonObject(),
                                    Language.class);
                            items.add(language);
                        }
                        app.setLanguages(items);
                        apps.add(app);
                    }
                }
                callback.onCompleted(e, apps);
            }
        });
    }

    /**
     * Posts the admin code and news id to api/get_single_news. A missing response or a "data"
     * value that is not an object gives a null page with the request's exception. A type that
     * parsePage cannot map gives its IllegalArgumentException instead, since Enum.valueOf rejects
     * unknown and empty names.
     */
    public static void loadSingleNews(final Context context, int newsId, final FileCallback<Page> callback) {
        HashMap<String, List<String>> queryParameters = new HashMap<>();
        queryParameters.put("app", Arrays.asList(AdminCode.getCode(context)));
        queryParameters.put("news_id", Arrays.asList(String.valueOf(newsId)));

        requestApi(context, "api/get_single_news", queryParameters, new FileCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject json) {
                if (json == null) {
                    callback.onCompleted(e, null);
                    return;
                }
                if (json.get("data") == null || json.get("data").isJsonNull() || !json.get("data").isJsonObject()) {
                    callback.onCompleted(e, null);
                    return;
                }
                JsonObject pageObject = json.getAsJsonObject("data");
                Page page;
                try {
                    page = parsePage(pageObject);
                } catch (IllegalArgumentException unknownType) {
                    callback.onCompleted(unknownType, null);
                    return;
                }
                callback.onCompleted(e, page);
            }
        });
    }

    /**
     * The callback gets (success, message) from the response, or (false, null) when none arrived;
     * any response is expected to carry both "success" and "message".
     */
    public static void recoverPassword(Context context, final String email, final FileCallback<Pair<Boolean, String>> callback) {
        HashMap<String, List<String>> queryParameters = new HashMap<>();
        queryParameters.put("app", Arrays.asList(AdminCode.getCode(context)));
        queryParameters.put("email", Arrays.asList(email));
        requestApi(context, "api/recover_password", queryParameters, new FileCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject json) {
                if (json == null)
                    callback.onCompleted(e, new Pair<Boolean, String>(false, null));
                else {
                    callback.onCompleted(e, new Pair<Boolean, String>(json.get("success").getAsBoolean(), json.get("message").getAsString()));
                }
            }
        });
    }

    /**
     * Same result shape as recoverPassword: (false, null) without a response, otherwise the
     * response's success flag and message.
     */
    public static void login(Context context, final String email, final String password, final FileCallback<Pair<Boolean, String>> callback) {
        HashMap<String, List<String>> queryParameters = new HashMap<>();
        queryParameters.put("app", Arrays.asList(AdminCode.getCode(context)));
        queryParameters.put("email", Arrays.asList(email));
        queryParameters.put("password", Arrays.asList(password));
        requestApi(context, "api/login", queryParameters, new FileCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject json) {
                if (json == null)
                    callback.onCompleted(e, new Pair<Boolean, String>(false, null));
                else {
                    callback.onCompleted(e, new Pair<Boolean, String>(json.get("success").getAsBoolean(), json.get("message").getAsString()));
                }
            }
        });
    }

    /**
     * Downloads the contact's value as a URL into folderPath/fileName, with a cancellable
     * horizontal progress dialog that is dismissed before the callback runs. A null context
     * returns at once without calling the callback.
     */
    public static void downloadFile(final Context context, String folderPath, String fileName,
                                    final ContactInfo contact,
                                    final FileCallback<File> callback) {

        if (context == null) return;

        File folder = new File(folderPath);
        // mkdir creates only the last folder level, so the parent folder must already exist.
        if (!folder.exists())
            folder.mkdir();
        File file = new File(folderPath, fileName);

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.Download___));
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);
        final ProgressBar progressBar = new ProgressBar(context);
        // A dialog that cannot be shown does not stop the download.
        try {
            progressDialog.show();
        }
        catch (Exception ignored) {
        }

        Ion.with(context)
                .load(contact.getValue())
                .progressBar(progressBar)
                .progressDialog(progressDialog)
                .progress(new ProgressCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                        // The byte counts are printed and mirrored, cast to int, into the separate
                        // ProgressBar.
                        System.out.println("" + downloaded + " / " + total);
                        progressBar.setMax((int) total);
                        progressBar.setProgress((int) downloaded);
                    }
                })
                .write(file)
                .setCallback(new FileCallback<File>() {

                    @Override
                    public void onCompleted(Exception e, File file) {
                        // Dismissed before the callback, on success and failure alike.
                        progressDialog.dismiss();
                        callback.onCompleted(e, file);
                    }
                });
    }

    /**
     * Posts the registration fields with the admin code to api/app_user_registration. The callback
     * gets (false, null) without a response, otherwise the response's success flag and message.
     */
    public static void registerUser(final Context context, final String nome, final String cognome,
                                    final String email, final String cellulare,
                                    final String password, final FileCallback<Pair<Boolean, String>>
                                                  callback) {
        HashMap<String, List<String>> queryParameters = new HashMap<>();
        queryParameters.put("app", Arrays.asList(AdminCode.getCode(context)));
        queryParameters.put("nome", Arrays.asList(nome));
        queryParameters.put("cognome", Arrays.asList(cognome));
        queryParameters.put("email", Arrays.asList(email));
        queryParameters.put("cellulare", Arrays.asList(cellulare));
        queryParameters.put("password", Arrays.asList(password));
        requestApi(context, "api/app_user_registration", queryParameters, new FileCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject json) {
                if (json == null)
                    callback.onCompleted(e, new Pair<Boolean, String>(false, null));
                else {
                    callback.onCompleted(e, new Pair<Boolean, String>(json.get("success").getAsBoolean(), json.get("message").getAsString()));
                }
            }
        });
    }

    /**
     * Maps one page object to a Page. The type must name a PageType constant, or valueOf throws
     * IllegalArgumentException, which parsePageList swallows and loadSingleNews reports. "date"
     * holds seconds and becomes milliseconds, or -1 when missing. Nested "pages", "medias" and
     * "actions" are read only when they are arrays; child pages go through parsePageList, so one
     * bad child is dropped without failing its parent.
     */
    private static Page parsePage(JsonObject jsonObject) {
        Page page = new Page();

        page.setId(getIntOrZero(jsonObject.get("page_id")));
        page.setType(Page.PageType.valueOf(getStringOrEmpty(jsonObject.get("type"))));
        page.setParentId(getStringOrEmpty(jsonObject.get("parent_id")));
        page.setTitle(getStringOrEmpty(jsonObject.get("title")));
        page.setNavbarTitle(getStringOrEmpty(jsonObject.get("navbar_title")));
        page.setDescriptionHtml(getStringOrEmpty(jsonObject.get("description_html")));
        page.setTimestamp(getTimestampMillis(jsonObject.get("date")));
        page.setWebviewUrl(getStringOrEmpty(jsonObject.get("webview_url")));

        if (jsonObject.get("pages") != null && jsonObject.get("pages").isJsonArray()) {
            page.setChildren(parsePageList(jsonObject.getAsJsonArray("pages")));
        }
        if (jsonObject.get("medias") != null && jsonObject.get("medias").isJsonArray()) {
            JsonArray mediaArray = jsonObject.getAsJsonArray("medias");
            page.setMedia(parseMediaList(mediaArray));
        }
        if (jsonObject.get("actions") != null && jsonObject.get("actions").isJsonArray()) {
            JsonArray appArray = jsonObject.getAsJsonArray("actions");
            page.setContacts(parseAppList(appArray));
        }
        return page;
    }

    /**
     * Turns each "actions" object into a ContactInfo. Unlike pages, an entry whose type is not a
     * ContactType constant is kept: the error is printed, the type stays as the new ContactInfo
     * has it, and label, value and file name are still filled.
     */
    public static ArrayList<ContactInfo> parseAppList(JsonArray appArray) {
        ArrayList<ContactInfo> contactInfoList = new ArrayList<>();
        for (JsonElement o : appArray) {
            JsonObject appObject = o.getAsJsonObject();
            ContactInfo contactInfo = new ContactInfo();
            try {
                contactInfo.setType(ContactInfo.ContactType.valueOf(getStringOrEmpty(appObject.get("type"))));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            contactInfo.setLabel(getStringOrEmpty(appObject.get("label")));
            contactInfo.setValue(getStringOrEmpty(appObject.get("value")));
            contactInfo.setFileName(getStringOrEmpty(appObject.get("name")));
            contactInfoList.add(contactInfo);
        }
        return contactInfoList;
    }

    /**
     * Saves the fetched JSON as new_<code>.json, then compares the stored zip ETag with the fresh
     * one. If they match, only the JSON ETag and the success flag are committed and the update
     * finishes. If not, the flag is committed as false before downloadConfigZip runs, and only its
     * successful unzip sets it back to true. A null json ends with a callback carrying neither
     * error nor result, and a write failure passes its IOException.
     */
    private static void applyDownloadedConfig(final Activity activity, JsonObject json,
                                              String etag_zip_value, String etag_zip, String etag_json,
                                              String baseUrl, boolean showUpdateFinishedDialog,
                                              ProgressDialog progressDialog, FileCallback callback) {
        if (json != null) {
            try {
                final File newJson = new File(FileUtils.getFilesDirPath(activity), "new_" + AdminCode.getCode(activity) + ".json");
                FileOutputStream fos = new FileOutputStream(newJson);
                try {
                    // getBytes uses the platform's default charset.
                    fos.write(json.toString().getBytes());
                } finally {
                    fos.close();
                }

                SharedPreferences settings = activity.getSharedPreferences("header", Context.MODE_PRIVATE);

                if (etag_zip_value.equals(etag_zip)) {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("ETag_json_" + AdminCode.getCode(activity), etag_json);
                    editor.putBoolean("file_zip_scaricato_correttamente", true);
                    editor.commit();

                    updateFinished(activity, showUpdateFinishedDialog, callback, null);
                } else {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("file_zip_scaricato_correttamente", false);
                    editor.commit();
                    downloadConfigZip(activity, baseUrl, etag_json, etag_zip,
                            showUpdateFinishedDialog, progressDialog,
                            callback);
                }
                // Either branch has already handed on control, so the null-json callback below
                // must not run as well.
                return;
            } catch (IOException e) {
                if (callback != null)
                    callback.onCompleted(e, null);
                return;
            }
        }
        // Reached only when the JSON fetch returned nothing; that fetch's exception is not passed
        // on.
        if (callback != null)
            callback.onCompleted(null, null);
    }

    /**
     * A caller with a callback is told how the update ended; without one, an update that succeeded
     * offers its new content.
     */
    private static void updateFinished(Activity activity, boolean showUpdateFinishedDialog,
                                       FileCallback callback, Exception error) {
        // The non-null placeholder result tells a caller the update ran, in contrast to the null
        // result of the paths that stop before installing anything. The error is still passed
        // alongside it. Without a callback, a failed update shows nothing.
        if (callback != null)
            callback.onCompleted(error, new Object());
        else if (error == null)
            showUpdateFinishedDialog(activity, showUpdateFinishedDialog);
    }

    /**
     * With the flag set, a non-cancellable dialog asks before restarting: "Si" calls
     * relaunchSplash and "No" only closes the dialog. Without the flag, the restart happens at
     * once. The context must be a MainActivity for relaunchSplash.
     */
    private static void showUpdateFinishedDialog(final Context context,
                                                 boolean showUpdateFinishedDialog) {
        if (context == null) return;
        if (showUpdateFinishedDialog) {
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.Aggiornamento_Completato))
                    .setMessage(context.getString(R.string.Vuoi_visualizzare_i_contenuti_aggiornati_adesso_))
                    .setCancelable(false)
                    .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            relaunchSplash(context);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        } else {
            relaunchSplash(context);
        }
    }


    /**
     * Turns each "medias" object into a MediaItem. An unknown type is printed and the item is kept
     * with its thumbnail and source URLs, which are "" when missing.
     */
    public static ArrayList<MediaItem> parseMediaList(JsonArray mediaArray) {
        ArrayList<MediaItem> mediaList = new ArrayList<>();
        for (JsonElement o : mediaArray) {
            JsonObject mediaObject = o.getAsJsonObject();
            MediaItem mediaItem = new MediaItem();
            try {
                mediaItem.setType(MediaItem.MediaType.valueOf(getStringOrEmpty(mediaObject.get("type"))));
            }
            catch (Exception e){
                e.printStackTrace();
            }
            mediaItem.setThumbnail(getStringOrEmpty(mediaObject.get("url_thumbnail")));
            mediaItem.setSource(getStringOrEmpty(mediaObject.get("url_reference")));
            mediaList.add(mediaItem);
        }
        return mediaList;
    }

}
