/*
 * Adds a chart indicator that plots one line, which the TA library's high-minus-low calculation
 * computes from one symbol's bars. setupParameters sets the defaults. calculate feeds the symbol's
 * OHLCV bars to the calculator, reads the results against the symbol's close series and plots
 * them.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.tasdk.indicators.TAHighMinusLow;

import java.util.ArrayList;

public class TCDHighMinusLowIndicator extends TCDIndicator {

    @Override
    public void setupParameters() {

        this.name = "High Minus Low";

        String masterSymbol = chart.getMasterSymbol();

        parameters = new ArrayList<TCDIndicatorParameter>();
        parameters.add(new TCDIndicatorParameter("Symbol", masterSymbol));
        // The panel defaults to null rather than to the main panel that the overlay indicators
        // use.
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));

        parameters.add(TCDIndicatorParameter.createWithColor("Color", Color.RED));
        parameters.add(new TCDIndicatorParameter("Line Width", 2.0f));

    }

    @Override
    public void calculate() {

        String symbol = getParameter("Symbol").getValue().toString();

        // This indicator has no period, so its title is fixed.
        title = "High - Low";

        TCDValueDataPointsDataSeries masterSeries = this.chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);

        // The close series only sizes the calculator; the values come from the OHLCV bars.
        int count = masterSeries.getCount();

        TAHighMinusLow highMinusLow = new TAHighMinusLow(count);
        addOHLCVSourceFromSymbolToIndicator(symbol, highMinusLow);

        highMinusLow.calculate();

        // With no period, 0 is passed where the other indicators pass their period.
        readResultDataSeriesOfIndicator(highMinusLow, 0, masterSeries);
        plotIndicator();

    }

}
