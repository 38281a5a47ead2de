/*
 * Computes the true range through Oscillator.TrueRange once High, Low and Close are all present in
 * the recordset; it takes no parameters of its own.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Oscillator;

public class TATrueRange extends TAIndicator {

    public TATrueRange(int aRecordsCount) {
        super(aRecordsCount);
    }

    @Override
    public void calculate() {
        super.calculate();
        if( recordset.getField("High")==null ) {
            Log.e("TATrueRange","Data series 'High' not found.");
            return;
        }
        if( recordset.getField("Low")==null ) {
            Log.e("TATrueRange","Data series 'Low' not found.");
            return;
        }
        if( recordset.getField("Close")==null ) {
            Log.e("TATrueRange","Data series 'Close' not found.");
            return;
        }
        Oscillator oscillator = new Oscillator();
        // The whole recordset goes in rather than one field, with the name argument Indicator, and
        // the result is stored in indicator.
        indicator = oscillator.TrueRange(
                navigator,
                recordset,
                "Indicator");
    }

}
