/*
 * Applies Welles Wilder smoothing to the field at recordset position 1 through
 * MovingAverage.WellesWilderSmoothing, after the usual period check against zero and
 * getRecordsCount().
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.MovingAverage;

public class TAWellesWilderSmoothing extends TAIndicator{

    public int period;

    public TAWellesWilderSmoothing(int aRecordsCount) {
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
            Log.e("TAWellesWilderSmoothing","Invalid Period value "+period);
            return;
        }

        Field field = recordset.getField(recordset.getName(1));
        MovingAverage movingAverage = new MovingAverage();
        // This call receives only the field, the period and the result name; the navigator used by
        // the other computations is not passed.
        indicator = movingAverage.WellesWilderSmoothing(
                field,
                period,
                "Indicator");
    }
}
