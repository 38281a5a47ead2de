package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Oscillator;

/**
 * Class for Williams %R indicator
 */

public class TAWilliamsPctR extends TAIndicator {

    /**
     * Defaults to 0, which calculate() rejects, so setPeriod must be called before calculating.
     */
    public int period;

    /**
     * Initialize indicator with amount of records
     * @param aRecordsCount - amount of records to calculate
     */
    public TAWilliamsPctR(int aRecordsCount) {
        super(aRecordsCount);
    }

    /**
     * Gets indicator period value.
     * @return indicator period value.
     */
    public int getPeriod() {
        return this.period;
    }

    /**
     * Sets indicator period value.
     * @param period - indicator period value.
     */
    public void setPeriod(int period) {
        this.period = period;
    }

    /**
     * Calculates indicator.
     */
    @Override
    public void calculate() {
        super.calculate();

        //Check data series exist in recordset
        if (recordset.getField("High") == null) {
            Log.e("TAWilliamsPctR", "Data series 'High' not found.");
            return;
        }
        if (recordset.getField("Low") == null) {
            Log.e("TAWilliamsPctR", "Data series 'Low' not found.");
            return;
        }
        if (recordset.getField("Close") == null) {
            Log.e("TAWilliamsPctR", "Data series 'Close' not found.");
            return;
        }

        //Check parameter
        int tPeriod = getPeriod();
        // A zero period, or one longer than the record count, is logged and indicator is left as
        // it was.
        if (tPeriod == 0 || tPeriod > getRecordsCount()) {
            Log.e("TAWilliamsPctR", "Invalid Period value " + tPeriod);
            return;
        }

        Oscillator tOscillator = new Oscillator();
        // The result series is named "Indicator".
        indicator = tOscillator.WilliamsPctR(navigator, recordset, tPeriod, "Indicator");
    }
}
