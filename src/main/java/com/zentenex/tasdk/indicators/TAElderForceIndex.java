/*
 * Confirms that Open, High, Low, Close and Volume series are all present, then stores in indicator
 * what Bands.ElderForceIndex returns for the navigator and recordset. There is no tunable
 * parameter, so no period or type check comes before the call. A missing series logs an error and
 * returns with indicator unchanged.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Bands;
import com.zentenex.tasdk.Field;

/**
 * Elder Force Index
 * <p>
 * List of result series:
 * 0 - Elder Force First
 * 1 - Elder Force Second
 * <p>
 * Required data series - Open, High, Low, Close, Volume
 */
public class TAElderForceIndex extends TAIndicator {

    /**
     * Constructor
     */
    public TAElderForceIndex(int aRecordsCount) {
        super(aRecordsCount);
    }

    /**
     * The two result names follow the order of the series list in the class comment.
     */
    @Override
    public String[] getResultSeriesName() {
        return new String[]{"Elder Force First", "Elder Force Second"};
    }

    @Override
    public void calculate() {
        // This runs before the series checks, so it takes effect even when one of them fails.
        super.calculate();

        Field marketDataFiedld;

        marketDataFiedld = recordset.getField("Open");
        if (marketDataFiedld == null) {
            Log.e("TAElderForceIndex", "Data series 'Open' not found.");
            return;
        }

        marketDataFiedld = recordset.getField("High");
        if (marketDataFiedld == null) {
            Log.e("TAElderForceIndex", "Data series 'High' not found.");
            return;
        }

        marketDataFiedld = recordset.getField("Low");
        if (marketDataFiedld == null) {
            Log.e("TAElderForceIndex", "Data series 'Low' not found.");
            return;
        }

        marketDataFiedld = recordset.getField("Close");
        if (marketDataFiedld == null) {
            Log.e("TAElderForceIndex", "Data series 'Close' not found.");
            return;
        }

        marketDataFiedld = recordset.getField("Volume");
        if (marketDataFiedld == null) {
            Log.e("TAElderForceIndex", "Data series 'Volume' not found.");
            return;
        }

        // The call receives only the navigator and recordset; no period or label is given to it.
        Bands bands = new Bands();
        indicator = bands.ElderForceIndex(
                this.navigator,
                this.recordset);
    }
}
