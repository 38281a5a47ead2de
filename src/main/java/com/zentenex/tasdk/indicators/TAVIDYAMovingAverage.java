/*
 * Computes a VIDYA moving average of the field at recordset position 1 through
 * MovingAverage.VIDYA, driven by a period and an R2 scale held in public fields. calculate
 * validates the period first and the scale second, and logs an error and returns on the first
 * failure.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.MovingAverage;

public class TAVIDYAMovingAverage extends TAIndicator {

    public int period;
    public float r2Scale;

    public TAVIDYAMovingAverage(int aRecordsCount) {
        super(aRecordsCount);
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public float getR2Scale() {
        return r2Scale;
    }

    public void setR2Scale(float r2Scale) {
        this.r2Scale = r2Scale;
    }

    @Override
    public void calculate() {
        super.calculate();
        int period = getPeriod();
        if( period == 0 || period>getRecordsCount() ) {
            Log.e("TAVIDYAMovingAverage","Invalid Period value "+period);
            return;
        }
        float scale = getR2Scale();
        // The scale must lie between 0.1 and 0.95: the default of 0 fails, 0.65 passes and 0.99 is
        // rejected.
        if( scale < 0.1f || scale> 0.95 ) {
            Log.e("TAVIDYAMovingAverage","Invalid R2 Scale value "+scale+". It should be in range[0.1..0.95] ");
            return;
        }
        Field field = recordset.getField(recordset.getName(1));
        MovingAverage movingAverage = new MovingAverage();
        indicator = movingAverage.VIDYA(
                navigator,
                field,
                period,
                scale,
                "Indicator");
    }
}
