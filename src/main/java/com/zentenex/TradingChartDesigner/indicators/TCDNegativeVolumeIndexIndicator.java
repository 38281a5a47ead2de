/*
 * Computes a Negative Volume Index from the master symbol's close and volume series.
 * setupParameters selects both series by type through getDataSeriesForSymbol. calculate feeds them
 * to a TANegativeVolumeIndex under the "Source" and "Volume" names, runs it, and plots the result
 * aligned to the close series. The indicator takes no period parameter.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.tasdk.indicators.TANegativeVolumeIndex;

import java.util.ArrayList;

public class TCDNegativeVolumeIndexIndicator extends TCDIndicator {
    @Override
    public void setupParameters() {
        // The name is set only when setupParameters runs.
        this.name = "Negative Volume Index";

        String masterSymbol = chart.getMasterSymbol();
        TCDValueDataPointsDataSeries closeDataSeries = chart.getDataSeriesForSymbol(masterSymbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);
        TCDValueDataPointsDataSeries volumeDataSeries = chart.getDataSeriesForSymbol(masterSymbol, TCDDataSeriesTypeEnum.TCDVolumeDataseries);

        this.parameters = new ArrayList();
        // Close prices are stored under the generic "Series" key, which calculate reads back as
        // the source input.
        this.parameters.add(TCDIndicatorParameter.createWithDataseries("Series", closeDataSeries));
        this.parameters.add(TCDIndicatorParameter.createWithDataseries("Volume", volumeDataSeries));
        this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
        this.parameters.add(TCDIndicatorParameter.createWithColor("Color", Color.RED));
        this.parameters.add(new TCDIndicatorParameter("Line Width", 2f));
    }

    @Override
    public void calculate() {
        this.title = "Neg Vol Idx";

        TCDDataSeries closeDataSeries = (TCDDataSeries)getParameter("Series").getValue();
        TCDDataSeries volumeDataSeries = (TCDDataSeries)getParameter("Volume").getValue();
        // The sample size comes from the close series only, so the volume series is expected to
        // have at least as many points.
        int sampleSize = closeDataSeries.getCount();

        TANegativeVolumeIndex indicator = new TANegativeVolumeIndex(sampleSize);
        addSourceToIndicator(closeDataSeries, indicator, "Source");
        addSourceToIndicator(volumeDataSeries, indicator, "Volume");

        indicator.calculate();

        // The offset of 0 means no leading period is skipped, since this indicator takes no
        // period.
        readResultDataSeriesOfIndicator(indicator, 0, closeDataSeries);
        plotIndicator();
    }

}
