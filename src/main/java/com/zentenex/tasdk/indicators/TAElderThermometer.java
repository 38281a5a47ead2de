/*
 * Computes Elder's Thermometer. calculate clears the earlier result through the base class,
 * requires Open, High, Low, Close and Volume in the source recordset, and hands the navigator and
 * recordset to the Index's ElderThermometer routine, which takes no period.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

/**
 * Elder's Thermometer.
 */
public class TAElderThermometer  extends TAIndicator
{
    ///  Constructor Method.
    public TAElderThermometer (int aRecordsCount)
    {
        super(aRecordsCount);
    }

    /// <summary >
    /// Calculates Elder's Thermometer.
    /// </summary>
    @Override
    public void calculate()
    {
        super.calculate();
        
        if (this.recordset.getField("Open") == null)
        {
            Log.e("TAElderThermometer", "Data series 'Open' not found.");
            return;
        }

        if (this.recordset.getField("High") == null)
        {
            Log.e("TAElderThermometer", "Data series 'High' not found.");
            return;
        }

        if (this.recordset.getField("Low") == null)
        {
            Log.e("TAElderThermometer", "Data series 'Low' not found.");
            return;
        }

        if (this.recordset.getField("Close") == null)
        {
            Log.e("TAElderThermometer", "Data series 'Close' not found.");
            return;
        }
        
        // Each absent series logs an error and returns early, leaving the result null so
        // getValueAtIndex returns NaN.
        if (this.recordset.getField("Volume") == null)
        {
            Log.e("TAElderThermometer", "Data series 'Volume' not found.");
            return;
        }
        
        com.zentenex.tasdk.Index index = new com.zentenex.tasdk.Index();
        this.indicator = index.ElderThermometer(this.navigator, this.recordset, TAIndicator.TAIndicatorFieldName);
    }
}
