package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.tasdk.indicators.TAPriceVolumeTrend;

import java.util.ArrayList;

public class TCDPriceVolumeTrendIndicator extends TCDIndicator
{
  @Override
  public void setupParameters()
  {
    String aDefaultSymbol = chart.getMasterSymbol();
    TCDDataSeries aDefaultSeriesToMainPanel = chart.getMasterDataSerie();
    // The default volume series belongs to the master symbol. It is kept as its own parameter, so
    // choosing a different price series does not change it.
    TCDValueDataPointsDataSeries aVolumeDataSerie = this.chart.getDataSeriesForSymbol(aDefaultSymbol, TCDDataSeriesTypeEnum.TCDVolumeDataseries);

    this.name = "Price Volume Trend";

    this.parameters = new ArrayList(0);
    this.parameters.add(TCDIndicatorParameter.createWithDataseries("Series", aDefaultSeriesToMainPanel));
    this.parameters.add(TCDIndicatorParameter.createWithDataseries("Volume", aVolumeDataSerie));
    this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
    this.parameters.add(TCDIndicatorParameter.createWithColor("Color", 0xFFFF0000));
    this.parameters.add(new TCDIndicatorParameter("Line Width", 2f));
  }

  @Override
  public void calculate()
  {
    //Set the title of the Price Volume Trend indicator
    String aTitle = "Price Vol Trend";
    this.title = aTitle;
    TCDDataSeries aSourceSeries = (TCDDataSeries) this.getParameter("Series").getValue();
    TCDDataSeries aVolumeSeries = (TCDDataSeries) this.getParameter("Volume").getValue();
    // The buffer is sized from the price series alone. The volume series is registered alongside
    // it under the "Volume" input name.
    int count = aSourceSeries.getCount();

    //Create an instance of Price Volume Trend with input parameters
    TAPriceVolumeTrend pt = new TAPriceVolumeTrend(count);

    //Register the time series to the indicator
    this.addSourceToIndicator(aSourceSeries, pt, "Source");
    // "Source" and "Volume" are the input names the TA object receives. The result is read with a
    // leading argument of 0.
    this.addSourceToIndicator(aVolumeSeries, pt, "Volume");

    //Calculate the indicator
    pt.calculate();

    //Read the indicator result to a TCDDataSeries.
    this.readResultDataSeriesOfIndicator(pt, 0, aSourceSeries);

    //Plot the indicator to the chart
    this.plotIndicator();
  }
}
