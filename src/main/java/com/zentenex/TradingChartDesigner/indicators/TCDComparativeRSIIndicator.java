/*
 * Wires the comparative RSI calculation into the chart. setupParameters builds a named parameter
 * list whose two series default to the master symbol's close and volume series. calculate reads
 * Series1 and Series2 back by name, feeds them as Source1 and Source2 to TAComparativeRSI, and
 * plots the single result aligned to Series1. setupParameters dereferences the chart, so the chart
 * must be attached first, and it must run before calculate.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.tasdk.indicators.TAComparativeRSI;

import java.util.ArrayList;

public class TCDComparativeRSIIndicator extends TCDIndicator{
    /**
     * Setups parameters of the indicator
     */
    @Override
    public void setupParameters() {
        TCDIndicatorParameter param;
        name = "Comparative RSI";
        String symbol = chart.getMasterSymbol();

        TCDValueDataPointsDataSeries closeSerie, volSerie;
        closeSerie = chart.getDataSeriesForSymbol(symbol,TCDDataSeriesTypeEnum.TCDCloseDataseries);
        volSerie = chart.getDataSeriesForSymbol(symbol,TCDDataSeriesTypeEnum.TCDVolumeDataseries);

        parameters = new ArrayList<>();

        // Series2 defaults to the same symbol's volume rather than another symbol's close, so both
        // inputs start from one instrument.
        param = TCDIndicatorParameter.createWithDataseries("Series1", closeSerie);
        parameters.add(param);
        param = TCDIndicatorParameter.createWithDataseries("Series2", volSerie);
        parameters.add(param);
        param = TCDIndicatorParameter.createWithPanel("Panel", null);
        parameters.add(param);
        param = TCDIndicatorParameter.createWithColor("Color", Color.RED);
        parameters.add(param);
        parameters.add(new TCDIndicatorParameter("Line Width", 2.0f));
    }

    /**
     * Calculates the indicator using all its parameter values
     */
    @Override
    public void calculate() {
        title = "Comparative RSI";
        TCDDataSeries transientSrc1 = (TCDDataSeries)getParameter("Series1").getValue();
        TCDDataSeries transientSrc2 = (TCDDataSeries)getParameter("Series2").getValue();
        // The TA buffer length follows Series1 only, and the result is read back against that same
        // series.
        int size = transientSrc1.getCount();

        TAComparativeRSI indicator = new TAComparativeRSI(size);
        addSourceToIndicator(transientSrc1, indicator, "Source1");
        addSourceToIndicator(transientSrc2, indicator, "Source2");
        indicator.calculate();
        // 0 is passed as the second argument, since this indicator has no period parameter to
        // derive it from.
        readResultDataSeriesOfIndicator(indicator, 0, transientSrc1);
        plotIndicator();

    }
}
