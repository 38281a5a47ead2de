/*
 * Computes a time series moving average of the field at recordset position 1 through
 * MovingAverage.TimeSeriesMovingAverage and stores the result in indicator.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.MovingAverage;

public class TATimeSeriesMovingAverage extends TAIndicator {

    public int period;

    public TATimeSeriesMovingAverage(int aRecordsCount) {
        super(aRecordsCount);
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    @Override
    public void calculate() {
        super.calculate();
        int period = getPeriod();
        // This wrapper needs at least 2 periods rather than just a nonzero one. With 30 records, 1
        // is rejected, 2 through 30 pass and 31 is rejected.
        if( period<2 || period>getRecordsCount() ) {
            Log.e("TATimeSeriesMovingAverage","Invalid Period value "+period+". Minimum value should be 2");
            return;
        }
        Field field = recordset.getField(recordset.getName(1));
        MovingAverage movingAverage = new MovingAverage();
        indicator = movingAverage.TimeSeriesMovingAverage(
                navigator,
                field,
                period,
                "Indicator");
    }
}
