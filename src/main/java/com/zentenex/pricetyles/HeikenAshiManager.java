/*
 * Heiken Ashi chart manager that keeps the raw bars in mDataSeries and draws a derived series
 * built by the Heiken Ashi helper. Each incoming bar is first upserted into the raw data. The
 * Heiken Ashi values are then recomputed, and the newest derived bar is upserted into the derived
 * series under the raw bar's date.
 */
package com.zentenex.pricetyles;

import com.zentenex.TradingChartDesigner.core.plots.TCDHeikenAshiPlot;
import com.zentenex.TradingChartDesigner.core.plots.TCDPlot;
import com.zentenex.TradingChartDesigner.core.plots.helpers.Helper;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.enums.PriceStyle;
import com.zentenex.tasdk.misc.TABar;

import java.util.Map;

import org.joda.time.DateTime;

public class HeikenAshiManager extends ChartManager {

    /**
     * Series the plot draws and getCurrentDataSeries returns. It is updated in place rather than
     * replaced.
     */
    public Map<String, TCDDataSeries> heikenAshiDataSeries;

    public HeikenAshiManager(Map<String, TCDDataSeries> dataSeriesMap) {
        super(dataSeriesMap);
        // Must be assigned before the plot on the next line, which receives this map.
        heikenAshiDataSeries = Helper.getHeikenAshiHelper().getDataSeriesMap(mDataSeries, 0f);
        mPlot = new TCDHeikenAshiPlot(heikenAshiDataSeries);
    }

    @Override
    public PriceStyle getPriceStyle() {
        return PriceStyle.HEIKEN_ASHI;
    }

    @Override
    public Map<String, TCDDataSeries> getCurrentDataSeries() {
        return heikenAshiDataSeries;
    }

    @Override
    public ChartManager updateDataSeries(TABar bar) {
        Map<String, TCDDataSeries> ds;
        updateDataSeries(mDataSeries, bar);
        // Derived close count before this update, used for the listener difference.
        int count = heikenAshiDataSeries.get(".close").getCount();
        DateTime dateTime = bar.getDate();
        try {
            // size() counts map entries, not bars, so the six-bar window is used only when the map
            // holds more than six series; otherwise the helper recomputes over the whole raw
            // history. The window copy already contains the bar, so the upsert into it overwrites
            // that bar.
            if (mDataSeries.size() > 6) {
                ds = getLastsElementsFromDataSeriesMap(mDataSeries, 6);
                updateDataSeries(ds, bar);
                ds = Helper.getHeikenAshiHelper().getDataSeriesMap(ds, 0f);
            } else {
                ds = Helper.getHeikenAshiHelper().getDataSeriesMap(mDataSeries, 0f);
            }
            float o = ds.get(".open").getValueAtIndex(ds.get(".open").getCount() - 1);
            float h = ds.get(".high").getValueAtIndex(ds.get(".high").getCount() - 1);
            float l = ds.get(".low").getValueAtIndex(ds.get(".low").getCount() - 1);
            float c = ds.get(".close").getValueAtIndex(ds.get(".close").getCount() - 1);
            float v = ds.get(".volume").getValueAtIndex(ds.get(".volume").getCount() - 1);

            // Only the newest derived values are used, and volume is cast back to long for the
            // TABar.
            TABar bar1 = new TABar(o, h, l, c, (long) v);
            bar1.setDate(dateTime);

            // Overwrites the newest derived bar when its date matches, or appends one, and then
            // reports the count difference.
            updateDataSeries(heikenAshiDataSeries, bar1);
            int div = heikenAshiDataSeries.get(".close").getCount() - count;
            if (sChangeBarsCountListener != null && div != 0)
                sChangeBarsCountListener.changed(div);
            return this;
        } catch (IndexOutOfBoundsException e) {
            return this;
        }
    }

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
