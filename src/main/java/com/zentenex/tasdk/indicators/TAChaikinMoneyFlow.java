/*
 * Runs Index.ChaikinMoneyFlow only after checking that Open, High, Low, Close and Volume series
 * are present and that the period fits the data, then saves the returned result in indicator under
 * the label "Indicator". One Field variable is reused for every lookup because only its null state
 * matters; the recordset as a whole is what gets passed on. Any failed check logs an error and
 * returns before the computation, so indicator is left unchanged.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Index;

/**
 * Chaikin Money Flow
 * <p>
 * List of result series:
 * 0 - Chaikin Money Flow
 * <p>
 * Required data series - Open, High, Low, Close, Volume
 */

public class TAChaikinMoneyFlow extends TAIndicator {

    public int period;

    /**
     * Constructor
     */
    public TAChaikinMoneyFlow(int aRecordsCount) {
        super(aRecordsCount);
    }

    /**
     * @return TAChaikinMoneyFlow period parameter
     */
    public int getPeriod() {
        return period;
    }

    /**
     * @param aPeriod TAChaikinMoneyFlow period parameter
     */
    public void setPeriod(int aPeriod) {
        period = aPeriod;
    }

    @Override
    public void calculate() {
        // This runs ahead of all validation, so an early return does not skip it.
        super.calculate();

        Field marketDataFiedld;

        marketDataFiedld = recordset.getField("Open");
        if (marketDataFiedld == null) {
            Log.e("TAChaikinMoneyFlow", "Data series 'Open' not found.");
            return;
        }

        marketDataFiedld = recordset.getField("High");
        if (marketDataFiedld == null) {
            Log.e("TAChaikinMoneyFlow", "Data series 'High' not found.");
            return;
        }

        marketDataFiedld = recordset.getField("Low");
        if (marketDataFiedld == null) {
            Log.e("TAChaikinMoneyFlow", "Data series 'Low' not found.");
            return;
        }

        marketDataFiedld = recordset.getField("Close");
        if (marketDataFiedld == null) {
            Log.e("TAChaikinMoneyFlow", "Data series 'Close' not found.");
            return;
        }

        // Volume is checked last, so a recordset with prices only fails here.
        marketDataFiedld = recordset.getField("Volume");
        if (marketDataFiedld == null) {
            Log.e("TAChaikinMoneyFlow", "Data series 'Volume' not found.");
            return;
        }

        int aPeriod = getPeriod();

        // Rejects 0 and any period over the record count, for example period 21 on 20 records.
        if (aPeriod == 0 || aPeriod > getRecordsCount()) {
            Log.e("TAChaikinMoneyFlow", "Invalid period value " + aPeriod);
            return;
        }

        Index index = new Index();
        indicator = index.ChaikinMoneyFlow(
                navigator,
                recordset,
                aPeriod,
                "Indicator");
    }
}
