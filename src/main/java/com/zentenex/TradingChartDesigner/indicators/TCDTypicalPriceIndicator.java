/*
 * Computes a typical price line for a symbol that has no tuning settings. Unlike the oscillators,
 * it defaults its panel parameter to the chart's main panel. calculate looks up the close series
 * for its length, sizes TATypicalPrice to it, feeds in the symbol's price sources, runs it, reads
 * the result with an integer of 0 and plots it.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.tasdk.indicators.TATypicalPrice;

import java.util.ArrayList;

public class TCDTypicalPriceIndicator extends TCDIndicator {

    @Override
    public void setupParameters() {
        String symbol = chart.getMasterSymbol();
        TCDChartPanel panel = chart.getMainPanel();

        name = "Typical Price";

        parameters = new ArrayList<>();
        parameters.add(new TCDIndicatorParameter("Symbol", symbol));
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", panel));
        parameters.add(TCDIndicatorParameter.createWithColor("Color", Color.RED));
        parameters.add(new TCDIndicatorParameter("Line Width", 2.0f));
    }

    @Override
    public void calculate() {

        title = "Typical Price";

        // The symbol comes from the Symbol parameter and not from the chart's master symbol, so a
        // changed parameter takes effect here.
        String symbol = getParameter("Symbol").getValue().toString();
        TCDValueDataPointsDataSeries closeSeries = chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);
        int closeSeriesCount = closeSeries.getCount();

        TATypicalPrice indicator = new TATypicalPrice(closeSeriesCount);

        addOHLCVSourceFromSymbolToIndicator(symbol, indicator);

        indicator.calculate();

        readResultDataSeriesOfIndicator(indicator, 0, closeSeries);

        plotIndicator();
    }

}
