package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Oscillator;

/**
 * Price Oscillator over one input series, with two cycles and a moving average type. None of these
 * is checked until calculate runs.
 */
public class TAPriceOscillator extends TAIndicator {
    /** Moving Average Type. */
    public int maType;
    /** Short Cycle. */
    public int shortCycle;
    /** Long Cycle. */
    public int longCycle;

    /**
     * Creates a new PriceOscillator indicator.
     * @param aRecordsCount Number of records to be used for calculation.
     */
    public TAPriceOscillator(int aRecordsCount) {
        super(aRecordsCount);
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
        int longCycle = getLongCycle();
        int shortCycle = getShortCycle();
        int maType = getMAType();

        // The order check runs first, so an inverted pair is reported even when a value is also
        // out of range. Equal cycles are rejected too.
        if(longCycle <= shortCycle) {
            Log.e("TAPriceOscillator", "Short Cycle should be less then Long Cycle " + longCycle);
            return;
        }

        // The smallest pair that passes all three checks is short 2, long 3.
        if(longCycle < 3 || longCycle > getRecordsCount()) {
            Log.e("TAPriceOscillator", "Invalid long cycle value " + longCycle + 
                ". Minimum value should be 3.");
            return;
        }
        if(shortCycle < 2 || shortCycle > getRecordsCount()) {
            Log.e("TAPriceOscillator", "Invalid short cycle value " + shortCycle + 
                ". Minimum value should be 2.");
            return;
        }
        validateMAType(maType);
        // The input is the field named at position 1 of the recordset.
        Field inputField = recordset.getField(recordset.getName(1));
        Oscillator indicator = new Oscillator();
        // The long cycle is passed before the short cycle here.
        this.indicator = indicator.PriceOscillator(navigator, inputField, 
                longCycle, shortCycle, maType, "Indicator");
    }
}
