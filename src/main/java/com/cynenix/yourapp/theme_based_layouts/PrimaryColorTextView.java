/*
 * Sets the text of this TextView to the theme's primary color in each constructor.
 */
package com.cynenix.yourapp.theme_based_layouts;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import unnamed.AppTheme;

/**
 * Style a TextView with the primary color
 */
public class PrimaryColorTextView extends AppCompatTextView {

    public PrimaryColorTextView(Context context) {
        super(context);
        setTheme(context);
    }

    public PrimaryColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTheme(context);
    }

    public PrimaryColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTheme(context);
    }

    private void setTheme(Context context) {
        // Runs after super has applied XML attributes, so it overrides a textColor given there; a
        // later setTextColor call still replaces it.
        setTextColor(Color.parseColor(AppTheme.getInstance(context).getPrimaryColor()));
    }
}
