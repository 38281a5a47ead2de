/*
 * Adds a Center Of Gravity line over a selectable data series, defaulting to the chart's master
 * series with period 14; calculate runs a TACenterOfGravity over that series and passes the result
 * to the inherited reading and plotting steps.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.tasdk.indicators.TACenterOfGravity;

import java.util.ArrayList;

public class TCDCenterOfGravityIndicator extends TCDIndicator {

	@Override
	public void setupParameters() {
		// The name is assigned only here, so it is unset until setupParameters runs.
		this.name = "Center Of Gravity";
		
		TCDDataSeries masterDataSerie = this.chart.getMasterDataSerie();
		
		this.parameters = new ArrayList<>();
		this.parameters.add(TCDIndicatorParameter.createWithDataseries("Series", masterDataSerie));
		this.parameters.add(new TCDIndicatorParameter("Period", 14));
		this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
		// The color is fixed at Color.RED rather than read from the theme.
		this.parameters.add(TCDIndicatorParameter.createWithColor("Color", Color.RED));
		this.parameters.add(new TCDIndicatorParameter("Line Width", 2.0f));
	}

	@Override
	public void calculate() {
		int period = (int)this.getParameter("Period").getValue();
		this.title = String.format("Center Of Gravity(%d)", period);
		
		TCDDataSeries masterDataSerie = (TCDDataSeries)this.getParameter("Series").getValue();
		int count = masterDataSerie.getCount();
		
		final TACenterOfGravity indicator = new TACenterOfGravity(count);
		// The series' count goes to the TA object, which receives the series under the input name
		// Source.
		this.addSourceToIndicator(masterDataSerie, indicator, "Source");

		indicator.setPeriod(period);
		indicator.calculate();
		
		this.readResultDataSeriesOfIndicator(indicator, period, masterDataSerie);
		
		this.plotIndicator();
	}

}
