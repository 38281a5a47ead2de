/*
 * Adds a Commodity Channel Index line for a symbol, with its color and width taken from the theme.
 * setupParameters fills five entries from the master symbol, and setupOnlyDataParameters refreshes
 * the Symbol and Panel entries by position. calculate runs a TACommodityChannelIndex on the
 * symbol's OHLCV data with the close series' count, then the inherited steps read and plot the
 * results.
 */
package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TACommodityChannelIndex;

import java.util.ArrayList;

public class TCDCommodityChannelIndexIndicator extends TCDIndicator {
	
	/**
	 * The no-argument form leaves the chart unset, and both setup methods read this.chart.
	 */
	public TCDCommodityChannelIndexIndicator() {
		this.name = "Commodity Channel Index";
	}
	
	public TCDCommodityChannelIndexIndicator(TradingChartDesignerView aChart) {
		super(aChart);
		this.name = "Commodity Channel Index";
	}

	@Override
	public void setupParameters() {
		String masterSymbol = this.chart.getMasterSymbol();
		
		this.parameters = new ArrayList<>();
		this.parameters.add(new TCDIndicatorParameter("Symbol", masterSymbol));
		this.parameters.add(new TCDIndicatorParameter("Period", 14));
		this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
		this.parameters.add(TCDIndicatorParameter.createWithColor("Color", this.chart.getColor(R.attr.indicator_commodity_channel_index_line)));
		this.parameters.add(new TCDIndicatorParameter("Line Width", this.chart.getDimen(R.dimen.indicator_commodity_channel_index_line)));
	}

	@Override
	public void setupOnlyDataParameters() {
		String masterSymbol = this.chart.getMasterSymbol();
		// Indexes 0 and 2 must stay the Symbol and Panel entries in the order setupParameters adds
		// them.
		this.parameters.set(0, new TCDIndicatorParameter("Symbol", masterSymbol));
		this.parameters.set(2, TCDIndicatorParameter.createWithPanel("Panel", null));
	}
	
	@Override
	public void calculate() {
		int period = (int)this.getParameter("Period").getValue();
		this.title = String.format("CCI(%d)", period);
		
		String symbol = this.getParameter("Symbol").getValue().toString();
		// The cast throws ClassCastException if the chart returns a series of another type for the
		// close data.
		TCDValueDataPointsDataSeries masterDataSerie = (TCDValueDataPointsDataSeries)this.chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);
		int count = masterDataSerie.getCount();
		
		final TACommodityChannelIndex indicator = new TACommodityChannelIndex(count);
		this.addOHLCVSourceFromSymbolToIndicator(symbol, indicator);
		
		indicator.setPeriod(period);
		indicator.calculate();
		
		// Passes 1.8 times the period instead of the period itself, as the other indicators pass;
		// the product is truncated, so period 14 gives (int)25.2 = 25 and period 20 gives 36.
		this.readResultDataSeriesOfIndicator(indicator, (int)(1.8f * period), masterDataSerie);
		
		this.plotIndicator();
	}

}
