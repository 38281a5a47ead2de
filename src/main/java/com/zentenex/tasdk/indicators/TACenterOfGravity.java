package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Oscillator;

/**
 * Center of Gravity
 * <p>
 * List of result series:
 * 0 - Center of Gravity
 * <p>
 * Required data series - Array of input values.
 */

public class TACenterOfGravity extends TAIndicator {

    public int period;

    /**
     * Constructor
     */
    public TACenterOfGravity(int aRecordsCount) {
        super(aRecordsCount);
    }

    /**
     * @return TACenterOfGravity period parameter
     */
    public int getPeriod() {
        return period;
    }

    /**
     * @param aPeriod TACenterOfGravity period parameter
     */
    public void setPeriod(int aPeriod) {
        period = aPeriod;
    }

    /**
     * Only the period is validated. No named series is checked.
     */
    @Override
    public void calculate() {
        super.calculate();

        int aPeriod = getPeriod();

        // With 20 records, a period of 20 passes and 21 is rejected.
        if (aPeriod == 0 || aPeriod > getRecordsCount()) {
            Log.e("TACenterOfGravity", "Invalid period value " + aPeriod);
            return;
        }

        // The input is the series whose name sits at position 1 of the recordset.
        Field marketDataFiedld = recordset.getField(recordset.getName(1));

        Oscillator oscillator = new Oscillator();
        indicator = oscillator.CenterOfGravity(
                this.navigator,
                marketDataFiedld,
                aPeriod,
                "Indicator");
    }
}
