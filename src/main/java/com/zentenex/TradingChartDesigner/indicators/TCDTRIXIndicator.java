/*
 * Computes a TRIX line over a chosen data series rather than a symbol. setupParameters defaults
 * the series to the chart's master data series, the period to 8 and the panel parameter to null.
 * calculate feeds that series to TATRIX under the key Source, sets the period, runs it, reads the
 * result back and plots it.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.tasdk.indicators.TATRIX;

import java.util.ArrayList;

public class TCDTRIXIndicator extends TCDIndicator {

    @Override
    public void setupParameters() {
        name = "TRIX";

        TCDDataSeries series = chart.getMasterDataSerie();

        parameters = new ArrayList<>();
        parameters.add(TCDIndicatorParameter.createWithDataseries("Series", series));
        parameters.add(new TCDIndicatorParameter("Period", 8));
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
        parameters.add(TCDIndicatorParameter.createWithColor("Color", Color.RED));
        parameters.add(new TCDIndicatorParameter("Line Width", 2.0f));
    }

    @Override
    public void calculate() {
        int period = (int) getParameter("Period").getValue();

        title = String.format("TRIX(%d)", period);

        TCDDataSeries series = (TCDDataSeries) getParameter("Series").getValue();
        int seriesCount = series.getCount();

        TATRIX indicator = new TATRIX(seriesCount);

        addSourceToIndicator(series, indicator, "Source");

        indicator.setPeriod(period);

        indicator.calculate();

        // The integer passed is four times the period, 32 for the default 8, together with the
        // source series.
        readResultDataSeriesOfIndicator(indicator, period * 4, series);

        plotIndicator();
    }

}
