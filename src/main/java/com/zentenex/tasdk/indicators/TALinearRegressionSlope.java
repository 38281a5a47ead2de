/*
 * Runs a linear regression over the field at index 1 of the recordset after checking the period,
 * and declares its output series as Slope.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.LinearRegression;

public class TALinearRegressionSlope extends TAIndicator {
    public int period;

    public TALinearRegressionSlope(int aRecordsCount) {
        super(aRecordsCount);
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int aPeriod) { this.period = aPeriod; }

    @Override
    public String[] getResultSeriesName() {
        return new String[] { "Slope" };
    }

    @Override
    public void calculate() {
        super.calculate();

        int period;
        // Like the other regression classes, this rejects periods below 2 and periods above the
        // record count.
        if ((period = getPeriod()) < 2 || period > getRecordsCount()) {
            // The logged message leaves out the minimum of 2 that the other regression classes
            // print, though the same bound applies.
            Log.e("TALinearRegressionSlope", "Invalid period value " + period);
            return;
        }

        // getName(1) picks the field by position, so the series used depends on the order of
        // fields in the recordset.
        Field field = recordset.getField(recordset.getName(1));
        this.indicator = new LinearRegression().Regression(navigator, field, period);
    }
}
