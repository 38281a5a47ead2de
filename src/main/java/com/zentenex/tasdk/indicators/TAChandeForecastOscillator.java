package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Oscillator;

/**
 * Chande Forecast Oscillator
 * <p>
 * List of result series:
 * 0 - Chande Forecast Oscillator
 * <p>
 * Required data series - Array of input values.
 */

public class TAChandeForecastOscillator extends TAIndicator {

    public int period;

    /**
     * Constructor
     */
    public TAChandeForecastOscillator(int aRecordsCount) {
        super(aRecordsCount);
    }

    /**
     * @return ChandeForecastOscillator period parameter
     */
    public int getPeriod() {
        return period;
    }

    /**
     * @param aPeriod ChandeForecastOscillator period parameter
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
            Log.e("TAChandeForecastOscillator", "Invalid period value " + aPeriod);
            return;
        }

        // The input is the series whose name sits at position 1 of the recordset.
        Field marketDataFiedld = recordset.getField(recordset.getName(1));

        Oscillator oscillator = new Oscillator();
        indicator = oscillator.ChandeForecastOscillator(
                this.navigator,
                marketDataFiedld,
                aPeriod,
                "Indicator");
    }
}
