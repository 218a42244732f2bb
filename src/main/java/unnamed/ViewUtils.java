/*
 * Shortcuts for view visibility and font weight.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

public class ViewUtils {

    public static void setVisible(View view, boolean visible) {
        // GONE also frees the view's space in the layout, unlike setInvisible below.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setMediumFont(TextView textView, boolean medium) {
        textView.setTypeface(Typeface.create(medium ? "sans-serif-medium" : "sans-serif", Typeface.NORMAL));
    }

    public static void setInvisible(View view, boolean visible) {
        // INVISIBLE hides the view but keeps its space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
