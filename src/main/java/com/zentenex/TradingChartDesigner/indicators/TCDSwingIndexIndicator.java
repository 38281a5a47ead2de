/*
 * Computes a swing index line for the chart's master symbol from one LimitMoveValue setting.
 * setupParameters stores the symbol, the limit value, a null panel and the line style. calculate
 * reads them back by name, runs TASwingIndex over the symbol's price sources, reads the result
 * with an integer of 0 and plots it.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.tasdk.indicators.TASwingIndex;

import java.util.ArrayList;

public class TCDSwingIndexIndicator extends TCDIndicator {

    @Override
    public void setupParameters() {
        String symbol = chart.getMasterSymbol();

        // name is set here because the class has no constructor, so it stays unset until
        // setupParameters runs.
        name = "Swing Index";

        parameters = new ArrayList<>();
        parameters.add(new TCDIndicatorParameter("Symbol", symbol));
        // This is stored as a Float because calculate unboxes it with (float).
        parameters.add(new TCDIndicatorParameter("LimitMoveValue", 12.0f));
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
        parameters.add(TCDIndicatorParameter.createWithColor("Color", Color.RED));
        parameters.add(new TCDIndicatorParameter("Line Width", 2.0f));
    }

    @Override
    public void calculate() {

        float limitMoveValue = (float) getParameter("LimitMoveValue").getValue();

        // %f prints six decimals, so the default gives "Swing Idx(12.000000)" with the decimal
        // separator of the default locale.
        title = String.format("Swing Idx(%f)", limitMoveValue);

        String symbol = getParameter("Symbol").getValue().toString();
        TCDValueDataPointsDataSeries closeSeries = chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);
        int closeSeriesCount = closeSeries.getCount();

        TASwingIndex indicator = new TASwingIndex(closeSeriesCount);

        addOHLCVSourceFromSymbolToIndicator(symbol, indicator);

        indicator.setLimitMoveValue(limitMoveValue);

        indicator.calculate();

        readResultDataSeriesOfIndicator(indicator, 0, closeSeries);

        plotIndicator();
    }

}
