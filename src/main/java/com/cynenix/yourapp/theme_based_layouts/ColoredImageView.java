/*
 * An ImageView tinted with the theme's primary color, or with the secondary color when the theme
 * forces it, applied at construction and again after setImageResource.
 */
package com.cynenix.yourapp.theme_based_layouts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.AppTheme;

public class ColoredImageView extends ImageView {

    public ColoredImageView(Context context) {
        super(context);
        setColorFilterToImage(context);
    }

    public ColoredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorFilterToImage(context);
    }

    public ColoredImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setColorFilterToImage(context);
    }

    private void setColorFilterToImage(Context context) {
        String primaryColor;
        // The force flag takes precedence: when set, the secondary color is used even though a
        // primary color exists.
        if (AppTheme.getInstance(context).isForceSecondaryColor()) {
            primaryColor = AppTheme.getInstance(context).getSecondaryColor();
        } else {
            primaryColor = AppTheme.getInstance(context).getPrimaryColor();
        }
        // The color is already chosen here, so the theme is read even when there turns out to be
        // no drawable.
        if (getDrawable() == null) return;
        // A white icon becomes exactly the chosen color and darker pixels darker shades of it;
        // mutate() keeps this tint on this view's copy.
        getDrawable().mutate().setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        setColorFilterToImage(getContext());
    }
}
