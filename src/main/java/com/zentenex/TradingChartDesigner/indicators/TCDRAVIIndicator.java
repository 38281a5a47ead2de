package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.tasdk.indicators.TARAVI;

import java.util.ArrayList;

public class TCDRAVIIndicator extends TCDIndicator
{
  @Override
  public void setupParameters()
  {
    TCDDataSeries aDefaultSeriesToMainPanel = this.chart.getMasterDataSerie();

    this.name = "RAVI";

    this.parameters = new ArrayList(0);
    this.parameters.add(TCDIndicatorParameter.createWithDataseries("Series", aDefaultSeriesToMainPanel));
    this.parameters.add(new TCDIndicatorParameter("LongCycle", 14));
    this.parameters.add(new TCDIndicatorParameter("ShortCycle", 8));
    this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
    this.parameters.add(TCDIndicatorParameter.createWithColor("Color", 0xFFFF0000));
    this.parameters.add(new TCDIndicatorParameter("Line Width", 2f));
  }

  @Override
  public void calculate()
  {
    //Get the parameters of the RAVI indicator
    int longCycle = (int) this.getParameter("LongCycle").getValue();
    // The title lists the short cycle before the long one, e.g. "RAVI(8, 14)" for the defaults,
    // the reverse of the parameter order.
    int shortCycle = (int) this.getParameter("ShortCycle").getValue();
    //Build the title of the RAVI indicator from its parameters
    this.title = String.format("RAVI(%d, %d)", new Object[] {shortCycle, longCycle});
    TCDDataSeries aSourceSeries = (TCDDataSeries) this.getParameter("Series").getValue();
    // The buffer is sized from the source series. The result is read with twice the larger cycle
    // as the leading argument, 2 * 14 = 28 for the defaults.
    int count = aSourceSeries.getCount();

    //Create an instance of RAVI with input parameters
    TARAVI ravi = new TARAVI(count);

    //Register the time series to the indicator
    this.addSourceToIndicator(aSourceSeries, ravi, "Source");

    //Set up other parameters
    ravi.setLongCycle(longCycle);
    ravi.setShortCycle(shortCycle);

    //Calculate the indicator
    ravi.calculate();

    //Read the indicator result to a TCDDataSeries.
    this.readResultDataSeriesOfIndicator(ravi, 2 * Math.max(longCycle, shortCycle), aSourceSeries);

    //Plot the indicator to the chart
    this.plotIndicator();
  }
}
