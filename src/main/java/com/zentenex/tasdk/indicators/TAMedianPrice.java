/*
 * Computes the median price from the recordset after checking that its High and Low series exist;
 * no parameters are needed.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.General;

public class TAMedianPrice extends TAIndicator {

    public TAMedianPrice(int aRecordsCount) {
        super(aRecordsCount);
    }

    @Override
    public void calculate() {
        super.calculate();
        // A missing series logs an error and returns, leaving indicator unassigned by this call.
        if (recordset.getField("High") == null) {
            Log.e("TAMedianPrice", "Data series 'High' not found.");
            return;
        }
        if (recordset.getField("Low") == null) {
            Log.e("TAMedianPrice", "Data series 'Low' not found.");
            return;
        }
        this.indicator = new General().MedianPrice(navigator, recordset, "Indicator");
    }
}
