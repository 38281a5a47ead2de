/*
 * Computes the Keltner Channel. calculate clears the earlier result, requires Open, High, Low and
 * Close in the source recordset, validates the period and moving-average type, and passes period,
 * shift and type to the Bands' KeltnerChannel routine. The result is read under the two names from
 * getResultSeriesName. Period, shift and type must be set before calculate runs; their default is
 * zero, and a zero period stops calculation.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

/**
 * Keltner Channel.
 */
public class TAKeltnerChannel  extends TAIndicator
{
    /// Period.
    public int period;

    /// Shift.
    public float shift;

    /// MA Type.
    public int maType;

    ///  Constructor Method.
    public TAKeltnerChannel (int aRecordsCount)
    {
        super(aRecordsCount);
    }

    /// <summary>
    /// Gets or sets the period.
    /// </summary>
    public int getPeriod()
    {
        return this.period;
    }

    public void setPeriod(int value)
    {
        this.period = value;
    }

    
    /// <summary >
    /// Gets or sets the Shift.
    /// </summary>
    public float getShift()
    {
        return this.shift;
    }

    public void setShift(float value)
    {
        this.shift = value;
    }

    
    /// <summary >
    /// Gets or sets the method for calculating the moving average
    /// </summary >
    public int getMAType()
    {
        return this.maType;
    }

    public void setMAType(int value)
    {
        this.maType = value;
    }

    
    /// <summary >
    /// Gets the result series names.
    /// </summary>
    @Override
    public String[] getResultSeriesName()
    {
        // Two band names; callers read the channel values by these instead of the base "Indicator"
        // name.
        return new String[] { "Indicator Top", "Indicator Bottom" };
    }

    /**
     * Calculates Keltner Channel.
     */
    @Override
    public void calculate()
    {
        super.calculate();
        
        if (this.recordset.getField("Open") == null)
        {
            Log.e("TAKeltnerChannel", "Data series 'Open' not found.");
            return;
        }
        
        if (this.recordset.getField("High") == null)
        {
            Log.e("TAKeltnerChannel", "Data series 'High' not found.");
            return;
        }
        
        if (this.recordset.getField("Low") == null)
        {
            Log.e("TAKeltnerChannel", "Data series 'Low' not found.");
            return;
        }

        if (this.recordset.getField("Close") == null)
        {
            Log.e("TAKeltnerChannel", "Data series 'Close' not found.");
            return;
        }
        
        int period = this.getPeriod();
        // The shift is passed on unchecked, so zero or negative values reach KeltnerChannel as
        // given.
        float shift = this.getShift();
        int maType = this.getMAType();
        if ((period == 0) || (period > this.getRecordsCount()))
        {
            Log.e("TAKeltnerChannel", "Invalid period value " + period);
            return;
        }
        
        // Here an invalid type stops calculation: validateMAType accepts only 0 to 7, so a type of
        // 8 logs an error and leaves the result null.
        if (!this.validateMAType(maType))
        {
            return;
        }
        com.zentenex.tasdk.Bands bands = new com.zentenex.tasdk.Bands();
        // The base field name is passed in, but callers read the two band names listed above.
        this.indicator = bands.KeltnerChannel(this.navigator, this.recordset, period, shift, maType, TAIndicator.TAIndicatorFieldName);
    }

}
