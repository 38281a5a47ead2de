/*
 * Adds an Average True Range line for the chart's master symbol, with a default period of 14.
 * calculate creates a TAAverageTrueRange with the symbol's close-series count, feeds it the
 * symbol's OHLCV data and passes the results to the inherited reading and plotting steps. Apart
 * from the title text, the TA class and the line width, it follows the same steps as the Aroon
 * indicator.
 */
package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TAAverageTrueRange;

import java.util.ArrayList;

public class TCDAverageTrueRangeIndicator extends TCDIndicator {

	@Override
	public void setupParameters() {
		String masterSymbol = this.chart.getMasterSymbol();
		
		// The name is set here rather than in a constructor, so it stays unset until
		// setupParameters has run.
		this.name = "Average True Range";
		
		this.parameters = new ArrayList<>();
		this.parameters.add(new TCDIndicatorParameter("Symbol", masterSymbol));
		this.parameters.add(new TCDIndicatorParameter("Period", 14));
		this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
		this.parameters.add(TCDIndicatorParameter.createWithColor("Color", this.chart.getColor(R.attr.indicator_atr_line)));
		// The line width is a fixed 2.0f rather than a theme dimension.
		this.parameters.add(new TCDIndicatorParameter("Line Width", 2.0f));
	}

	@Override
	public void setupOnlyDataParameters() {
		String masterSymbol = this.chart.getMasterSymbol();
		// Works by index like the other indicators, so positions 0 and 2 must match the Symbol and
		// Panel entries added above.
		this.parameters.set(0, new TCDIndicatorParameter("Symbol", masterSymbol));
		this.parameters.set(2, TCDIndicatorParameter.createWithPanel("Panel", null));
	}
	
	@Override
	public void calculate() {
		int period = (int)this.getParameter("Period").getValue();
		this.title = String.format("ATR (%d)", period);
		
		String symbol = this.getParameter("Symbol").getValue().toString();
		TCDValueDataPointsDataSeries masterDataSerie = (TCDValueDataPointsDataSeries)this.chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);
		int count = masterDataSerie.getCount();
		
		final TAAverageTrueRange indicator = new TAAverageTrueRange(count);
		this.addOHLCVSourceFromSymbolToIndicator(symbol, indicator);
		
		indicator.setPeriod(period);
		indicator.calculate();
		
		this.readResultDataSeriesOfIndicator(indicator, period, masterDataSerie);
		
		this.plotIndicator();
	}

}
