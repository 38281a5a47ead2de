/*
 * Sets up a Random Walk Index with a single period. calculate() needs the Open, High, Low, Close
 * and Volume series and a period that is neither zero nor above getRecordsCount(). It then passes
 * the whole recordset to Index under the name 'Indicator'.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Index;

public class TARandomWalkIndex extends TAIndicator {
    /** Period. */
    public int period;

    /**
     * Creates a new Random Walk Index indicator.
     * @param aRecordsCount Number of records to be used for calculation.
     */
    public TARandomWalkIndex(int aRecordsCount) {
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

    /**
     * Lists two series, high then low, and both names start with the 'Indicator' name that
     * calculate() passes to RandomWalkIndex.
     */
    @Override
    public String[] getResultSeriesName() {
        return new String[] {"Indicator High", "Indicator Low"};
    }

    @Override
    public void calculate() {
        super.calculate();
        // Only the first missing series in this order is logged before returning.
        if(recordset.getField("Open") == null) {
            Log.e("TARandomWalkIndex", "Data series 'Open' not found.");
            return;
        }
        if(recordset.getField("High") == null) {
            Log.e("TARandomWalkIndex", "Data series 'High' not found.");
            return;
        }
        if(recordset.getField("Low") == null) {
            Log.e("TARandomWalkIndex", "Data series 'Low' not found.");
            return;
        }
        if(recordset.getField("Close") == null) {
            Log.e("TARandomWalkIndex", "Data series 'Close' not found.");
            return;
        }
        if(recordset.getField("Volume") == null) {
            Log.e("TARandomWalkIndex", "Data series 'Volume' not found.");
            return;
        }
        int period = getPeriod();
        // With 50 records, a period of 50 passes, but 51 or 0 are rejected and indicator is left
        // unassigned.
        if (period == 0 || period > getRecordsCount()) {
            Log.e("TARandomWalkIndex", "Invalid Period value " + period);
            return;
        }
        Index indicator = new Index();
        this.indicator = indicator.RandomWalkIndex(navigator, recordset,
                period, "Indicator");
    }

}
