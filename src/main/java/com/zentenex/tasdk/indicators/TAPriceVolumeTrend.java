/*
 * Builds a Price Volume Trend from two named series, 'Source' and 'Volume'. calculate() looks up
 * each one in the recordset, logs an error and returns early if either is absent, and otherwise
 * hands both fields to Index and stores the result in indicator.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Index;

public class TAPriceVolumeTrend extends TAIndicator {
    /**
     * Creates a new Price Volume Trend indicator.
     * @param aRecordsCount Number of records to be used for calculation.
     */
    public TAPriceVolumeTrend(int aRecordsCount) {
        super(aRecordsCount);
    }

    @Override
    public void calculate() {
        super.calculate();
        // Unlike the classes that read recordset.getName(1), this one needs a price series named
        // exactly 'Source'.
        Field sourceField = recordset.getField("Source");
        if(sourceField == null) {
            Log.e("TAPriceVolumeTrend", "Data series 'Source' not found.");
            return;
        }
        Field volumeField = recordset.getField("Volume");
        if(volumeField == null) {
            Log.e("TAPriceVolumeTrend", "Data series 'Volume' not found.");
            return;
        }
        Index indicator = new Index();
        this.indicator = indicator.PriceVolumeTrend(navigator, sourceField, volumeField, "Indicator");
    }
}
