/*
 * Loads and caches the content JSON for the current code and provides the file helpers it relies
 * on. getData parses once through loadJson and keeps the result in the public static data field
 * until that field is set to null. loadJson first promotes downloaded files: "new_<code>.json"
 * replaces "<code>.json", and "new_<code>.zip" replaces the "<code>" folder when the "header"
 * preferences say the zip finished downloading. If no content JSON exists after that, the copies
 * bundled in the app assets are installed. loadImage reads images from the same "<code>" folder.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

public class FileUtils {

    /**
     * Shared cache of the parsed content; AppSettings, AppTheme and AppSettings.loadPages all read
     * through it.
     */
    public static JsonObject data;

    public static JsonObject getData(Context c) {
        if (data == null) {
            // A null result is not cached, so the next call tries to load again.
            data = loadJson(c, 0);
        }
        return data;
    }

    /**
     * attempt is 0 on the first try; 1 marks the single retry after a corrupt file, which returns
     * null if it fails too.
     */
    public static JsonObject loadJson(Context c, int attempt) {
        JsonObject json = null;

        try {
            File newJson = new File(FileUtils.getFilesDirPath(c), "new_" + AdminCode.getCode(c) + ".json");
            File currentJson = new File(FileUtils.getFilesDirPath(c), AdminCode.getCode(c) + ".json");

            File newZip = new File(FileUtils.getFilesDirPath(c), "new_" + AdminCode.getCode(c) + ".zip");

            SharedPreferences preferences = c.getSharedPreferences("header", Context.MODE_PRIVATE);
            boolean isZipComplete = preferences.getBoolean("file_zip_scaricato_correttamente", false);

            if (newJson.exists()) {
                // If the copy throws, the method returns null and the pending new file stays in
                // place for the next load.
                FileUtils.copyFile(newJson, currentJson);
                newJson.delete();
            }

            // A zip present without the completion flag is not unpacked and stays for a later
            // load.
            if (newZip.exists() && isZipComplete) {
                // rimuovo la vecchia cartella
                FileUtils.deleteRecursively(new File(FileUtils.getFilesDirPath(c), AdminCode.getCode(c)));

                // Entries land relative to the files directory itself, not inside the folder just
                // deleted.
                FileUtils.unzip(newZip, FileUtils.getFilesDir(c));
                newZip.delete();
            }

            currentJson = new File(FileUtils.getFilesDirPath(c), AdminCode.getCode(c) + ".json");

            if (!currentJson.exists()) {

                // Seeds the bundled contents.json and contents.zip under the current code's names,
                // then unpacks and removes the copied zip.
                copyAssetToFile(c, "contents.json", AdminCode.getCode(c) + ".json");
                copyAssetToFile(c, "contents.zip", AdminCode.getCode(c) + ".zip");

                File zip = new File(FileUtils.getFilesDirPath(c), AdminCode.getCode(c) + ".zip");
                FileUtils.unzip(zip, FileUtils.getFilesDir(c));
                zip.delete();

                currentJson = new File(FileUtils.getFilesDirPath(c), AdminCode.getCode(c) + ".json");
            }

            InputStream is = new FileInputStream(currentJson);
            // The buffer is sized from available(), which for a local file stream is the number of
            // bytes left to read.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String jsonStr = new String(buffer, "UTF-8");

            Logger.log("FileUtils", "creato " + AdminCode.getCode(c) + ".json");
            Logger.log("FileUtils", "creato " + AdminCode.getCode(c) + ".zip");

            try {
                JsonReader reader = new JsonReader(new StringReader(jsonStr));
                // Lenient parsing accepts some malformed JSON, such as unquoted names or
                // single-quoted strings.
                reader.setLenient(true);
                JsonParser parser = new JsonParser();
                json = parser.parse(reader).getAsJsonObject();
            } catch (Exception e) {
                e.printStackTrace();
                // file is corrupted, delete
                currentJson.delete();
                new File(FileUtils.getFilesDirPath(c), AdminCode.getCode(c) + ".json").delete();

                if (attempt == 0) {
                    // if it's first attempt, retry
                    json = loadJson(c, 1);
                }
            }
        } catch (IOException e) {
            // An IOException anywhere in the sequence above, including a failed unzip, ends the
            // load with null.
            e.printStackTrace();
        }

        return json;
    }

    public static BitmapDrawable loadImage(Context c, String path) {
        Bitmap bitMap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Starts at full size; each OutOfMemoryError doubles the sample size, halving width and
        // height, over at most nine tries from 1 to 256.
        options.inSampleSize = 1;

        BitmapDrawable image = null;

        try {
            do {
                try {
                    bitMap = BitmapFactory.decodeFile(FileUtils.getFilesDirPath(c) + "/" + AdminCode.getCode(c) + "/" + path, options);
                    image = new BitmapDrawable(Resources.getSystem(), bitMap);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    options.inSampleSize = options.inSampleSize * 2;
                }

                // decodeFile returns null rather than throwing for a missing or unreadable file,
                // and a BitmapDrawable is still built around it, so only repeated memory errors
                // leave the result null.
                if (image != null) {
                    break;
                }
            } while (options.inSampleSize <= 256);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return image;
    }

    public static void writeFile(Context c, String fileName, String content) {
        try {
            // fileName is used as a full path and the context is not used; the text is written in
            // the platform default charset.
            FileOutputStream out = new FileOutputStream(new File(fileName));
            OutputStreamWriter outWriter = new OutputStreamWriter(out);
            try {
                outWriter.write(content);
            } finally {
                outWriter.close();
            }
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    public static void deleteRecursively(File fileOrDirectory) {
        // Children are deleted before their directory, since a non-empty directory cannot be
        // deleted.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                FileUtils.deleteRecursively(child);
            }
        }
        fileOrDirectory.delete();
    }

    public static void unzip(File zipfile, File target) throws IOException {
        ZipInputStream zis =
                new ZipInputStream(
                        new BufferedInputStream(new FileInputStream(zipfile)));
        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            // Each entry's canonical path must equal the target or start with it plus a separator;
            // the separator keeps a sibling such as "files2" from passing for "files". An entry
            // like "../x" stops the whole unzip with an IOException, and entries already written
            // remain.
            String targetPath = target.getCanonicalPath();
            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(target, ze.getName());
                String filePath = file.getCanonicalPath();
                if (!filePath.equals(targetPath) && !filePath.startsWith(targetPath + File.separator))
                    throw new IOException("Zip entry is outside of the target directory: " +
                            ze.getName());
                // Directory entries and the parents of file entries are created as needed, so
                // entries may come in any order.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    while ((count = zis.read(buffer)) != -1)
                        fout.write(buffer, 0, count);
                } finally {
                    fout.close();
                }
            }
        } finally {
            zis.close();
        }
    }

    /**
     * Copies until end of stream and closes neither stream; the caller owns both.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buf = new byte[1024];
        int count;
        while ((count = is.read(buf)) != -1) {
            os.write(buf, 0, count);
        }
    }

    /**
     * Strict parse of the file at the given path; returns null on read errors, malformed JSON, or
     * a top-level value that is not an object.
     */
    public static JsonObject readJsonFile(Context c, String fileName) {
        JsonObject json = null;

        try {
            InputStream is = new FileInputStream(new File(fileName));
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String jsonStr = new String(buffer, "UTF-8");

            JsonParser parser = new JsonParser();
            json = parser.parse(jsonStr).getAsJsonObject();
        } catch (IOException | JsonParseException | IllegalStateException e) {
            e.printStackTrace();
        }

        return json;
    }

    public static File getFilesDir(Context c) {
        return c.getFilesDir();
    }

    public static File copyAssetToFile(Context c, String fileSource, String copyDest) {

        InputStream in = null;
        OutputStream out = null;
        try {

            in = c.getAssets().open(fileSource);

            File outFile = new File(FileUtils.getFilesDirPath(c), copyDest);
            out = new FileOutputStream(outFile);
            copyStream(in, out);
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + fileSource, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
        }

        // The path is returned even when the copy failed, so the file may be missing or partial.
        return new File(FileUtils.getFilesDirPath(c) + "/" + copyDest);
    }

    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = null;
        try {
            out = new FileOutputStream(dst);
            copyStream(in, out);
        } finally {
            in.close();
            if (out != null) out.close();
        }
    }

    public static String getFilesDirPath(Context c) {
        return FileUtils.getFilesDir(c).getPath();
    }

    public static String getNewsFolderPath(Context c) {
        File newsFolder = new File(FileUtils.getFilesDirPath(c), "news_folder");
        if (!newsFolder.exists()) {
            // mkdir creates a single level, which is enough because getFilesDir makes sure the
            // files directory exists.
            newsFolder.mkdir();
        }
        return newsFolder.getPath();
    }
}
