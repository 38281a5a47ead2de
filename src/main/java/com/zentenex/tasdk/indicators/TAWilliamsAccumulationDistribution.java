package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Oscillator;

/**
 * Class for Williams Accumulation/Distribution indicator
 */

public class TAWilliamsAccumulationDistribution extends TAIndicator {

    /**
     * Initialize indicator with amount of records
     * @param aRecordsCount - amount of records to calculate
     */
    public TAWilliamsAccumulationDistribution(int aRecordsCount) {
        super(aRecordsCount);
    }

    /**
     * Calculates indicator.
     */
    @Override
    public void calculate() {
        // The base calculation runs first; the field checks and the oscillator call below read
        // recordset and navigator afterwards.
        super.calculate();

        //Check data series exist in recordset
        if (recordset.getField("High") == null) {
            Log.e("TAWilliamsAccumulationDistribution", "Data series 'High' not found.");
            return;
        }
        if (recordset.getField("Low") == null) {
            Log.e("TAWilliamsAccumulationDistribution", "Data series 'Low' not found.");
            return;
        }
        if (recordset.getField("Close") == null) {
            Log.e("TAWilliamsAccumulationDistribution", "Data series 'Close' not found.");
            return;
        }

        Oscillator tOscillator = new Oscillator();
        // The result series is named "Indicator".
        indicator = tOscillator.WilliamsAccumulationDistribution(navigator, recordset, "Indicator");
    }
}
