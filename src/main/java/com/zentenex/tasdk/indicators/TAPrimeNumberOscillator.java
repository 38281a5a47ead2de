package com.zentenex.tasdk.indicators;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Oscillator;

/**
 * No parameters and no checks. The field at position 1 of the recordset goes straight to the
 * calculation.
 */
public class TAPrimeNumberOscillator extends TAIndicator {
    /**
     * Creates a new Prime Number Oscillator indicator.
     * @param aRecordsCount Number of records to be used for calculation.
     */
    public TAPrimeNumberOscillator(int aRecordsCount) {
        super(aRecordsCount);
    }

    @Override
    public void calculate() {
        super.calculate();
        Field inputField = recordset.getField(recordset.getName(1));
        Oscillator indicator = new Oscillator();
        this.indicator = indicator.PrimeNumberOscillator(navigator, inputField, "Indicator");
    }
}
