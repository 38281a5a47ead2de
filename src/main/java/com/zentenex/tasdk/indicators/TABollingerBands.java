package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Bands;
import com.zentenex.tasdk.Field;

/**
 * Bollinger Bands
 * <p>
 * List of result series:
 * 0 - Bollinger Band Median
 * 1 - Bollinger Band Top
 * 2 - Bollinger Band Bottom
 * <p>
 * Required data series - Array of input values.
 */

public class TABollingerBands extends TAIndicator {

    public int period;
    public float standardDeviations;
    public int maType;

    /**
     * Constructor
     */
    public TABollingerBands(int aRecordsCount) {
        super(aRecordsCount);
    }

    /**
     * @return Bollinger Bands period parameter
     */
    public int getPeriod() {
        return period;
    }

    /**
     * @param aPeriod Bollinger Bands period parameter
     */
    public void setPeriod(int aPeriod) {
        period = aPeriod;
    }

    /**
     * @return Bollinger Bands standard deviations parameter
     */
    public float getStandardDeviations() {
        return standardDeviations;
    }

    /**
     * @param aStandardDeviations Bollinger Bands standard deviations parameter
     */
    public void setStandardDeviations(float aStandardDeviations) {
        standardDeviations = aStandardDeviations;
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
     * Names follow the order of the result series: Median, then Top, then Bottom.
     */
    @Override
    public String[] getResultSeriesName() {
        return new String[]{"Bollinger Band Median", "Bollinger Band Top", "Bollinger Band Bottom"};
    }

    /**
     * Parameters are checked in order: period, standard deviations, MA type. No Open, High, Low or
     * Close series is looked up.
     */
    @Override
    public void calculate() {
        super.calculate();

        int aPeriod = getPeriod();

        if (aPeriod == 0 || aPeriod > getRecordsCount()) {
            Log.e("TABollingerBands", "Invalid period value " + aPeriod);
            return;
        }

        float aStandardDeviations = getStandardDeviations();

        // Accepts the closed range [0, 10]. 0.0f and 10.0f pass, and 10.5f is rejected.
        if (aStandardDeviations < 0.0f || aStandardDeviations > 10.0f) {

            Log.e("TABollingerBands", "Invalid Standard Deviations value "
                    + aStandardDeviations + ". Value should be in [0..10] range");
            return;
        }

        int aMAType = getMAType();

        // When validateMAType returns false, calculate() ends here without assigning indicator.
        if (validateMAType(aMAType)) {
            // The input is the series whose name sits at position 1 of the recordset.
            Field marketDataFiedld = recordset.getField(recordset.getName(1));

            Bands bands = new Bands();
            indicator = bands.BollingerBands(
                    this.navigator,
                    marketDataFiedld,
                    aPeriod,
                    aStandardDeviations,
                    aMAType);
        }
    }
}
