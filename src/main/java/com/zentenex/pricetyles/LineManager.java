/*
 * Plain line chart manager: the plot draws the raw series map directly, so an update only adds the
 * bar to it and reports how many bars were added.
 */
package com.zentenex.pricetyles;

import com.zentenex.TradingChartDesigner.core.plots.TCDLinePlot;
import com.zentenex.TradingChartDesigner.core.plots.TCDPlot;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.enums.PriceStyle;
import com.zentenex.tasdk.misc.TABar;

import java.util.Map;

public class LineManager extends ChartManager {

	public LineManager(Map<String, TCDDataSeries> dataSeries) {
		super(dataSeries);
		mPlot = new TCDLinePlot(dataSeries);
	}

	@Override
	public PriceStyle getPriceStyle() {
		return PriceStyle.LINE;
	}

	@Override
	public Map<String, TCDDataSeries> getCurrentDataSeries() {
		return mDataSeries;
	}

	@Override
	public ChartManager updateDataSeries(TABar bar) {
        // The count is read before the update because the counted series is the raw one the update
        // changes.
        int oldcount = mDataSeries.get(".close").getCount();

        updateDataSeries(mDataSeries, bar);

        int newcount = mDataSeries.get(".close").getCount();
        int change = newcount - oldcount;
        // The listener fires only for a nonzero difference; going from 100 to 101 bars reports 1.
        if (sChangeBarsCountListener != null && change != 0)
            sChangeBarsCountListener.changed(change);
		return this;
	}

	@Override
	public String saveUserPreferences() {
		return "";
	}

	@Override
	public void restoreUserPreferences(String userPreferences) {
	}

	@Override
	public TCDPlot getPlot() {
		return this.mPlot;
	}
	
}
