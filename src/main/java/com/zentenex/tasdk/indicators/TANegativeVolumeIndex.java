/*
 * Computes the negative volume index from the recordset's Source and Volume series, checking that
 * each exists first.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Index;

public class TANegativeVolumeIndex extends TAIndicator {

    public TANegativeVolumeIndex(int aRecordsCount) {
        super(aRecordsCount);
    }

    @Override
    public void calculate() {
        super.calculate();
        Field close;
        // The Source series is held in a variable named close and passed as the price input
        // alongside volume.
        if ((close = recordset.getField("Source")) == null) {
            Log.e("TANegativeVolumeIndex", "Data series 'Source' not found.");
            return;
        }
        Field volume;
        if ((volume = recordset.getField("Volume")) == null) {
            Log.e("TANegativeVolumeIndex", "Data series 'Volume' not found.");
            return;
        }
        this.indicator = new Index().NegativeVolumeIndex(navigator, close, volume, "Indicator");
    }
}
