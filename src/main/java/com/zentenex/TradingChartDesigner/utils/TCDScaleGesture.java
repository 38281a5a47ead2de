/*
 * Plain holder for a scale gesture's focus point, scale factors and state.
 */
package com.zentenex.TradingChartDesigner.utils;

import android.graphics.PointF;

public class TCDScaleGesture {
    public PointF Location;
    public float Scale;
    public float ScaleX;
    public float ScaleY;
    public TCDGestureState GestureState;
}
