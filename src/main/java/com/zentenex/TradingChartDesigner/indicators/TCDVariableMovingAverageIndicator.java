/*
 * Builds a variable moving average line. setupParameters seeds a series, period, panel, color and
 * width. calculate reads the series and period back by name and runs a TAVariableMovingAverage
 * sized to the series count. It then reads and plots the result through the base class.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.tasdk.indicators.TAVariableMovingAverage;

import java.util.ArrayList;

public class TCDVariableMovingAverageIndicator extends TCDIndicator{


    @Override
    public void setupParameters() {
        name = "Variable Moving Average";

        TCDDataSeries timeDataSerie = chart.getMasterDataSerie();

        TCDChartPanel theChartPanel  = chart.getMainPanel();
        parameters = new ArrayList<>();

        parameters.add(TCDIndicatorParameter.createWithDataseries("Series",timeDataSerie));
        parameters.add(new TCDIndicatorParameter("Period",14));
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", theChartPanel));
        parameters.add(TCDIndicatorParameter.createWithColor("Color",Color.RED));
        parameters.add(new TCDIndicatorParameter("Line Width",2.0f));

    }


    @Override
    public void calculate() {
        // The cast needs the Integer stored by setupParameters; the default period gives the title
        // "VMA(14)".
        int period = ((Integer)getParameter("Period").getValue()).intValue();

        title = String.format("VMA(%d)", period);

        TCDDataSeries sourceTimeDataSerie = (TCDDataSeries)getParameter("Series").getValue();


        int cntSourceValues = sourceTimeDataSerie.getCount();
        TAVariableMovingAverage indicator = new TAVariableMovingAverage(cntSourceValues);
        addSourceToIndicator(sourceTimeDataSerie, indicator, "Source");

        // The period is set after the source is attached and before calculate runs, which produces
        // the values read below.
        indicator.setPeriod(period);

        indicator.calculate();

        // With the default period of 14, this passes 28 as the out-of-range count.
        int outOfRangePoints = period * 2;
        readResultDataSeriesOfIndicator(indicator, outOfRangePoints, sourceTimeDataSerie);

        plotIndicator();
    }

}
