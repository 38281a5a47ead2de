/*
 * Configures a Pretty Good Oscillator over a recordset. The caller sets the period first.
 * calculate() then checks that the Open, High, Low, Close and Volume series exist and that the
 * period fits the record count, and only after that asks Oscillator to build the result from the
 * whole recordset.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Oscillator;

public class TAPrettyGoodOscillator extends TAIndicator {
    /** Period. */
    public int period;

    /**
     * Creates a new PrettyGoodOscillator indicator.
     * @param aRecordsCount Number of records to be used for calculation.
     */
    public TAPrettyGoodOscillator(int aRecordsCount) {
        super(aRecordsCount);
    }

    /**
     * Returns period.
     * @return Period
     */
    public int getPeriod() {
        return period;
    }

    /**
     * Sets period.
     * @param period Period
     */
    public void setPeriod(int period) {
        this.period = period;
    }

    @Override
    public void calculate() {
        super.calculate();
        // The series are checked in a fixed order, and the first missing one logs an error and
        // returns, so this.indicator is not assigned on that run.
        if(recordset.getField("Open") == null) {
            Log.e("TAPrettyGoodOscillator", "Data series 'Open' not found.");
            return;
        }
        if(recordset.getField("High") == null) {
            Log.e("TAPrettyGoodOscillator", "Data series 'High' not found.");
            return;
        }
        if(recordset.getField("Low") == null) {
            Log.e("TAPrettyGoodOscillator", "Data series 'Low' not found.");
            return;
        }
        if(recordset.getField("Close") == null) {
            Log.e("TAPrettyGoodOscillator", "Data series 'Close' not found.");
            return;
        }
        if(recordset.getField("Volume") == null) {
            Log.e("TAPrettyGoodOscillator", "Data series 'Volume' not found.");
            return;
        }
        // The period is read through getPeriod(), so a subclass that overrides the getter changes
        // the value that is validated.
        int period = getPeriod();
        // Only zero and values above getRecordsCount() are rejected; with 100 records, 14 passes,
        // while 0 or 101 stop the run.
        if (period == 0 || period > getRecordsCount()) {
            Log.e("TAPrettyGoodOscillator", "Invalid Period value " + period);
            return;
        }
        Oscillator indicator = new Oscillator();
        // The whole recordset is passed rather than a single field, because the checks above
        // covered several named series.
        this.indicator = indicator.PrettyGoodOscillator(navigator, recordset, 
                period, "Indicator");
    }
}
