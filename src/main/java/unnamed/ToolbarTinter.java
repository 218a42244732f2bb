/*
 * Recolors a toolbar's icons and title text with one color. Icons of image buttons and of action
 * menu items get a multiply color filter, while the title and subtitle get the color directly.
 */
package unnamed;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

public class ToolbarTinter {

    public static void tintToolbar(Toolbar toolbar, int tintColor, final Activity activity) {
        // MULTIPLY scales each channel by the tint, so white icon pixels take the tint color
        // exactly and black ones stay black.
        final PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);

        for (int i = 0; i < toolbar.getChildCount(); ++i) {
            Object object = toolbar.getChildAt(i);
            if (object instanceof ImageButton) {
                ((ImageButton) object).getDrawable().setColorFilter(colorFilter);
            }
            if (object instanceof ActionMenuView) {
                for (int j = 0; j < ((ActionMenuView) object).getChildCount(); ++j) {
                    final Object obj = ((ActionMenuView) object).getChildAt(j);
                    if (obj instanceof ActionMenuItemView) {
                        for (int k = 0; k < ((ActionMenuItemView) obj).getCompoundDrawables().length; ++k) {
                            if (((ActionMenuItemView) obj).getCompoundDrawables()[k] != null) {
                                final int finalK = k;
                                ((View) obj).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ActionMenuItemView) obj).getCompoundDrawables()[finalK].setColorFilter(colorFilter);
                                    }
                                });
                            }
                        }
                    }
                }
            }
            // Set inside the child loop, so a toolbar with no children keeps its title colors
            // unchanged.
            toolbar.setTitleTextColor(tintColor);
            toolbar.setSubtitleTextColor(tintColor);
        }
    }


}
