package com.zentenex.tasdk.indicators;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Oscillator;

/**
 * Coppock Curve
 * <p>
 * List of result series:
 * 0 - Coppock Curve
 * <p>
 * Required data series - Array of input values.
 */

public class TACoppockCurve extends TAIndicator {

    /**
     * Constructor
     */
    public TACoppockCurve(int aRecordsCount) {
        super(aRecordsCount);
    }

    /**
     * Takes no parameters and runs no checks. The input is the series whose name sits at position
     * 1 of the recordset.
     */
    @Override
    public void calculate() {
        super.calculate();

        Field marketDataFiedld = recordset.getField(recordset.getName(1));

        Oscillator oscillator = new Oscillator();
        indicator = oscillator.CoppockCurve(
                this.navigator,
                marketDataFiedld,
                "Indicator");
    }
}
