/*
 * Builds a moving-average envelope over the recordset field at index 1, declaring three series: a
 * median line plus top and bottom lines. The caller sets the period, the moving-average type and
 * the shift. calculate checks the period, then the type, then the shift before calling the band
 * computation.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Bands;
import com.zentenex.tasdk.Field;

/**
 * Moving Average Envelope
 */
public class TAMovingAverageEnvelope extends TAIndicator {
    public int period;
    /**
     * The shift is a float, so fractional values such as 2.5 are allowed.
     */
    public float shift;
    public int MAType;

    public TAMovingAverageEnvelope(int aRecordsCount) {
        super(aRecordsCount);
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) { this.period = period; }

    public float getShift() {
        return shift;
    }

    public void setShift(float shift) { this.shift = shift; }

    public int getMAType() {
        return MAType;
    }

    public void setMAType(int aMAType) {
        this.MAType = aMAType;
    }

    @Override
    public String[] getResultSeriesName() { return new String[] { "Envelope Median", "Envelope Top", "Envelope Bottom" }; }

    @Override
    public void calculate() {
        super.calculate();

        int period;
        if ((period = getPeriod()) == 0 || period > getRecordsCount()) {
            Log.e("TAMovingAverageEnvelope", "Invalid period value " + period);
            return;
        }

        int MAType = getMAType();
        validateMAType(MAType);

        float shift;
        // Both bounds are inclusive: 0 and 100 pass, while -0.5 or 100.5 stop the calculation.
        if (((shift = getShift()) < 0) || (shift > 100)) {
            Log.e("TAMovingAverageEnvelope", "Invalid Standard Deviations value " + shift
                    + ". Value should be in [0..100] range.");
            return;
        }

        Field field = recordset.getField(recordset.getName(1));
        this.indicator = new Bands().MovingAverageEnvelope(navigator, field, period, MAType, shift);
    }
}
