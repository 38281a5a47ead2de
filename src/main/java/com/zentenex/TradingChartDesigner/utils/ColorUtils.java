/*
 * Looks up a theme attribute in the context's theme and returns its data, or -1 if it is not
 * resolved.
 */
package com.zentenex.TradingChartDesigner.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class ColorUtils {

    public static int themeAttributeToColor(int themeAttributeId, Context context) {
        TypedValue outValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // Passing true follows references through to the final value.
        boolean wasResolved =
            theme.resolveAttribute(themeAttributeId, outValue, true);
        if (wasResolved) {
            return outValue.data;
        }
        return -1;
    }
}
