/*
 * Point-and-figure manager: box size and reversal live in static fields shared by every instance.
 * The constructor pushes the reversal into the shared helper, builds the derived map from the raw
 * bars, and creates the plot with the current box size. Each update adds the raw bar, rebuilds the
 * derived map with the box size in force then, merges it into the kept map, and reports the change
 * in derived bar count.
 */
package com.zentenex.pricetyles;

import android.util.Log;

import com.zentenex.TradingChartDesigner.core.plots.TCDPlot;
import com.zentenex.TradingChartDesigner.core.plots.TCDPointAndFigurePlot;
import com.zentenex.TradingChartDesigner.core.plots.helpers.Helper;
import com.zentenex.TradingChartDesigner.core.plots.helpers.PointAndFigureHelper;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.enums.PriceStyle;
import com.zentenex.tasdk.misc.TABar;

import java.util.Map;

public class PointAndFigureManager extends ChartManager {

	/**
	 * Static, so a change affects every instance; it is read again on each rebuild, while the plot
	 * keeps the value passed at construction.
	 */
	public static float sPointAndFigureBoxSize = 0.5f;
	public static int sPointAndFigureReversalSize = 1;

	public Map<String, TCDDataSeries> pointAndFigureDataSeries;

	public PointAndFigureManager(Map<String, TCDDataSeries>  dataSeries){
		
		super(dataSeries);

		initDataSeries();
		mPlot = new TCDPointAndFigurePlot(getCurrentDataSeries(), sPointAndFigureBoxSize);
	}

	public static void setPointAndFigureBoxSize(float pointAndFigureBoxSize) {
		sPointAndFigureBoxSize = pointAndFigureBoxSize;
	}

	public static float getPointAndFigureBoxSize() {
		return sPointAndFigureBoxSize;
	}

	/**
	 * The value is only stored here; the helper receives it when initDataSeries next runs.
	 */
	public static void setPointAndFigureReversalSize(int pointAndFigureReversalSize) {
		sPointAndFigureReversalSize = pointAndFigureReversalSize;
	}

	public static int getPointAndFigureReversalSize() {
		return sPointAndFigureReversalSize;
	}

	@Override
	public PriceStyle getPriceStyle() {
		return PriceStyle.POINT_AND_FIGURE;
	}

	@Override
	public Map<String, TCDDataSeries> getCurrentDataSeries() {
		return pointAndFigureDataSeries;
	}

	@Override
	public synchronized ChartManager updateDataSeries(TABar bar) {

		updateDataSeries(mDataSeries, bar);

		int oldcount = pointAndFigureDataSeries.get(".close").getCount();
		// This local shadows the field; the merge targets the kept map through "this.".
		Map<String, TCDDataSeries> pointAndFigureDataSeries = getPointAndFigureDataSeries(mDataSeries);
		mergeDataSeries(this.pointAndFigureDataSeries, pointAndFigureDataSeries);

		int newcount = this.pointAndFigureDataSeries.get(".close").getCount();

		int change = newcount - oldcount;
		if (sChangeBarsCountListener != null && change != 0)
			sChangeBarsCountListener.changed(change);

		return this;
	}

	@Override
	public void restoreUserPreferences(String userPreferences) {
		// Null or empty input keeps the current settings. For example, "0.5;1" sets box 0.5 and
		// reversal 1; if the second part is missing or unparsable, the exception is logged after
		// the box size has already been set.
		if (userPreferences != null && !userPreferences.isEmpty()) {
			try {
				String[] items = userPreferences.split(";");
				PointAndFigureManager.setPointAndFigureBoxSize(Float.parseFloat(items[0]));
				PointAndFigureManager.setPointAndFigureReversalSize(Integer.parseInt(items[1]));
			} catch (Exception e) {
				Log.e("CHART MANAGER", "user preferences parse " + e);
			}
		}
	}

	@Override
	public TCDPlot getPlot() {
        return mPlot;
    }

	@Override
	public String saveUserPreferences() {
		// With the defaults this gives "0.5;1", the format restoreUserPreferences splits.
		return Float.toString(sPointAndFigureBoxSize) + ";" + Integer.toString(sPointAndFigureReversalSize);
	}

	/**
	 * This must run before the first rebuild so the helper builds with this reversal.
	 */
	public final void initDataSeries() {
		((PointAndFigureHelper) Helper.getPointAndFigureHelper()).setReversal(sPointAndFigureReversalSize);
		pointAndFigureDataSeries = getPointAndFigureDataSeries(mDataSeries);
	}

	private Map<String, TCDDataSeries>  getPointAndFigureDataSeries(Map<String, TCDDataSeries>  dataSeries) {
		return Helper.getPointAndFigureHelper().getDataSeriesMap(dataSeries, sPointAndFigureBoxSize);
	}
}
