/*
 * Computes a Twiggs money flow line for a symbol over a configurable period, 14 by default.
 * setupParameters stores the master symbol, the period, a null panel and the line style. calculate
 * reads them back by name, runs TATwiggsMoneyFlow over the symbol's price sources, reads its
 * result using the period as the integer, and plots it.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.tasdk.indicators.TATwiggsMoneyFlow;

import java.util.ArrayList;

public class TCDTwiggsMoneyFlowIndicator extends TCDIndicator {

    @Override
    public void setupParameters() {
        String symbol = chart.getMasterSymbol();

        name = "Twiggs Money Flow";

        parameters = new ArrayList<>();
        parameters.add(new TCDIndicatorParameter("Symbol", symbol));
        parameters.add(new TCDIndicatorParameter("Period", 14));
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
        parameters.add(TCDIndicatorParameter.createWithColor("Color", Color.RED));
        parameters.add(new TCDIndicatorParameter("Line Width", 2.0f));
    }

    @Override
    public void calculate() {

        int period = (int) getParameter("Period").getValue();

        // The default gives "Twiggs Money Flow(14)".
        title = String.format("Twiggs Money Flow(%d)", period);

        String symbol = getParameter("Symbol").getValue().toString();
        TCDValueDataPointsDataSeries closeSeries = chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);
        int closeSeriesCount = closeSeries.getCount();

        TATwiggsMoneyFlow indicator = new TATwiggsMoneyFlow(closeSeriesCount);

        addOHLCVSourceFromSymbolToIndicator(symbol, indicator);

        indicator.setPeriod(period);

        indicator.calculate();

        // Here the integer is the period itself, 14 by default, and not a multiple as in the
        // moving averages.
        readResultDataSeriesOfIndicator(indicator, period, closeSeries);

        plotIndicator();
    }

}
