/*
 * Builds pressed-state backgrounds and derived colors from the theme or a given hex color. Each
 * StateListDrawable has one entry for not pressed and one for pressed, so the order they are added
 * in does not change which one is chosen.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtils {

    public static StateListDrawable createPrimaryStateDrawable(Context c) {

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_pressed}, new ColorDrawable(Color.TRANSPARENT));

        // Color.parseColor throws on a string it cannot parse, such as an empty primary color.
        int color = Color.parseColor(AppTheme.getInstance(c).getPrimaryColor());
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));

        return drawable;
    }

    public static StateListDrawable createDimmedStateDrawable(Context c, Drawable sourceDrawable) {

        int alpha = 120;

        // The source must report a positive intrinsic size; a plain ColorDrawable reports -1 and
        // bitmap creation fails.
        Bitmap drawableBitmap = Bitmap.createBitmap(sourceDrawable.getIntrinsicWidth(), sourceDrawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawableBitmap);
        sourceDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        sourceDrawable.draw(canvas);

        StateListDrawable drawable = new StateListDrawable();
        // Both drawables share one bitmap and differ only in alpha: 120 of 255 when pressed, about
        // 47% opacity, and fully opaque otherwise.
        BitmapDrawable mDrawablePressed = new BitmapDrawable(c.getResources(), drawableBitmap);
        BitmapDrawable mDrawable = new BitmapDrawable(c.getResources(), drawableBitmap);

        mDrawablePressed.setAlpha(alpha);
        drawable.addState(new int[]{android.R.attr.state_pressed}, mDrawablePressed);

        mDrawable.setAlpha(255);
        drawable.addState(new int[]{-android.R.attr.state_pressed}, mDrawable);

        return drawable;
    }

    public static StateListDrawable createColorStateDrawable(String colorHex) {

        StateListDrawable drawable = new StateListDrawable();

        int color = Color.parseColor(colorHex);

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Pressed brightness is set to 0.7 rather than reduced, so a dark input gets a lighter
        // pressed color: black has value 0 and is pressed as a mid grey.
        hsv[2] = 0.7f;

        int darkerColor = Color.HSVToColor(hsv);

        drawable.addState(new int[]{-android.R.attr.state_pressed}, new ColorDrawable(color));
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(darkerColor));

        return drawable;
    }

    public static int getDarkerColor(Context c) {
        int color = Color.parseColor(AppTheme.getInstance(c).getPrimaryColor());

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Lowers brightness by 0.1, so a primary color at value 1.0 becomes 0.9 with the same hue
        // and saturation.
        hsv[2] -= 0.1;

        return Color.HSVToColor(hsv);
    }


}
