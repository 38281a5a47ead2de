package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.tasdk.indicators.TAGopalakrishnanRangeIndex;

import java.util.ArrayList;

/**
 * An concrete child class of TCDIndicator class with purpose to encapsulate user interface 
 * attributes, parameters, calculation and visual behavior of GopalakrishnanRangeIndex technical 
 * indicator inside Trading Chart Designer UI.
 */
public class TCDGopalakrishnanRangeIndexIndicator extends TCDIndicator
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
        name = "Gopalakrishnan Range Index";

        // Get master data
        String masterSymbol = chart.getMasterSymbol();

        // Create and set default values for all indicator parameters
        parameters = new ArrayList<TCDIndicatorParameter>();
        // name is set only inside setupParameters. There is no Series parameter, so the input
        // always comes from the Symbol's OHLCV data.
        parameters.add(new TCDIndicatorParameter("Symbol", masterSymbol));
        // Stored as an Integer. calculate() unboxes it for setPeriod and the read offset.
        parameters.add(new TCDIndicatorParameter("Period", 14));
        // Panel starts as null, unlike the overlay indicators that pass the chart's main panel.
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
        parameters.add(TCDIndicatorParameter.createWithColor("Color", Color.RED));
        parameters.add(new TCDIndicatorParameter("Line Width", 2f));
    }

    /* ---------------------------------------------------------------------
    * Public methods
    * --------------------------------------------------------------------- */

    /**
     * Calculates indicator result data series from source data series. In case of Gopalakrishnan
     * Range Index indicator source data series is chart master data series. The time frame of
     * Gopalakrishnan Range Index is determined by master data series of chart.
     */
    @Override
    public void calculate()
    {
        // A null or non-Integer Period value throws here.
        int period = (Integer) getParameter("Period").getValue();
        // With the default period this gives "Gopalakrishnan Range Idx(14)".
        title = String.format("Gopalakrishnan Range Idx(%d)", period);

        // Get symbol name
        String symbol = getParameter("Symbol").getValue().toString();

        // Get close data series of the symbol
        TCDValueDataPointsDataSeries masterDataSeries = chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);

        // Create indicator class
        int sourceCount = masterDataSeries.getCount();
        // The engine is sized from the close series of the Symbol parameter.
        TAGopalakrishnanRangeIndex gopalakrishnanRangeIndex = new TAGopalakrishnanRangeIndex(sourceCount);

        // Assign the source data series to indicator
        addOHLCVSourceFromSymbolToIndicator(symbol, gopalakrishnanRangeIndex);

        // Set indicator properties
        gopalakrishnanRangeIndex.setPeriod(period);

        // Calculate indicator
        gopalakrishnanRangeIndex.calculate();

        // Read indicator result data series
        int readFrom = period;
        // Points before index period are skipped. With 14, points 0 to 13 are not read.
        readResultDataSeriesOfIndicator(gopalakrishnanRangeIndex, readFrom, masterDataSeries);

        // Plot the result data series
        plotIndicator();
}
}
