/*
 * Mutable float Width and Height; ZeroSize builds a new 0 by 0 instance on each call.
 */
package com.zentenex.TradingChartDesigner.utils;

public class Size {
    public float Width;
    public float Height;

    public Size(float width, float height) {
        this.Width = width;
        this.Height = height;
    }

    public static Size ZeroSize() {
        return new Size(0, 0);
    }
}
