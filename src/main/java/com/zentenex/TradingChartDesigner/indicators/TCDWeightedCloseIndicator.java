/*
 * Plots the weighted close of a symbol. setupParameters stores the master symbol, the main panel
 * and a line style. calculate runs TAWeightedClose on that symbol's OHLCV data, sized by and read
 * against its close series, and then plots the result.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.tasdk.indicators.TAWeightedClose;

import java.util.ArrayList;

public class TCDWeightedCloseIndicator extends TCDIndicator{

    @Override
    public void setupParameters() {
        // The display name is set here rather than in a constructor, so it is filled only once
        // parameters have been set up.
        name = "Weighted Close";


        String symbol = chart.getMasterSymbol();

        TCDChartPanel theChartPanel  = chart.getMainPanel();

        parameters = new ArrayList<>();

        parameters.add(new TCDIndicatorParameter("Symbol", symbol));
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", theChartPanel));
        parameters.add(TCDIndicatorParameter.createWithColor("Color",Color.RED));
        parameters.add(new TCDIndicatorParameter("Line Width",2.0f));

    }

    @Override
    public void calculate() {


        title = "Weighted Close";

        String symbol = getParameter("Symbol").getValue().toString();

        // Only the symbol is stored as a parameter, so the close series is looked up again on each
        // calculation.
        TCDValueDataPointsDataSeries closeDS = chart.getDataSeriesForSymbol(symbol,TCDDataSeriesTypeEnum.TCDCloseDataseries);

        int cntSourceValues = closeDS.getCount();
        TAWeightedClose indicator = new TAWeightedClose(cntSourceValues);

        addOHLCVSourceFromSymbolToIndicator(symbol, indicator);

        indicator.calculate();
        // Zero is passed as the out-of-range count, unlike the period-based indicators.
        readResultDataSeriesOfIndicator(indicator, 0, closeDS);


        plotIndicator();


    }
}
