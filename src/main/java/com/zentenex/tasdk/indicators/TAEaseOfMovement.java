/*
 * Checks that Open, High, Low, Close and Volume series exist and that the period fits the record
 * count, and passes the moving-average type to validateMAType. It then stores in indicator what
 * Oscillator.EaseOfMovement returns for the navigator, recordset, period and type. Both period and
 * maType are public ints that default to 0, so setPeriod is needed before calculate. A failed
 * series or period check logs and returns early.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Oscillator;

/**
 * Ease of movement
 * <p>
 * List of result series:
 * 0 - Ease of movement
 * <p>
 * Required data series - Open, High, Low, Close, Volume
 */

public class TAEaseOfMovement extends TAIndicator {

    public int period;
    /**
     * The moving-average mode is forwarded unchanged to EaseOfMovement; the accepted values are
     * decided by validateMAType in the base class.
     */
    public int maType;

    /**
     * Constructor
     */
    public TAEaseOfMovement(int aRecordsCount) {
        super(aRecordsCount);
    }

    /**
     * @return Ease Of Movement period parameter
     */
    public int getPeriod() {
        return period;
    }

    /**
     * @param aPeriod Ease Of Movement period parameter
     */
    public void setPeriod(int aPeriod) {
        period = aPeriod;
    }

    /**
     * @return The mode for moving average
     */
    public int getMAType() {
        return maType;
    }

    /**
     * @param aMAType The mode for moving average
     */
    public void setMAType(int aMAType) {
        maType = aMAType;
    }

    @Override
    public void calculate() {
        super.calculate();

        Field marketDataFiedld;

        marketDataFiedld = recordset.getField("Open");
        if (marketDataFiedld == null) {
            Log.e("TAEaseOfMovement", "Data series 'Open' not found.");
            return;
        }

        marketDataFiedld = recordset.getField("High");
        if (marketDataFiedld == null) {
            Log.e("TAEaseOfMovement", "Data series 'High' not found.");
            return;
        }

        marketDataFiedld = recordset.getField("Low");
        if (marketDataFiedld == null) {
            Log.e("TAEaseOfMovement", "Data series 'Low' not found.");
            return;
        }

        marketDataFiedld = recordset.getField("Close");
        if (marketDataFiedld == null) {
            Log.e("TAEaseOfMovement", "Data series 'Close' not found.");
            return;
        }

        // Volume is part of the requirement here, so a price-only recordset stops at this check.
        marketDataFiedld = recordset.getField("Volume");
        if (marketDataFiedld == null) {
            Log.e("TAEaseOfMovement", "Data series 'Volume' not found.");
            return;
        }

        int aPeriod = getPeriod();

        // A period of 0, the default, is refused, and so is one larger than getRecordsCount(); 10
        // on 200 records passes.
        if (aPeriod == 0 || aPeriod > getRecordsCount()) {
            Log.e("TAEaseOfMovement", "Invalid period value " + aPeriod);
            return;
        }

        // The type is read after the period check, so an invalid period returns before the type is
        // looked at.
        int aMAType = getMAType();
        validateMAType(aMAType);

        Oscillator oscillator = new Oscillator();
        indicator = oscillator.EaseOfMovement(
                this.navigator,
                this.recordset,
                aPeriod,
                aMAType,
                "Indicator");
    }
}
