/*
 * Adapts the Elder Ray bear power calculation to the chart. setupParameters builds period (default
 * 14), MA type (default 0), symbol (default master symbol), panel, color and width. calculate
 * reads these by name, feeds the symbol's OHLCV bars to TAElderRayBearPower, runs it and plots one
 * line aligned to that symbol's close series. The name is assigned in setupParameters, which needs
 * the chart already attached.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.tasdk.indicators.TAElderRayBearPower;

import java.util.ArrayList;

public class TCDElderRayBearPowerIndicator extends TCDIndicator {

    /**
     * Setups parameters of the indicator
     */
    @Override
    public void setupParameters() {
        TCDIndicatorParameter param;

        name = "Elder Ray Bear Power";
        String symbol = chart.getMasterSymbol();

        parameters = new ArrayList<>();
        // Unlike the other indicators, Period comes first and Symbol third, so any index-based
        // access to this list must follow this order.
        param = new TCDIndicatorParameter("Period", 14);
        parameters.add(param);
        param = TCDIndicatorParameter.createWithMAType("MA Type", 0);
        parameters.add(param);
        param = new TCDIndicatorParameter("Symbol", symbol);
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
        int period = (Integer)getParameter("Period").getValue();
        int maType = (Integer)getParameter("MA Type").getValue();
        String maStr = getShortNameFromMAType(maType);
        // The title shows the period and the MA type's short name, for example "Bear Power(14, …)"
        // with the defaults.
        title = String.format("Bear Power(%d, %s)", period, maStr);

        String symbol = getParameter("Symbol").getValue().toString();
        TCDValueDataPointsDataSeries closeSerie;
        closeSerie = chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);
        // The close series only supplies the buffer length and the alignment for the result; the
        // prices themselves enter through the OHLCV call.
        int size = closeSerie.getCount();

        TAElderRayBearPower indicator = new TAElderRayBearPower(size);
        addOHLCVSourceFromSymbolToIndicator(symbol, indicator);
        indicator.setPeriod(period);
        indicator.setMAType(maType);
        indicator.calculate();

        // The period is the second argument, which is 14 by default.
        readResultDataSeriesOfIndicator(indicator, period, closeSerie);
        plotIndicator();

    }

}
