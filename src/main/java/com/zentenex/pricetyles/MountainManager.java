/*
 * Mountain chart manager: it uses the same raw-series line plot and update path as the plain line
 * style, with a vertical gradient fill applied once to the plot at construction, so the line plot
 * is drawn filled.
 */
package com.zentenex.pricetyles;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.core.plots.TCDLinePlot;
import com.zentenex.TradingChartDesigner.core.plots.TCDPlot;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.graphics.TCDFillModeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.enums.PriceStyle;
import com.zentenex.tasdk.misc.TABar;

import java.util.Map;

public class MountainManager extends ChartManager {
	
	public MountainManager(Map<String, TCDDataSeries> dataSeries) {
		super(dataSeries);
		mPlot = new TCDLinePlot(dataSeries);
		// The cast holds because mPlot was assigned a TCDLinePlot on the line above.
		applyFillStyle((TCDLinePlot) mPlot);
	}

	@Override
	public PriceStyle getPriceStyle() {
		return PriceStyle.MOUNTAIN;
	}

	@Override
	public Map<String, TCDDataSeries> getCurrentDataSeries() {
		return mDataSeries;
	}

	@Override
	public ChartManager updateDataSeries(TABar bar) {
        // The count is read before the update, since the raw map is the one being counted; the
        // difference is the number of bars added.
        int oldcount = mDataSeries.get(".close").getCount();

        updateDataSeries(mDataSeries, bar);

        int newcount = mDataSeries.get(".close").getCount();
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

	/**
	 * Both color stops share alpha 200 of 255 (about 78% opaque) and red 255; only green differs,
	 * 0 for the first color and 174 for the second, giving a red-to-orange vertical gradient.
	 */
	public final void applyFillStyle(TCDLinePlot linePlot) {                       // Mountain Chart
		TCDFillStyle fill = new TCDFillStyle(TCDFillModeEnum.VerticalGradient);
		int alpha = 200, red = 255, firstGreen = 0, firstBlue = 0, secondGreen = 174, secondBlue = 0;
		fill.setFirstFillColor(Color.argb(alpha, red, firstGreen, firstBlue));
		fill.setSecondFillColor(Color.argb(alpha, red, secondGreen, secondBlue));
		linePlot.setFillStyle(fill);
	}
}
