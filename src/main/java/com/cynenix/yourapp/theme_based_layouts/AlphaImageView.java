/*
 * An ImageView that, in each constructor, wraps its current drawable with
 * DrawableUtils.createDimmedStateDrawable and shows the result in its place.
 */
package com.cynenix.yourapp.theme_based_layouts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.DrawableUtils;

public class AlphaImageView extends ImageView {

    public AlphaImageView(Context context) {
        super(context);
        applyAlphaTint();
    }

    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAlphaTint();
    }

    public AlphaImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAlphaTint();
    }


    /**
     * Runs only at construction, so a drawable set later through setImageDrawable or
     * setImageResource is shown unwrapped; getDrawable here is whatever the layout gave, possibly
     * null.
     */
    private void applyAlphaTint() {
        Drawable normal = DrawableUtils.createDimmedStateDrawable(
                getContext(),
                getDrawable()
        );
        setImageDrawable(normal);
    }
}
