/*
 * Computes the median price of a chosen symbol from its OHLCV data and draws it as a single line,
 * red by default. Unlike the indicators that start with a null panel, its Panel parameter defaults
 * to the chart's main panel. calculate sizes the TA buffer from the symbol's close series and
 * attaches the OHLCV sources. It then runs the calculation and reads the results back aligned to
 * that close series.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.tasdk.indicators.TAMedianPrice;

import java.util.ArrayList;

public class TCDMedianPriceIndicator extends TCDIndicator {
	/**
	 * Initialize Parameters
	 */
	@Override
	public void setupParameters() {
		String aSymbol = chart.getMasterSymbol();
		// The main panel is looked up here so that the Panel parameter can default to it.
		TCDChartPanel masterSeriesPanel = chart.getMainPanel();

		name = "Median Price";
		parameters = new ArrayList<TCDIndicatorParameter>();
		parameters.add(new TCDIndicatorParameter("Symbol", aSymbol));
		// It defaults to the main panel rather than null, which puts the line on the main chart
		// panel.
		parameters.add(TCDIndicatorParameter.createWithPanel("Panel", masterSeriesPanel));
		parameters.add(TCDIndicatorParameter.createWithColor("Color", Color.RED));
		parameters.add(new TCDIndicatorParameter("Line Width", 2.0f));
	}

	/**
	 * Calculate Indicator
	 */
	@Override
	public void calculate() {
		String sname = "Median Price";
		title = sname;

		/*
		 * Get parameter values
		 * */

		TCDIndicatorParameter symbolParam = getParameter("Symbol");
		String aSymbol = symbolParam.getValue().toString();

		/* Create DataSeries that will be dataSource */
        TCDValueDataPointsDataSeries dataSourceSeries = chart.getDataSeriesForSymbol(aSymbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);
        int dataLength = dataSourceSeries.getCount();

		// The buffer length is the close series count, so results cover the same number of bars as
		// the symbol.
		TAMedianPrice taMedianPrice = new TAMedianPrice(dataLength);
		addOHLCVSourceFromSymbolToIndicator(aSymbol, taMedianPrice);

		taMedianPrice.calculate();
		// The second argument is 0, with the close series as the master series for alignment.
		readResultDataSeriesOfIndicator(taMedianPrice,
				0,
				dataSourceSeries);
		// Plot Indicator
		plotIndicator();
	}

}
