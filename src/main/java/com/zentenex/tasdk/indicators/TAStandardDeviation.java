package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.General;

/**
 * Standard deviation over the field at position 1 of the recordset, with a period, a deviation
 * count and a moving average type. All three are public ints that are checked only in calculate.
 */
public class TAStandardDeviation extends TAIndicator {
    /** Period. */
    public int period;
    /** Standard Deviations. */
    public int standardDeviations;
    /** Moving Average Type. */
    public int maType;

    /**
     * Creates a new StandardDeviation indicator.
     * @param aRecordsCount Number of records to be used for calculation.
     */
    public TAStandardDeviation(int aRecordsCount) {
        super(aRecordsCount);
    }

    /**
     * Returns period.
     * @return Period
     */
    public int getPeriod() {
        return period;
    }

    /**
     * Sets period.
     * @param period Period
     */
    public void setPeriod(int period) {
        this.period = period;
    }

    /**
     * Returns Standard Deviations.
     * @return Standard Deviations
     */
    public int getStandardDeviations() {
        return standardDeviations;
    }

    /**
     * Sets Standard Deviations.
     * @param standardDeviations Standard Deviations
     */
    public void setStandardDeviations(int standardDeviations) {
        this.standardDeviations = standardDeviations;
    }

    /**
     * Returns Moving Average Type.
     * @return Moving Average Type
     */
    public int getMAType() {
        return maType;
    }

    /**
     * Sets Moving Average Type.
     * @param aMAType Moving Average Type
     */
    public void setMAType(int aMAType) {
        this.maType = aMAType;
    }

    @Override
    public void calculate() {
        super.calculate();
        int period = getPeriod();
        // Rejects 0 and any period above the record count. A period equal to the count passes.
        if (period == 0 || period > getRecordsCount()) {
            Log.e("TAStandardDeviation", "Invalid Period value " + period);
            return;
        }
        int standardDeviations = getStandardDeviations();
        if (standardDeviations > 10) {
            Log.e("TAStandardDeviation", "Invalid Standard Deviations value " 
                + standardDeviations + ". Maximum value should be 10");
            return;
        }
        int maType = getMAType();
        // Checked after the period, so an invalid period is reported first.
        validateMAType(maType);

        Field inputField = recordset.getField(recordset.getName(1));
        General indicator = new General();
        // The deviation count is an int, so only whole multiples can be passed.
        this.indicator = indicator.StandardDeviation(navigator, inputField, period, 
                standardDeviations, maType, "Indicator");
    }

}
