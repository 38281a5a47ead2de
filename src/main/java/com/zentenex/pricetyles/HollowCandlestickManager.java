/*
 * Hollow-candlestick chart manager. The plot reads the same raw OHLCV map the manager updates, so
 * appending or overwriting a bar there is all an update needs.
 */
package com.zentenex.pricetyles;

import com.zentenex.TradingChartDesigner.core.plots.TCDHollowCandlestickPlot;
import com.zentenex.TradingChartDesigner.core.plots.TCDPlot;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.enums.PriceStyle;
import com.zentenex.tasdk.misc.TABar;

import java.util.Map;

public class HollowCandlestickManager extends ChartManager {

    public HollowCandlestickManager(Map<String, TCDDataSeries> dataSeriesMap) {
        super(dataSeriesMap);
        mPlot = new TCDHollowCandlestickPlot(mDataSeries);
    }

    @Override
    public PriceStyle getPriceStyle() {
        return PriceStyle.HOLLOW_CANDLESTICK;
    }

    @Override
    public Map<String, TCDDataSeries> getCurrentDataSeries() {
        return mDataSeries;
    }

    /**
     * The change in the close count decides whether the listener runs. A bar with an already
     * stored date only changes values and yields 0, so no notification is sent.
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
     * Preferences are empty here, and restoreUserPreferences does nothing in turn.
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
