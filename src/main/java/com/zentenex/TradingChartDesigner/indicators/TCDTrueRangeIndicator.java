/*
 * Computes a true range line for a symbol that has no tuning settings. setupParameters stores only
 * the master symbol, a null panel and the line style. calculate runs TATrueRange over the symbol's
 * price sources, reads the result with an integer of 0 against the close series and plots it.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.tasdk.indicators.TATrueRange;

import java.util.ArrayList;

public class TCDTrueRangeIndicator extends TCDIndicator {

    @Override
    public void setupParameters() {
        String symbol = chart.getMasterSymbol();

        name = "True Range";

        parameters = new ArrayList<>();
        parameters.add(new TCDIndicatorParameter("Symbol", symbol));
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
        parameters.add(TCDIndicatorParameter.createWithColor("Color", Color.RED));
        parameters.add(new TCDIndicatorParameter("Line Width", 2.0f));
    }

    @Override
    public void calculate() {

        // The title is fixed as "TR" because no setting exists to show in it.
        title = "TR";

        String symbol = getParameter("Symbol").getValue().toString();
        TCDValueDataPointsDataSeries closeSeries = chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);
        int closeSeriesCount = closeSeries.getCount();

        // The indicator is sized to the close series length of the symbol held in the parameter.
        TATrueRange indicator = new TATrueRange(closeSeriesCount);

        addOHLCVSourceFromSymbolToIndicator(symbol, indicator);

        indicator.calculate();

        readResultDataSeriesOfIndicator(indicator, 0, closeSeries);

        plotIndicator();
    }

}
