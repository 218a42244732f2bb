package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtils {

    /**
     * Shows a spinning, non-cancelable progress dialog with the message; the caller dismisses it.
     */
    public static ProgressDialog createProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
