/*
 * Checks that the recordset has Open, High, Low and Close series and that the period fits the
 * data, then stores in indicator what Oscillator.Aroon returns for the navigator, the whole
 * recordset and the period. Set the period with setPeriod before calling calculate. Each failed
 * check logs an error and returns early, leaving indicator as it was.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Oscillator;

/**
 * Aroon
 * <p>
 * List of result series:
 * 0 - Aroon Up
 * 1 - Aroon Down
 * <p>
 * Required data series - Open, High, Low, Close
 */
public class TAAroon extends TAIndicator {

    public int period;

    /**
     * Constructor
     */
    public TAAroon(int aRecordsCount) {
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
     * The two names follow the order of the result series listed in the class comment.
     */
    @Override
    public String[] getResultSeriesName() {
        return new String[]{"Aroon Up", "Aroon Down"};
    }

    @Override
    public void calculate() {
        super.calculate();

        Field openFiedld = recordset.getField("Open");

        // Each lookup only tests that the series is present; the Field is not passed on, because
        // Aroon receives the whole recordset.
        if (openFiedld == null) {
            Log.e("TAAroon", "Data series 'Open' not found.");
            return;
        }

        Field highFiedld = recordset.getField("High");

        if (highFiedld == null) {
            Log.e("TAAroon", "Data series 'High' not found.");
            return;
        }

        Field lowFiedld = recordset.getField("Low");

        if (lowFiedld == null) {
            Log.e("TAAroon", "Data series 'Low' not found.");
            return;
        }

        Field closeFiedld = recordset.getField("Close");

        if (closeFiedld == null) {
            Log.e("TAAroon", "Data series 'Close' not found.");
            return;
        }

        int aPeriod = getPeriod();

        // Zero is rejected, and so is any period above the record count; with 100 records, 14
        // passes and 150 is refused.
        if (aPeriod == 0 || aPeriod > getRecordsCount()) {
            Log.e("TAAroon", "Invalid period value " + aPeriod);
            return;
        }

        Oscillator aroon = new Oscillator();
        indicator = aroon.Aroon(this.navigator, this.recordset, aPeriod);
    }
}
