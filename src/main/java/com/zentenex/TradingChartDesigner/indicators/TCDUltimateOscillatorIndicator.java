/*
 * Computes an ultimate oscillator line for a symbol from three cycle lengths that default to 7, 14
 * and 28. setupParameters stores them with the master symbol, a null panel and the line style.
 * calculate reads them back by name, passes each one to TAUltimateOscillator, runs it over the
 * symbol's price sources, reads the result and plots it.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.tasdk.indicators.TAUltimateOscillator;

import java.util.ArrayList;

public class TCDUltimateOscillatorIndicator extends TCDIndicator {

    @Override
    public void setupParameters() {
        String symbol = chart.getMasterSymbol();

        name = "Ultimate Oscillator";

        parameters = new ArrayList<>();
        parameters.add(new TCDIndicatorParameter("Symbol", symbol));
        parameters.add(new TCDIndicatorParameter("Cycle1", 7));
        parameters.add(new TCDIndicatorParameter("Cycle2", 14));
        parameters.add(new TCDIndicatorParameter("Cycle3", 28));
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
        parameters.add(TCDIndicatorParameter.createWithColor("Color", Color.RED));
        parameters.add(new TCDIndicatorParameter("Line Width", 2.0f));
    }

    @Override
    public void calculate() {
        int cycle1 = (int) getParameter("Cycle1").getValue();
        int cycle2 = (int) getParameter("Cycle2").getValue();
        int cycle3 = (int) getParameter("Cycle3").getValue();

        // The defaults give "Ultimate Osc (7, 14, 28)".
        title = String.format("Ultimate Osc (%d, %d, %d)", cycle1, cycle2, cycle3);

        String symbol = getParameter("Symbol").getValue().toString();
        TCDValueDataPointsDataSeries closeSeries = chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);
        int closeSeriesCount = closeSeries.getCount();

        TAUltimateOscillator indicator = new TAUltimateOscillator(closeSeriesCount);

        addOHLCVSourceFromSymbolToIndicator(symbol, indicator);

        // Each cycle is applied through its own setter before calculate(). Nothing here requires
        // the cycles to be in increasing order.
        indicator.setCycle1(cycle1);
        indicator.setCycle2(cycle2);
        indicator.setCycle3(cycle3);

        indicator.calculate();

        // The integer passed is the largest of the three cycles in whatever order they are set.
        // The defaults give 28; setting Cycle1 to 30 would give 30.
        readResultDataSeriesOfIndicator(indicator, Math.max(Math.max(cycle1, cycle2), cycle3), closeSeries);

        plotIndicator();
    }

}
