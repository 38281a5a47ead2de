package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.tasdk.indicators.TAElderRayBullPower;

import java.util.ArrayList;

/**
 * An concrete child class of TCDIndicator class with purpose to encapsulate user interface 
 * attributes, parameters, calculation and visual behavior of ElderRayBullPower technical indicator
 * inside Trading Chart Designer UI.
 */
public class TCDElderRayBullPowerIndicator extends TCDIndicator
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
        name = "Elder Ray Bull Power";

        // Get master data
        String masterSymbol = chart.getMasterSymbol();

        // Create and set default values for all indicator parameters
        parameters = new ArrayList<TCDIndicatorParameter>();
        // Parameters are looked up by name in calculate(). The 14 is stored as an Integer, which
        // calculate() casts back with (Integer).
        parameters.add(new TCDIndicatorParameter("Period", 14));
        // The 0 is an MA type index. calculate() passes it to getShortNameFromMAType for the title
        // and to setMAType for the calculation.
        parameters.add(TCDIndicatorParameter.createWithMAType("MA Type", 0));
        parameters.add(new TCDIndicatorParameter("Symbol", masterSymbol));
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
        parameters.add(TCDIndicatorParameter.createWithColor("Color", Color.RED));
        // Stored as a Float (2f), so any reader must cast to Float, not Integer or Double.
        parameters.add(new TCDIndicatorParameter("Line Width", 2f));
    }

    /* ---------------------------------------------------------------------
     * Public methods
     * --------------------------------------------------------------------- */

    /**
     * Calculates indicator result data series from source data series. In case of elder ray
     * indicator source data series is chart master data series. The time frame of elder ray is
     * determined by master data series of chart.
     */
    @Override
    public void calculate()
    {
        // Read period and MA type parameters
        int period = (Integer) getParameter("Period").getValue();
        int maTypeIndex = (Integer) getParameter("MA Type").getValue();
        title = String.format("Bull Power(%d, %s)", period,
                getShortNameFromMAType(maTypeIndex));

        // Get symbol name
        String symbol = getParameter("Symbol").getValue().toString();

        // Get close data series of the symbol
        TCDValueDataPointsDataSeries masterDataSeries =
                chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);

        // Create indicator class
        int sourceCount = masterDataSeries.getCount();
        // The engine is sized from the close series length of the Symbol parameter.
        TAElderRayBullPower elderRay = new TAElderRayBullPower(sourceCount);

        // Assign the source data series to indicator
        addOHLCVSourceFromSymbolToIndicator(symbol, elderRay);

        // Set indicator properties
        elderRay.setPeriod(period);
        elderRay.setMAType(maTypeIndex);

        // Calculate indicator
        elderRay.calculate();

        // Read indicator result data series
        int readFrom = period;
        // Results before index period are not read. With the default 14, points 0 to 13 are
        // skipped.
        readResultDataSeriesOfIndicator(elderRay, readFrom, masterDataSeries);

        // Plot the result data series
        plotIndicator();
    }
}
