/*
 * Computes a Money Flow Index for one symbol. setupParameters stores the master symbol and that
 * symbol's volume series, plus a period and styling defaults. calculate loads the symbol's OHLC
 * data and the stored volume series into a TAMoneyFlowIndex. It then runs the indicator and plots
 * the result against the volume series.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.tasdk.indicators.TAMoneyFlowIndex;

import java.util.ArrayList;

public class TCDMoneyFlowIndexIndicator extends TCDIndicator {
    @Override
    public void setupParameters() {
        // The name is assigned only when setupParameters runs, not at construction.
        this.name = "Money Flow Index";

        String masterSymbol = chart.getMasterSymbol();
        TCDValueDataPointsDataSeries volumeDataSeries = chart.getDataSeriesForSymbol(masterSymbol, TCDDataSeriesTypeEnum.TCDVolumeDataseries);

        this.parameters = new ArrayList();
        this.parameters.add(new TCDIndicatorParameter("Symbol", masterSymbol));
        this.parameters.add(TCDIndicatorParameter.createWithDataseries("Volume", volumeDataSeries));
        this.parameters.add(new TCDIndicatorParameter("Period", 14));
        this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
        this.parameters.add(TCDIndicatorParameter.createWithColor("Color", Color.RED));
        this.parameters.add(new TCDIndicatorParameter("Line Width", 2f));
    }

    @Override
    public void calculate() {
        int period = (int)getParameter("Period").getValue();

        this.title = String.format("Money Flow Idx(%d)", period);

        // The symbol is read back through toString, so any stored value works, but a null value
        // would throw NullPointerException here.
        String masterSymbol = getParameter("Symbol").getValue().toString();

        TCDDataSeries volumeDataSeries = (TCDDataSeries)getParameter("Volume").getValue();
        // Both the sample size and the series used to align the output come from volume, so that
        // series should span the same bars as the symbol's OHLC data.
        int sampleSize = volumeDataSeries.getCount();

        TAMoneyFlowIndex indicator = new TAMoneyFlowIndex(sampleSize);

        addOHLCSourceFromSymbolToIndicator(masterSymbol, indicator);
        addSourceToIndicator(volumeDataSeries, indicator, "Volume");
        indicator.setPeriod(period);

        indicator.calculate();

        // The period is passed unchanged as the offset, for example 14 with the defaults.
        readResultDataSeriesOfIndicator(indicator, period, volumeDataSeries);
        plotIndicator();
    }
}
