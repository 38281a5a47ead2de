/*
 * Builds the trade volume index from two series fetched by name, Source and Volume, plus a minimum
 * tick value, and stores the result of Index.TradeVolumeIndex in indicator. If either series is
 * missing, or the tick falls outside the allowed range, it logs an error and returns early.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Index;

public class TATradeVolumeIndex extends TAIndicator {

    public float minTickValue;

    public TATradeVolumeIndex(int aRecordsCount) {
        super(aRecordsCount);
    }

    public float getMinTickValue() {
        return minTickValue;
    }

    public void setMinTickValue(float minTickValue) {
        this.minTickValue = minTickValue;
    }

    @Override
    public void calculate() {
        super.calculate();
        Field source = recordset.getField("Source");
        if( source==null ) {
            Log.e("TATradeVolumeIndex","Data series 'Source' not found.");
            return;
        }
        Field volume = recordset.getField("Volume");
        if( volume==null ) {
            Log.e("TATradeVolumeIndex","Data series 'Volume' not found.");
            return;
        }
        float minTick = getMinTickValue();
        // The float setting is widened to double before the range test and the call, so the index
        // receives the widened value. For example, 0.25 passes, while 0.005 and 1.0 are rejected.
        double tick = minTick;
        if( tick < 0.01 || tick > 0.9 ) {
            Log.e("TATradeVolumeIndex", "Invalid Minimum Tick Value "+minTick+". Value should be in [0.01..0.9] range.");
            return;
        }

        Index index = new Index();
        indicator = index.TradeVolumeIndex(
                navigator,
                source,
                volume,
                tick,
                "Indicator");
    }
}
