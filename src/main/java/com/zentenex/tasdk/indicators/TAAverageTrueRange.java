package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Oscillator;

/**
 * Average True Range
 * <p>
 * Average True Range (ATR) is the average of true ranges over the specified
 * period.
 * <p>
 * List of result series:
 * 0 - Average True Range
 * <p>
 * Required data series - High, Low, Close
 */

public class TAAverageTrueRange extends TAIndicator {

    /**
     * calculate() reads this field directly. The getter and setter only wrap it.
     */
    public int period;

    /**
     * Constructor
     */
    public TAAverageTrueRange(int aRecordsCount) {
        super(aRecordsCount);
    }

    /**
     * @return ATR period parameter
     */
    public int getPeriod() {
        return period;
    }

    /**
     * @param aPeriod ATR period parameter
     */
    public void setPeriod(int aPeriod) {
        period = aPeriod;
    }

    /**
     * Only High, Low and Close are required, so a recordset without Open still reaches the
     * calculation.
     */
    @Override
    public void calculate() {
        super.calculate();

        Field marketDataFiedld;

        // Each lookup only confirms that the series exists. The first missing one is logged and
        // calculate() returns without assigning indicator.
        marketDataFiedld = recordset.getField("High");
        if (marketDataFiedld == null) {
            Log.e("TATrueRange", "Data series 'High' not found.");
            return;
        }

        marketDataFiedld = recordset.getField("Low");
        if (marketDataFiedld == null) {
            Log.e("TATrueRange", "Data series 'Low' not found.");
            return;
        }

        marketDataFiedld = recordset.getField("Close");
        if (marketDataFiedld == null) {
            Log.e("TATrueRange", "Data series 'Close' not found.");
            return;
        }

        Oscillator aroonOscillator = new Oscillator();
        indicator = aroonOscillator.AverageTrueRange(
                this.navigator,
                this.recordset,
                period,
                "Indicator");
    }
}
