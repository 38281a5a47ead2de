/*
 * Computes High Minus Low: after the base class clears the earlier result and the High and Low
 * series are found, the General routine HighMinusLow builds the result with no period.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

/**
 * High Minus Low.
 */
public class TAHighMinusLow extends TAIndicator
{
    ///  Constructor Method.
    public TAHighMinusLow (int aRecordsCount)
    {
        super(aRecordsCount);
    }

    /// <summary >
    /// Calculates High Minus Low.
    /// </summary>
    @Override
    public void calculate()
    {
        super.calculate();
        
        if (this.recordset.getField("High") == null)
        {
            Log.e("TAHighMinusLow", "Data series 'High' not found.");
            return;
        }
        
        // A missing series logs and returns, so value reads return NaN.
        if (this.recordset.getField("Low") == null)
        {
            Log.e("TAHighMinusLow", "Data series 'Low' not found.");
            return;
        }

        com.zentenex.tasdk.General gfunc = new com.zentenex.tasdk.General();
        this.indicator = gfunc.HighMinusLow(this.navigator, this.recordset, TAIndicator.TAIndicatorFieldName);
    }
}
