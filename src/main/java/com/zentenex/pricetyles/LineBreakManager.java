/*
 * Line-break chart manager: the constructor derives a second series map from the raw bars with the
 * shared line-break helper and builds the plot on that derived map. Each new bar goes into the raw
 * map, the derived map is rebuilt from all raw bars and merged into the kept one, and the listener
 * hears the net change in derived bar count.
 */
package com.zentenex.pricetyles;

import com.zentenex.TradingChartDesigner.core.plots.TCDLineBreakPlot;
import com.zentenex.TradingChartDesigner.core.plots.TCDPlot;
import com.zentenex.TradingChartDesigner.core.plots.helpers.Helper;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.enums.PriceStyle;
import com.zentenex.tasdk.misc.TABar;

import java.util.Map;

public class LineBreakManager extends ChartManager {

	/**
	 * Kept derived map that the plot was built on; updates merge into it rather than replace it.
	 */
	public Map<String, TCDDataSeries> lineBreakDataSeries;

	public LineBreakManager(Map<String, TCDDataSeries> dataSeries){

		super(dataSeries);

		lineBreakDataSeries = createLineBreakPriceStyle(dataSeries);
		mPlot = new TCDLineBreakPlot(getCurrentDataSeries());
	}

	private Map<String, TCDDataSeries> createLineBreakPriceStyle(Map<String, TCDDataSeries> dataSeries) {
		return Helper.getLineBreakerHelper().getDataSeriesMap(dataSeries, 0.0F);
	}

	@Override
	public PriceStyle getPriceStyle() {
		return PriceStyle.LINE_BREAK;
	}

	@Override
	public Map<String, TCDDataSeries> getCurrentDataSeries() {
		return lineBreakDataSeries;
	}

	@Override
	public synchronized ChartManager updateDataSeries(TABar bar) {

		updateDataSeries(mDataSeries, bar);

		// The derived ".close" series is counted, so a raw bar that adds no line-break bar reports
		// nothing; the map must hold a ".close" entry.
		int oldcount = lineBreakDataSeries.get(".close").getCount();
		// This local shadows the field; "this." below targets the kept map.
		Map<String, TCDDataSeries> lineBreakDataSeries = createLineBreakPriceStyle(mDataSeries);
		mergeDataSeries(this.lineBreakDataSeries, lineBreakDataSeries);

		int newcount = this.lineBreakDataSeries.get(".close").getCount();

		int change = newcount - oldcount;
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
