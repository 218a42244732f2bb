/*
 * Converts dp to pixels by scaling with densityDpi over 160: 10 dp at 480 dpi gives 30 px.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtils {

    public static float dpToPx(float dp, Context c) {
        Resources r = c.getResources();
        return dp * (r.getDisplayMetrics().densityDpi / 160f);
    }

}
