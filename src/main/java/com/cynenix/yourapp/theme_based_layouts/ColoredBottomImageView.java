/*
 * An ImageView whose drawable is tinted with the theme's primary text color, once at construction
 * and again each time setImageResource replaces it.
 */
package com.cynenix.yourapp.theme_based_layouts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.AppTheme;

public class ColoredBottomImageView extends ImageView {

    public ColoredBottomImageView(Context context) {
        super(context);
        setColorFilterToImage(context);
    }

    public ColoredBottomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorFilterToImage(context);
    }

    public ColoredBottomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setColorFilterToImage(context);
    }

    private void setColorFilterToImage(Context context) {
        // Without a drawable there is nothing to tint and the theme is not read.
        if (getDrawable() == null) return;
        String primaryTextColor = AppTheme.getInstance(context).getPrimaryTextColor();
        // MULTIPLY scales each pixel by the color, so white parts take exactly the theme color and
        // black stays black; mutate() keeps the filter off other users of the resource.
        getDrawable().mutate().setColorFilter(Color.parseColor(primaryTextColor), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void setImageResource(int resId) {
        // Only this setter is overridden; a drawable given through setImageDrawable is left
        // untinted.
        super.setImageResource(resId);
        setColorFilterToImage(getContext());
    }
}
