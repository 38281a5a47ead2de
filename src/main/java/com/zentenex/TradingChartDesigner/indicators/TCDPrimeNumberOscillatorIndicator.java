package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.tasdk.indicators.TAPrimeNumberOscillator;

import java.util.ArrayList;

/**
 * Single-line oscillator over a chosen series. It takes no period, so the result is read with a
 * leading argument of 0.
 */
public class TCDPrimeNumberOscillatorIndicator extends TCDIndicator
{
  @Override
  public void setupParameters()
  {
    this.name = "Prime Number Oscillator";

    TCDDataSeries aDefaultSeriesToMainPanel = this.chart.getMasterDataSerie();

    this.parameters = new ArrayList(0);
    this.parameters.add(TCDIndicatorParameter.createWithDataseries("Series", aDefaultSeriesToMainPanel));
    // The panel defaults to null, unlike Prime Number Bands, which defaults to the main panel.
    this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
    this.parameters.add(TCDIndicatorParameter.createWithColor("Color", 0xFFFF0000));
    this.parameters.add(new TCDIndicatorParameter("Line Width", 2f));
  }

  @Override
  public void calculate()
  {
    //Set the title of the Prime Number Oscillator indicator
    this.title = "Prime Num Osc";
    TCDDataSeries aSourceSeries = (TCDDataSeries) this.getParameter("Series").getValue();
    // The selected series' length sizes the TA buffer.
    int count = aSourceSeries.getCount();

    //Create an instance of Prime Number Oscillator with input parameters
    TAPrimeNumberOscillator np = new TAPrimeNumberOscillator(count);

    //Register the time series to the indicator
    this.addSourceToIndicator(aSourceSeries, np, "Source");

    //Calculate the indicator
    np.calculate();

    //Read the indicator result to a TCDDataSeries.
    this.readResultDataSeriesOfIndicator(np, 0, aSourceSeries);

    //Plot the indicator to the chart
    this.plotIndicator();
  }
}
