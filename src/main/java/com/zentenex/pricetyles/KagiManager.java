/*
 * Kagi chart manager whose plot draws a series that the Kagi helper derives from the raw bars.
 * Every incoming bar triggers a full recompute from the raw data, which is then merged into the
 * series the plot was given.
 */
package com.zentenex.pricetyles;

import com.zentenex.TradingChartDesigner.core.plots.TCDKagiPlot;
import com.zentenex.TradingChartDesigner.core.plots.TCDPlot;
import com.zentenex.TradingChartDesigner.core.plots.helpers.Helper;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.enums.PriceStyle;
import com.zentenex.tasdk.misc.TABar;

import java.util.Map;

public class KagiManager extends ChartManager {

    public Map<String, TCDDataSeries> kagiDataSeries;

    public KagiManager(Map<String, TCDDataSeries> dataSeriesMap) {
        super(dataSeriesMap);
        // Built first because getCurrentDataSeries, which supplies the plot below, returns this
        // map.
        kagiDataSeries = Helper.getKagiHelper().getDataSeriesMap(dataSeriesMap, 0);
        mPlot = new TCDKagiPlot(getCurrentDataSeries());
    }

    @Override
    public void restoreUserPreferences(String s) {

    }

    @Override
    public PriceStyle getPriceStyle() {
        return PriceStyle.KAGI;
    }

    @Override
    public Map<String, TCDDataSeries> getCurrentDataSeries() {
        return kagiDataSeries;
    }

    @Override
    public ChartManager updateDataSeries(TABar bar) {
        updateDataSeries(mDataSeries, bar);
        // Counted after the raw upsert but before the merge. The difference is the change in Kagi
        // points, which need not match the change in raw bars.
        int count = kagiDataSeries.get(".close").getCount();
        Map<String, TCDDataSeries> map = Helper.getKagiHelper().getDataSeriesMap(mDataSeries, 0);
        // Copies the recomputed points into the lists kagiDataSeries already holds, so the map
        // keeps the series objects that were passed to the plot.
        mergeDataSeries(kagiDataSeries, map);
        int div = kagiDataSeries.get(".close").getCount() - count;
        if (sChangeBarsCountListener != null && div != 0)
            sChangeBarsCountListener.changed(div);
        return this;
    }

    @Override
    public String saveUserPreferences() {
        return "";
    }

    @Override
    public TCDPlot getPlot() {
        return mPlot;
    }

}
