/*
 * Computes the parabolic SAR from the recordset's High and Low series, using minimum and maximum
 * acceleration factors set by the caller. calculate checks High, then Low, then minAF, then maxAF,
 * and returns at the first failure.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Oscillator;

public class TAParabolicSAR extends TAIndicator {
    /**
     * Both factors start at 0 as fields, which the checks reject, so each must be set before
     * calculate runs.
     */
    public float minAF;
    public float maxAF;

    public TAParabolicSAR(int aRecordsCount) {
        super(aRecordsCount);
    }

    public float getMinAF() {
        return minAF;
    }

    public void setMinAF(float minAF) { this.minAF = minAF; }

    public float getMaxAF() {
        return maxAF;
    }

    public void setMaxAF(float maxAF) { this.maxAF = maxAF; }

    @Override
    public void calculate() {
        super.calculate();
        Field high;
        if ((high = recordset.getField("High")) == null) {
            Log.e("TAParabolicSAR", "Data series 'High' not found.");
            return;
        }
        Field low;
        if ((low = recordset.getField("Low")) == null) {
            Log.e("TAParabolicSAR", "Data series 'Low' not found.");
            return;
        }

        float minAF;
        // Zero and negative values are refused; a value such as 0.02 passes.
        if ((minAF = getMinAF()) <= 0) {
            Log.e("TAParabolicSAR", "Invalid MinAF value " + minAF + ". Value should be greater then 0.");
            return;
        }

        float maxAF;
        if ((maxAF = getMaxAF()) <= 0) {
            Log.e("TAParabolicSAR", "Invalid MaxAF value " + maxAF + ". Value should be greater then 0.");
            return;
        }

        this.indicator = new Oscillator().ParabolicSAR(navigator, high, low, minAF, maxAF, "Indicator");
    }
}
