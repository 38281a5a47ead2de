/*
 * Runs the MACD histogram over the recordset field at index 1 and declares the three result series
 * named in getResultSeriesName. Unlike TAMACD it takes no moving-average type. calculate checks
 * the long cycle, the short cycle and the signal period, then checks that the two cycles differ.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Oscillator;

public class TAMACDHistogram extends TAIndicator {
    public int longCycle;
    public int shortCycle;
    public int signalPeriod;

    public TAMACDHistogram(int aRecordsCount) {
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

    @Override
    public String[] getResultSeriesName() {
        return new String[] { "IndicatorHistogram", "Indicator", "IndicatorSignal" };
    }

    @Override
    public void calculate() {
        super.calculate();

        int longCycle;
        if ((longCycle = getLongCycle()) == 0 || longCycle > getRecordsCount()) {
            Log.e("TAMACDHistogram", "Invalid long cycle value " + longCycle);
            return;
        }

        int shortCycle;
        if ((shortCycle = getShortCycle()) == 0 || shortCycle > getRecordsCount()) {
            Log.e("TAMACDHistogram", "Invalid short cycle value " + shortCycle);
            return;
        }

        int signalPeriod;
        if ((signalPeriod = getSignalPeriod()) == 0 || signalPeriod > getRecordsCount()) {
            Log.e("TAMACDHistogram", "Invalid period value " + signalPeriod);
            return;
        }

        // With the short and long cycles both set to 12 the calculation stops here; any two
        // different values continue, whichever is larger.
        if (shortCycle == longCycle) {
            Log.e("TAMACDHistogram", "Long Cycle cannot be the same as Short Cycle");
            return;
        }

        Field field = recordset.getField(recordset.getName(1));
        // The arguments follow the same signal, long, short order as the MACD call.
        this.indicator = new Oscillator().MACDHistogram(navigator, field, signalPeriod, longCycle, shortCycle, "Indicator");
    }
}
