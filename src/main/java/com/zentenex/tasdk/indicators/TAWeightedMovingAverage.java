/*
 * Computes a weighted moving average of the field at recordset position 1 through
 * MovingAverage.WeightedMovingAverage, with a period that must be nonzero and no larger than the
 * record count.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.MovingAverage;

public class TAWeightedMovingAverage extends TAIndicator {

    public int period;

    public TAWeightedMovingAverage(int aRecordsCount) {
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
        // With 20 records, periods 1 through 20 reach the computation, while 0 and 21 log an error
        // and return.
        int period = getPeriod();
        if( period == 0 || period>getRecordsCount() ) {
            Log.e("TAWeightedMovingAverage","Invalid Period value "+period);
            return;
        }
        Field field = recordset.getField(recordset.getName(1));
        MovingAverage movingAverage = new MovingAverage();
        indicator = movingAverage.WeightedMovingAverage(
                navigator,
                field,
                period,
                "Indicator");
    }
}
