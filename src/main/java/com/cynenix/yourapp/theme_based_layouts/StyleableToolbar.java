/*
 * Each constructor styles the toolbar from the theme: a primary color background, the primary text
 * color for the title and, through ToolbarTinter, the icons, and on Lollipop and later a darker
 * status bar color taken from DrawableUtils. findActivity unwraps the context to reach the
 * activity that the tinting and the window both need.
 */
package com.cynenix.yourapp.theme_based_layouts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Window;
import android.view.WindowManager;

import unnamed.DrawableUtils;
import unnamed.AppTheme;
import unnamed.ToolbarTinter;

/**
 * Toolbar that takes its background, title and icon colors, and the status bar color, from
 * AppTheme.
 */
public class StyleableToolbar extends Toolbar {

    public StyleableToolbar(Context context) {
        super(context);
        applyTheme(context);
    }

    public StyleableToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme(context);
    }

    public StyleableToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTheme(context);
    }

    /**
     * Apply theme to give it a new style
     * @param context
     */
    private void applyTheme(Context context) {

        this.setBackgroundColor(Color.parseColor(AppTheme.getInstance(context).getPrimaryColor()));

        ToolbarTinter.tintToolbar(this, Color.parseColor(AppTheme.getInstance(context).getPrimaryTextColor()),findActivity(context));

        setTitleTextColor(Color.parseColor(AppTheme.getInstance(context).getPrimaryTextColor()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = findActivity(context).getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS has to be set for setStatusBarColor to take
            // effect; the toolbar must be inflated in an Activity context for this window lookup.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(DrawableUtils.getDarkerColor(context));
        }
    }


    /**
     * Follows ContextWrapper base contexts until an Activity turns up; returns null for a null
     * context or a chain without one, such as the application context.
     */
    private static Activity findActivity(Context context) {
        if (context == null)
            return null;
        if (context instanceof Activity)
            return (Activity) context;
        if (context instanceof ContextWrapper)
            return findActivity(((ContextWrapper) context).getBaseContext());
        return null;
    }
}
