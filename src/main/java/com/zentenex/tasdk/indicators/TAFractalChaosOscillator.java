/*
 * Computes the Chaos Fractal Oscillator. calculate clears the earlier result through the base
 * class, requires High and Low series and a period within the record count, then stores the
 * recordset returned by the Oscillator's FractalChaosOscillator routine.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

/**
 * Chaos Fractal Oscillator.
 */
public class TAFractalChaosOscillator extends TAIndicator
{
    /// Period.
    public int period;

    ///  Constructor Method.
    public TAFractalChaosOscillator (int aRecordsCount)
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
    /// Calculates Chaos Fractal Oscillator.
    /// </summary>
    @Override
    public void calculate()
    {
        super.calculate();

        if (this.recordset.getField("High") == null)
        {
            Log.e("TAFractalChaosOscillator", "Data series 'High' not found.");
            return;
        }

        if (this.recordset.getField("Low") == null)
        {
            Log.e("TAFractalChaosOscillator", "Data series 'Low' not found.");
            return;
        }

        int period = this.getPeriod();
        // Rejects zero or a period longer than the data; with 10 records, 11 logs an error and
        // leaves the result null.
        if ((period == 0) || (period > this.getRecordsCount()))
        {
            Log.e("TAFractalChaosOscillator", "Invalid period value " + period);
            return;
        }

        com.zentenex.tasdk.Oscillator osc = new com.zentenex.tasdk.Oscillator();
        this.indicator = osc.FractalChaosOscillator(this.navigator, this.recordset, period, TAIndicator.TAIndicatorFieldName);
    }
}
