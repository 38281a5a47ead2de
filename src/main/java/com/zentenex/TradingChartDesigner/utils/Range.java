/*
 * Integer span of Location and Length; MakeRange only wraps the constructor and checks neither
 * value.
 */
package com.zentenex.TradingChartDesigner.utils;

public class Range {
    public int Location;
    public int Length;

    public Range(int location, int length) {
        this.Location = location;
        this.Length = length;
    }

    public static Range MakeRange(int location, int length) {
        return new Range(location, length);
    }
}
