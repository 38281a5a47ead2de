package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Oscillator;

/**
 * Chaikin Volatility
 * <p>
 * List of result series:
 * 0 - Chaikin Volatility
 * <p>
 * Required data series - Open, High, Low, Close
 */

public class TAChaikinVolatility extends TAIndicator {

    public int period;
    public int rateOfChange;
    public int maType;

    /**
     * Constructor
     */
    public TAChaikinVolatility(int aRecordsCount) {
        super(aRecordsCount);
    }

    /**
     * @return Chaikin Volatility period parameter
     */
    public int getPeriod() {
        return period;
    }

    /**
     * @param aPeriod Chaikin Volatility period parameter
     */
    public void setPeriod(int aPeriod) {
        period = aPeriod;
    }

    /**
     * @return Chaikin Volatility rate of change parameter
     */
    public int getRateOfChange() {
        return rateOfChange;
    }

    /**
     * @param aRateOfChange Chaikin Volatility rate of change parameter
     */
    public void setRateOfChange(int aRateOfChange) {
        // No check here. calculate() rejects 0 and negative values.
        rateOfChange = aRateOfChange;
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
     * Checks run in order: Open, High, Low, Close, period, rate of change. The first failure is
     * logged and calculate() returns without assigning indicator.
     */
    @Override
    public void calculate() {
        super.calculate();

        Field marketDataFiedld;

        // The Field values serve only as presence checks. The calculation receives the whole
        // recordset.
        marketDataFiedld = recordset.getField("Open");
        if (marketDataFiedld == null) {
            Log.e("TAChaikinVolatility", "Data series 'Open' not found.");
            return;
        }

        marketDataFiedld = recordset.getField("High");
        if (marketDataFiedld == null) {
            Log.e("TAChaikinVolatility", "Data series 'High' not found.");
            return;
        }

        marketDataFiedld = recordset.getField("Low");
        if (marketDataFiedld == null) {
            Log.e("TAChaikinVolatility", "Data series 'Low' not found.");
            return;
        }

        marketDataFiedld = recordset.getField("Close");
        if (marketDataFiedld == null) {
            Log.e("TAChaikinVolatility", "Data series 'Close' not found.");
            return;
        }

        int aPeriod = getPeriod();

        // With 60 records, a period of 60 passes and 61 is rejected.
        if (aPeriod == 0 || aPeriod > getRecordsCount()) {
            Log.e("TAChaikinVolatility", "Invalid period value " + aPeriod);
            return;
        }

        int aRateOfChange = getRateOfChange();

        // Rate of change must be at least 1. Unlike the period, it has no upper bound tied to the
        // record count.
        if (aRateOfChange <= 0) {
            Log.e("TAChaikinVolatility", "Invalid rate of change value " + aRateOfChange);
            return;
        }

        int aMAType = getMAType();
        validateMAType(aMAType);

        Oscillator oscillator = new Oscillator();
        indicator = oscillator.ChaikinVolatility(
                this.navigator,
                this.recordset,
                aPeriod,
                aRateOfChange,
                aMAType,
                "Indicator");
    }
}
