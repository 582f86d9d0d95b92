/*
 * Returns the display's logical density scale factor from DisplayMetrics.density, not a
 * dots-per-inch count.
 */
package track.trak8.util;

import android.content.Context;

public class DensityDpi {

    public DensityDpi() {
        super();
    }

    public static float densityDpi(final Context context)
    {
        return context.getResources().getDisplayMetrics().density;
    }
}
