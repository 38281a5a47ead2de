/*
 * Builds the Intraday Momentum Index indicator for a symbol on the chart. setupParameters defines
 * five settings in a fixed order. setupOnlyDataParameters depends on that order: it replaces
 * position 0 (Symbol) and position 2 (Panel) and keeps the period, color and width. calculate
 * reads the period and symbol and sizes a TA engine to the symbol's close series. It then feeds
 * the engine the OHLCV data, runs it and passes the offset results to plotIndicator.
 */
package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TAIntradayMomentumIndex;

import java.util.ArrayList;

public class TCDIntradayMomentumIndexIndicator extends TCDIndicator{

	// Methods
	public TCDIntradayMomentumIndexIndicator() {
		super();
		name = "Intraday Momentum Index";
	}

	public TCDIntradayMomentumIndexIndicator(TradingChartDesignerView aChart) {
		super(aChart);
		name = "Intraday Momentum Index";
	}

	@Override
	public void setupParameters(){
		String masterSymbol = chart.getMasterSymbol();

		parameters = new ArrayList<TCDIndicatorParameter>();

		parameters.add(new TCDIndicatorParameter("Symbol", masterSymbol));
		parameters.add(new TCDIndicatorParameter("Period", 14));
		parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
		// Color and width come from the chart's theme attribute and dimension resources rather
		// than from constants.
		parameters.add(TCDIndicatorParameter.createWithColor("Color", chart.getColor(R.attr.indicator_intraday_momentum_index_line)));
		parameters.add(new TCDIndicatorParameter("Line Width", (float) chart.getDimen(R.dimen.indicator_intraday_momentum_index_line)));
	}

	@Override
	public void setupOnlyDataParameters(){
		String masterSymbol = chart.getMasterSymbol();
		parameters.set(0, new TCDIndicatorParameter("Symbol", masterSymbol));//Symbol
		parameters.set(2, TCDIndicatorParameter.createWithPanel("Panel", null));
	}

	@Override
	public void calculate(){
		// The cast throws ClassCastException if the Period parameter no longer holds an Integer.
		int period = (Integer) getParameter("Period").getValue();

		title = "Intraday Momentum Index";

		String name = getParameter("Symbol").getValue().toString();

		TCDValueDataPointsDataSeries dataSeries = chart.getDataSeriesForSymbol(name, TCDDataSeriesTypeEnum.TCDCloseDataseries);
		int size  = dataSeries.getCount();

		// Sizing the engine to the close series count keeps the result arrays aligned bar for bar
		// with that series.
		TAIntradayMomentumIndex indicator = new TAIntradayMomentumIndex(size);
		indicator.setPeriod(period);

		addOHLCVSourceFromSymbolToIndicator(name, indicator);
		
		indicator.calculate();

		// The first value is at the Period-th bar, index period - 1.
		int normalizationValue = period - 1;
		readResultDataSeriesOfIndicator(indicator, normalizationValue, dataSeries);

		plotIndicator();
	}
}
