/*
 * Checks that Open, High, Low and Close series exist and that the period fits the record count,
 * then stores in indicator what Oscillator.Aroon returns for the navigator, recordset and period.
 * Call setPeriod before calculate, because the field defaults to 0 and 0 is refused. Any failed
 * check logs under the TAAroonOscillator tag and returns without assigning indicator.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Oscillator;

/**
 * Aroon Oscillator
 * <p>
 * List of result series:
 * 0 - Aroon Oscillator
 * <p>
 * Required data series - Open, High, Low, Close
 */
public class TAAroonOscillator extends TAIndicator {

    public int period;

    /**
     * Constructor
     */
    public TAAroonOscillator(int aRecordsCount) {
        super(aRecordsCount);
    }

    /**
     * @return Aroon period parameter
     */
    public int getPeriod() {
        return period;
    }

    /**
     * @param aPeriod Aroon period parameter
     */
    public void setPeriod(int aPeriod) {
        period = aPeriod;
    }

    /**
     * A single name, matching the one-series list in the class comment.
     */
    @Override
    public String[] getResultSeriesName() {
        return new String[]{"Aroon Oscillator"};
    }

    @Override
    public void calculate() {
        // The base step runs first, so it takes effect even when a later check returns early.
        super.calculate();

        Field openFiedld = recordset.getField("Open");

        if (openFiedld == null) {
            Log.e("TAAroonOscillator", "Data series 'Open' not found.");
            return;
        }

        Field highFiedld = recordset.getField("High");

        if (highFiedld == null) {
            Log.e("TAAroonOscillator", "Data series 'High' not found.");
            return;
        }

        Field lowFiedld = recordset.getField("Low");

        if (lowFiedld == null) {
            Log.e("TAAroonOscillator", "Data series 'Low' not found.");
            return;
        }

        Field closeFiedld = recordset.getField("Close");

        if (closeFiedld == null) {
            Log.e("TAAroonOscillator", "Data series 'Close' not found.");
            return;
        }

        int aPeriod = getPeriod();

        // Only zero and periods longer than getRecordsCount() are refused; for 50 records, 50 is
        // accepted and 51 is rejected.
        if (aPeriod == 0 || aPeriod > getRecordsCount()) {
            Log.e("TAAroonOscillator", "Invalid period value " + aPeriod);
            return;
        }

        Oscillator aroonOscillator = new Oscillator();
        indicator = aroonOscillator.Aroon(this.navigator, this.recordset, aPeriod);
    }
}
