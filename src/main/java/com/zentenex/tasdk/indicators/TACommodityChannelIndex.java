/*
 * Checks the Open, High, Low and Close series and the period, then stores in indicator the result
 * of Index.CommodityChannelIndex for the navigator and recordset, labelled "Indicator". Volume is
 * not required. Set the period with setPeriod beforehand, because the int field defaults to 0 and
 * 0 is rejected.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Index;

/**
 * Commodity Channel Index
 * <p>
 * List of result series:
 * 0 - Commodity Channel Index
 * <p>
 * Required data series - Open, High, Low, Close
 */

public class TACommodityChannelIndex extends TAIndicator {

    public int period;

    /**
     * Constructor
     */
    public TACommodityChannelIndex(int aRecordsCount) {
        super(aRecordsCount);
    }

    /**
     * @return Commodity Channel Index period parameter
     */
    public int getPeriod() {
        return period;
    }

    /**
     * @param aPeriod Commodity Channel Index period parameter
     */
    public void setPeriod(int aPeriod) {
        period = aPeriod;
    }

    @Override
    public void calculate() {
        super.calculate();

        // Reused for each lookup; only whether getField returns null matters here.
        Field marketDataFiedld;

        marketDataFiedld = recordset.getField("Open");
        if (marketDataFiedld == null) {
            Log.e("TACommodityChannelIndex", "Data series 'Open' not found.");
            return;
        }

        marketDataFiedld = recordset.getField("High");
        if (marketDataFiedld == null) {
            Log.e("TACommodityChannelIndex", "Data series 'High' not found.");
            return;
        }

        marketDataFiedld = recordset.getField("Low");
        if (marketDataFiedld == null) {
            Log.e("TACommodityChannelIndex", "Data series 'Low' not found.");
            return;
        }

        marketDataFiedld = recordset.getField("Close");
        if (marketDataFiedld == null) {
            Log.e("TACommodityChannelIndex", "Data series 'Close' not found.");
            return;
        }

        int aPeriod = getPeriod();

        // The upper bound is getRecordsCount(); with 30 records, period 20 passes while 31 fails.
        if (aPeriod == 0 || aPeriod > getRecordsCount()) {
            Log.e("TACommodityChannelIndex", "Invalid period value " + aPeriod);
            return;
        }

        Index index = new Index();
        indicator = index.CommodityChannelIndex(
                this.navigator,
                this.recordset,
                aPeriod,
                "Indicator");
    }
}
