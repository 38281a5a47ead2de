package com.zentenex.tasdk.indicators;

import android.util.Log;

/**
 * Exponential Moving Average (EMA).
 */
public class TAExponentialMovingAverage extends TAIndicator
{
    /** Period Field*/
    public int period;

    /**  Constructor Method.
     * @param aRecordsCount Count of Records in DataSet*/
    public TAExponentialMovingAverage(int aRecordsCount)
    {
        super(aRecordsCount);
    }

    /** Get period.
     */
    public int getPeriod()
    {
        return this.period;
    }

    /**
     * Set period.
     */
    public void setPeriod(int periodVal)
    {
        this.period = periodVal;
    }

    /** Calculate EMA over the first source data series. */
    @Override
    public void calculate()
    {
        super.calculate();
        
        int period = getPeriod();
        // The period must be between 1 and the record count, for example 1 to 20 for 20 records.
        if ((period == 0) || (period > getRecordsCount()))
        {
            Log.e("TAExponentialMovingAverage", "Invalid period value " + period);
            return;
        }

        // The input is picked by position 1 in the recordset rather than by name, so no named
        // series is checked.
        com.zentenex.tasdk.Field sourceField = this.recordset.getField(this.recordset.getName(1));
        com.zentenex.tasdk.MovingAverage ma = new com.zentenex.tasdk.MovingAverage();
        this.indicator = ma.ExponentialMovingAverage(this.navigator, sourceField, period, TAIndicator.TAIndicatorFieldName);
    }
}
