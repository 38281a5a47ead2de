package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Index;

/**
 * Accumulative Swing Index (ASI)
 * <p>
 * Limit move value (LMV) must be greater than 0.
 * <p>
 * List of result series:
 * 0 - Accumulative Swing Index (ASI)
 * <p>
 * Required data series - Open, High, Low, Close
 */

public class TAAccumulativeSwingIndex extends TAIndicator {

    /**
     * Nothing checks this value on assignment. calculate() checks it and rejects values that are
     * not above 0.
     */
    public float limitMoveValue;

    /**
     * Constructor
     */
    public TAAccumulativeSwingIndex(int aRecordsCount) {
        super(aRecordsCount);
    }

    /**
     * @return Limit Move Value (LMV) parameter
     */
    public float getLimitMoveValue() {
        return limitMoveValue;
    }

    /**
     * @param aLimitMoveValue Limit Move Value (LMV) parameter
     */
    public void setLimitMoveValue(float aLimitMoveValue) {
        limitMoveValue = aLimitMoveValue;
    }

    /**
     * Checks run in order: Open, High, Low, Close, then the limit move value. The first failure is
     * logged and calculate() returns without assigning indicator.
     */
    @Override
    public void calculate() {
        super.calculate();

        Field marketDataFiedld;

        // The Field is fetched only to confirm that the series exists. The whole recordset is what
        // gets passed on.
        marketDataFiedld = recordset.getField("Open");
        if (marketDataFiedld == null) {
            Log.e("TAAccumulativeSwingIndex", "Data series 'Open' not found.");
            return;
        }

        marketDataFiedld = recordset.getField("High");
        if (marketDataFiedld == null) {
            Log.e("TAAccumulativeSwingIndex", "Data series 'High' not found.");
            return;
        }

        marketDataFiedld = recordset.getField("Low");
        if (marketDataFiedld == null) {
            Log.e("TAAccumulativeSwingIndex", "Data series 'Low' not found.");
            return;
        }

        marketDataFiedld = recordset.getField("Close");
        if (marketDataFiedld == null) {
            Log.e("TAAccumulativeSwingIndex", "Data series 'Close' not found.");
            return;
        }

        float aLimitMoveValue = getLimitMoveValue();
        // 0.0f and every negative value are rejected. 0.01f passes.
        if (aLimitMoveValue <= 0.0f) {
            Log.e("TAAccumulativeSwingIndex", "Invalid Limit Move Value value "
                    + aLimitMoveValue + ". Value should be greater then 0.");
            return;
        }

        Index semaphoreIndex = new Index();
        indicator = semaphoreIndex.AccumulativeSwingIndex(
                this.navigator,
                this.recordset,
                aLimitMoveValue,
                "Indicator");
    }
}
