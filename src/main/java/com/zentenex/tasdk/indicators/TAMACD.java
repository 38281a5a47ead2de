/*
 * Sets up and runs MACD over the recordset field at index 1, declaring two output series,
 * Indicator and IndicatorSignal. Callers set the long and short cycles, the signal period and the
 * moving-average type, then call calculate. calculate checks these in that order and stops at the
 * first failure with a logged error.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Oscillator;

/**
 * MACD (Moving Average Convergence Divergence) indicator
 */
public class TAMACD extends TAIndicator {
    public int longCycle;
    public int shortCycle;
    public int signalPeriod;
    public int maType;

    public TAMACD(int aRecordsCount) {
        super(aRecordsCount);
    }

    public int getSignalPeriod() {
        return signalPeriod;
    }

    public void setSignalPeriod(int signalPeriod) { this.signalPeriod = signalPeriod; }

    public int getShortCycle() {
        return shortCycle;
    }

    public void setShortCycle(int shortCycle) { this.shortCycle = shortCycle; }

    public int getLongCycle() {
        return longCycle;
    }

    public void setLongCycle(int longCycle) { this.longCycle = longCycle; }

    public int getMAType() {
        return maType;
    }

    public void setMAType(int aMAType) {
        this.maType = aMAType;
    }

    @Override
    public String[] getResultSeriesName() {
        return new String[] { "Indicator", "IndicatorSignal" };
    }

    @Override
    public void calculate() {
        super.calculate();

        int longCycle;
        // Each of the three lengths must be nonzero and no larger than the record count.
        if ((longCycle = getLongCycle()) == 0 || longCycle > getRecordsCount()) {
            Log.e("TAMACD", "Invalid long cycle value " + longCycle);
            return;
        }

        int shortCycle;
        if ((shortCycle = getShortCycle()) == 0 || shortCycle > getRecordsCount()) {
            Log.e("TAMACD", "Invalid short cycle value " + shortCycle);
            return;
        }

        int signalPeriod;
        if ((signalPeriod = getSignalPeriod()) == 0 || signalPeriod > getRecordsCount()) {
            Log.e("TAMACD", "Invalid period value " + signalPeriod);
            return;
        }

        // Only equal cycles are refused here. A short cycle larger than the long one, say 26
        // against 12, is passed on, unlike the Klinger class, which rejects it.
        if (shortCycle == longCycle) {
            Log.e("TAMACD", "Long Periods cannot be the same as Short Cycle");
            return;
        }

        int maType = getMAType();
        validateMAType(maType);

        Field field = recordset.getField(recordset.getName(1));
        // The argument order is signal period, long cycle, short cycle, which differs from the
        // order of the fields and setters.
        this.indicator = new Oscillator().MACD(navigator, field, signalPeriod, longCycle, shortCycle, maType, "Indicator");
    }
}
