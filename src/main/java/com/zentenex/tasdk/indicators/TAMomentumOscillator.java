/*
 * Runs the momentum oscillator over the recordset field at index 1 with a caller-set period, after
 * checking that period.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Oscillator;

/**
 * Momentum Oscillator
 */
public class TAMomentumOscillator extends TAIndicator {
    public int period;

    public TAMomentumOscillator(int aRecordsCount) {
        super(aRecordsCount);
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) { this.period = period; }

    @Override
    public void calculate() {
        super.calculate();

        int period;
        // Zero or a period above the record count logs an error and skips the calculation; with 30
        // records, 30 is accepted and 31 is not.
        if ((period = getPeriod()) == 0 || period > getRecordsCount()) {
            Log.e("TAMomentumOscillator", "Invalid period value " + period);
            return;
        }

        Field field = recordset.getField(recordset.getName(1));
        this.indicator = new Oscillator().Momentum(navigator, field, period, "Indicator");
    }
}
