/*
 * Adds a Chaikin Volatility line for a symbol. setupParameters stores the symbol, period, a
 * rate-of-change setting, the MA type, the panel and the style. calculate reads these by name,
 * runs a TAChaikinVolatility on the symbol's OHLCV data with the close series' count, and passes
 * the results to the inherited steps.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataPointsDataSeries;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.tasdk.indicators.TAChaikinVolatility;

import java.util.ArrayList;

public class TCDChaikinVolatilityIndicator extends TCDIndicator {
	
	@Override
	public void setupParameters() {
		this.name = "Chaikin Volatility";
		
		String masterSymbol = this.chart.getMasterSymbol();
		
		this.parameters = new ArrayList<>();
		this.parameters.add(new TCDIndicatorParameter("Symbol", masterSymbol));
		this.parameters.add(new TCDIndicatorParameter("Period", 14));
		// Stored as a float under the name R2Scale, but calculate hands it to the TA object as the
		// rate-of-change setting.
		this.parameters.add(new TCDIndicatorParameter("R2Scale", 2.0f));
		this.parameters.add(TCDIndicatorParameter.createWithMAType("MA Type", 0));
		this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
		this.parameters.add(TCDIndicatorParameter.createWithColor("Color", Color.RED));
		this.parameters.add(new TCDIndicatorParameter("Line Width", 2.0f));
	}

	@Override
	public void calculate() {
		int period 				= (int)this.getParameter("Period").getValue();
		float rateOfChangeValue = (float)this.getParameter("R2Scale").getValue();
		int maType 				= (int)this.getParameter("MA Type").getValue();
		// The title shows the period and MA type but not the rate-of-change value.
		this.title = String.format("Chaikin Volatility(%d, %s)", period, getShortNameFromMAType(maType));
		
		String symbol = this.getParameter("Symbol").getValue().toString();
		
		// Only the series' count and its role as the reference series are used.
		TCDDataPointsDataSeries masterDataSerie = (TCDDataPointsDataSeries)this.chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);
		int count = masterDataSerie.getCount();
		
		final TAChaikinVolatility indicator = new TAChaikinVolatility(count);
		this.addOHLCVSourceFromSymbolToIndicator(symbol, indicator);

		indicator.setPeriod(period);
		// The float is truncated toward zero before use: 2.0 gives 2, and a user value of 2.9
		// would also give 2.
		indicator.setRateOfChange((int) rateOfChangeValue);
		indicator.setMAType(maType);
		indicator.calculate();
		
		this.readResultDataSeriesOfIndicator(indicator, period, masterDataSerie);
		
		this.plotIndicator();
	}

}
