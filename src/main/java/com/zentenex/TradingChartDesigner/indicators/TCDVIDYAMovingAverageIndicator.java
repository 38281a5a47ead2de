/*
 * Builds a VIDYA line over a chosen data series. setupParameters seeds defaults from the chart's
 * master series and main panel. calculate reads them back by name, feeds the series into a
 * TAVIDYAMovingAverage sized to the series count and runs it. It then hands the result to the base
 * class, which reads it against the source series and plots it.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.tasdk.indicators.TAVIDYAMovingAverage;

import java.util.ArrayList;

public class TCDVIDYAMovingAverageIndicator extends TCDIndicator{


    @Override
    public void setupParameters() {
        name = "VIDYA Moving Average";

        TCDDataSeries timeDataSerie = chart.getMasterDataSerie();

        TCDChartPanel theChartPanel  = chart.getMainPanel();
        parameters = new ArrayList<>();

        parameters.add(TCDIndicatorParameter.createWithDataseries("Series", timeDataSerie));
        parameters.add(new TCDIndicatorParameter("Period", 14));
        parameters.add(new TCDIndicatorParameter("R2Scale",0.65f));
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", theChartPanel));
        parameters.add(TCDIndicatorParameter.createWithColor("Color", Color.RED));
        parameters.add(new TCDIndicatorParameter("Line Width", 2.0f));

    }


    @Override
    public void calculate() {
        // Period must hold an Integer and R2Scale a Float, as created in setupParameters; any
        // other stored type makes these casts throw ClassCastException.
        int period = ((Integer)getParameter("Period").getValue()).intValue();
        float r2Scale = ((Float)getParameter("R2Scale").getValue()).floatValue();

        // %f prints six decimals, so the defaults give a title such as "VIDYA(14, 0.650000)".
        title = String.format("VIDYA(%d, %f)", period,r2Scale);

        TCDDataSeries sourceTimeDataSerie = (TCDDataSeries)getParameter("Series").getValue();


        int cntSourceValues = sourceTimeDataSerie.getCount();
        TAVIDYAMovingAverage indicator = new TAVIDYAMovingAverage(cntSourceValues);
        addSourceToIndicator(sourceTimeDataSerie, indicator, "Source");

        indicator.setPeriod(period);
        indicator.setR2Scale(r2Scale);

        indicator.calculate();

        // This passes twice the period as the out-of-range count, e.g. 28 for the default period
        // of 14.
        int outOfRangePoints = period * 2;
        readResultDataSeriesOfIndicator(indicator, outOfRangePoints, sourceTimeDataSerie);

        plotIndicator();
    }
}
