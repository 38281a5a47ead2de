/*
 * Adds a Chande Momentum Oscillator over a selectable data series, following the same read,
 * calculate and plot steps as the forecast oscillator but with a default period of 9 and a
 * TAChandeMomentumOscillator.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.tasdk.indicators.TAChandeMomentumOscillator;

import java.util.ArrayList;

public class TCDChandeMomentumOscillatorIndicator extends TCDIndicator {

	@Override
	public void setupParameters() {
		this.name = "Chande Momentum Oscillator";
		
		TCDDataSeries masterDataSerie = this.chart.getMasterDataSerie();
		
		this.parameters = new ArrayList<>();
		this.parameters.add(TCDIndicatorParameter.createWithDataseries("Series", masterDataSerie));
		// The default period is 9, shorter than the 14 most indicators here use.
		this.parameters.add(new TCDIndicatorParameter("Period", 9));
		this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
		this.parameters.add(TCDIndicatorParameter.createWithColor("Color", Color.RED));
		this.parameters.add(new TCDIndicatorParameter("Line Width", 2.0f));
	}

	@Override
	public void calculate() {
		// The (int) cast expects the integer stored under Period.
		int period = (int)this.getParameter("Period").getValue();
		this.title = String.format("Chande Momentum Osc(%d)", period);
		
		TCDDataSeries masterDataSerie = (TCDDataSeries)this.getParameter("Series").getValue();
		int count = masterDataSerie.getCount();
		
		final TAChandeMomentumOscillator indicator = new TAChandeMomentumOscillator(count);
		// There is no setupOnlyDataParameters override, so a refresh of the data parameters uses
		// the inherited version.
		this.addSourceToIndicator(masterDataSerie, indicator, "Source");

		indicator.setPeriod(period);
		indicator.calculate();
		
		this.readResultDataSeriesOfIndicator(indicator, period, masterDataSerie);
		
		this.plotIndicator();
	}

}
