/*
 * Returns a theme attribute's data from the context's theme, or -1 when the theme cannot resolve
 * it.
 */
package com.zentenex.TradingChartDesigner.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class TCDColorUtils {

    public static int themeAttributeToColor(int themeAttributeId, Context context) {
        TypedValue outValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // Passing true makes the lookup follow references to their end.
        boolean wasResolved =
            theme.resolveAttribute(themeAttributeId, outValue, true);
        if (wasResolved) {
            return outValue.data;
        }
        return -1;
    }
}
