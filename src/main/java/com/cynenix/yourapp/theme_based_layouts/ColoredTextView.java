/*
 * A TextView drawn in the theme's colors: the secondary color behind it and the primary text color
 * for its text, both set in each constructor.
 */
package com.cynenix.yourapp.theme_based_layouts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.AppTheme;

public class ColoredTextView extends TextView {

    public ColoredTextView(Context context) {
        super(context);
        setTheme(context);
    }

    public ColoredTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTheme(context);
    }

    public ColoredTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTheme(context);
    }

    private void setTheme(Context context) {
        // Super has already applied the XML attributes, so these theme colors win over any
        // background or textColor given there.
        setBackgroundColor(Color.parseColor(AppTheme.getInstance(context).getSecondaryColor()));
        setTextColor(Color.parseColor(AppTheme.getInstance(context).getPrimaryTextColor()));
    }
}
