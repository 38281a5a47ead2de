/*
 * Builds a Keltner Channel with two plots, a top band and a bottom band, each with its own color
 * and width. setupParameters sets the name and nine parameters. calculate reads the period, shift
 * and MA type and builds a title that embeds them. It then runs a TA engine over the symbol's
 * OHLCV data and plots the results. The plot and series lookups map index 0 to the top band and 1
 * to the bottom band; any other index logs an error and returns 0 or an empty string.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;
import android.util.Log;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.tasdk.indicators.TAKeltnerChannel;

import java.util.ArrayList;

public class TCDKeltnerChannelIndicator extends TCDIndicator {

	// Methods

	@Override
	public void setupParameters() {
		String masterSymbol = chart.getMasterSymbol();

		name = "Keltner Channel";
		parameters = new ArrayList<TCDIndicatorParameter>();

		parameters.add(new TCDIndicatorParameter("Symbol", masterSymbol));
		parameters.add(new TCDIndicatorParameter("Period", 14));
		parameters.add(new TCDIndicatorParameter("Shift", (float)1.1));
		parameters.add(TCDIndicatorParameter.createWithMAType("MA Type", 0));
		parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
		parameters.add(TCDIndicatorParameter.createWithColor("Top Color", Color.RED));
		parameters.add(new TCDIndicatorParameter("Top Line Width", (float)2));
		parameters.add(TCDIndicatorParameter.createWithColor("Bottom Color", Color.GREEN));
		parameters.add(new TCDIndicatorParameter("Bottom Line Width", (float)2));
	}
	
	@Override
	public void calculate() {
		int period = (Integer) getParameter("Period").getValue();
		float shift = (Float) getParameter("Shift").getValue();
		int maType = (Integer) getParameter("MA Type").getValue();

		// The title is also the prefix of both series names, so changing its format changes those
		// names. %f prints the shift with six decimals, so 1.1 appears as 1.100000.
		title = String.format("Keltner Channel(%d, %f, %s)", period, shift, getShortNameFromMAType(maType));

		String name = getParameter("Symbol").getValue().toString();
		TCDValueDataPointsDataSeries dataSeries = chart.getDataSeriesForSymbol(name, TCDDataSeriesTypeEnum.TCDCloseDataseries);
		int size  = dataSeries.getCount();

		TAKeltnerChannel indicator = new TAKeltnerChannel(size);
		addOHLCVSourceFromSymbolToIndicator(name, indicator);

		indicator.setPeriod(period);
		indicator.setShift(shift);
		indicator.setMAType(maType);

		indicator.calculate();

		// With the default period of 14, results are read starting at offset 15.
		int normalizationValue = period + 1;
		readResultDataSeriesOfIndicator(indicator, normalizationValue, dataSeries);

		plotIndicator();
	}

	@Override
	public int getColorOfPlotAtIndex(int aPlotIndex) {
		int color = 0;
		String parameterName;

		switch (aPlotIndex) {
		case 0:
			parameterName = "Top Color";
			break;
		case 1:
			parameterName = "Bottom Color";
		break;
		default:
			Log.e("TCDKeltnerChannelIndicator", "aPlot index is out of range");
			return color;
		}

		// The cast assumes the color parameter still holds an Integer.
		color = (Integer) getParameter(parameterName).getValue();
		return color;
	}

	@Override
	public float getLineWidthOfPlotAtIndex(int aPlotIndex) {
		float width = 0;
		String parameterName;

		switch (aPlotIndex) {
		case 0:
			parameterName = "Top Line Width";
			break;
		case 1:
			parameterName = "Bottom Line Width";
		break;
		default:
			Log.e("TCDKeltnerChannelIndicator", "aPlot index is out of range");
			return width;
		}

		width = (Float) getParameter(parameterName).getValue();
		return width;
	}

	@Override
	public String getNameOfDataSeriesAtIndex(int aSeriesIndex) {
		String name = "";
		String suffix;
		
		switch (aSeriesIndex) {
			case 0:
				suffix = ".Top";
				break;
			case 1:
				suffix = ".Bottom";
			break;
			default:
				Log.e("TCDKeltnerChannelIndicator", "aPlot index is out of range");
				return name;
		}

		// For index 0 the name is the current title followed by ".Top", so it reflects whatever
		// title the last calculate set.
		name = title + suffix;

		return name;
	}
}
