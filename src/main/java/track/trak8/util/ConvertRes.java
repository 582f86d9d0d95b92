/*
 * Converts dp to pixels by multiplying by the factor that DensityDpi.densityDpi returns.
 */
package track.trak8.util;

import android.content.Context;

public class ConvertRes {

	public static float convertDpToPx(Context context, float dp) {
		return dp * DensityDpi.densityDpi(context);
	}
}
