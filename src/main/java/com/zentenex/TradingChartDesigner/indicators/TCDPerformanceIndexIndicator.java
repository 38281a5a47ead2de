/*
 * Computes a Performance Index from one series, by default the chart's master series.
 * setupParameters stores the series with panel and styling defaults. calculate feeds the series
 * into a TAPerformanceIndex as "Source", runs it with no other settings, and plots the output
 * aligned to the same series.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.tasdk.indicators.TAPerformanceIndex;

import java.util.ArrayList;

public class TCDPerformanceIndexIndicator extends TCDIndicator {
    @Override
    public void setupParameters() {
        // The name is set only when setupParameters runs.
        this.name = "Performance Index";

        TCDDataSeries dataSeries = chart.getMasterDataSerie();

        this.parameters = new ArrayList();
        this.parameters.add(TCDIndicatorParameter.createWithDataseries("Series", dataSeries));
        this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
        this.parameters.add(TCDIndicatorParameter.createWithColor("Color", Color.RED));
        this.parameters.add(new TCDIndicatorParameter("Line Width", 2f));
    }

    @Override
    public void calculate() {
        this.title = "Performance Idx";

        TCDDataSeries dataSeries = (TCDDataSeries)getParameter("Series").getValue();
        // The sample size matches the selected series, so the indicator's buffer covers every
        // point in it.
        int sampleSize = dataSeries.getCount();

        TAPerformanceIndex indicator = new TAPerformanceIndex(sampleSize);
        addSourceToIndicator(dataSeries, indicator, "Source");

        indicator.calculate();

        // The offset is 0 because there is no period to skip.
        readResultDataSeriesOfIndicator(indicator, 0, dataSeries);
        plotIndicator();
    }
}
