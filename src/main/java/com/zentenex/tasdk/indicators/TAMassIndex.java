/*
 * Computes the mass index from the recordset once the High and Low series are present and the
 * period is valid.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Index;

public class TAMassIndex extends TAIndicator {
    public int period;

    public TAMassIndex(int aRecordsCount) {
        super(aRecordsCount);
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) { this.period = period; }

    @Override
    public void calculate() {
        super.calculate();
        if (recordset.getField("High") == null) {
            Log.e("TAMassIndex", "Data series 'High' not found.");
            return;
        }
        if (recordset.getField("Low") == null) {
            Log.e("TAMassIndex", "Data series 'Low' not found.");
            return;
        }

        int period;
        // A period under 4 or above the record count is rejected; with 20 records, any value from
        // 4 to 20 passes.
        if (((period = getPeriod()) < 4) || (period > getRecordsCount())) {
            Log.e("TAMassIndex", "Invalid period value " + period + ". Minimum value should be 4");
            return;
        }

        this.indicator = new Index().MassIndex(navigator, recordset, period, "Indicator");
    }
}
