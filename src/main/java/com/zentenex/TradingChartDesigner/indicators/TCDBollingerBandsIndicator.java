/*
 * Adds Bollinger Bands over a chosen data series and draws them on the chart's main panel by
 * default. setupParameters builds eleven entries: series, period, deviation count, MA type, panel,
 * and a color and a width for each of the three lines. calculate reads these by name, runs a
 * TABollingerBands on the series and hands the results to the inherited steps. The three overrides
 * at the end share one mapping of indexes 0, 1 and 2 to the median, top and bottom lines.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.util.Log;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TABollingerBands;

import java.util.ArrayList;

public class TCDBollingerBandsIndicator extends TCDIndicator {

	public TCDBollingerBandsIndicator() {
		this.name = "Bollinger Bands";
	}
	
	public TCDBollingerBandsIndicator(TradingChartDesignerView aChart) {
		super(aChart);
		this.name = "Bollinger Bands";
	}

	@Override
	public void setupParameters() {
		TCDDataSeries masterDataSerie = this.chart.getMasterDataSerie();
		TCDChartPanel mainPanel = this.chart.getMainPanel();
		
		this.parameters = new ArrayList<>();
		this.parameters.add(TCDIndicatorParameter.createWithDataseries("Series", masterDataSerie));
		this.parameters.add(new TCDIndicatorParameter("Period", 20));
		this.parameters.add(new TCDIndicatorParameter("StandardDev", 2.0f));
		this.parameters.add(TCDIndicatorParameter.createWithMAType("MA Type", 0));
		// Unlike the other indicators here, which pass null, this defaults the panel to the
		// chart's main panel.
		this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", mainPanel));
		this.parameters.add(TCDIndicatorParameter.createWithColor("Median Color", this.chart.getColor(R.attr.indicator_bollinger_bands_median_line)));
		this.parameters.add(new TCDIndicatorParameter("Median Line Width", this.chart.getDimen(R.dimen.indicator_bollinger_bands_median_line)));
		this.parameters.add(TCDIndicatorParameter.createWithColor("Top Color", this.chart.getColor(R.attr.indicator_bollinger_bands_top_line)));
		this.parameters.add(new TCDIndicatorParameter("Top Line Width", this.chart.getDimen(R.dimen.indicator_bollinger_bands_top_line)));
		this.parameters.add(TCDIndicatorParameter.createWithColor("Bottom Color", this.chart.getColor(R.attr.indicator_bollinger_bands_bottom_line)));
		this.parameters.add(new TCDIndicatorParameter("Bottom Line Width", this.chart.getDimen(R.dimen.indicator_bollinger_bands_bottom_line)));
	}

	@Override
	public void setupOnlyDataParameters() {
		TCDDataSeries masterDataSerie = this.chart.getMasterDataSerie();
		TCDChartPanel mainPanel = this.chart.getMainPanel();
		
		// Positions 0 and 4 are the Series and Panel entries in the order setupParameters adds
		// them; every other value the user set is left alone.
		this.parameters.set(0, TCDIndicatorParameter.createWithDataseries("Series", masterDataSerie));
		this.parameters.set(4, TCDIndicatorParameter.createWithPanel("Panel", mainPanel));
	}
	
	@Override
	public void calculate() {
		int period = (int)this.getParameter("Period").getValue();
		float standardDeviations = (float)this.getParameter("StandardDev").getValue();
		int maType = (int)this.getParameter("MA Type").getValue();
		// %f prints six decimals, so the default title reads Bollinger Bands(20, 2.000000, ...)
		// with the MA type's short name last; this title also prefixes the series names built
		// below.
		this.title = String.format("Bollinger Bands(%d, %f, %s)", 
				   period, 
				   standardDeviations,
				   getShortNameFromMAType(maType));
		
		// The count of the selected series, not of the master symbol, goes to the TA object, and
		// the series is fed in under the input name Source.
		TCDDataSeries masterDataSerie = (TCDDataSeries)this.getParameter("Series").getValue();
		int count = masterDataSerie.getCount();
		
		final TABollingerBands indicator = new TABollingerBands(count);
		this.addSourceToIndicator(masterDataSerie, indicator, "Source");

		indicator.setPeriod(period);
		indicator.setStandardDeviations(standardDeviations);
		indicator.setMAType(maType);
		indicator.calculate();
		
		this.readResultDataSeriesOfIndicator(indicator, period, masterDataSerie);
		
		this.plotIndicator();
	}

	@Override
	public int getColorOfPlotAtIndex(int aPlotIndex) {
		String paramName;
		// Unknown indexes log an error and return 0 instead of throwing; as an Android color int,
		// 0 is fully transparent.
		switch (aPlotIndex) {
			case 0://Median
				paramName = "Median Color";
				break;
			case 1://Top
				paramName = "Top Color";
				break;
			case 2://Bottom
				paramName = "Bottom Color";
				break;
			default: {
					Log.e("TCDBollingerBandsIndicator", "aPlot index is out of range");
					return 0;
				}
		}
		
		return (int)this.getParameter(paramName).getValue();
	}
	
	@Override
	public float getLineWidthOfPlotAtIndex(int aPlotIndex) {
		// Uses the same index mapping as the colors; an index outside 0 to 2 logs an error and
		// yields width 0.
		String paramName;
		switch (aPlotIndex) {
			case 0://Median
				paramName = "Median Line Width";
				break;
			case 1://Top
				paramName = "Top Line Width";
				break;
			case 2://Bottom
				paramName = "Bottom Line Width";
				break;
			default: {
					Log.e("TCDBollingerBandsIndicator", "aPlot index is out of range");
					return 0;
				}
		}
		
		return (float)this.getParameter(paramName).getValue();
	}
	
	@Override
	public String getNameOfDataSeriesAtIndex(int aSeriesIndex) {
		// Starts empty so that an out-of-range index returns an empty name.
		String seriesId = "";
		switch (aSeriesIndex) {
			case 0:
				seriesId = ".Median";
				break;
			case 1:
				seriesId = ".Top";
				break;
			case 2:
				seriesId = ".Bottom";
				break;
			default: {
				Log.e("TCDBollingerBandsIndicator", "aPlot index is out of range");
				return seriesId;
			}
		}
		
		// The names depend on the current title, so they change whenever calculate rebuilds it;
		// index 1 with the defaults gives the title followed by .Top.
		return this.title + seriesId;
	}
}
