package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.tasdk.indicators.TAPriceROC;

import java.util.ArrayList;

public class TCDPriceROCIndicator extends TCDIndicator
{
  @Override
  public void setupParameters()
  {
    this.name = "Price ROC";
    TCDDataSeries aDefaultSeriesToMainPanel = this.chart.getMasterDataSerie();

    this.parameters = new ArrayList();
    // "Series" holds a TCDDataSeries, which calculate casts back. It defaults to the chart's
    // master series.
    this.parameters.add(TCDIndicatorParameter.createWithDataseries("Series", aDefaultSeriesToMainPanel));
    //The period parameter
    this.parameters.add(new TCDIndicatorParameter("Period", 12));
    this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
    this.parameters.add(TCDIndicatorParameter.createWithColor("Color", 0xFFFF0000));
    this.parameters.add(new TCDIndicatorParameter("Line Width", 2f));
  }

  @Override
  public void calculate()
  {
    //Get the parameters of the Price ROC indicator
    int timePeriod = (int) this.getParameter("Period").getValue();
    //Build the title of the Price ROC indicator from its parameters
    this.title = String.format("Price ROC(%d)", new Object[] {timePeriod});
    //Get the selected series
    TCDDataSeries aSourceSeries = (TCDDataSeries) this.getParameter("Series").getValue();
    // Count sizes the TA buffer. After calculation the result is read against the same source
    // series with the period itself as the leading argument (12 for the default).
    int count = aSourceSeries.getCount();

    //Create an instance of Price ROC with input parameters
    TAPriceROC priceROC = new TAPriceROC(count);

    //Register the time series to the indicator
    this.addSourceToIndicator(aSourceSeries, priceROC, "Source");

    //Other parameters
    priceROC.setPeriod(timePeriod);

    //Calculate the indicator
    priceROC.calculate();

    //Read the indicator result to a TCDDataSeries.
    this.readResultDataSeriesOfIndicator(priceROC, timePeriod, aSourceSeries);

    //Plot the indicator to the chart
    this.plotIndicator();
  }
}
