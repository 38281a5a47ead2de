/*
 * Adds a linear regression slope line to a chart. setupParameters names the indicator and builds
 * defaults with a fixed color and width, and calculate runs a TALinearRegressionSlope sized to the
 * chosen series, reads the results back and plots them.
 */
package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.tasdk.indicators.TALinearRegressionSlope;

import java.util.ArrayList;

public class TCDLinearRegressionSlopeIndicator extends TCDIndicator{

    /**
     * Configures default indicator parameters.
     */
    @Override
    public void setupParameters() {
        // The class declares no constructor, so the name is assigned here.
        name = "Linear Regression Slope";

        TCDDataSeries priceDataSeries = chart.getMasterDataSerie();

        //initialize default settings here
        this.parameters = new ArrayList<>();
        // create main indicator parameters
        parameters.add( TCDIndicatorParameter.createWithDataseries("Series", priceDataSeries) );
        // The period defaults to 9, and the panel starts as null rather than the main panel.
        parameters.add( new TCDIndicatorParameter("Period", 9) );
        parameters.add( TCDIndicatorParameter.createWithPanel("Panel", null) );

        // create display indicator parameters
        parameters.add( TCDIndicatorParameter.createWithColor("Color", 0xFFFF0000) );
        parameters.add( new TCDIndicatorParameter("Line Width", 2.f) );
    }

    /**
     * Calculate Linear Regression Slope values for series and add values to return series.
     */
    @Override
    public void calculate() {
        int period = (int)getParameter("Period").getValue();
        // With the default period of 9 the title reads Slope(9).
        title = String.format("Slope(%d)", period);
        TCDDataSeries inputDS = (TCDDataSeries)getParameter("Series").getValue();

        // The source and period must be set before calculate; the results are then read back with
        // that period.
        TALinearRegressionSlope slopeIndicator = new TALinearRegressionSlope(inputDS.getCount());
        addSourceToIndicator(inputDS, slopeIndicator, "Source");
        slopeIndicator.setPeriod(period);
        slopeIndicator.calculate();

        readResultDataSeriesOfIndicator(slopeIndicator, period, inputDS);

        plotIndicator();
    }
}
