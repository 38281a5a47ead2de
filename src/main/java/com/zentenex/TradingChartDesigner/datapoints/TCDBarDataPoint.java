/*
 * Pairs a TABar with its date, so bars can be sorted and searched by date through TCDDataPoint.
 * The value range runs from the bar's low to its high. volumeAutoscaled gives a separate range
 * whose min and max are both the volume.
 */
package com.zentenex.TradingChartDesigner.datapoints;

import com.zentenex.TradingChartDesigner.utils.MinMaxResult;
import com.zentenex.tasdk.misc.TABar;

import org.joda.time.DateTime;

public class TCDBarDataPoint extends TCDDataPoint {

    public TABar bar;

    public TCDBarDataPoint(DateTime date, TABar bar) {
        super(date);

        this.bar = bar;
    }

    public static TCDBarDataPoint create(DateTime date, TABar bar) {
        return new TCDBarDataPoint(date, bar);
    }

    public TABar getBar() {
        return this.bar;
    }

    @Override
    public MinMaxResult getMinMaxValues() {

        TABar localBar = this.bar;
        MinMaxResult result = new MinMaxResult();

        // Scaled is set only when a bar is present, so a null bar leaves the result as newly
        // built.
        if (localBar != null) {
            result.Max = localBar.getHigh();
            result.Min = localBar.getLow();
            result.Scaled = true;
        }
        return result;
    }

    /**
     * Returns the bar volume as both min and max value.
     */
    public MinMaxResult volumeAutoscaled() {

        TABar localBar = this.bar;
        MinMaxResult result = new MinMaxResult();

        if (localBar != null) {
            result.Max = localBar.getVolume();
            result.Min = localBar.getVolume();
            result.Scaled = true;
        }

        return result;
    }

}
