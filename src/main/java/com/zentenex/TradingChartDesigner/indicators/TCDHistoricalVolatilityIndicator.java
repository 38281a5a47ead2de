/*
 * Adds a historical volatility line that the TA library calculates from one chosen data series
 * rather than from a symbol's OHLCV bars. setupParameters sets the source series and three integer
 * settings. calculate reads them back by name, configures and runs the calculator, then reads the
 * results with the period and plots them.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.tasdk.indicators.TAHistoricalVolatility;

import java.util.ArrayList;

public class TCDHistoricalVolatilityIndicator extends TCDIndicator {

    @Override
    public void setupParameters() {

        this.name = "Historical Volatility";

        TCDDataSeries masterDataSerie = chart.getMasterDataSerie();

        parameters = new ArrayList<TCDIndicatorParameter>();
        // The series defaults to the chart's master series, and calculate takes both the record
        // count and the input values from whatever series this parameter holds.
        parameters.add(TCDIndicatorParameter.createWithDataseries("Series", masterDataSerie)); // Source
        parameters.add(new TCDIndicatorParameter("Period", 30));                           // Period
        parameters.add(new TCDIndicatorParameter("BarHistory", 365));                      // BarHistory
        parameters.add(new TCDIndicatorParameter("StandardDev", 2));                       // StandardDev
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
        parameters.add(TCDIndicatorParameter.createWithColor("Color", Color.RED));         // Color
        parameters.add(new TCDIndicatorParameter("Line Width", 2.0f));                     // Line Width

    }

    @Override
    public void calculate() {


        // All three values must be stored as Integers, or the casts throw. With the defaults the
        // title reads "Historical Volatility(30, 365, 2)".
        int period = (Integer) getParameter("Period").getValue();
        int barHistory = (Integer) getParameter("BarHistory").getValue();
        int stdDev = (Integer) getParameter("StandardDev").getValue();

        title = String.format("Historical Volatility(%d, %d, %d)", period, barHistory, stdDev);

        TCDDataSeries series = (TCDDataSeries) getParameter("Series").getValue();

        int count = series.getCount();

        TAHistoricalVolatility historicalVolatility = new TAHistoricalVolatility(count);
        // The chosen series is registered as the calculator's input under the name "Source".
        addSourceToIndicator(series, historicalVolatility, "Source");
        historicalVolatility.setPeriod(period);
        historicalVolatility.setBarHistory(barHistory);
        // The three setters run before calculate, so the calculation uses the current parameter
        // values.
        historicalVolatility.setStandardDeviations(stdDev);

        historicalVolatility.calculate();
        readResultDataSeriesOfIndicator(historicalVolatility, period, series);
        plotIndicator();

    }

}
