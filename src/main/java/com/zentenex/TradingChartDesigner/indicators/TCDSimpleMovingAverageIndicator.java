package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TASimpleMovingAverageIndicator;

import java.util.ArrayList;

public class TCDSimpleMovingAverageIndicator extends TCDIndicator {

    /*!
     \brief Creates moving average indicator with master dataseries

     \details Settings from default configuration such as graphics parameters will be used.
     */
    public TCDSimpleMovingAverageIndicator(){
        this.name = "Simple Moving Average";
    }
    /*!
     \brief Creates moving average indicator with master dataseries

     \details Settings from <i>aChart</i> configuration such as graphics parameters will be used.
     */
    public TCDSimpleMovingAverageIndicator(TradingChartDesignerView aChart) {
        super(aChart);
        this.name = "Simple Moving Average";
    }

    /*!
     \brief Creates indicator parameters

     \details This function creates indicator parameters such as period and color.
     Default values for parameters will be used.
     */
    public void setupParameters(){
        TCDDataSeries masterDataSeries = this.chart.getMasterDataSerie();

        TCDChartPanel mainPanel = this.chart.getMainPanel();

        // The order of entries matters. setupOnlyDataParameters writes Series at 0 and Panel at 2.
        this.parameters = new ArrayList<TCDIndicatorParameter>();

        this.parameters.add(TCDIndicatorParameter.createWithDataseries("Series", masterDataSeries));

        this.parameters.add(new TCDIndicatorParameter("Period", 14));

        // The main panel is passed explicitly here, where the other indicators in this package
        // pass null.
        this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", mainPanel));

       int lineColor = this.chart.getColor(R.attr.indicator_simple_moving_average_line);
        this.parameters.add(TCDIndicatorParameter.createWithColor("Color",lineColor ));

        float lineWidth = this.chart.getDimen(R.dimen.indicator_simple_moving_average_line);
        this.parameters.add(new TCDIndicatorParameter("Line Width", lineWidth));
    }

    /**
     * Re-binds the series and panel to the chart's current master series and main panel. The
     * user's period, color and width are kept.
     */
    public void setupOnlyDataParameters(){
        TCDDataSeries masterDataSeries = this.chart.getMasterDataSerie();

        TCDChartPanel mainPanel = this.chart.getMainPanel();

        this.parameters.set(0, TCDIndicatorParameter.createWithDataseries("Series", masterDataSeries));
        this.parameters.set(2, TCDIndicatorParameter.createWithPanel("Panel", mainPanel));
    }

    /*!
     \brief Calculates simple moving average

     \details See documentation of this function in the base class.
     */
    public void calculate(){

        // The value must be an Integer for this cast to work.
        int period = (int)this.getParameter("Period").getValue();

        this.title = String.format("SMA(%d)", period);

        TCDDataSeries dataSeries = (TCDDataSeries)this.getParameter("Series").getValue();

        int count = dataSeries.getCount();

        TASimpleMovingAverageIndicator indicator = new TASimpleMovingAverageIndicator(count);

        this.addSourceToIndicator(dataSeries, indicator, "Source");

        indicator.setPeriod(period);
        indicator.calculate();

        // The offset is the period minus one, so the default 14 passes 13. That is the 0-based
        // index of the last value in the first full 14-value window.
        this.readResultDataSeriesOfIndicator(indicator, period - 1, dataSeries );

        this.plotIndicator();
    }
}
