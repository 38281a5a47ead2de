/*
 * Draws a weighted moving average. setupParameters seeds the master series, a period of 14, the
 * main panel and a themed color and width. calculate reads the series and period by name and runs
 * a TAWeightedMovingAverage sized to the series. It reads the result with twice the period marked
 * out of range and plots it. setupOnlyDataParameters swaps only the series and panel, at positions
 * 0 and 2, and keeps the period, color and width.
 */
package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TAWeightedMovingAverage;

import java.util.ArrayList;

public class TCDWeightedMovingAverageIndicator extends TCDIndicator{


    public TCDWeightedMovingAverageIndicator() {
        super();
        name = "Weighted Moving Average";
    }



    public TCDWeightedMovingAverageIndicator(TradingChartDesignerView a_chart) {
        super(a_chart);
        name = "Weighted Moving Average";
    }


    @Override
    public void setupParameters() {

        TCDDataSeries timeDataSerie = chart.getMasterDataSerie();

        TCDChartPanel theChartPanel  = chart.getMainPanel();
        parameters = new ArrayList<>();

        parameters.add(TCDIndicatorParameter.createWithDataseries("Series",timeDataSerie));
        parameters.add(new TCDIndicatorParameter("Period",14));
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", theChartPanel));

        // Color and width are read from the chart's theme attribute and dimension resource for
        // this indicator.
        parameters.add(TCDIndicatorParameter.createWithColor("Color",chart.getColor(R.attr.indicator_weighted_moving_average_line)));
        parameters.add(new TCDIndicatorParameter("Line Width",chart.getDimen(R.dimen.indicator_weighted_moving_average_line)));


    }


    @Override
    public void setupOnlyDataParameters() {
        TCDDataSeries timeDataSerie = chart.getMasterDataSerie();

        TCDChartPanel theChartPanel  = chart.getMainPanel();


        // These positions must match the list order in setupParameters, and the entries must
        // already exist, or set throws IndexOutOfBoundsException.
        parameters.set(0, TCDIndicatorParameter.createWithDataseries("Series",timeDataSerie));
        parameters.set(2, TCDIndicatorParameter.createWithPanel("Panel", theChartPanel));


    }

    @Override
    public void calculate() {
        // The cast needs the Integer stored by setupParameters; any other stored type throws
        // ClassCastException.
        int period = ((Integer)getParameter("Period").getValue()).intValue();

        title = String.format("WMA(%d)", period);

        TCDDataSeries sourceTimeDataSerie = (TCDDataSeries)getParameter("Series").getValue();


        int cntSourceValues = sourceTimeDataSerie.getCount();
        TAWeightedMovingAverage indicator = new TAWeightedMovingAverage(cntSourceValues);
        addSourceToIndicator(sourceTimeDataSerie, indicator, "Source");

        indicator.setPeriod(period);

        indicator.calculate();

        // With the default period of 14 this is 28, and the title reads "WMA(14)".
        int outOfRangePoints =  period * 2;
        readResultDataSeriesOfIndicator(indicator, outOfRangePoints, sourceTimeDataSerie);

        plotIndicator();
    }
}
