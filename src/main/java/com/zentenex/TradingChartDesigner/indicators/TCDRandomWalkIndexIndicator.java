package com.zentenex.TradingChartDesigner.indicators;

import android.util.Log;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.tasdk.indicators.TARandomWalkIndex;

import java.util.ArrayList;

/**
 * Two plots from one symbol's OHLCV data. Index 0 is the high line and index 1 the low line, each
 * with its own color and width.
 */
public class TCDRandomWalkIndexIndicator extends TCDIndicator
{
  @Override
  public void setupParameters()
  {
    String aDefaultSymbol = chart.getMasterSymbol();
    this.name = "Random Walk Index";

    this.parameters = new ArrayList(0);
    this.parameters.add(new TCDIndicatorParameter("Symbol", aDefaultSymbol));
    this.parameters.add(new TCDIndicatorParameter("Period", 14));
    this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
    this.parameters.add(TCDIndicatorParameter.createWithColor("High Color", 0xFFFF0000));
    this.parameters.add(new TCDIndicatorParameter("High Line Width", 2f));
    this.parameters.add(TCDIndicatorParameter.createWithColor("Low Color", 0xFF00FF00));
    this.parameters.add(new TCDIndicatorParameter("Low Line Width", 2f));
  }

  @Override
  public void calculate()
  {
    //Get the parameters of the RandomWalkIndex indicator
    int timePeriod = (int) this.getParameter("Period").getValue();
    //Build the title of the RandomWalkIndex indicator from its parameters
    this.title = String.format("Random Walk Idx(%d)", new Object[]{timePeriod});

    String aSymbol = this.getParameter("Symbol").getValue().toString();
    TCDValueDataPointsDataSeries aCloseDataSerie = chart.getDataSeriesForSymbol(aSymbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);
    // The close series sizes the TA buffer. The result is read with twice the period as the
    // leading argument, 2 * 14 = 28 by default.
    int count = aCloseDataSerie.getCount();

    //Create an instance of Random Walk Index with input parameters
    TARandomWalkIndex rw = new TARandomWalkIndex(count);

    //Register the time series to the indicator
    this.addOHLCVSourceFromSymbolToIndicator(aSymbol, rw);

    //Set the Period parameters
    rw.setPeriod(timePeriod);

    //Calculate the indicator
    rw.calculate();

    //Read the indicator result to a TCDDataSeries.
    this.readResultDataSeriesOfIndicator(rw, 2 * timePeriod, aCloseDataSerie);

    //Plot the indicator to the chart
    this.plotIndicator();
  }

  /**
   * Indices outside 0..1 are logged and give 0, a fully transparent ARGB color.
   */
  @Override
  public int getColorOfPlotAtIndex(int aPlotIndex)
  {
    String parName = "";
    switch (aPlotIndex)
    {
      case 0:
        parName = "High Color";
        break;
      case 1:
        parName = "Low Color";
        break;
      default: {
        Log.e("TCDRandomWalkIndexIndicator", "aPlot index is out of range");
        return 0;
      }
    }
    return (Integer) this.getParameter(parName).getValue();
  }

  /**
   * Out-of-range indices are logged and give a width of 0f.
   */
  @Override
  public float getLineWidthOfPlotAtIndex(int aPlotIndex)
  {
    String parName = "";
    switch (aPlotIndex)
    {
      case 0:
        parName = "High Line Width";
        break;
      case 1:
        parName = "Low Line Width";
        break;
      default: {
        Log.e("TCDRandomWalkIndexIndicator", "aPlot index is out of range");
        return 0f;
      }
    }
    return (Float) this.getParameter(parName).getValue();
  }

  /**
   * Names are the title plus ".High" or ".Low", e.g. "Random Walk Idx(14).Low" for the
   * defaults. The title is only set in calculate, so call this afterwards. Out-of-range indices
   * return an empty name.
   */
  @Override
  public String getNameOfDataSeriesAtIndex(int aSeriesIndex)
  {
    String postfix = "";
    switch (aSeriesIndex)
    {
      case 0:
        postfix = ".High";
        break;
      case 1:
        postfix = ".Low";
        break;
      default:
        Log.e("TCDRandomWalkIndexIndicator", "aPlot index is out of range");
        return postfix;
    }
    return this.title + postfix;
  }
}
