package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.tasdk.indicators.TARainbowOscillator;

import java.util.ArrayList;

public class TCDRainbowOscillatorIndicator extends TCDIndicator
{
  @Override
  public void setupParameters()
  {
    this.name = "Rainbow Oscillator";
    TCDDataSeries aDefaultSeriesToMainPanel = this.chart.getMasterDataSerie();

    this.parameters = new ArrayList(0);
    this.parameters.add(TCDIndicatorParameter.createWithDataseries("Series", aDefaultSeriesToMainPanel));
    //The parameter for level
    this.parameters.add(new TCDIndicatorParameter("Levels", 8));
    // One MA type value drives both setMAType and the short name shown in the title.
    this.parameters.add(TCDIndicatorParameter.createWithMAType("MA Type", 0));
    this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
    this.parameters.add(TCDIndicatorParameter.createWithColor("Color", 0xFFFF0000));
    this.parameters.add(new TCDIndicatorParameter("Line Width", 2f));
  }

  @Override
  public void calculate()
  {
    //Get the parameters of the Rainbow Oscillator indicator
    int levels = (int) this.getParameter("Levels").getValue();
    // "Levels" and "MA Type" must hold Integers, since the (int) casts throw ClassCastException
    // otherwise.
    int maType = (int) this.getParameter("MA Type").getValue();
    //Build the title of the Rainbow Oscillator indicator from its parameters
    this.title = String.format("Rainbow Osc(%d, %s)", new Object[] {levels, getShortNameFromMAType(maType)});
    TCDDataSeries aSourceSeries = (TCDDataSeries) this.getParameter("Series").getValue();
    // The source series sizes the buffer. The level count doubles as the leading argument when
    // reading the result (8 by default).
    int count = aSourceSeries.getCount();

    //Create an instance of Rainbow Oscillator with input parameters
    TARainbowOscillator ro = new TARainbowOscillator(count);

    //Register the time series to the indicator
    this.addSourceToIndicator(aSourceSeries, ro, "Source");

    //Set up other parameters
    ro.setLevels(levels);
    ro.setMAType(maType);

    //Calculate the indicator
    ro.calculate();

    //Read the indicator result to a TCDDataSeries.
    this.readResultDataSeriesOfIndicator(ro, levels, aSourceSeries);

    //Plot the indicator to the chart
    this.plotIndicator();
  }
}
