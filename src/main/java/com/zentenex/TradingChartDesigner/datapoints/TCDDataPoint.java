/*
 * Base for every dated chart point. It holds the date and orders points by it, while subclasses
 * give the value range each point covers for scaling.
 */
package com.zentenex.TradingChartDesigner.datapoints;

import com.zentenex.TradingChartDesigner.utils.MinMaxResult;

import org.joda.time.DateTime;

public abstract class TCDDataPoint implements Comparable<TCDDataPoint> {

    public DateTime date;

    public TCDDataPoint(DateTime date) {
        setDate(date);
    }

    public DateTime getDate() {
        return this.date;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }

    @Override
    public int compareTo(TCDDataPoint other) {
        return getDate().compareTo(other.getDate());
    }

    public abstract MinMaxResult getMinMaxValues();

}
