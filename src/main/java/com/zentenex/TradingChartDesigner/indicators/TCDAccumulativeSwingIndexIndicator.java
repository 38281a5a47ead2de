/*
 * Wraps the TAAccumulativeSwingIndex calculation for one symbol of the chart. setupParameters must
 * run first, with the chart set, to create the symbol, limit move value, panel, color and width
 * parameters. calculate then reads them, feeds the symbol's OHLCV data to the calculator sized to
 * the close series, hands the results back through readResultDataSeriesOfIndicator and plots them.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.tasdk.indicators.TAAccumulativeSwingIndex;

import java.util.ArrayList;

public class TCDAccumulativeSwingIndexIndicator extends TCDIndicator
{
	public TCDAccumulativeSwingIndexIndicator() {
		super();
	}
	
	public void setupParameters()
	{
		String masterSymbol = this.chart.getMasterSymbol();
		this.name = "Accumulative Swing Index";

		this.parameters = new ArrayList<TCDIndicatorParameter>();

		this.parameters.add(new TCDIndicatorParameter("Symbol", masterSymbol));
		this.parameters.add(new TCDIndicatorParameter("LimitMoveValue", 12.0f));
		this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null)); 
		this.parameters.add(TCDIndicatorParameter.createWithColor("Color", Color.RED));
		this.parameters.add(new TCDIndicatorParameter("Line Width", 2.0f));
	}
	
	public void calculate()
	{
		// The cast to Float matches the 12.0f default; a Double or Integer stored under this name
		// would throw ClassCastException here.
		float limitMoveValue = (Float)this.getParameter("LimitMoveValue").getValue();
		// %f prints six decimals, so the default gives "Acc Swing Idx(12.000000)".
		this.title = String.format("Acc Swing Idx(%f)", limitMoveValue);
		String symbol = this.getParameter("Symbol").getValue().toString();
		TCDValueDataPointsDataSeries source = this.chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);
		
		TAAccumulativeSwingIndex maIndicator = new TAAccumulativeSwingIndex(source.getCount());
		this.addOHLCVSourceFromSymbolToIndicator(symbol, maIndicator);
		maIndicator.setLimitMoveValue(limitMoveValue);
		maIndicator.calculate();
		this.readResultDataSeriesOfIndicator(maIndicator, 0, source);
		this.plotIndicator();
	}
}
