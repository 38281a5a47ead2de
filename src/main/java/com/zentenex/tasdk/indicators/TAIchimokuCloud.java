/*
 * Computes the Ichimoku Cloud. The constructor enlarges the record count by the displacement and
 * stores the line periods, and calculate clears the earlier result, requires Open, High, Low,
 * Close and Volume, and passes all four periods with the navigator and recordset to the Bands'
 * Ichimoku routine. No period validation runs here, so the values given to the constructor reach
 * Ichimoku unchanged.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

/**
 * Ichimoku Cloud.
 */
public class TAIchimokuCloud extends TAIndicator
{
    /**
     * The displacement is the extra record count added in the constructor; the other three are the
     * conversion, base and second-span line periods.
     */
    public int displacement;
    public int conversionLinePeriods;
    public int baseLinePeriods;
    public int senkouSpanBPeriods;

    ///  Constructor Method.
    public TAIchimokuCloud(int aRecordsCount, int aPeriods, int conversionLinePeriods, int baseLinePeriods, int loggingSpan2Periods)
    {
        // Source fields are sized with room for the displaced values: 100 records with a
        // displacement of 26 give fields of 126 records, so recordsCount includes those extra
        // slots.
        super(aRecordsCount + aPeriods);
        
        this.displacement = aPeriods;
        this.conversionLinePeriods = conversionLinePeriods;
        this.baseLinePeriods = baseLinePeriods;
        this.senkouSpanBPeriods = loggingSpan2Periods;
    }

    /// <summary >
    /// Gets the result series names.
    /// </summary>
    @Override
    public String[] getResultSeriesName()
    {
        // Five result names; values are read by these names.
        return new String[] { "TATenkanSenField", "TAKijunSenField", "TAChikouSpanField", "TASenkouSpanAField", "TASenkouSpanBField" };
    }

    /**
     * Calculates Ichimoku Cloud.
     */
    @Override
    public void calculate()
    {
        super.calculate();

        if (this.recordset.getField("Open") == null)
        {
            Log.e("TAIchimokuCloud", "Data series 'Open' not found.");
            return;
        }

        if (this.recordset.getField("High") == null)
        {
            Log.e("TAIchimokuCloud", "Data series 'High' not found.");
            return;
        }

        if (this.recordset.getField("Low") == null)
        {
            Log.e("TAIchimokuCloud", "Data series 'Low' not found.");
            return;
        }

        if (this.recordset.getField("Close") == null)
        {
            Log.e("TAIchimokuCloud", "Data series 'Close' not found.");
            return;
        }
        
        if (this.recordset.getField("Volume") == null)
        {
            Log.e("TAIchimokuCloud", "Data series 'Volume' not found.");
            return;
        }
        
        com.zentenex.tasdk.Bands bands = new com.zentenex.tasdk.Bands();    
        this.indicator = bands.Ichimoku(this.navigator, this.recordset, this.conversionLinePeriods, this.baseLinePeriods, this.senkouSpanBPeriods, this.displacement);
    }

}
