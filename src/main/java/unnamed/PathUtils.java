package unnamed;

import android.content.Context;

import java.io.File;

class PathUtils {

    /**
     * The folder of the current app's unpacked content, or null before it has been unpacked.
     */
    static String resolvePath(Context context) {
        File folder = new File(FileUtils.getFilesDirPath(context), AdminCode.getCode(context));
        return folder.isDirectory() ? folder.getPath() : null;
    }
}
