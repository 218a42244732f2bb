/*
 * A ViewPager that, before letting a swipe turn the page, asks a TouchImageView child whether it
 * can still pan sideways, so a zoomed image is dragged rather than flipped.
 */
package com.cynenix.yourapp.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // a zoomed image consumes the horizontal scroll before the pager does
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof TouchImageView) {
            // The sign is flipped to match ViewPager's own check, which passes -dx to
            // canScrollHorizontally.
            return ((TouchImageView) v).canPanHorizontally(-dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
