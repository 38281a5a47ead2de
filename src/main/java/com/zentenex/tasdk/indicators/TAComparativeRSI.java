/*
 * Looks up the fields named Source1 and Source2 and, when both exist, passes them with the
 * navigator to Index.ComparativeRelativeStrength, storing the result in indicator. No period or
 * other parameter is involved, so the presence of the two series is the only check.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Index;

/**
 * Comparative RSI
 * <p>
 * List of result series:
 * 0 - Comparative RSI
 * <p>
 * Required data series - Source1, Source2
 */

public class TAComparativeRSI extends TAIndicator {

    /**
     * Constructor
     */
    public TAComparativeRSI(int aRecordsCount) {
        super(aRecordsCount);
    }

    @Override
    public void calculate() {
        super.calculate();

        Field marketDataInputFiedld;

        marketDataInputFiedld = recordset.getField("Source1");
        if (marketDataInputFiedld == null) {
            Log.e("TAComparativeRSI", "Data series 'Source1' not found.");
            return;
        }

        // Unlike in the price-based wrappers, these Field objects go straight into the
        // computation, with Source1 first and Source2 second.
        Field marketDataInputFiedld2;

        marketDataInputFiedld2 = recordset.getField("Source2");
        if (marketDataInputFiedld2 == null) {
            Log.e("TAComparativeRSI", "Data series 'Source2' not found.");
            return;
        }

        Index index = new Index();
        indicator = index.ComparativeRelativeStrength(
                this.navigator,
                marketDataInputFiedld,
                marketDataInputFiedld2,
                "Indicator");
    }
}
