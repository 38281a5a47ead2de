/*
 * Adds a Chaikin Money Flow line that combines a symbol's open, high, low and close prices with a
 * separately chosen volume series. setupParameters defaults both to the master symbol. calculate
 * creates a TAChaikinMoneyFlow with the volume series' count, adds the symbol's OHLC data plus
 * that series as Volume, and passes the results to the inherited steps.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.tasdk.indicators.TAChaikinMoneyFlow;

import java.util.ArrayList;

public class TCDChaikinMoneyFlowIndicator extends TCDIndicator {
	
	@Override
	public void setupParameters() {
		this.name = "Chaikin Money Flow";
		
		String masterSymbol = this.chart.getMasterSymbol();
		
		// The default Volume entry is the master symbol's volume series, looked up once here; the
		// Symbol entry is stored separately.
		TCDDataSeries masterDataSerie = this.chart.getDataSeriesForSymbol(masterSymbol, TCDDataSeriesTypeEnum.TCDVolumeDataseries);
		
		this.parameters = new ArrayList<>();
		this.parameters.add(new TCDIndicatorParameter("Symbol", masterSymbol));
		this.parameters.add(TCDIndicatorParameter.createWithDataseries("Volume", masterDataSerie));
		this.parameters.add(new TCDIndicatorParameter("Period", 14));
		this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
		this.parameters.add(TCDIndicatorParameter.createWithColor("Color", Color.RED));
		this.parameters.add(new TCDIndicatorParameter("Line Width", 2.0f));
	}

	@Override
	public void calculate() {
		int period = (int)this.getParameter("Period").getValue();
		this.title = String.format("Chaikin Money Flow(%d)", period);
		
		String symbol = this.getParameter("Symbol").getValue().toString();
		
		TCDDataSeries masterDataSerie = (TCDDataSeries)this.getParameter("Volume").getValue();
		// The volume series sets the count and also serves as the reference series for the
		// results.
		int count = masterDataSerie.getCount();
		
		final TAChaikinMoneyFlow indicator = new TAChaikinMoneyFlow(count);
		// Only OHLC is added here: volume comes from the chosen series on the next line, not from
		// the symbol.
		this.addOHLCSourceFromSymbolToIndicator(symbol, indicator);
		this.addSourceToIndicator(masterDataSerie, indicator, "Volume");

		indicator.setPeriod(period);
		indicator.calculate();
		
		this.readResultDataSeriesOfIndicator(indicator, period, masterDataSerie);
		
		this.plotIndicator();
	}

}
