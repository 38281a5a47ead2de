/*
 * Requires Open, High, Low and Close series and a nonzero period no larger than the record count.
 * It then stores in indicator what Oscillator.EhlerFisherTransform returns for the navigator,
 * recordset and period, under the label "Indicator". getResultSeriesName reports two series names,
 * the second of which extends that label. A failed check logs an error and returns early, so
 * indicator keeps its earlier value.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Oscillator;

/**
 * Ehler Fisher Transform
 * <p>
 * List of result series:
 * 0 - Ehler Fisher Transform
 * 1 - Trigger, the transform one bar earlier
 * <p>
 * Required data series - Open, High, Low, Close
 */
public class TAEhlerFisherTransform extends TAIndicator {

    public int period;

    /**
     * Constructor
     */
    public TAEhlerFisherTransform(int aRecordsCount) {
        super(aRecordsCount);
    }

    /**
     * @return TAEhlerFisherTransform period parameter
     */
    public int getPeriod() {
        return period;
    }

    /**
     * @param aPeriod TAEhlerFisherTransform period parameter
     */
    public void setPeriod(int aPeriod) {
        period = aPeriod;
    }

    /**
     * The first name is the same string that calculate passes as the label, and the second adds "
     * Trigger" to it.
     */
    @Override
    public String[] getResultSeriesName() {
        return new String[] { "Indicator", "Indicator Trigger" };
    }

    @Override
    public void calculate() {
        super.calculate();

        // One variable serves every presence check; the series reach the computation only through
        // the recordset.
        Field marketDataFiedld;

        marketDataFiedld = recordset.getField("Open");
        if (marketDataFiedld == null) {
            Log.e("TAEhlerFisherTransform", "Data series 'Open' not found.");
            return;
        }

        marketDataFiedld = recordset.getField("High");
        if (marketDataFiedld == null) {
            Log.e("TAEhlerFisherTransform", "Data series 'High' not found.");
            return;
        }

        marketDataFiedld = recordset.getField("Low");
        if (marketDataFiedld == null) {
            Log.e("TAEhlerFisherTransform", "Data series 'Low' not found.");
            return;
        }

        marketDataFiedld = recordset.getField("Close");
        if (marketDataFiedld == null) {
            Log.e("TAEhlerFisherTransform", "Data series 'Close' not found.");
            return;
        }

        int aPeriod = getPeriod();

        // For example, with 40 records, period 10 passes and 41 is rejected before the transform
        // runs.
        if (aPeriod == 0 || aPeriod > getRecordsCount()) {
            Log.e("TAEhlerFisherTransform", "Invalid period value " + aPeriod);
            return;
        }

        Oscillator oscillator = new Oscillator();
        indicator = oscillator.EhlerFisherTransform(
                this.navigator,
                this.recordset,
                aPeriod,
                "Indicator");
    }
}
