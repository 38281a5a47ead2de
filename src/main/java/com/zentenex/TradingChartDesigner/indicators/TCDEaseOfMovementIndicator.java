/*
 * Adapts the ease of movement calculation to the chart. Prices come from the bars of the Symbol
 * parameter and volume from a separate Volume series parameter, and both default to the master
 * symbol. calculate reads period and MA type, feeds price and volume to TAEaseOfMovement, runs it
 * and plots one line. The name is assigned in setupParameters rather than in a constructor, and
 * that method needs the chart already attached.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.tasdk.indicators.TAEaseOfMovement;

import java.util.ArrayList;

public class TCDEaseOfMovementIndicator extends TCDIndicator {

    /**
     * Setups parameters of the indicator
     */
    @Override
    public void setupParameters() {
        TCDIndicatorParameter param;
        name = "Ease of Movement";
        String symbol = chart.getMasterSymbol();

        TCDValueDataPointsDataSeries volSerie;
        // Only volume is stored as a series; price data is looked up later from the symbol string.
        volSerie = chart.getDataSeriesForSymbol(symbol,TCDDataSeriesTypeEnum.TCDVolumeDataseries);

        parameters = new ArrayList<>();
        param = new TCDIndicatorParameter("Symbol", symbol);
        parameters.add(param);
        param = TCDIndicatorParameter.createWithDataseries("Volume", volSerie);
        parameters.add(param);
        param = new TCDIndicatorParameter("Period", 8);
        parameters.add(param);
        param = TCDIndicatorParameter.createWithPanel("Panel", null);
        parameters.add(param);
        param = TCDIndicatorParameter.createWithMAType("MA Type", 0);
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
        int period = (Integer)getParameter("Period").getValue();
        int maType = (Integer)getParameter("MA Type").getValue();
        String maStr = getShortNameFromMAType(maType);
        title = String.format("Ease of Movement(%d, %s)", period, maStr);

        String symbol = getParameter("Symbol").getValue().toString();
        TCDDataSeries transientSrc2 = (TCDDataSeries)getParameter("Volume").getValue();
        // Buffer size and result alignment come from the Volume series rather than the symbol's
        // price series, while prices are read from the symbol independently.
        int size = transientSrc2.getCount();

        TAEaseOfMovement indicator = new TAEaseOfMovement(size);
        // Price bars are added first and the volume series second, under the "Volume" source name.
        addOHLCSourceFromSymbolToIndicator(symbol, indicator);
        addSourceToIndicator(transientSrc2, indicator, "Volume");
        indicator.setPeriod(period);
        indicator.setMAType(maType);
        indicator.calculate();

        // The period is passed as the second argument, which is 8 with the defaults.
        readResultDataSeriesOfIndicator(indicator, period, transientSrc2);
        plotIndicator();

    }
}
