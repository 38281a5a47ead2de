package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Oscillator;

/**
 * Directional movement system
 * <p>
 * List of result series:
 * 0 - Average Directional Movement Index
 * 1 - Positive Directional Indicator Index
 * 2 - Negative Directional Indicator Index
 * <p>
 * Required data series - 'Open', 'High', 'Low', 'Close'
 */

public class TADirectionalMovementSystem extends TAIndicator {

    public int period;

    /**
     * Constructor
     */
    public TADirectionalMovementSystem(int aRecordsCount) {
        super(aRecordsCount);
    }

    /**
     * @return Directional movement system period parameter
     */
    public int getPeriod() {
        return period;
    }

    /**
     * @param aPeriod Directional movement system period parameter
     */
    public void setPeriod(int aPeriod) {
        period = aPeriod;
    }

    /**
     * Short names follow the order of the result series: ADX, then DI+, then DI-.
     */
    @Override
    public String[] getResultSeriesName() {
        return new String[]{"ADX", "DI+", "DI-"};
    }

    /**
     * Series are checked before the period, and the first failure is logged. calculate() then
     * returns without assigning indicator.
     */
    @Override
    public void calculate() {
        super.calculate();

        // The Field values serve only as presence checks. The calculation receives the whole
        // recordset.
        Field openFiedld = recordset.getField("Open");

        if (openFiedld == null) {
            Log.e("TADirectionalMovementSystem", "Data series 'Open' not found.");
            return;
        }

        Field highFiedld = recordset.getField("High");

        if (highFiedld == null) {
            Log.e("TADirectionalMovementSystem", "Data series 'High' not found.");
            return;
        }

        Field lowFiedld = recordset.getField("Low");

        if (lowFiedld == null) {
            Log.e("TADirectionalMovementSystem", "Data series 'Low' not found.");
            return;
        }

        Field closeFiedld = recordset.getField("Close");

        if (closeFiedld == null) {
            Log.e("TADirectionalMovementSystem", "Data series 'Close' not found.");
            return;
        }

        int aPeriod = getPeriod();

        // Only 0 and values above getRecordsCount() are rejected. With 14 records, 14 passes and
        // 15 does not.
        if (aPeriod == 0 || aPeriod > getRecordsCount()) {
            Log.e("TADirectionalMovementSystem", "Invalid period value " + aPeriod);
            return;
        }

        Oscillator oscillator = new Oscillator();
        indicator = oscillator.DirectionalMovementSystem(this.navigator, this.recordset, aPeriod);
    }
}
