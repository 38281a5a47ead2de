package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.tasdk.indicators.TAPriceOscillator;

import java.util.ArrayList;

public class TCDPriceOscillatorIndicator extends TCDIndicator
{

  @Override
  public void setupParameters()
  {
    TCDDataSeries aDefaultSeriesToMainPanel = this.chart.getMasterDataSerie();

    this.name = "Price Oscillator";

    this.parameters = new ArrayList(0);
    this.parameters.add(TCDIndicatorParameter.createWithDataseries("Series", aDefaultSeriesToMainPanel));
    // Both cycles are stored as Integers and read back with (int) casts. These names must match
    // the getParameter lookups in calculate exactly.
    this.parameters.add(new TCDIndicatorParameter("LongCycle", 22));
    this.parameters.add(new TCDIndicatorParameter("ShortCycle", 14));
    // 0 is the value passed both to setMAType and to getShortNameFromMAType for the title.
    this.parameters.add(TCDIndicatorParameter.createWithMAType("MA Type", 0));
    this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
    this.parameters.add(TCDIndicatorParameter.createWithColor("Color", 0xFFFF0000));
    this.parameters.add(new TCDIndicatorParameter("Line Width", 2f));
  }

  @Override
  public void calculate()
  {
    //Get the parameters of the Price Oscillator indicator
    int longCycle = (int) this.getParameter("LongCycle").getValue();
    int shortCycle = (int) this.getParameter("ShortCycle").getValue();
    int maType = (int) this.getParameter("MA Type").getValue();
    //Build the title of the Price Oscillator indicator from its parameters
    this.title = String.format("Price Osc(%d, %d, %s)", new Object[] {longCycle, shortCycle, getShortNameFromMAType(maType)});
    TCDDataSeries aSourceSeries = (TCDDataSeries) this.getParameter("Series").getValue();
    // The source series' length sizes the TA buffer. The result is read back with
    // Math.max(longCycle, shortCycle) as the leading argument, so swapping the two cycles gives
    // the same value (22 for the defaults 22 and 14).
    int count = aSourceSeries.getCount();

    //Create an instance of Price Oscillator with input parameters
    TAPriceOscillator po = new TAPriceOscillator(count);

    //Register the time series to the indicator
    this.addSourceToIndicator(aSourceSeries, po, "Source");

    //Set other parameters
    po.setLongCycle(longCycle);
    po.setShortCycle(shortCycle);
    po.setMAType(maType);

    //Calculate the indicator
    po.calculate();

    //Read the indicator result to a TCDDataSeries.
    this.readResultDataSeriesOfIndicator(po, Math.max(longCycle, shortCycle), aSourceSeries);

    //Plot the indicator to the chart
    this.plotIndicator();
  }
}
