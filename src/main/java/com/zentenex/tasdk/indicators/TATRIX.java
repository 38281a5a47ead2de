/*
 * Runs the TRIX oscillator on a single series, the field whose name recordset.getName(1) returns.
 * The period must be nonzero and no larger than the record count; a failed check logs an error and
 * returns before indicator is assigned.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Oscillator;

public class TATRIX extends TAIndicator {

    public int period;

    public TATRIX(int aRecordsCount) {
        super(aRecordsCount);
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    @Override
    public void calculate() {
        super.calculate();
        int period = getPeriod();
        if( period == 0 || period>getRecordsCount() ) {
            Log.e("TATRIX","Invalid Period value "+period);
            return;
        }
        Field field = recordset.getField(recordset.getName(1));
        Oscillator oscillator = new Oscillator();
        indicator = oscillator.TRIX(navigator,field, period, "Indicator");
    }
}
