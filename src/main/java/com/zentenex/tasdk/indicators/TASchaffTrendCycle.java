package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Oscillator;

/**
 * Schaff Trend Cycle over the whole recordset, with a period, two cycles and a moving average
 * type. Each is checked only when calculate runs.
 */
public class TASchaffTrendCycle extends TAIndicator {
    /** Period. */
    public int period;
    /** Short Cycle. */
    public int shortCycle;
    /** Long Cycle. */
    public int longCycle;
    /** Moving Average Type. */
    public int maType;

    /**
     * Creates a new Schaff Trend Cycle indicator.
     * @param aRecordsCount Number of records to be used for calculation.
     */
    public TASchaffTrendCycle(int aRecordsCount) {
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
     * Returns Short Cycle.
     * @return Short Cycle
     */
    public int getShortCycle() {
        return shortCycle;
    }

    /**
     * Sets Short Cycle.
     * @param shortCycle Short Cycle
     */
    public void setShortCycle(int shortCycle) {
        this.shortCycle = shortCycle;
    }

    /**
     * Returns Long Cycle.
     * @return Long Cycle
     */
    public int getLongCycle() {
        return longCycle;
    }

    /**
     * Sets Long Cycle.
     * @param longCycle Long Cycle
     */
    public void setLongCycle(int longCycle) {
        this.longCycle = longCycle;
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
        // All five series are checked for presence only. The first one missing is logged, and
        // calculate returns with no result assigned.
        if(recordset.getField("Open") == null) {
            Log.e("TASchaffTrendCycle", "Data series 'Open' not found.");
            return;
        }
        if(recordset.getField("High") == null) {
            Log.e("TASchaffTrendCycle", "Data series 'High' not found.");
            return;
        }
        if(recordset.getField("Low") == null) {
            Log.e("TASchaffTrendCycle", "Data series 'Low' not found.");
            return;
        }
        if(recordset.getField("Close") == null) {
            Log.e("TASchaffTrendCycle", "Data series 'Close' not found.");
            return;
        }
        if(recordset.getField("Volume") == null) {
            Log.e("TASchaffTrendCycle", "Data series 'Volume' not found.");
            return;
        }
        int period = getPeriod();
        // The period, long cycle and short cycle are checked in that order. Each is rejected when
        // 0 or above the record count.
        if (period == 0 || period > getRecordsCount()) {
            Log.e("TASchaffTrendCycle", "Invalid period value " + period);
            return;
        }
        int longCycle = getLongCycle();
        if (longCycle == 0 || longCycle > getRecordsCount()) {
            Log.e("TASchaffTrendCycle", "Invalid long cycle value " + longCycle);
            return;
        }
        int shortCycle = getShortCycle();
        if (shortCycle == 0 || shortCycle > getRecordsCount()) {
            Log.e("TASchaffTrendCycle", "Invalid short cycle value " + shortCycle);
            return;
        }
        // Equal cycles pass, and only a short cycle above the long one is rejected. For example,
        // 12 and 12 passes, while 13 and 12 fails.
        if(shortCycle > longCycle) {
        	Log.e("TASchaffTrendCycle", "Short Cycle cannot be greater then Long Cycle");
            return;
        }
        
        int maType = getMAType();
        validateMAType(maType);

        Oscillator indicator = new Oscillator();
        // Arguments go period, short cycle, long cycle. Swapping the two cycles here would undo
        // the ordering check above.
        this.indicator = indicator.SchaffTrendCycle(navigator, recordset, period,
                    shortCycle, longCycle, maType, "Indicator");
    }
}
