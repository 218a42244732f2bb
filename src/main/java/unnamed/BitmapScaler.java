/*
 * Draws a bitmap into a new square of a given side, either filling the square and cutting off the
 * overflow or fitting the whole bitmap and leaving empty bands.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class BitmapScaler {
    public enum ScaleMode {
        CROP, LETTERBOX
    }

    public static Bitmap scaleToSquare(final int targetSize, final Bitmap source, final ScaleMode scaleMode) {
        float scale, dx, dy;
        scale = 1;
        dx = 0;
        dy = 0;
        float width = source.getWidth();
        float height = source.getHeight();

        switch (scaleMode) {
            case CROP:
                // CROP scales the shorter side to the target, so the longer side overflows and is
                // centred; e.g. 200x100 into 100 gives scale 1, dx -50 and dy 0.
                scale = (float) targetSize / Math.min(width, height);
                dx = (targetSize - width * scale) / 2f;
                dy = (targetSize - height * scale) / 2f;
                break;
            case LETTERBOX:
                // LETTERBOX scales the longer side to the target; 200x100 into 100 gives scale
                // 0.5, dx 0 and dy 25, which leaves transparent bands above and below.
                scale = (float) targetSize / Math.max(width, height);
                dx = (targetSize - width * scale) / 2f;
                dy = (targetSize - height * scale) / 2f;
                break;
        }
        final Matrix m = new Matrix();
        m.postTranslate(dx, dy);
        // Calling preScale after postTranslate makes the matrix scale first and shift second,
        // which matches dx and dy being computed in target pixels.
        m.preScale(scale, scale);

        final Paint paint = new Paint();
        paint.setFilterBitmap(true);
        final Bitmap bitmap = Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(source, m, paint);


        return bitmap;
    }
}
