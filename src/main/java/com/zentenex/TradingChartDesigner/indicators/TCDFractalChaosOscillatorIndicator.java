package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.tasdk.indicators.TAFractalChaosOscillator;

import java.util.ArrayList;

/**
 * An concrete child class of TCDIndicator class with purpose to encapsulate user interface 
 * attributes, parameters, calculation and visual behavior of FractalChaosOscillator technical 
 * indicator inside Trading Chart Designer UI.
 */
public class TCDFractalChaosOscillatorIndicator extends TCDIndicator
{

    /* ---------------------------------------------------------------------
     * Constructors and Setup functions
     * --------------------------------------------------------------------- */

    /**
     * Sets up the initial parameters of object
     */
    @Override
    public void setupParameters()
    {
        // Indicator's display name
        name = "Fractal Chaos Oscillator";

        // Get master data
        String masterSymbol = chart.getMasterSymbol();

        // Create and set default values for all indicator parameters
        parameters = new ArrayList<TCDIndicatorParameter>();
        // There is no Series parameter, so the input always comes from the Symbol's OHLCV data.
        parameters.add(new TCDIndicatorParameter("Symbol", masterSymbol));
        // The default period here is 10, while most indicators in this package default to 14.
        parameters.add(new TCDIndicatorParameter("Period", 10));
        // Panel starts as null. The overlay indicators pass the chart's main panel instead.
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
        parameters.add(TCDIndicatorParameter.createWithColor("Color", Color.RED));
        parameters.add(new TCDIndicatorParameter("Line Width", 2f));
    }

    /* ---------------------------------------------------------------------
    * Public methods
    * --------------------------------------------------------------------- */

    /**
     * Calculates indicator result data series from source data series. In case of Fractal Chaos
     * Oscillator indicator source data series is chart master data series. The time frame of
     * Fractal Chaos Oscillator is determined by master data series of chart.
     */
    @Override
    public void calculate()
    {
        // Unboxed to int, so a null or non-Integer value throws.
        int period = (Integer) getParameter("Period").getValue();
        title = String.format("Fractal Chaos Osc(%d)", period);

        // Get symbol name
        String symbol = getParameter("Symbol").getValue().toString();

        // Get close data series of the symbol
        TCDValueDataPointsDataSeries masterDataSeries = chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);

        // Create indicator class
        int sourceCount = masterDataSeries.getCount();
        // The engine is sized from the close series of the Symbol parameter.
        TAFractalChaosOscillator fractalChaosOscillator = new TAFractalChaosOscillator(sourceCount);

        // Assign the source data series to indicator
        addOHLCVSourceFromSymbolToIndicator(symbol, fractalChaosOscillator);

        // Set indicator properties
        fractalChaosOscillator.setPeriod(period);

        // Calculate indicator
        fractalChaosOscillator.calculate();

        // Read indicator result data series
        int readFrom = period;
        // Points before index period are skipped. With the default 10, points 0 to 9 are not read.
        readResultDataSeriesOfIndicator(fractalChaosOscillator, readFrom, masterDataSeries);

        // Plot the result data series
        plotIndicator();
}
}
