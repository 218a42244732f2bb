/*
 * An AppCompatButton whose background drawable is tinted with the theme's primary color once, at
 * construction.
 */
package com.cynenix.yourapp.theme_based_layouts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import unnamed.AppTheme;

public class PrimaryColorButton extends AppCompatButton {

    public PrimaryColorButton(Context context) {
        super(context);
        setTheme(context);
    }

    public PrimaryColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTheme(context);
    }

    public PrimaryColorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTheme(context);
    }

    private void setTheme(Context context) {
        // The color is multiplied into the existing background rather than replacing it, so its
        // shape and states remain and white areas show exactly the primary color.
        getBackground().setColorFilter(Color.parseColor(AppTheme.getInstance(context).getPrimaryColor()), PorterDuff.Mode.MULTIPLY);
    }
}
