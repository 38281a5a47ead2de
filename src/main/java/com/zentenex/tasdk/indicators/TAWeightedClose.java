/*
 * Computes the weighted close through General.WeightedClose from the whole recordset once Open,
 * High, Low and Close are found. It has no parameters, and a missing series logs an error naming
 * it and returns without assigning indicator.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.General;

public class TAWeightedClose extends TAIndicator {

    public TAWeightedClose(int aRecordsCount) {
        super(aRecordsCount);
    }

    @Override
    public void calculate() {
        super.calculate();
        // The four checks run in order, so when both Open and Close are absent only the Open error
        // is logged.
        if( recordset.getField("Open")==null ) {
            Log.e("TAWeightedClose","Data series 'Open' not found.");
            return;
        }
        if( recordset.getField("High")==null ) {
            Log.e("TAWeightedClose","Data series 'High' not found.");
            return;
        }
        if( recordset.getField("Low")==null ) {
            Log.e("TAWeightedClose","Data series 'Low' not found.");
            return;
        }
        if( recordset.getField("Close")==null ) {
            Log.e("TAWeightedClose","Data series 'Close' not found.");
            return;
        }

        General general = new General();
        indicator = general.WeightedClose(
                navigator,
                recordset,
                "Indicator");
    }
}
