/*
 * Computes the Intraday Momentum Index. calculate clears the earlier result through the base
 * class, requires Open, High, Low, Close and Volume in the source recordset, checks the period
 * against the record count, and stores the recordset from the Index's IntradayMomentumIndex
 * routine. Unlike most routines here, that one takes the field name before the period.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

/**
 * Intraday Momentum Index.
 */
public class TAIntradayMomentumIndex extends TAIndicator
{
    /// Period.
    public int period;    

    public TAIntradayMomentumIndex (int aRecordsCount)
    {
        super(aRecordsCount);
    }

    /**
     *  Gets or sets the period.
     */
    public int getPeriod()
    {
        return this.period;
    }    

    public void setPeriod(int period)
    {
        this.period = period;
    }    
    
    /**
     * Calculates Intraday Momentum Index.
     */
    @Override
    public void calculate()
    {
        super.calculate();
        
        if (this.recordset.getField("Open") == null)
        {
            Log.e("TAIntradayMomentumIndex", "Data series 'Open' not found.");
            return;
        }
        
        if (this.recordset.getField("High") == null)
        {
            Log.e("TAIntradayMomentumIndex", "Data series 'High' not found.");
            return;
        }
        
        if (this.recordset.getField("Low") == null)
        {
            Log.e("TAIntradayMomentumIndex", "Data series 'Low' not found.");
            return;
        }
        
        if (this.recordset.getField("Close") == null)
        {
            Log.e("TAIntradayMomentumIndex", "Data series 'Close' not found.");
            return;
        }
        
        // Each missing series logs an error and returns early, leaving the result null so reads
        // return NaN or null.
        if (this.recordset.getField("Volume") == null)
        {
            Log.e("TAIntradayMomentumIndex", "Data series 'Volume' not found.");
            return;
        }
        
        int period = this.getPeriod();
        // Zero or a period longer than the data logs an error and returns; with 60 records, 60
        // passes and 61 is rejected.
        if ((period == 0) || (period > this.getRecordsCount()))
        {
            Log.e("TAIntradayMomentumIndex", "Invalid period value " + period);
            return;
        }
        
        com.zentenex.tasdk.Index index = new com.zentenex.tasdk.Index();
        this.indicator = index.IntradayMomentumIndex(this.navigator, this.recordset, TAIndicator.TAIndicatorFieldName, period);
    }  
}
