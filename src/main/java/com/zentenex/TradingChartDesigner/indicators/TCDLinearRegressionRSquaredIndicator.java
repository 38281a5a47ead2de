/*
 * Adds a linear regression R-squared line to a chart. setupParameters names the indicator and
 * builds defaults with a fixed color and line width instead of theme resources. calculate runs a
 * TALinearRegressionR_Squared over the chosen series, reads the results back and plots them.
 */
package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.tasdk.indicators.TALinearRegressionR_Squared;

import java.util.ArrayList;

public class TCDLinearRegressionRSquaredIndicator extends TCDIndicator {

    /**
     * Configures default indicator parameters.
     */
    @Override
    public void setupParameters() {
        // The class declares no constructor, so it assigns its name here.
        name = "Linear Regression R-Squared";

        TCDDataSeries priceDataSeries = chart.getMasterDataSerie();

        //initialize default settings here
        this.parameters = new ArrayList<>();
        // create main indicator parameters
        parameters.add( TCDIndicatorParameter.createWithDataseries("Series", priceDataSeries) );
        // The period defaults to 9, and the panel starts as null instead of the main panel.
        parameters.add( new TCDIndicatorParameter("Period", 9) );
        parameters.add( TCDIndicatorParameter.createWithPanel("Panel", null) );

        // create display indicator parameters
        parameters.add( TCDIndicatorParameter.createWithColor("Color", 0xFFFF0000) );
        parameters.add( new TCDIndicatorParameter("Line Width", 2.f) );
    }

    /**
     * Calculate Linear Regression R-Squared values for series and add values to return series.
     */
    @Override
    public void calculate() {
        int period = (int)getParameter("Period").getValue();
        // With the default period of 9 the title becomes R-Squared(9).
        title = String.format("R-Squared(%d)", period);
        TCDDataSeries inputDS = (TCDDataSeries)getParameter("Series").getValue();

        // The source and period are given to the calculator before calculate, and the results are
        // read back with the same period.
        TALinearRegressionR_Squared rsquaredIndicator = new TALinearRegressionR_Squared(inputDS.getCount());
        addSourceToIndicator(inputDS, rsquaredIndicator, "Source");
        rsquaredIndicator.setPeriod(period);
        rsquaredIndicator.calculate();

        readResultDataSeriesOfIndicator(rsquaredIndicator, period, inputDS);

        plotIndicator();
    }
}
