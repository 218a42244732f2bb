/*
 * Keeps the active content code and the local files tied to it. getCode reads the code saved in
 * the "globals" preferences, but only the admin build returns it; other builds return the code
 * bundled as a string resource. saveCode stores a new code, empties the "pdf" preferences, then
 * prunes cached data, which may delete the oldest content set. A content set is a "<code>.json"
 * file plus a "<code>" folder in the app files directory.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lamiaapp.comune_roncofreddo.BuildConfig;
import com.lamiaapp.comune_roncofreddo.R;

import java.io.File;

public class AdminCode {

    /**
     * Holds the last value getCode read from preferences, even in builds where getCode returns the
     * resource instead.
     */
    private static String code;

    public static String getCode(Context c) {
        if (c == null) {
            Logger.log("Admin", "context null in getcode admin");
            return "";
        }

        SharedPreferences globalSettings = c.getSharedPreferences("globals", Context.MODE_PRIVATE);
        code = globalSettings.getString("code", "");

        if (isAdminApp()) {
            return code;
        }
        return c.getString(R.string.code);
    }

    private static void removeOldestFile(Context c, SharedPreferences.Editor editor) {
        File filesDir = FileUtils.getFilesDir(c);
        String fileToDelete = null;
        long lastModified = 0;
        // Picks the .json file with the smallest modification time; the zero check only marks that
        // nothing has been picked yet.
        for (File file : filesDir.listFiles()) {
            Logger.log("Admin", "file in files:" + file.getName());
            if (file.getName().contains(".json")) {
                if (lastModified == 0 || lastModified > file.lastModified()) {
                    fileToDelete = file.getName();
                    lastModified = file.lastModified();
                }
            }
        }

        if (fileToDelete == null) {
            return;
        }
        Log.d("Admin", "elimino " + fileToDelete);
        // Strips the extension to get the code, so "abc.json" removes "abc.json", the "abc" folder
        // and the "ETag_json_abc" entry.
        fileToDelete = fileToDelete.replace(".json", "");
        File jsonFile = new File(filesDir, fileToDelete + ".json");
        File folder = new File(filesDir, fileToDelete);
        // The entry goes into the caller's editor and is saved only when the caller commits it.
        editor.putString("ETag_json_" + fileToDelete, "");
        jsonFile.delete();
        FileUtils.deleteRecursively(folder);
    }

    public static void saveCode(Context c, String code) {
        SharedPreferences globalSettings = c.getSharedPreferences("globals", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = globalSettings.edit();
        editor.putString("code", code);
        editor.commit();
        SharedPreferences globalSettingsPdf = c.getSharedPreferences("pdf", Context.MODE_PRIVATE);
        SharedPreferences.Editor pdfEditor = globalSettingsPdf.edit();
        pdfEditor.clear();
        pdfEditor.commit();
        pruneCachedData(c);
    }

    public static boolean isAdminApp() {
        return BuildConfig.APPLICATION_ID.equals("com.lamiaapp.adminyourapp");
    }


    public static boolean hasJsonFile(Context context) {
        File jsonFile = new File(FileUtils.getFilesDirPath(context), getCode(context) + ".json");
        return jsonFile.exists();
    }

    private static void pruneCachedData(Context c) {

        SharedPreferences globalSettings = c.getSharedPreferences("header", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = globalSettings.edit();

        // Marks any downloaded zip as incomplete, so FileUtils.loadJson does not unpack a pending
        // new zip until the flag is true again.
        editor.putBoolean("file_zip_scaricato_correttamente", false);
        int currentAppsData = globalSettings.getInt("currentAppsData", 0);
        // A count above four evicts one content set per call: a stored 5 deletes the oldest set
        // and leaves 4, while 4 or less deletes nothing. The count is never raised here.
        if (currentAppsData > 4) {
            removeOldestFile(c, editor);
            currentAppsData--;
            editor.putInt("currentAppsData", currentAppsData);
        }
        editor.commit();
    }
}
