/*
 * Computes the volume rate of change on the field at recordset position 1 through
 * General.VolumeROC, after rejecting a period that is zero or larger than getRecordsCount().
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.General;

public class TAVolumeROC extends TAIndicator {

    public int period;

    public TAVolumeROC(int aRecordsCount) {
        super(aRecordsCount);
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    @Override
    public void calculate() {
        super.calculate();
        int period = getPeriod();
        if( period == 0 || period>getRecordsCount() ) {
            Log.e("TAVolumeROC","Invalid Period value "+period);
            return;
        }
        // The series is picked by position, so nothing here confirms that it is a Volume series.
        Field field = recordset.getField(recordset.getName(1));
        General general = new General();
        indicator = general.VolumeROC(
                navigator,
                field,
                period,
                "Indicator");
    }
}
