/*
 * Computes the money flow index from the whole recordset after checking that its Open, High, Low,
 * Close and Volume series exist and that the period is valid. Each failed check logs the reason
 * and returns at once, so indicator is assigned only when every check passes.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Index;

public class TAMoneyFlowIndex extends TAIndicator {
    public int period;

    public TAMoneyFlowIndex(int aRecordsCount) {
        super(aRecordsCount);
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) { this.period = period; }

    @Override
    public void calculate() {
        super.calculate();
        if (recordset.getField("Open") == null) {
            Log.e("TAMoneyFlowIndex", "Data series 'Open' not found.");
            return;
        }
        if (recordset.getField("High") == null) {
            Log.e("TAMoneyFlowIndex", "Data series 'High' not found.");
            return;
        }
        if (recordset.getField("Low") == null) {
            Log.e("TAMoneyFlowIndex", "Data series 'Low' not found.");
            return;
        }
        if (recordset.getField("Close") == null) {
            Log.e("TAMoneyFlowIndex", "Data series 'Close' not found.");
            return;
        }
        if (recordset.getField("Volume") == null) {
            Log.e("TAMoneyFlowIndex", "Data series 'Volume' not found.");
            return;
        }

        int period;
        // The smallest accepted period is 2; with 14 records, a period of 14 runs and 15 is
        // rejected.
        if (((period = getPeriod()) < 2) || (period > getRecordsCount())) {
            Log.e("TAMoneyFlowIndex", "Invalid period value " + period + ". Value minimum should be 2");
            return;
        }

        this.indicator = new Index().MoneyFlowIndex(navigator, recordset, period, "Indicator");
    }
}
