/*
 * Builds the Klinger Volume Oscillator for a symbol as a single line. setupParameters defines
 * eight settings in a fixed order: symbol, signal period, short cycle, long cycle, MA type, panel,
 * color and width. setupOnlyDataParameters depends on that order and resets only position 0
 * (Symbol) and position 5 (Panel). calculate reads the periods and MA type, builds the title and
 * runs a TA engine sized to the symbol's close series over its OHLCV data. It then plots the
 * offset results.
 */
package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TAKlingerVolumeOscillator;

import java.util.ArrayList;

public class TCDKlingerVolumeOscillatorIndicator extends TCDIndicator{

	// Methods
	public TCDKlingerVolumeOscillatorIndicator() {
		super();
		name = "Klinger Volume Oscillator";
	}

	public TCDKlingerVolumeOscillatorIndicator(TradingChartDesignerView aChart) {
		super(aChart);
		name = "Klinger Volume Oscillator";
	}

	@Override
	public void setupParameters(){
		String masterSymbol = chart.getMasterSymbol();

		parameters = new ArrayList<TCDIndicatorParameter>();

		parameters.add(new TCDIndicatorParameter("Symbol", masterSymbol));
		parameters.add(new TCDIndicatorParameter("SignalPeriod", 13));
		parameters.add(new TCDIndicatorParameter("ShortCycle", 34));
		parameters.add(new TCDIndicatorParameter("LongCycle", 55));
		parameters.add(TCDIndicatorParameter.createWithMAType("MA Type", 0));
		parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
		parameters.add(TCDIndicatorParameter.createWithColor("Color", chart.getColor(R.attr.indicator_klinger_volume_oscillator_line)));
		parameters.add(new TCDIndicatorParameter("Line Width", (float)chart.getDimen(R.dimen.indicator_klinger_volume_oscillator_line)));
	}

	@Override
	public void setupOnlyDataParameters(){
		String masterSymbol = chart.getMasterSymbol();
		parameters.set(0, new TCDIndicatorParameter("Symbol", masterSymbol));//Symbol
		parameters.set(5, TCDIndicatorParameter.createWithPanel("Panel", null));
	}

	@Override
	public void calculate(){
		// Each of these casts throws ClassCastException if its parameter no longer holds an
		// Integer.
		int signalPeriod = (Integer) getParameter("SignalPeriod").getValue();
		int shortCycle = (Integer) getParameter("ShortCycle").getValue();
		int longCycle = (Integer) getParameter("LongCycle").getValue();
		int maType = (Integer) getParameter("MA Type").getValue();

		title = String.format("Klinger Vol Osc(%d, %d, %d, %s)", signalPeriod, shortCycle, longCycle, getShortNameFromMAType(maType));

		String name = getParameter("Symbol").getValue().toString();

		TCDValueDataPointsDataSeries dataSeries = chart.getDataSeriesForSymbol(name, TCDDataSeriesTypeEnum.TCDCloseDataseries);
		int size  = dataSeries.getCount();

		// Sizing the engine to the close series keeps its results aligned with that series' bars.
		TAKlingerVolumeOscillator indicator = new TAKlingerVolumeOscillator(size);
		addOHLCVSourceFromSymbolToIndicator(name, indicator);

		indicator.setSignalPeriod(signalPeriod);
		indicator.setLongCycle(longCycle);
		indicator.setShortCycle(shortCycle);
		indicator.setMAType(maType);
		
		indicator.calculate();

		// The oscillator has values once both cycle averages are full, from index 55 by default
		// (one more for the time series average).
		int normalizationValue = Math.max(shortCycle, longCycle) + (maType == 2 ? 1 : 0);
		readResultDataSeriesOfIndicator(indicator, normalizationValue, dataSeries);

		plotIndicator();
	}
}
