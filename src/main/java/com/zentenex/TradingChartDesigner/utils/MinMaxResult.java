/*
 * Holds a min/max pair plus a Scaled flag; the no-argument constructor leaves both bounds NaN and
 * Scaled false.
 */
package com.zentenex.TradingChartDesigner.utils;

public class MinMaxResult {
    public float Max;
    public float Min;
    public boolean Scaled;

    public MinMaxResult(float max, float min, boolean scaled) {
        this.Max = max;
        this.Min = min;
        this.Scaled = scaled;
    }

    public MinMaxResult() {
        this(Float.NaN, Float.NaN, false);
    }
}
