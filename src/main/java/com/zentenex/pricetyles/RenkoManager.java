/*
 * Renko chart manager: it builds a derived series map from the raw bars with the shared Renko
 * helper, using this instance's box size, and plots it. Each update adds the raw bar, rebuilds the
 * whole derived map with the current box size, merges it into the kept map, and reports the change
 * in its bar count.
 */
package com.zentenex.pricetyles;

import android.util.Log;

import com.zentenex.TradingChartDesigner.core.plots.TCDPlot;
import com.zentenex.TradingChartDesigner.core.plots.TCDRenkoPlot;
import com.zentenex.TradingChartDesigner.core.plots.helpers.Helper;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.enums.PriceStyle;
import com.zentenex.tasdk.misc.TABar;

import java.util.Map;

public class RenkoManager extends ChartManager {

	public Map<String, TCDDataSeries> renkoDataSeries;
	/**
	 * Field initializers run before the constructor body, so the first build uses 0.5; later
	 * changes apply from the next update.
	 */
	public float boxSize = 0.5f;

	public RenkoManager(Map<String, TCDDataSeries> dataSeries){

		super(dataSeries);
		renkoDataSeries = createRenkoPriceStyle(dataSeries);
        mPlot = new TCDRenkoPlot(getCurrentDataSeries());
	}

	private Map<String, TCDDataSeries> createRenkoPriceStyle(Map<String, TCDDataSeries> dataSeries) {
		return Helper.getRenkoHelper().getDataSeriesMap(dataSeries, boxSize);
	}

	@Override
	public PriceStyle getPriceStyle() {
		return PriceStyle.RENKO;
	}

	@Override
	public Map<String, TCDDataSeries> getCurrentDataSeries() {
		return renkoDataSeries;
	}

	@Override
	public ChartManager updateDataSeries(TABar bar) {

		updateDataSeries(mDataSeries, bar);

		int oldcount = renkoDataSeries.get(".close").getCount();
		// This local shadows the field; "this." targets the kept map.
		Map<String, TCDDataSeries> renkoDataSeries = createRenkoPriceStyle(mDataSeries);
		mergeDataSeries(this.renkoDataSeries, renkoDataSeries);

		int newcount = this.renkoDataSeries.get(".close").getCount();

		int change = newcount - oldcount;
		if (sChangeBarsCountListener != null && change != 0)
			sChangeBarsCountListener.changed(change);
		return this;
	}

	@Override
	public TCDPlot getPlot() {
		return mPlot;
	}

	public void setRenkoBoxSize(float renkoBoxSize) {
		boxSize = renkoBoxSize;
	}

	public float getRenkoBoxSize() {
		return boxSize;
	}

	@Override
	public String saveUserPreferences() {
		// With the default box size this gives "0.5".
		String result = Float.toString(boxSize);
		return result;
	}

	@Override
	public void restoreUserPreferences(String userPreferances) {
		// The literal text "null" is skipped; a value that fails to parse is logged and the
		// current box size kept.
		if (!userPreferances.equals("null")) {
			try {
				boxSize = Float.parseFloat(userPreferances);
			}catch (Exception e){
				Log.e("CHART MANAGER","user preferences parse "+e);
			}
		}
	}
}
