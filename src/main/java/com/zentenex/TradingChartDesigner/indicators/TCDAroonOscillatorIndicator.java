/*
 * Adds an Aroon Oscillator line for a symbol to the chart. setupParameters builds a five-entry
 * parameter list from the chart's master symbol and theme, and setupOnlyDataParameters later
 * refreshes only the Symbol and Panel entries. calculate reads the parameters back by name, feeds
 * the symbol's OHLCV data into a TAAroonOscillator and hands the results to the inherited reading
 * and plotting steps. Both setup methods read this.chart, so the chart must be set before either
 * one runs.
 */
package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TAAroonOscillator;

import java.util.ArrayList;

public class TCDAroonOscillatorIndicator extends TCDIndicator {
	
	/**
	 * Leaves the chart unset, so it has to be supplied before setupParameters, which dereferences
	 * this.chart.
	 */
	public TCDAroonOscillatorIndicator() {
		this.name = "Aroon Oscillator";
	}
	
	public TCDAroonOscillatorIndicator(TradingChartDesignerView aChart) {
		super(aChart);
		this.name = "Aroon Oscillator";
	}

	@Override
	public void setupParameters() {
		String masterSymbol = this.chart.getMasterSymbol();
		
		this.parameters = new ArrayList<>();
		this.parameters.add(new TCDIndicatorParameter("Symbol", masterSymbol));
		this.parameters.add(new TCDIndicatorParameter("Period", 14));
		this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
		this.parameters.add(TCDIndicatorParameter.createWithColor("Color", this.chart.getColor(R.attr.indicator_aroon_oscilator_line)));
		this.parameters.add(new TCDIndicatorParameter("Line Width", this.chart.getDimen(R.dimen.indicator_aroon_line)));
	}

	/**
	 * Replaces entries by position, so indexes 0 and 2 must stay the Symbol and Panel entries in
	 * the order setupParameters adds them; the other entries, such as the period or color, are
	 * kept.
	 */
	@Override
	public void setupOnlyDataParameters() {
		String masterSymbol = this.chart.getMasterSymbol();
		this.parameters.set(0, new TCDIndicatorParameter("Symbol", masterSymbol));
		this.parameters.set(2, TCDIndicatorParameter.createWithPanel("Panel", null));
	}
	
	@Override
	public void calculate() {
		// The (int) cast expects the integer stored under Period in setupParameters.
		int period = (int)this.getParameter("Period").getValue();
		this.title = String.format("Aroon Osc (%d)", period);
		
		String symbol = this.getParameter("Symbol").getValue().toString();
		// The close series is used only for its point count and as the reference series passed on
		// with the period; the cast throws ClassCastException if the chart returns another series
		// type.
		TCDValueDataPointsDataSeries masterDataSerie = (TCDValueDataPointsDataSeries)this.chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);
		int count = masterDataSerie.getCount();
		
		final TAAroonOscillator indicator = new TAAroonOscillator(count);
		this.addOHLCVSourceFromSymbolToIndicator(symbol, indicator);
		
		indicator.setPeriod(period);
		indicator.calculate();
		
		this.readResultDataSeriesOfIndicator(indicator, period, masterDataSerie);
		
		this.plotIndicator();
	}

}
