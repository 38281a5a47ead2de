package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Index;

/**
 * QStick over the whole recordset, with a period and a moving average type. Both are checked only
 * when calculate runs.
 */
public class TAQStick extends TAIndicator {
    /** Period. */
    public int period;
    /** Moving Average Type. */
    public int maType;

    /**
     * Creates a new QStick indicator.
     * @param aRecordsCount Number of records to be used for calculation.
     */
    public TAQStick(int aRecordsCount) {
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
        // Five series must be present. The first one missing is logged, and calculate returns
        // without assigning a result.
        if(recordset.getField("Open") == null) {
            Log.e("TAQStick", "Data series 'Open' not found.");
            return;
        }
        if(recordset.getField("High") == null) {
            Log.e("TAQStick", "Data series 'High' not found.");
            return;
        }
        if(recordset.getField("Low") == null) {
            Log.e("TAQStick", "Data series 'Low' not found.");
            return;
        }
        if(recordset.getField("Close") == null) {
            Log.e("TAQStick", "Data series 'Close' not found.");
            return;
        }
        if(recordset.getField("Volume") == null) {
            Log.e("TAQStick", "Data series 'Volume' not found.");
            return;
        }
        int period = getPeriod();
        // Rejects 0 and values above the record count. With 50 records, 50 passes and 51 fails.
        if (period == 0 || period > getRecordsCount()) {
            Log.e("TAQStick", "Invalid Period value " + period);
            return;
        }
        int maType = getMAType();
        // The type is checked after the period, so a bad period is reported first.
        validateMAType(maType);
        Index indicator = new Index();
        this.indicator = indicator.QStick(navigator, recordset, period, maType, "Indicator");
    }

}
