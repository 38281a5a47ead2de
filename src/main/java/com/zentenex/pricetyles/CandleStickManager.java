/*
 * Candlestick chart manager that plots the raw OHLCV map directly, without deriving a separate
 * series, and passes each incoming bar to the shared upsert in ChartManager.
 */
package com.zentenex.pricetyles;

import com.zentenex.TradingChartDesigner.core.plots.TCDCandlestickPlot;
import com.zentenex.TradingChartDesigner.core.plots.TCDPlot;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.enums.PriceStyle;
import com.zentenex.tasdk.misc.TABar;

import java.util.Map;

public class CandleStickManager extends ChartManager {

    public CandleStickManager(Map<String, TCDDataSeries> mDataSeries) {
        super(mDataSeries);
        mPlot = new TCDCandlestickPlot(mDataSeries);
    }

    @Override
    public PriceStyle getPriceStyle() {
        return PriceStyle.CANDLESTICK;
    }

    @Override
    public Map<String, TCDDataSeries> getCurrentDataSeries() {
        return mDataSeries;
    }

    /**
     * Upserts the bar into mDataSeries, the map the candlestick plot was built on. For example, a
     * close count going from 120 to 121 sends changed(1), while an update of the last stored bar
     * sends nothing.
     */
    @Override
    public ChartManager updateDataSeries(TABar bar) {
        int count = mDataSeries.get(".close").getCount();
        updateDataSeries(mDataSeries, bar);
        int div = mDataSeries.get(".close").getCount() - count;
        if (sChangeBarsCountListener != null && div != 0) {
            sChangeBarsCountListener.changed(div);
        }
        return this;
    }

    /**
     * Returns an empty string because this style keeps no settings to persist.
     */
    @Override
    public String saveUserPreferences() {
        return "";
    }

    @Override
    public void restoreUserPreferences(String s) {

    }

    @Override
    public TCDPlot getPlot() {
        return mPlot;
    }

}
