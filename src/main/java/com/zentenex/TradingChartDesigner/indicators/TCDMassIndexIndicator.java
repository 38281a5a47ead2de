/*
 * Computes the Mass Index of a chosen symbol from its full OHLCV data, with one period setting,
 * and draws it as a single line, red by default. calculate sizes the TA buffer from the symbol's
 * close series and attaches the OHLCV sources. It then applies the period, runs the calculation
 * and reads the results back against the close series before plotting.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.tasdk.indicators.TAMassIndex;

import java.util.ArrayList;

public class TCDMassIndexIndicator extends TCDIndicator {
	/**
	 * Initialize Parameters
	 */
	@Override
	public void setupParameters() {
		String aSymbol = chart.getMasterSymbol();

		name = "Mass Index";
		parameters = new ArrayList<TCDIndicatorParameter>();
		parameters.add(new TCDIndicatorParameter("Symbol", aSymbol));
		// The default period is 8, and calculate also uses it in the title and the read offset.
		parameters.add(new TCDIndicatorParameter("Period", 8));
		parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
		parameters.add(TCDIndicatorParameter.createWithColor("Color", Color.RED));
		parameters.add(new TCDIndicatorParameter("Line Width", 2.0f));
	}

	/**
	 * Calculate Indicator
	 */
	@Override
	public void calculate() {
		/*
		 * Get parameter values
		 * */
		int period = (int) getParameter("Period").getValue();

		// With the default period the title is "Mass Idx(8)".
		String sname = String.format("Mass Idx(%d)", period);
		title = sname;

		TCDIndicatorParameter symbolParam = getParameter("Symbol");
		String aSymbol = symbolParam.getValue().toString();

        /* Create DataSeries that will be dataSource */
        TCDValueDataPointsDataSeries dataSourceSeries = chart.getDataSeriesForSymbol(aSymbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);
        int dataLength = dataSourceSeries.getCount();

		TAMassIndex taMassIndex = new TAMassIndex(dataLength);
		addOHLCVSourceFromSymbolToIndicator(aSymbol, taMassIndex);
		// The period is set after the sources are attached and before calculate, which is the step
		// that uses it.
		taMassIndex.setPeriod(period);
		taMassIndex.calculate();
		// The second argument scales with the period, giving 8 × 3 = 24 with the default.
		readResultDataSeriesOfIndicator(taMassIndex,
				period * 3,
                dataSourceSeries);
		// Plot Indicator
		plotIndicator();
	}

}
