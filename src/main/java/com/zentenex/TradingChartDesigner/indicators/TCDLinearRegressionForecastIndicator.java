/*
 * Adds a linear regression forecast line to a chart. setupParameters builds five default
 * parameters from the chart's master series, its main panel and theme resources.
 * setupOnlyDataParameters later swaps in the current series and panel. calculate feeds the chosen
 * series into a TALinearRegressionForecast of matching size, reads the results back and plots
 * them. The order of the parameters matters, because setupOnlyDataParameters replaces entries by
 * index rather than by name.
 */
package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TALinearRegressionForecast;

import java.util.ArrayList;

public class TCDLinearRegressionForecastIndicator extends TCDIndicator {


    public TCDLinearRegressionForecastIndicator(){
        super();
        this.name="Linear Regression Forecast";
    }




    /**
     * Passes the view to the superclass constructor and gives the indicator the same name as the
     * no-argument constructor does.
     */
    public TCDLinearRegressionForecastIndicator(TradingChartDesignerView tradingChartDesignerView) {
        super(tradingChartDesignerView);
        this.name="Linear Regression Forecast";
    }

    /**
     * Configures default indicator parameters.
     */
    @Override
    public void setupParameters() {
        // Reads chart, so chart must already be set when this runs; the parameter list is then
        // rebuilt from scratch, which drops any earlier values.
        TCDDataSeries priceDataSeries = chart.getMasterDataSerie();
        TCDChartPanel firstPanel = chart.getMainPanel();

        //initialize default settings here
        this.parameters = new ArrayList<>();
        // create main indicator parameters

        parameters.add( TCDIndicatorParameter.createWithDataseries("Series", priceDataSeries) );
        // The order of these adds fixes the indexes used elsewhere: Series is 0, Period 1, Panel
        // 2, Color 3 and Line Width 4.
        parameters.add( new TCDIndicatorParameter("Period", 14) );
        parameters.add( TCDIndicatorParameter.createWithPanel("Panel", firstPanel) );


        // create display indicator parameters

        parameters.add( TCDIndicatorParameter.createWithColor("Color", chart.getColor(R.attr.indicator_linear_regression_forecast_line)) );
        parameters.add( new TCDIndicatorParameter("Line Width", chart.getDimen(R.dimen.indicator_linear_regression_forecast_line)) );

    }

    /**
     * Configures only main indicator parameters. Depends on quotation data..
     */
    @Override
    public void setupOnlyDataParameters() {
        // set default value only for data parameters
        TCDDataSeries priceDataSeries = chart.getMasterDataSerie();
        TCDChartPanel firstPanel = chart.getMainPanel();

        // Replaces entries by position, so setupParameters must have built the list first; Period,
        // Color and Line Width keep their current values.
        parameters.set(0, TCDIndicatorParameter.createWithDataseries("Series", priceDataSeries));
        parameters.set(2, TCDIndicatorParameter.createWithPanel("Panel", firstPanel));
    }

    /**
     * Calculate Linear Regression Forecast values for series and add values to return series.
     */
    @Override
    public void calculate() {
        int period = (int)getParameter("Period").getValue();
        // With the default period of 14 the title becomes Forecast(14).
        title = String.format("Forecast(%d)", period);
        TCDDataSeries inputDS = (TCDDataSeries)getParameter("Series").getValue();

        // The calculator is sized to the input's point count, and it gets its source and period
        // before calculate runs.
        TALinearRegressionForecast linearRegressionForecastIndicator = new TALinearRegressionForecast(inputDS.getCount());

        addSourceToIndicator(inputDS, linearRegressionForecastIndicator, "Source");
        linearRegressionForecastIndicator.setPeriod(period);

        linearRegressionForecastIndicator.calculate();

        // The results are read back with the same period and input series, and only then plotted.
        readResultDataSeriesOfIndicator(linearRegressionForecastIndicator, period, inputDS);

        plotIndicator();
    }
}
