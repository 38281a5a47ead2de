package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.General;

/**
 * Price rate of change over the field at position 1 of the recordset, with one period.
 */
public class TAPriceROC extends TAIndicator {
    /** Period. */
    public int period;

    /**
     * Creates a new PriceROC indicator.
     * @param aRecordsCount Number of records to be used for calculation.
     */
    public TAPriceROC(int aRecordsCount) {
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
        // Rejects 0 and any period longer than the record count. A period equal to the record
        // count is accepted.
        if (period == 0 || period > getRecordsCount()) {
            Log.e("TAPriceROC", "Invalid period value " + period);
            return;
        }
        Field inputField = recordset.getField(recordset.getName(1));
        General indicator = new General();
        this.indicator = indicator.PriceROC(navigator, inputField, period, "Indicator");
    }

}
