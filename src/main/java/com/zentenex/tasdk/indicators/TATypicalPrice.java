/*
 * Computes the typical price through General.TypicalPrice from the recordset, after confirming
 * that Open, High, Low and Close all exist. It has no settings; a missing series logs an error
 * naming it and returns before indicator is assigned.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.General;

public class TATypicalPrice extends TAIndicator {
    public TATypicalPrice(int aRecordsCount) {
        super(aRecordsCount);
    }

    @Override
    public void calculate() {
        super.calculate();
        // Open is checked too, so a recordset that carries only High, Low and Close is refused
        // here.
        if( recordset.getField("Open")==null ) {
            Log.e("TATypicalPrice","Data series 'Open' not found.");
            return;
        }
        if( recordset.getField("High")==null ) {
            Log.e("TATypicalPrice","Data series 'High' not found.");
            return;
        }
        if( recordset.getField("Low")==null ) {
            Log.e("TATypicalPrice","Data series 'Low' not found.");
            return;
        }
        if( recordset.getField("Close")==null ) {
            Log.e("TATypicalPrice","Data series 'Close' not found.");
            return;
        }
        General general = new General();
        indicator = general.TypicalPrice(
                navigator,
                recordset,
                "Indicator");
    }
}
