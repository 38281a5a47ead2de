/*
 * Computes the Gopalakrishnan Range Index. calculate clears the earlier result, requires Open,
 * High, Low, Close and Volume in the source recordset, checks the period against the record count,
 * and stores what the Index's GopalakrishnanRangeIndex routine returns under the base "Indicator"
 * field name. The series and values must be added through the base class before calculate is
 * called.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

/**
 * Gopalakrishnan Range Index.
 */
public class TAGopalakrishnanRangeIndex extends TAIndicator
{
    /// Period.
    public int period;

    ///  Constructor Method.
    public TAGopalakrishnanRangeIndex(int aRecordsCount)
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
    /// Calculates Gopalakrishnan Range Index.
    /// </summary>
    @Override
    public void calculate()
    {
        super.calculate();

        if (this.recordset.getField("Open") == null)
        {
            Log.e("TAGopalakrishnanRangeIndex", "Data series 'Open' not found.");
            return;
        }

        if (this.recordset.getField("High") == null)
        {
            Log.e("TAGopalakrishnanRangeIndex", "Data series 'High' not found.");
            return;
        }

        if (this.recordset.getField("Low") == null)
        {
            Log.e("TAGopalakrishnanRangeIndex", "Data series 'Low' not found.");
            return;
        }

        if (this.recordset.getField("Close") == null)
        {
            Log.e("TAGopalakrishnanRangeIndex", "Data series 'Close' not found.");
            return;
        }
        
        // Volume is required here even though only the period and recordset are passed on; a
        // missing Volume series stops calculation with a null result.
        if (this.recordset.getField("Volume") == null)
        {
            Log.e("TAGopalakrishnanRangeIndex", "Data series 'Volume' not found.");
            return;
        }
        
        int period = this.getPeriod();
        // A zero period or one beyond the record count logs and returns; with 40 records, 40
        // passes and 41 does not.
        if ((period == 0) || (period > this.getRecordsCount()))
        {
            Log.e("TAGopalakrishnanRangeIndex", "Invalid period value " + period);
            return;
        }
        
        com.zentenex.tasdk.Index index = new com.zentenex.tasdk.Index();
        this.indicator = index.GopalakrishnanRangeIndex(this.navigator, this.recordset, period, TAIndicator.TAIndicatorFieldName);
    }

}
