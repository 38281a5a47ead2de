/*
 * Computes a variable moving average of the field at recordset position 1 through
 * MovingAverage.VariableMovingAverage, once the period has been checked to be nonzero and no
 * larger than getRecordsCount().
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.MovingAverage;

public class TAVariableMovingAverage extends TAIndicator {

    public int period;

    public TAVariableMovingAverage(int aRecordsCount) {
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
        // With 10 records, a period of 10 is accepted, while 0 or 11 logs an error and leaves
        // indicator unassigned.
        int period = getPeriod();
        if( period == 0 || period>getRecordsCount() ) {
            Log.e("TAVariableMovingAverage","Invalid Period value "+period);
            return;
        }
        Field field = recordset.getField(recordset.getName(1));
        MovingAverage movingAverage = new MovingAverage();
        indicator = movingAverage.VariableMovingAverage(
                navigator,
                field,
                period,
                "Indicator");

    }
}
