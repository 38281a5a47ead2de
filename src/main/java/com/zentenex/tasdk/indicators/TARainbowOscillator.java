package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Oscillator;

/**
 * Rainbow Oscillator over the field at position 1 of the recordset, with a level count and a
 * moving average type.
 */
public class TARainbowOscillator extends TAIndicator {
    /** Levels. */
    public int levels;
    /** Moving Average Type. */
    public int maType;

    /**
     * Creates a new Rainbow Oscillator indicator.
     * @param aRecordsCount Number of records to be used for calculation.
     */
    public TARainbowOscillator(int aRecordsCount) {
        super(aRecordsCount);
    }

    /**
     * Returns levels.
     * @return Levels
     */
    public int getLevels() {
        return levels;
    }

    /**
     * Sets levels.
     * @param levels Levels
     */
    public void setLevels(int levels) {
        this.levels = levels;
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
        int levels = getLevels();
        // Needs at least 2 levels and no more than the record count. With 10 records, 2 through 10
        // pass.
        if (levels < 2 || levels > getRecordsCount()) {
            Log.e("TARainbowOscillator", "Invalid levels value " + levels + 
                ". Minimum value should be 2.");
            return;
        }
        int maType = getMAType();
        // Runs after the levels check, so a bad level count is reported first.
        validateMAType(maType);

        Field inputField = recordset.getField(recordset.getName(1));
        Oscillator indicator = new Oscillator();
        this.indicator = indicator.RainbowOscillator(navigator, inputField, levels, 
                        maType, "Indicator");
    }

}
