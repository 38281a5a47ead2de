package com.zentenex.tasdk.indicators;

import android.util.Log;

/**
 Elder-Ray

 Этот тип индикаторов состоит из Bull Power и Bear Power.
 */
public class TAElderRay extends TAIndicator
{
    /// Period.
    public int period;
    
    /// MAType.
    public int maType;

    ///  Constructor Method.
    public TAElderRay (int aRecordsCount)
    {
        // Each source series added later is given aRecordsCount slots.
        super(aRecordsCount);
    }
    
    /// <summary>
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
    /// Gets the result series names.
    @Override
    public String[] getResultSeriesName()
    {
        return new String[] { "Bear Power", "Bull Power" };
    }

    /// <summary >
    /// Calculates Elder Ray.
    /// </summary>
    @Override
    public void calculate()
    {
        // This clears the previous result first, so any failed check below leaves indicator null
        // and reads return NaN.
        super.calculate();
        
        // At least one series must already have been added, or recordset is still null here.
        if (this.recordset.getField("Open") == null)
        {
            Log.e("TAElderRay", "Data series 'Open' not found.");
            return;
        }

        if (this.recordset.getField("High") == null)
        {
            Log.e("TAElderRay", "Data series 'High' not found.");
            return;
        }

        if (this.recordset.getField("Low") == null)
        {
            Log.e("TAElderRay", "Data series 'Low' not found.");
            return;
        }
        
        if (this.recordset.getField("Close") == null)
        {
            Log.e("TAElderRay", "Data series 'Close' not found.");
            return;
        }
        
        int period = this.getPeriod();
        // Valid periods run from 1 up to the record count, so with 50 records a period of 51 is
        // refused.
        if ((period == 0) || (period > this.getRecordsCount()))
        {
            Log.e("TAElderRay", "Invalid period value " + period);
            return;
        }
  
        int maType = this.getMAType();
        // Types 0 through 7 are accepted.
        this.validateMAType(maType);

        com.zentenex.tasdk.Oscillator osc = new  com.zentenex.tasdk.Oscillator();
        this.indicator = osc.ElderRay(this.navigator, this.recordset, period, maType, TAIndicator.TAIndicatorFieldName);
    }
}
