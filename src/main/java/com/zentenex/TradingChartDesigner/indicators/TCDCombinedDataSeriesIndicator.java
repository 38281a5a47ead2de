/*
 * Serves as a base for indicators that supply a ready list of plots instead of computed results.
 * setupParameters calls the subclass's setupPlots, which adds plots through addPlot, and
 * getPlotsForCombinedDataSeries returns that list.
 */
package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.core.plots.TCDPlot;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;

import java.util.ArrayList;
import java.util.List;

public abstract class TCDCombinedDataSeriesIndicator extends TCDIndicator {

	public List<TCDPlot> plots2 = new ArrayList<>();
	
	@Override
	public void setupParameters() {
		// Does not create this.parameters, and calling it again appends the plots a second time
		// because the list is never cleared.
		this.setupPlots();
	}
	
	@Override
	public List<TCDPlot> getPlotsForCombinedDataSeries(ArrayList<TCDDataSeries> dataSeriesArray, TCDDataSeries masterDataseries) {
		return this.plots2;
	}
	
	public void addPlot(TCDPlot aPlot) {
		this.plots2.add(aPlot);
	}

	public abstract void setupPlots();
	
}
