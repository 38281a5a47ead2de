/*
 * Computes a triangular moving average of the field at recordset position 1 through
 * MovingAverage.TriangularMovingAverage, after checking that the period is nonzero and at most
 * getRecordsCount().
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.MovingAverage;

public class TATriangularMovingAverage extends TAIndicator {

    public int period;

    public TATriangularMovingAverage(int aRecordsCount) {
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
        if( period == 0 || period>getRecordsCount() ) {
            Log.e("TATriangularMovingAverage","Invalid Period value "+period);
            return;
        }
        // Position 1 is read by index, not by name, so the series that gets averaged depends on
        // the field order of the recordset.
        Field field = recordset.getField(recordset.getName(1));
        MovingAverage movingAverage = new MovingAverage();
        indicator = movingAverage.TriangularMovingAverage(
                navigator,
                field,
                period,
                "Indicator");
    }
}
