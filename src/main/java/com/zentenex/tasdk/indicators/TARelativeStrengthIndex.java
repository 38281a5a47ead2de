package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Index;

/**
 * Relative Strength Index over the field at position 1 of the recordset. The period is checked
 * only in calculate.
 */
public class TARelativeStrengthIndex extends TAIndicator {
    /** Period. */
    public int period;

    /**
     * Creates a new RelativeStrengthIndex indicator.
     * @param aRecordsCount Number of records to be used for calculation.
     */
    public TARelativeStrengthIndex(int aRecordsCount) {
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

    @Override
    public void calculate() {
        super.calculate();
        int period = getPeriod();
        // Rejects 0 and values larger than the record count. A value equal to the count passes.
        if (period == 0 || period > getRecordsCount()) {
            Log.e("TARelativeStrengthIndex", "Invalid Period value " + period);
            return;
        }
        Field inputField = recordset.getField(recordset.getName(1));
        Index indicator = new Index();
        this.indicator = indicator.RelativeStrengthIndex(navigator, inputField,
                period, "Indicator");
    }

}
