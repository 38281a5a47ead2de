/*
 * Computes on-balance volume from the recordset's Source and Volume series after checking that
 * both exist.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Index;

public class TAOnBalanceVolume extends TAIndicator {

    public TAOnBalanceVolume(int aRecordsCount) {
        super(aRecordsCount);
    }

    @Override
    public void calculate() {
        super.calculate();
        Field close;
        // Source is checked before Volume, so when both are missing only Source is logged.
        if ((close = recordset.getField("Source")) == null) {
            Log.e("TAOnBalanceVolume", "Data series 'Source' not found.");
            return;
        }
        Field volume;
        if ((volume = recordset.getField("Volume")) == null) {
            Log.e("TAOnBalanceVolume", "Data series 'Volume' not found.");
            return;
        }
        this.indicator = new Index().OnBalanceVolume(navigator, close, volume, "Indicator");
    }
}
