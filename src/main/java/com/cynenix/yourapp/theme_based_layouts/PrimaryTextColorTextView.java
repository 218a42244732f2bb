/*
 * Colors the text of this TextView with the theme's primary text color in each constructor.
 */
package com.cynenix.yourapp.theme_based_layouts;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import unnamed.AppTheme;

/**
 * Style the text of a TextView with the
 * primary text color
 */
public class PrimaryTextColorTextView extends AppCompatTextView {

    public PrimaryTextColorTextView(Context context) {
        super(context);
        setTheme(context);
    }

    public PrimaryTextColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTheme(context);
    }

    public PrimaryTextColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTheme(context);
    }

    private void setTheme(Context context) {
        // Runs after super has read the layout attributes, so this color replaces any textColor
        // set in XML; later setTextColor calls override it again.
        setTextColor(Color.parseColor(AppTheme.getInstance(context).getPrimaryTextColor()));
    }
}
