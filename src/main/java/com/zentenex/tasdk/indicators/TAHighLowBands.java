/*
 * Computes High/Low Bands. calculate clears the earlier result, looks up the High, Low and Close
 * series and keeps the Field objects themselves, checks that the period is at least 6 and within
 * the record count, and passes the three fields straight to the Bands' HighLowBands routine. The
 * three result names are reported by getResultSeriesName.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

/**
 * High/Low Bands.
 */
public class TAHighLowBands extends TAIndicator
{
    /// Period.
    public int period;

    ///  Constructor Method.
    public TAHighLowBands(int aRecordsCount)
    {
        super(aRecordsCount);
    }

    /// <summary >
    /// Gets or sets the period.
    /// </summary>
    public int getPeriod()
    {
        return this.period;
    }

    public void setPeriod(int period)
    {
        this.period = period;
    }

    /// <summary >
    /// Gets the result series names.
    /// </summary>
    @Override
    public String[] getResultSeriesName()
    {
        return new String[] { "High Low Bands Median", "High Low Bands Top", "High Low Bands Bottom" };
    }

    /// <summary >
    /// Calculates High/Low Bands.
    /// </summary>
    @Override
    public void calculate()
    {
        super.calculate();

        // The looked-up fields are kept because HighLowBands takes the series directly rather than
        // the whole recordset.
        com.zentenex.tasdk.Field highSoure = this.recordset.getField("High");
        if (highSoure == null)
        {
            Log.e("TAHighLowBands", "Data series 'High' not found.");
            return;
        }
        
        com.zentenex.tasdk.Field lowSoure = this.recordset.getField("Low");
        if (lowSoure == null)
        {
            Log.e("TAHighLowBands", "Data series 'Low' not found.");
            return;
        }
        
        com.zentenex.tasdk.Field closeSoure = this.recordset.getField("Close");
        if (closeSoure == null)
        {
            Log.e("TAHighLowBands", "Data series 'Close' not found.");
            return;
        }

        int period = this.getPeriod();
        // Stricter than the other indicators: with 100 records, 5 is rejected, 6 through 100 pass,
        // and 101 is rejected.
        if ((period < 6) || period > this.getRecordsCount())
        {
            Log.e("TAHighLowBands", "Invalid period value " + period + ". Minimum value should be 6.");
            return;
        }

        com.zentenex.tasdk.Bands bands = new com.zentenex.tasdk.Bands();
        this.indicator = bands.HighLowBands(this.navigator, highSoure, lowSoure, closeSoure, period);
    }
}
