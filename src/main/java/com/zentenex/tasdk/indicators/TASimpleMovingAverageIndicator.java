package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.MovingAverage;

/**
 * MovingAverage indicator.
 */
public class TASimpleMovingAverageIndicator extends TAIndicator {

    /** Period. */
    public int period;

    /**
     * Creates a new MovingAverage indicator.
     * @param aRecordsCount Number of records to be used for calculation.
     */
    public TASimpleMovingAverageIndicator(int aRecordsCount) {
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
     * @param aPeriod Period
     */
    public void setPeriod(int aPeriod) {
        this.period = aPeriod;
    }

    /**
     * Smooths the field at position 1 of the recordset over the period.
     */
    @Override
    public void calculate() {
        super.calculate();
        int period = getPeriod();
        // Rejects 0 and any period longer than the record count. With 20 records, 20 passes and 21
        // fails.
        if (period == 0 || period > getRecordsCount()) {
            Log.e("TASimpleMovingAverageIndicator", "Invalid period value " + period);
            return;
        }
        Field inputField = recordset.getField(recordset.getName(1));
        MovingAverage indicator = new MovingAverage();
        this.indicator = indicator.SimpleMovingAverage(navigator, inputField, period,
                        "Indicator");
    }

}
