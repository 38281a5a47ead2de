/*
 * Bar-style chart manager that draws the raw OHLCV map as it is with a bar plot, and reports
 * bar-count changes when a new TABar arrives.
 */
package com.zentenex.pricetyles;

import com.zentenex.TradingChartDesigner.core.plots.TCDBarPlot;
import com.zentenex.TradingChartDesigner.core.plots.TCDPlot;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.enums.PriceStyle;
import com.zentenex.tasdk.misc.TABar;

import java.util.Map;

public class BarManager extends ChartManager {

    public BarManager(Map<String, TCDDataSeries> dataSeriesMap) {
        super(dataSeriesMap);
        mPlot = new TCDBarPlot(mDataSeries);
    }

    @Override
    public PriceStyle getPriceStyle() {
        return PriceStyle.BAR;
    }

    @Override
    public Map<String, TCDDataSeries> getCurrentDataSeries() {
        return mDataSeries;
    }

    /**
     * Measures the close series before and after the shared upsert. The difference is 1 when the
     * bar's date was new and 0 when an existing bar was overwritten, and the listener hears only
     * nonzero changes.
     */
    @Override
    public synchronized ChartManager updateDataSeries(TABar bar) {
        int count = mDataSeries.get(".close").getCount();
        updateDataSeries(mDataSeries, bar);
        int div = mDataSeries.get(".close").getCount() - count;
        if (sChangeBarsCountListener != null && div != 0) {
            sChangeBarsCountListener.changed(div);
        }
        return this;
    }

    /**
     * No preferences are stored, so restoreUserPreferences ignores its argument.
     */
    @Override
    public String saveUserPreferences() {
        return "";
    }

    @Override
    public void restoreUserPreferences(String data) {

    }

    @Override
    public TCDPlot getPlot() {
        return mPlot;
    }

}
