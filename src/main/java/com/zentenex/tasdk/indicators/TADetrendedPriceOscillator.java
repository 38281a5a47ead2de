package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Oscillator;

/**
 * Detrended Price Oscillator
 * <p>
 * List of result series:
 * 0 - Detrended Price Oscillator
 * <p>
 * Required data series - Array of input values.
 */

public class TADetrendedPriceOscillator extends TAIndicator {

    public int period;
    public int maType;

    /**
     * Constructor
     */
    public TADetrendedPriceOscillator(int aRecordsCount) {
        super(aRecordsCount);
    }

    /**
     * @return TADetrendedPriceOscillator period parameter
     */
    public int getPeriod() {
        return period;
    }

    /**
     * @param aPeriod TADetrendedPriceOscillator period parameter
     */
    public void setPeriod(int aPeriod) {
        // No check here. calculate() rejects 0 and values above the record count.
        period = aPeriod;
    }

    /**
     * @return The mode for moving average
     */
    public int getMAType() {
        return maType;
    }

    /**
     * @param aMAType The mode for moving average
     */
    public void setMAType(int aMAType) {
        maType = aMAType;
    }

    /**
     * No named series are required. The input is the series whose name sits at position 1 of the
     * recordset.
     */
    @Override
    public void calculate() {
        super.calculate();

        int aPeriod = getPeriod();

        // With 10 records, a period of 10 passes and 11 is rejected.
        if (aPeriod == 0 || aPeriod > getRecordsCount()) {
            Log.e("TADetrendedPriceOscillator", "Invalid period value " + aPeriod);
            return;
        }

        int aMAType = getMAType();
        validateMAType(aMAType);

        Field marketDataFiedld = recordset.getField(recordset.getName(1));

        Oscillator oscillator = new Oscillator();
        indicator = oscillator.DetrendedPriceOscillator(
                this.navigator,
                marketDataFiedld,
                aPeriod,
                aMAType,
                "Indicator");
    }
}
