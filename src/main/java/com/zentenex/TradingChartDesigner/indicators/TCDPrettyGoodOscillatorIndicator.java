package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.tasdk.indicators.TAPrettyGoodOscillator;

import java.util.ArrayList;

/**
 * Pretty Good Oscillator over one symbol's OHLCV data. "Period" is its only calculation setting.
 */
public class TCDPrettyGoodOscillatorIndicator extends TCDIndicator
{
  @Override
  public void setupParameters()
  {
    String aDefaultSymbol = chart.getMasterSymbol();

    this.name = "Pretty Good Oscillator";

    this.parameters = new ArrayList(0);
    this.parameters.add(new TCDIndicatorParameter("Symbol", aDefaultSymbol));
    // Stored as an Integer, because calculate reads it with an (int) cast, which throws
    // ClassCastException for any other boxed type.
    this.parameters.add(new TCDIndicatorParameter("Period", 14));
    this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
    this.parameters.add(TCDIndicatorParameter.createWithColor("Color", 0xFFFF0000));
    this.parameters.add(new TCDIndicatorParameter("Line Width", 2f));
  }

  @Override
  public void calculate()
  {
    //Get the parameters of the Pretty Good Oscillator indicator
    int period = (int) this.getParameter("Period").getValue();
    //Build the title of the Pretty Good Oscillator indicator from its parameters
    this.title = String.format("Pretty Good Osc(%d)", new Object[] {period});
    String aSymbol = this.getParameter("Symbol").getValue().toString();
    TCDValueDataPointsDataSeries aCloseDataseries = chart.getDataSeriesForSymbol(aSymbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);
    // The close series fixes the buffer length and is also the series the result is read against,
    // with period + 1 as the leading argument (15 for the default Period 14).
    int count = aCloseDataseries.getCount();

    //Create an instance of Pretty Good Oscillator with input parameters
    TAPrettyGoodOscillator pg = new TAPrettyGoodOscillator(count);

    //Register the time series to the indicator
    this.addOHLCVSourceFromSymbolToIndicator(aSymbol, pg);

    //Set other parameters
    pg.setPeriod(period);

    //Calculate the indicator
    pg.calculate();

    //Read the indicator result to a TCDDataSeries.
    this.readResultDataSeriesOfIndicator(pg, period + 1, aCloseDataseries);

    //Plot the indicator to the chart
    this.plotIndicator();
  }
}
