/*
 * Computes the swing index from the Open, High, Low and Close series through Index.SwingIndex,
 * using a limit move value set beforehand through setLimitMoveValue. calculate first confirms that
 * all four series exist, then requires the limit to be strictly positive; any failure logs an
 * error and leaves indicator unassigned.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Index;

public class TASwingIndex extends TAIndicator {

    public float limitMoveValue;

    public TASwingIndex(int aRecordsCount) {
        super(aRecordsCount);
    }

    public float getLimitMoveValue() {
        return limitMoveValue;
    }

    public void setLimitMoveValue(float limitMoveValue) {
        this.limitMoveValue = limitMoveValue;
    }

    @Override
    public void calculate() {
        super.calculate();
        if( recordset.getField("Open")==null ) {
            Log.e("TASwingIndex","Data series 'Open' not found.");
            return;
        }
        if( recordset.getField("High")==null ) {
            Log.e("TASwingIndex","Data series 'High' not found.");
            return;
        }
        if( recordset.getField("Low")==null ) {
            Log.e("TASwingIndex","Data series 'Low' not found.");
            return;
        }
        if( recordset.getField("Close")==null ) {
            Log.e("TASwingIndex","Data series 'Close' not found.");
            return;
        }
        // Zero is rejected along with negatives, so the default field value of 0 fails until the
        // setter supplies another value: 0.5 passes, while 0 or -1 stops the calculation.
        float limit = getLimitMoveValue();
        if( limit <= 0 ) {
            Log.e("TASwingIndex","Invalid Limit Move Value value "+limit+". Value should be greater then 0.");
            return;
        }

        Index index = new Index();
        // The whole recordset is passed, not a single field.
        indicator = index.SwingIndex(
                navigator,
                recordset,
                limit,
                "Indicator");
    }
}
