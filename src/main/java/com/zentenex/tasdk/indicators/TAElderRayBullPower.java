/*
 * Computes Elder-Ray Bull Power. calculate lets the base class drop the earlier result, then
 * requires Open, High, Low and Close in the source recordset and a period within the record count.
 * It then calls the Oscillator's ElderRay routine with the navigator, recordset, period and
 * moving-average type, and keeps the returned recordset as the indicator. Source series and their
 * values must be loaded through the base class before calculate runs.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

/**
 * Elder-Ray - Bull Power
 */
public class TAElderRayBullPower  extends TAIndicator
{
    /// Period.
    public int period;

    /// MAType.
    public int maType;

    ///  Constructor Method.
    public TAElderRayBullPower (int aRecordsCount)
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
        return this. maType;
    }

    public void setMAType(int aMAType)
    {
        this.maType = aMAType;
    }
    
    /// <summary >
    /// Gets the result series name.
    /// </summary>
    @Override
    public String[] getResultSeriesName()
    {
        // Single reported name, unlike the combined Elder-Ray indicator which reports both Bear
        // and Bull Power.
        return new String[] { "Bull Power" };
    }

    /// <summary >
    /// Calculates Bull Power Elder Ray.
    /// </summary>
    @Override
    public void calculate()
    {
        super.calculate();
        
        if (this.recordset.getField("Open") == null)
        {
            Log.e("TAElderRayBullPower", "Data series 'Open' not found.");
            return;
        }
        
        if (this.recordset.getField("High") == null)
        {
            Log.e("TAElderRayBullPower", "Data series 'High' not found.");
            return;
        }
        
        if (this.recordset.getField("Low") == null)
        {
            Log.e("TAElderRayBullPower", "Data series 'Low' not found.");
            return;
        }
        
        if (this.recordset.getField("Close") == null)
        {
            Log.e("TAElderRayBullPower", "Data series 'Close' not found.");
            return;
        }
        
        // Rejects a zero period or one longer than the data; for 30 records, 30 is accepted and 31
        // logs an error and returns with a null result.
        int period = this.getPeriod();
        if ((period == 0) || (period > this.getRecordsCount()))
        {
            Log.e("TAElderRayBullPower", "Invalid period value " + period);
            return;
        }
        
        int maType = this.getMAType();
        // The moving-average type is logged if outside 0 to 7, but calculation proceeds regardless
        // of the returned flag.
        this.validateMAType(maType);

        com.zentenex.tasdk.Oscillator osc = new com.zentenex.tasdk.Oscillator();
        this.indicator = osc.ElderRay(this.navigator, this.recordset, period, maType, TAIndicator.TAIndicatorFieldName);
    }
}
