/*
 * Runs a linear regression over the recordset field at index 1 with a caller-set period and
 * declares its result series as Forecast.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.LinearRegression;

public class TALinearRegressionForecast extends TAIndicator {
    public int period;

    public TALinearRegressionForecast(int aRecordsCount) {
        super(aRecordsCount);
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int aPeriod) { this.period = aPeriod; }

    @Override
    public String[] getResultSeriesName() {
        return new String[] { "Forecast" };
    }

    @Override
    public void calculate() {
        super.calculate();

        int period;
        // Periods below 2 or above the record count are rejected, so 2 is the smallest accepted
        // window; with 10 records, 10 passes and 11 is logged and skipped.
        if (((period = getPeriod()) < 2) || (period > getRecordsCount())) {
            Log.e("TALinearRegressionForecast", "Invalid period value " + period + ". Value minimum should be 2");
            return;
        }

        Field field = recordset.getField(recordset.getName(1));
        this.indicator = new LinearRegression().Regression(navigator, field, period);
    }
}
