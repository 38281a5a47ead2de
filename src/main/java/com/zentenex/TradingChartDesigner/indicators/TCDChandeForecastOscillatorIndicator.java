/*
 * Adds a Chande Forecast Oscillator over a selectable data series. setupParameters defaults to the
 * master series with period 14, and calculate runs a TAChandeForecastOscillator on the chosen
 * series, fed in as Source, then hands the results to the inherited reading and plotting steps.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.tasdk.indicators.TAChandeForecastOscillator;

import java.util.ArrayList;

public class TCDChandeForecastOscillatorIndicator extends TCDIndicator {

	@Override
	public void setupParameters() {
		// Set here rather than in a constructor, so the name exists only after setupParameters has
		// run.
		this.name = "Chande Forecast Oscillator";
		
		TCDDataSeries masterDataSerie = this.chart.getMasterDataSerie();
		// A percentage around 0: as the other oscillators, it gets its own panel by default.
		
		this.parameters = new ArrayList<>();
		this.parameters.add(TCDIndicatorParameter.createWithDataseries("Series", masterDataSerie));
		this.parameters.add(new TCDIndicatorParameter("Period", 14));
		this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
		this.parameters.add(TCDIndicatorParameter.createWithColor("Color", Color.RED));
		this.parameters.add(new TCDIndicatorParameter("Line Width", 2.0f));
	}

	@Override
	public void calculate() {
		int period = (int)this.getParameter("Period").getValue();
		this.title = String.format("Chande Forecast Osc(%d)", period);
		
		TCDDataSeries masterDataSerie = (TCDDataSeries)this.getParameter("Series").getValue();
		int count = masterDataSerie.getCount();
		
		final TAChandeForecastOscillator indicator = new TAChandeForecastOscillator(count);
		// The chosen series both sets the count for the TA object and is the reference series
		// passed on with the period.
		this.addSourceToIndicator(masterDataSerie, indicator, "Source");

		indicator.setPeriod(period);
		indicator.calculate();
		
		this.readResultDataSeriesOfIndicator(indicator, period, masterDataSerie);
		
		this.plotIndicator();
	}

}
