package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.tasdk.indicators.TAElderThermometer;

import java.util.ArrayList;

/**
 * An concrete child class of TCDIndicator class with purpose to encapsulate
 * user interface attributes, parameters, calculation and visual behaviour of Elder Thermometer
 * technical indicator inside Trading Chart Designer UI.
 */
public class TCDElderThermometerIndicator extends TCDIndicator {

    // *********************************************************************
    // * Constructors and setup functions
    // *********************************************************************

    /**
     * Sets up the initial parameters of object
     */
    @Override
    public void setupParameters()
    {
        // Indicator's display name
        name = "Elder Thermometer";

        // Get master symbol
        String masterSymbol = chart.getMasterSymbol();

        // Create and set default values for all indicator parameters
        parameters = new ArrayList<TCDIndicatorParameter>();
        // name is assigned here rather than in a constructor, so it is unset until setupParameters
        // runs. There is no period parameter, so the read offset in calculate() is fixed.
        parameters.add(new TCDIndicatorParameter("Symbol", masterSymbol));
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
        // Default colour and width are literals rather than theme resources. The width is stored
        // as a Float.
        parameters.add(TCDIndicatorParameter.createWithColor("Color", Color.RED));
        parameters.add(new TCDIndicatorParameter("Line Width", 2f));
    }

    // *********************************************************************
    // * Other public functions
    // *********************************************************************

    /**
     * Calculates indicator result data series from source data series. In case
     * of elder thermometer indicator source data series is chart master data
     * series. The time frame of elder thermometer is determined by master data
     * series of chart.
     */
    @Override
    public void calculate()
    {
        // Indicator's display title
        title = "Elder Thermometer";

        // Get symbol name
        String symbol = getParameter("Symbol").getValue().toString();

        // Get close data series of the symbol
        TCDValueDataPointsDataSeries masterDataSeries =
                chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);

        // Create indicator class
        int sourceCount = masterDataSeries.getCount();
        // The engine is sized from the close series of the Symbol parameter.
        TAElderThermometer elderThermometer = new TAElderThermometer(sourceCount);

        // Assign the source data series to indicator
        addOHLCVSourceFromSymbolToIndicator(symbol, elderThermometer);

        // Calculate indicator
        elderThermometer.calculate();

        // Read indicator result data series
        int readFrom = 7; // fixed for this indicator
        // The first 7 points are never read, whatever the data length or parameters.
        readResultDataSeriesOfIndicator(elderThermometer, readFrom, masterDataSeries);

        // Plot the result data series
        plotIndicator();
    }
}
