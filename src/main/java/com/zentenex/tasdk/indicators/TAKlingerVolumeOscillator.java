/*
 * Configures and runs the Klinger volume oscillator over a recordset that must carry Open, High,
 * Low, Close and Volume series. Callers set the signal period, the two cycles and the
 * moving-average type through the setters, then call calculate. calculate runs the base
 * calculation and checks each input in turn. Only when every check passes does it store the
 * oscillator result in indicator; any failed check logs an error and returns, leaving indicator
 * unassigned by this call.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Oscillator;

/**
 * Klinger Volume Oscillator
 */
public class TAKlingerVolumeOscillator extends TAIndicator {
    /**
     * These int fields start at 0, which the period and cycle checks reject, so each must be set
     * before calculate runs.
     */
    public int signalPeriod;
    public int shortCycle;
    public int longCycle;
    public int MAType;

    public TAKlingerVolumeOscillator(int aRecordsCount) {
        super(aRecordsCount);
    }

    public int getSignalPeriod() {
        return signalPeriod;
    }

    public void setSignalPeriod(int signalPeriod) { this.signalPeriod = signalPeriod; }

    public int getShortCycle() { return shortCycle; }

    public void setShortCycle(int shortCycle) { this.shortCycle = shortCycle; }

    public int getLongCycle() {
        return longCycle;
    }

    public void setLongCycle(int longCycle) {
        this.longCycle = longCycle;
    }

    public int getMAType() {
        return MAType;
    }

    public void setMAType(int aMAType) {
        this.MAType = aMAType;
    }

    @Override
    public void calculate() {
        super.calculate();
        // The five series are checked in a fixed order, and only the first missing one is logged.
        if (recordset.getField("Open") == null) {
            Log.e("TAKlingerVolumeOscillator", "Data series 'Open' not found.");
            return;
        }
        if (recordset.getField("High") == null) {
            Log.e("TAKlingerVolumeOscillator", "Data series 'High' not found.");
            return;
        }
        if (recordset.getField("Low") == null) {
            Log.e("TAKlingerVolumeOscillator", "Data series 'Low' not found.");
            return;
        }
        if (recordset.getField("Close") == null) {
            Log.e("TAKlingerVolumeOscillator", "Data series 'Close' not found.");
            return;
        }
        if (recordset.getField("Volume") == null) {
            Log.e("TAKlingerVolumeOscillator", "Data series 'Volume' not found.");
            return;
        }

        int signalPeriod = getSignalPeriod();

        // Zero or a value above the record count is rejected: with 50 records, 50 passes and 51
        // fails.
        if ((signalPeriod == 0) || (signalPeriod > getRecordsCount())) {
            Log.e("TAKlingerVolumeOscillator", "Invalid period value " + signalPeriod);
            return;
        }

        int longCycle = getLongCycle();

        if ((longCycle == 0) || (longCycle > getRecordsCount())) {
            Log.e("TAKlingerVolumeOscillator", "Invalid long cycle value " + longCycle);
            return;
        }

        int shortCycle = getShortCycle();

        if ((shortCycle == 0) || (shortCycle > getRecordsCount())) {
            Log.e("TAKlingerVolumeOscillator", "Invalid short cycle value " + shortCycle);
            return;
        }

        // Equal cycles pass this check; only a short cycle longer than the long one, such as 30
        // against 20, stops the calculation.
        if (shortCycle > longCycle) {
            Log.e("TAKlingerVolumeOscillator", "Long Periods cannot be smaller then Short Cycle");
            return;
        }

        int MAType = getMAType();
        validateMAType(MAType);

        this.indicator = new Oscillator().KlingerVolumeOscillator(navigator, recordset,
                signalPeriod, shortCycle, longCycle, MAType, "Indicator");
    }
}
