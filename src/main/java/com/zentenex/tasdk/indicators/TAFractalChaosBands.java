/*
 * Computes Fractal Chaos Bands. calculate clears the earlier result, requires High and Low series
 * in the source recordset and a period within the record count, then takes its result from the
 * Bands' FractalChaosBands routine, which receives no output field name.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

/**
 * Fractal Chaos Bands.
 */
public class TAFractalChaosBands extends TAIndicator
{
    /// Period.
    public int period;

    ///  Constructor Method.
    public TAFractalChaosBands(int aRecordsCount)
    {
        super(aRecordsCount);
    }

    /// <summary >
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

    /// <summary >
    /// Gets the result series names.
    /// </summary>
    @Override
    public String[] getResultSeriesName()
    {
        // Two result names, a caller asks for values by one of these rather than the base
        // "Indicator" name.
        return new String[] { "Fractal High", "Fractal Low" };
    }

    /// <summary >
    /// Calculates Fractal Chaos Bands.
    /// </summary>
    @Override
    public void calculate()
    {
        super.calculate();
        
        if (this.recordset.getField("High") == null)
        {
            Log.e("TAFractalChaosBands", "Data series 'High' not found.");
            return;
        }
        
        if (this.recordset.getField("Low") == null)
        {
            Log.e("TAFractalChaosBands", "Data series 'Low' not found.");
            return;
        }
        
        int period = this.getPeriod();
        // Zero, or a period above the record count, logs an error and returns with no result; with
        // 20 records, a period of 20 is the largest accepted.
        if ((period == 0) || (period > this.getRecordsCount()))
        {
            Log.e("TAFractalChaosBands", "Invalid period value " + period);
            return;
        }

        com.zentenex.tasdk.Bands bands = new com.zentenex.tasdk.Bands();
        this.indicator = bands.FractalChaosBands(this.navigator, this.recordset, period);
    }
}
