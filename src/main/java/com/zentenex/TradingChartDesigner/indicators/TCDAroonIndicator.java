/*
 * Wraps the TAAroon calculation for one chart symbol and reports two output lines, Up at plot 0
 * and Down at plot 1, each with its own color and width parameter. setupParameters builds seven
 * parameters with the chart set, setupOnlyDataParameters later refreshes only the symbol and panel
 * entries, and calculate reads Period and Symbol to run TAAroon over the symbol's OHLCV data
 * before plotting. The index-based lookups map a plot or series index to a parameter name or a
 * name suffix.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;
import android.util.Log;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TAAroon;

import java.util.ArrayList;

public class TCDAroonIndicator extends TCDIndicator {
	
	public TCDAroonIndicator()
	{
		super();
		this.name = "Aroon";
	}
	
	public TCDAroonIndicator(TradingChartDesignerView chart)
	{
		super(chart);
		this.name = "Aroon";
	}
	
	public void setupParameters()
	{
		String masterSymbol = this.chart.getMasterSymbol();

		this.parameters = new ArrayList<TCDIndicatorParameter>();

		this.parameters.add(new TCDIndicatorParameter("Symbol", masterSymbol));
		this.parameters.add(new TCDIndicatorParameter("Period", 14));
		this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null)); 
		this.parameters.add(TCDIndicatorParameter.createWithColor("Up Color", chart.getColor(R.attr.indicator_aroon_top_line)));
		this.parameters.add(new TCDIndicatorParameter("Up Line Width", chart.getDimen(R.dimen.indicator_aroon_oscillator_top_line))); 
		this.parameters.add(TCDIndicatorParameter.createWithColor("Down Color", chart.getColor(R.attr.indicator_aroon_bottom_line)));
		this.parameters.add(new TCDIndicatorParameter("Down Line Width", chart.getDimen(R.dimen.indicator_aroon_oscillator_bottom_line)));
	}


	/**
	 * Replaces entries by position, so it relies on setupParameters having already filled the list
	 * in its order: index 0 is "Symbol" and index 2 is "Panel". Period, colors and widths are
	 * kept; on a list shorter than three entries set throws IndexOutOfBoundsException, and on a
	 * null list NullPointerException.
	 */
	public void setupOnlyDataParameters()
	{
		String masterSymbol = this.chart.getMasterSymbol();
		
		this.parameters.set(0, new TCDIndicatorParameter("Symbol", masterSymbol));
		this.parameters.set(2, TCDIndicatorParameter.createWithPanel("Panel", null)); 
	}
	
	public void calculate()
	{
		// Period defaults to the Integer 14, so the cast holds; the same value feeds the title,
		// the calculator and readResultDataSeriesOfIndicator.
		int period = (Integer)this.getParameter("Period").getValue();
		this.title = String.format("Aroon (%d)", period);
		String symbol = this.getParameter("Symbol").getValue().toString();
		TCDValueDataPointsDataSeries source = this.chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);

		TAAroon maIndicator = new TAAroon(source.getCount());
		this.addOHLCVSourceFromSymbolToIndicator(symbol, maIndicator);
		maIndicator.setPeriod(period);
		maIndicator.calculate();
		this.readResultDataSeriesOfIndicator(maIndicator, period, source);
		this.plotIndicator();
	}
	
	/**
	 * Plot 0 takes "Up Color" and plot 1 "Down Color"; any other index is logged and returns
	 * Color.TRANSPARENT instead of throwing.
	 */
	public int getColorOfPlotAtIndex(int aPlotIndex)
	{
		String colorParameterName = "";
		
		switch(aPlotIndex)
		{
		case 0: 
			colorParameterName = "Up Color";
			break; 
		case 1: 
			colorParameterName = "Down Color";
			break; 
		default:
			Log.e("TCDAroonIndicator", "aPlot index is out of range");
			return Color.TRANSPARENT; 
		}
		
		return (Integer)this.getParameter(colorParameterName).getValue();
	}

	public float getLineWidthOfPlotAtIndex(int aPlotIndex)
	{
		String widthParameterName = "";
		
		switch(aPlotIndex)
		{
		case 0: 
			widthParameterName = "Up Line Width";
			break; 
		case 1: 
			widthParameterName = "Down Line Width";
			break; 
		default:
			Log.e("TCDAroonIndicator", "aPlot index is out of range");
			return 0.0f; 
		}
		
		return (Float)this.getParameter(widthParameterName).getValue();
	}
	
	/**
	 * Suffixes the title set by the last calculate, e.g. with Period 14 index 1 gives "Aroon
	 * (14).Down"; an out-of-range index gives an empty string.
	 */
	public String getNameOfDataSeriesAtIndex(int aSeriesIndex)
	{
		String namePostfix = "";
		
		switch(aSeriesIndex)
		{
		case 0: 
			namePostfix = ".Up";
			break; 
		case 1: 
			namePostfix = ".Down";
			break; 
		default:
			Log.e("TCDAroonIndicator", "aPlot index is out of range");
			return "";
		}

		return this.title + namePostfix;
	}
}
