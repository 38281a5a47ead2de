package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Index;

/**
 * RAVI over the field at position 1 of the recordset, from a short and a long cycle.
 */
public class TARAVI extends TAIndicator {
    /** Short Cycle. */
    public int shortCycle;
    /** Long Cycle. */
    public int longCycle;

    /**
     * Creates a new RAVI indicator.
     * @param aRecordsCount Number of records to be used for calculation.
     */
    public TARAVI(int aRecordsCount) {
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

    @Override
    public void calculate() {
        super.calculate();
        int longCycle = getLongCycle();
        // Each cycle must be nonzero and no larger than the record count.
        if (longCycle == 0 || longCycle > getRecordsCount()) {
            Log.e("TARAVI", "Invalid long cycle value " + longCycle);
            return;
        }
        int shortCycle = getShortCycle();
        if (shortCycle == 0 || shortCycle > getRecordsCount()) {
            Log.e("TARAVI", "Invalid short cycle value " + shortCycle);
            return;
        }
        
        // Equal cycles are allowed, and only a short cycle above the long one is rejected. For
        // example, 7 and 7 passes, while 8 and 7 fails.
        if(shortCycle > longCycle) {
        	Log.e("TARAVI", "Long Cycle cannot be smaller then Short Cycle");
            return;
        }

        Field inputField = recordset.getField(recordset.getName(1));
        Index indicator = new Index();
        // The short cycle goes before the long cycle here.
        this.indicator = indicator.RAVI(navigator, inputField, shortCycle, longCycle, "Indicator");
    }
}
