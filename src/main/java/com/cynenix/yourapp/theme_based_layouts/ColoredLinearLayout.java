/*
 * A LinearLayout whose background is set to the theme's secondary color once, at construction.
 */
package com.cynenix.yourapp.theme_based_layouts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.AppTheme;

public class ColoredLinearLayout extends LinearLayout {

    public ColoredLinearLayout(Context context) {
        super(context);
        setTheme(context);
    }

    public ColoredLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTheme(context);
    }

    private void setTheme(Context context) {
        // parseColor throws on a theme value it cannot read, which makes inflating this layout
        // fail.
        setBackgroundColor(Color.parseColor(AppTheme.getInstance(context).getSecondaryColor()));
    }
}
