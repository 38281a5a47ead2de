/*
 * Checks that the recordset carries Open, High, Low, Close and Volume series and, if all are
 * present, computes the market facilitation index from the whole recordset into indicator.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Index;

public class TAMarketFacilitationIndex extends TAIndicator {

    public TAMarketFacilitationIndex(int aRecordsCount) {
        super(aRecordsCount);
    }

    @Override
    public void calculate() {
        super.calculate();
        // The checks run in a fixed order and stop at the first missing series, so only that one
        // is logged. The index takes no parameters, so these are the only checks this class makes.
        if (recordset.getField("Open") == null) {
            Log.e("TAMarketFacilitationIndex", "Data series 'Open' not found.");
            return;
        }
        if (recordset.getField("High") == null) {
            Log.e("TAMarketFacilitationIndex", "Data series 'High' not found.");
            return;
        }
        if (recordset.getField("Low") == null) {
            Log.e("TAMarketFacilitationIndex", "Data series 'Low' not found.");
            return;
        }
        if (recordset.getField("Close") == null) {
            Log.e("TAMarketFacilitationIndex", "Data series 'Close' not found.");
            return;
        }
        if (recordset.getField("Volume") == null) {
            Log.e("TAMarketFacilitationIndex", "Data series 'Volume' not found.");
            return;
        }
        this.indicator = new Index().MarketFacilitationIndex(navigator, recordset, "Indicator");
    }
}
