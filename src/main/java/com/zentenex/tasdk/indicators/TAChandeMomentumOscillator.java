package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Oscillator;

/**
 * Chande Momentum Oscillator
 * <p>
 * List of result series:
 * 0 - Chande Momentum Oscillator
 * <p>
 * Required data series - Array of input values.
 */

public class TAChandeMomentumOscillator extends TAIndicator {

    public int period;

    /**
     * Constructor
     */
    public TAChandeMomentumOscillator(int aRecordsCount) {
        super(aRecordsCount);
    }

    /**
     * @return ChandeMomentumOscillator period parameter
     */
    public int getPeriod() {
        return period;
    }

    /**
     * @param aPeriod ChandeMomentumOscillator period parameter
     */
    public void setPeriod(int aPeriod) {
        period = aPeriod;
    }

    /**
     * Only the period is validated. The input is not looked up by a fixed series name.
     */
    @Override
    public void calculate() {
        super.calculate();

        int aPeriod = getPeriod();

        // With 25 records, 25 passes, while 0 and 26 are rejected.
        if (aPeriod == 0 || aPeriod > getRecordsCount()) {
            Log.e("TAChandeMomentumOscillator", "Invalid period value " + aPeriod);
            return;
        }

        // The input is the series whose name sits at position 1 of the recordset.
        Field marketDataFiedld = recordset.getField(recordset.getName(1));

        Oscillator oscillator = new Oscillator();
        indicator = oscillator.ChandeMomentumOscillator(
                this.navigator,
                marketDataFiedld,
                aPeriod,
                "Indicator");
    }
}
