/*
 * Measures the whole string with the Paint into a new Rect, relative to a baseline origin.
 */
package com.zentenex.TradingChartDesigner.utils;

import android.graphics.Paint;
import android.graphics.Rect;

public class TCDTextUtils {

    public static Rect getTextBounds(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }
}
