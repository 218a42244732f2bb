/*
 * Opens the system share chooser with optional text and an optional image, first saving the image
 * to the MediaStore.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

public class Sharer {

    public static void share(final Context context, final String text, final Bitmap image) {
        String path;
        final Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        if (text != null) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (image != null) {
            // An image overrides the text type and is letterboxed into a square as wide as the
            // source; e.g. 300x400 becomes 300x300 with content 225x300 and dx 37.5.
            shareIntent.setType("image/*");
            final Bitmap bitmap = BitmapScaler.scaleToSquare(image.getWidth(), image, BitmapScaler.ScaleMode.LETTERBOX);
            path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "allegato", null);
            // If the MediaStore insert returns null, nothing is shared, not even the text.
            if (path != null) {
                Uri screenshotUri = Uri.parse(path);
                shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            } else
                return;
        }
        context.startActivity(Intent.createChooser(shareIntent, null));
    }
}
