/*
 * Computes an up/down volume oscillator through Oscillator.VolumeUpDownOscillator and reports two
 * series named Up and Down. calculate needs Open, High, Low and Close to be present, and logs an
 * error and returns at the first one that is missing.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Oscillator;

public class TAVolumeUpDown extends TAIndicator {

    public TAVolumeUpDown(int aRecordsCount) {
        super(aRecordsCount);
    }

    @Override
    public String[] getResultSeriesName() {
        return new String[] {
                "Up",
                "Down"
        };
    }

    @Override
    public void calculate() {
        super.calculate();
        if( recordset.getField("Open")==null ) {
            Log.e("TAVolumeUpDown","Data series 'Open' not found.");
            return;
        }
        if( recordset.getField("High")==null ) {
            Log.e("TAVolumeUpDown","Data series 'High' not found.");
            return;
        }
        if( recordset.getField("Low")==null ) {
            Log.e("TAVolumeUpDown","Data series 'Low' not found.");
            return;
        }
        if( recordset.getField("Close")==null ) {
            Log.e("TAVolumeUpDown","Data series 'Close' not found.");
            return;
        }

        Oscillator oscillator = new Oscillator();
        // The series at position 5 is taken by index and passed alongside the whole recordset;
        // unlike the four price series, its presence is not checked by name before it is used.
        Field field = recordset.getField(recordset.getName(5));
        indicator = oscillator.VolumeUpDownOscillator(
                navigator,
                field,
                recordset,
                "Indicator");
    }

}
