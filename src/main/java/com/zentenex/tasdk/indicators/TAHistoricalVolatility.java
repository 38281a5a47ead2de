/*
 * Computes Historical Volatility. calculate clears the earlier result, checks the period against
 * the record count and that the bar history is non-zero, then passes one source series with the
 * period, bar history and standard-deviation count to the Index's HistoricalVolatility routine. No
 * named series is required.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

/**
 * Historical Volatility.
 */
public class TAHistoricalVolatility  extends TAIndicator
{
    /// Period.
    public int period;

    /// BarHistory.
    public int barHistory;

    /// StandardDeviations.
    public int standardDeviations;

    ///  Constructor Method.
    public TAHistoricalVolatility (int aRecordsCount)
    {
        super(aRecordsCount);
    }

    /**
     * Gets or sets the period.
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
     * Gets or sets the count of observations.
     */
    public int getBarHistory()
    {
        return this.barHistory;
    }

    public void setBarHistory(int aBarHistory)
    {
        this.barHistory = aBarHistory;
    }
    
    /**
     * Gets or sets the count Standard Deviations
     */
    public int getStandardDeviations()
    {
        return this.standardDeviations;
    }

    public void setStandardDeviations(int aStandardDeviations)
    {
        this.standardDeviations = aStandardDeviations;
    }
    
    /// <summary >
    /// Calculates Historical Volatility.
    /// </summary>
    @Override
    public void calculate()
    {
        super.calculate();
        
        int period = this.getPeriod();
        if ((period == 0) || (period > this.getRecordsCount()))
        {
            Log.e("TAHistoricalVolatility", "Invalid period value " + period);
            return;
        }
        
        int barHistory = this.getBarHistory();
        // Only zero is rejected here; no upper limit on bar history is checked against the record
        // count.
        if (barHistory == 0)
        {
            Log.e("TAHistoricalVolatility", "Invalid Bar History value " + barHistory);
            return;
        }
        
        // The standard-deviation count is passed on as set, without any range check.
        int standardDeviations = this.getStandardDeviations();
        // Takes the series whose name the recordset reports at position 1, so it works on
        // whichever series that is, not on a fixed name such as Close.
        com.zentenex.tasdk.Field sourceField = this.recordset.getField(this.recordset.getName(1));
        com.zentenex.tasdk.Index index = new com.zentenex.tasdk.Index();
        this.indicator = index.HistoricalVolatility(this.navigator, sourceField, period, barHistory, standardDeviations, TAIndicator.TAIndicatorFieldName);
    }
}
