/*
 * Runs a prime number bands calculation on a chosen symbol's OHLCV data and supplies the chart
 * with the color, line width and name of each band. setupParameters builds the parameter list, and
 * calculate reads it, sizes TAPrimeNumberBands to the symbol's close series, and reads back and
 * plots the results. The three lookup methods map index 0 to the top band and 1 to the bottom
 * band. They fetch parameters by name, so renaming a parameter in setupParameters must be matched
 * in them.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.util.Log;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.tasdk.indicators.TAPrimeNumberBands;

import java.util.ArrayList;

public class TCDPrimeNumberBandsIndicator extends TCDIndicator
{
  @Override
  public void setupParameters()
  {
    String aDefaultSymbol = chart.getMasterSymbol();
    TCDChartPanel aDefaultPanel = chart.getMainPanel();
    this.name = "Prime Number Bands";

    this.parameters = new ArrayList(0);
    this.parameters.add(new TCDIndicatorParameter("Symbol", aDefaultSymbol));
    // The panel defaults to the chart's main panel, not null, so a new instance starts on that
    // panel.
    this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", aDefaultPanel));
    this.parameters.add(TCDIndicatorParameter.createWithColor("Top Color", 0xFFFF0000));
    this.parameters.add(new TCDIndicatorParameter("Top Line Width", 2f));
    this.parameters.add(TCDIndicatorParameter.createWithColor("Bottom Color", 0xFF00FF00));
    this.parameters.add(new TCDIndicatorParameter("Bottom Line Width", 2f));
  }

  @Override
  public void calculate()
  {
    // This fixed title is also the prefix of each series name, such as "Prime Num Bands.Top", so
    // getNameOfDataSeriesAtIndex gives these names only after calculate has run.
    this.title = "Prime Num Bands";

    String aSymbol = this.getParameter("Symbol").getValue().toString();
    TCDValueDataPointsDataSeries aCloseDataSerie = chart.getDataSeriesForSymbol(aSymbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);
    int count = aCloseDataSerie.getCount();

    //Create an instance of Prime Number Bands with input parameters
    TAPrimeNumberBands primeBand = new TAPrimeNumberBands(count);

    //Register the time series to the indicator
    this.addOHLCVSourceFromSymbolToIndicator(aSymbol, primeBand);

    //Calculate the indicator
    primeBand.calculate();

    //Read the indicator result to a TCDDataSeries.
    this.readResultDataSeriesOfIndicator(primeBand, 0, aCloseDataSerie);

    //Plot the indicator to the chart
    this.plotIndicator();
  }

  @Override
  public int getColorOfPlotAtIndex(int aPlotIndex)
  {
    String parName;
    switch (aPlotIndex)
    {
      case 0:
        parName = "Top Color";
        break;
      case 1:
        parName = "Bottom Color";
        break;
      default: {
        // An unknown plot index is logged and yields color 0 instead of throwing.
        Log.e("TCDPrimeNumberBandsIndicator", "aPlot index is out of range");
        return 0;
      }
    }
    return (Integer) this.getParameter(parName).getValue();
  }

  @Override
  public float getLineWidthOfPlotAtIndex(int aPlotIndex)
  {
    String parName;
    switch (aPlotIndex)
    {
      case 0:
        parName = "Top Line Width";
        break;
      case 1:
        parName = "Bottom Line Width";
        break;
      default: {
        Log.e("TCDPrimeNumberBandsIndicator", "aPlot index is out of range");
        // As with colors, a bad index gives width 0 so the caller keeps going.
        return 0f;
      }
    }
    return (Float) this.getParameter(parName).getValue();
  }

  @Override
  public String getNameOfDataSeriesAtIndex(int aSeriesIndex)
  {
    String postfix = "";
    switch (aSeriesIndex)
    {
      case 0:
        postfix = ".Top";
        break;
      case 1:
        postfix = ".Bottom";
        break;
      default:
        Log.e("TCDPrimeNumberBandsIndicator", "aPlot index is out of range");
        // An out-of-range index returns the empty postfix, not the title.
        return postfix;
    }
    return this.title + postfix;
  }
}
