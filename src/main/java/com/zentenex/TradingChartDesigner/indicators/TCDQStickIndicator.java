package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TAQStick;

import java.util.ArrayList;

/**
 * Unlike the other indicators, the name is set in both constructors rather than in
 * setupParameters. The line color and width come from theme attributes and dimension resources.
 */
public class TCDQStickIndicator extends TCDIndicator  {

  public TCDQStickIndicator()
  {
    this.name = "QStick";
  }

  public TCDQStickIndicator(TradingChartDesignerView aTradingChart)
  {
    super(aTradingChart);
    this.name = "QStick";
  }

  /**
   * Set up the parameters of the QStick
   */
  @Override
  public void setupParameters()
  {
    String aDefaultSymbol = this.chart.getMasterSymbol();

    this.parameters = new ArrayList(0);
    this.parameters.add(new TCDIndicatorParameter("Symbol", aDefaultSymbol));
    this.parameters.add(new TCDIndicatorParameter("Period", 14));
    this.parameters.add(TCDIndicatorParameter.createWithMAType("MA Type", 0));
    this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
    this.parameters.add(TCDIndicatorParameter.createWithColor("Color", this.chart.getColor(R.attr.indicator_qstick_line)));
    this.parameters.add(new TCDIndicatorParameter("Line Width", this.chart.getDimen(R.dimen.indicator_qstick_line)));
  }

  /**
   * Replaces only Symbol (index 0) and Panel (index 3), keeping Period, MA Type, color and width.
   * The indices follow the add order in setupParameters, which must have run first; on a shorter
   * list set throws IndexOutOfBoundsException.
   */
  @Override
  public void setupOnlyDataParameters()
  {
    String aDefaultSymbol = chart.getMasterSymbol();
    this.parameters.set(0, new TCDIndicatorParameter("Symbol", aDefaultSymbol));
    this.parameters.set(3, TCDIndicatorParameter.createWithPanel("Panel", null));
  }

  @Override
  public void calculate()
  {
    //Get the parameters of the QStick indicator
    int timePeriod = (int) this.getParameter("Period").getValue();
    int maType = (int) this.getParameter("MA Type").getValue();
    //Build the title of the QStick indicator from its parameters
    this.title = String.format("QStick(%d, %s)", new Object[] {timePeriod, getShortNameFromMAType(maType)});

    String aSymbol = this.getParameter("Symbol").getValue().toString();
    TCDValueDataPointsDataSeries aCloseDataSerie = chart.getDataSeriesForSymbol(aSymbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);
    // The close series sizes the buffer. The result is read with the period as the leading
    // argument (14 by default).
    int count = aCloseDataSerie.getCount();

    //Create an instance of QStick with input parameters
    TAQStick ts = new TAQStick(count);

    //Register the time series to the indicator
    this.addOHLCVSourceFromSymbolToIndicator(aSymbol, ts);

    //Set up other parameters
    ts.setPeriod(timePeriod);
    ts.setMAType(maType);

    //Calculate the indicator
    ts.calculate();

    //Read the indicator result to a TCDDataSeries.
    this.readResultDataSeriesOfIndicator(ts, timePeriod, aCloseDataSerie);

    //Plot the indicator to the chart
    this.plotIndicator();
  }
}
