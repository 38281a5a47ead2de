/*
 * Computes Elder-Ray Bear Power. calculate first lets the base class clear any earlier result,
 * then checks that Open, High, Low and Close series were added to the source recordset and that
 * the period fits the record count. It then passes the navigator, recordset, period and
 * moving-average type to the Oscillator's ElderRay routine, whose recordset becomes the result.
 * Source series and values must be added through the base class before calculate is called.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

/**
 * Elder-Ray - Bear Power
 */
public class TAElderRayBearPower extends TAIndicator
{
    /// Period.
    public int period;

    /// MAType.
    public int maType;

    ///  Constructor Method.
    public TAElderRayBearPower (int aRecordsCount)
    {
        super(aRecordsCount);
    }

    /// <summary>
    /// Gets or sets the period.
    /// </summary >
    public int getPeriod()
    {
        return this.period;
    }

    public void setPeriod(int period)
    {
        this.period = period;
    }
    
    /// <summary>
    /// Gets or sets the method for calculating the moving average
    /// </summary>
    public int getMAType()
    {
        return this.maType;
    }

    public void setMAType(int aMAType)
    {
        this.maType = aMAType;
    }
    
    /// <summary >
    /// Gets the result series name.
    @Override
    public String[] getResultSeriesName()
    {
        // One name only, so a caller expecting both Elder-Ray series must use the combined
        // indicator instead.
        return new String[] { "Bear Power" };
    }

    /// <summary >
    /// Calculates Elder Ray - Bear Power.
    /// </summary>
    @Override
    public void calculate()
    {
        super.calculate();

        if (this.recordset.getField("Open") == null)
        {
            Log.e("TAElderRayBearPower", "Data series 'Open' not found.");
            return;
        }
        
        if (this.recordset.getField("High") == null)
        {
            Log.e("TAElderRayBearPower", "Data series 'High' not found.");
            return;
        }
        
        if (this.recordset.getField("Low") == null)
        {
            Log.e("TAElderRayBearPower", "Data series 'Low' not found.");
            return;
        }
        
        if (this.recordset.getField("Close") == null)
        {
            Log.e("TAElderRayBearPower", "Data series 'Close' not found.");
            return;
        }
        
        // A zero period, or one above the record count, logs an error and leaves the result null,
        // so reads give NaN or null; with 50 records, 50 passes and 51 is rejected.
        int period = this.getPeriod();
        if ((period == 0) || (period > this.getRecordsCount()))
        {
            Log.e("TAElderRayBearPower", "Invalid period value " + period);
            return;
        }
        
        int maType = this.getMAType();
        // validateMAType logs a type outside 0 to 7, and calculation continues here whatever it
        // returns.
        this.validateMAType(maType);

        com.zentenex.tasdk.Oscillator osc = new com.zentenex.tasdk.Oscillator();
        this.indicator = osc.ElderRay(this.navigator, this.recordset, period, maType, TAIndicator.TAIndicatorFieldName);
    }
}
