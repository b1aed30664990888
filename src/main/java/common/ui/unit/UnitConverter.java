/*
 * Converts dp to whole pixels with the display's density, rounding to the nearest pixel.
 */
package common.ui.unit;

import android.content.Context;
import android.util.TypedValue;

public class UnitConverter {
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
