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
        // Unlike the other regression classes, this rejects only zero and periods above the record
        // count, so a period of 1 passes.
        if ((period = getPeriod()) == 0 || period > getRecordsCount()) {
            Log.e("TALinearRegressionSlope", "Invalid period value " + period);
            return;
        }

        // The input is the second series by position.
        Field field = recordset.getField(recordset.getName(1));
        this.indicator = new LinearRegression().Regression(navigator, field, period);
    }
}
