/*
 * Adds a linear regression intercept line to a chart. setupParameters builds five default
 * parameters from the chart's master series, its main panel and theme resources, and
 * setupOnlyDataParameters refreshes only the series and the panel. calculate runs a
 * TALinearRegressionIntercept over the chosen series, reads its results back and plots them.
 * setupOnlyDataParameters replaces entries by index, so it relies on the order that
 * setupParameters creates.
 */
package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TALinearRegressionIntercept;

import java.util.ArrayList;

public class TCDLinearRegressionInterceptIndicator extends TCDIndicator {

    public TCDLinearRegressionInterceptIndicator(){
        super();
        this.name="Linear Regression Intercept";
    }

    /**
     * Hands the view to the superclass and sets the same name as the no-argument constructor.
     */
    public TCDLinearRegressionInterceptIndicator( TradingChartDesignerView tradingChartDesignerView) {
        super(tradingChartDesignerView);
        this.name="Linear Regression Intercept";
    }

    /**
     * Configures default indicator parameters.
     */
    @Override
    public void setupParameters() {
        // Uses chart, so chart must be non-null here; a new list replaces any earlier parameters.
        TCDDataSeries priceDataSeries = chart.getMasterDataSerie();
        TCDChartPanel firstPanel = chart.getMainPanel();

        //initialize default settings here
        this.parameters = new ArrayList<>();
        // create main indicator parameters
        parameters.add( TCDIndicatorParameter.createWithDataseries("Series", priceDataSeries) );
        // Positions are fixed by this order: Series 0, Period 1, Panel 2, Color 3, Line Width 4.
        parameters.add( new TCDIndicatorParameter("Period", 14) );
        parameters.add( TCDIndicatorParameter.createWithPanel("Panel", firstPanel) );

        // create display indicator parameters
        parameters.add( TCDIndicatorParameter.createWithColor("Color", chart.getColor(R.attr.indicator_linear_regression_intercept_line)) );
        parameters.add( new TCDIndicatorParameter("Line Width", chart.getDimen(R.dimen.indicator_linear_regression_intercept_line)) );

    }

    /**
     * Configures only main indicator parameters. Depends on quotation data..
     */
    @Override
    public void setupOnlyDataParameters() {
        // set default value only for data parameters
        TCDDataSeries priceDataSeries = chart.getMasterDataSerie();
        TCDChartPanel firstPanel = chart.getMainPanel();

        // Works by index, so it needs the list from setupParameters; the other entries keep their
        // values.
        parameters.set(0, TCDIndicatorParameter.createWithDataseries("Series", priceDataSeries));
        parameters.set(2, TCDIndicatorParameter.createWithPanel("Panel", firstPanel));
    }

    /**
     * Calculate Linear Regression Intercept values for series and add values to return series.
     */
    @Override
    public void calculate() {
        int period = (int)getParameter("Period").getValue();
        // The default period of 14 gives the title Intercept(14).
        title = String.format("Intercept(%d)", period);
        TCDDataSeries inputDS = (TCDDataSeries)getParameter("Series").getValue();

        // The calculator is sized to the input count; the source and period must be set before
        // calculate.
        TALinearRegressionIntercept intercept = new TALinearRegressionIntercept(inputDS.getCount());
        addSourceToIndicator(inputDS, intercept, "Source");
        intercept.setPeriod(period);
        intercept.calculate();

        // Results are read with the same period and series before plotting.
        readResultDataSeriesOfIndicator(intercept, period, inputDS);

        plotIndicator();
    }
}
