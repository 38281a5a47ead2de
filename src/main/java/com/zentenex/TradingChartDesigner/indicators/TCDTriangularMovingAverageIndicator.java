/*
 * Computes a triangular moving average over a chosen data series. The defaults are the chart's
 * master series, period 14 and the chart's main panel. calculate reads the series and period back
 * by name, sizes TATriangularMovingAverage to the series length, feeds the series under the key
 * Source, sets the period, runs it, reads the result back and plots it.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.tasdk.indicators.TATriangularMovingAverage;

import java.util.ArrayList;

public class TCDTriangularMovingAverageIndicator extends TCDIndicator {

    @Override
    public void setupParameters() {

        name = "Triangular Moving Average";

        TCDDataSeries series = chart.getMasterDataSerie();
        TCDChartPanel panel = chart.getMainPanel();

        parameters = new ArrayList<>();
        parameters.add(TCDIndicatorParameter.createWithDataseries("Series", series));
        parameters.add(new TCDIndicatorParameter("Period", 14));
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", panel));
        parameters.add(TCDIndicatorParameter.createWithColor("Color", Color.RED));
        parameters.add(new TCDIndicatorParameter("Line Width", 2.0f));
    }

    @Override
    public void calculate() {
        int period = (int) getParameter("Period").getValue();

        title = String.format("TMA(%d)", period);

        TCDDataSeries series = (TCDDataSeries) getParameter("Series").getValue();
        int seriesCount = series.getCount();

        TATriangularMovingAverage indicator = new TATriangularMovingAverage(seriesCount);

        addSourceToIndicator(series, indicator, "Source");

        indicator.setPeriod(period);

        indicator.calculate();

        // As in the time series moving average, the integer passed is twice the period, 28 for the
        // default 14.
        readResultDataSeriesOfIndicator(indicator, period * 2, series);

        plotIndicator();
    }

}
