package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TAExponentialMovingAverage;

import java.util.ArrayList;

/**
 * An concrete child class of TCDIndicator class with purpose to encapsulate user interface 
 * attributes, parameters, calculation and visual behavior of ExponentialMovingAverage technical 
 * indicator inside Trading Chart Designer UI.
 */
public class TCDExponentialMovingAverageIndicator extends TCDIndicator
{

    /* ---------------------------------------------------------------------
     * Constructors and Setup functions
     * --------------------------------------------------------------------- */

    /**
     * Default constructor.<br>
     * Initializes a new instance of TCDExponentialMovingAverageIndicator class.
     */
    public TCDExponentialMovingAverageIndicator()
    {
        // Both constructors set the same display name. setupParameters reads chart, so it needs
        // the chart-taking constructor or a chart set later.
        name = "Exponential Moving Average";
    }

    /**
     * Initializes a new instance of TCDExponentialMovingAverageIndicator class with specified chart.
     *
     * @param chart
     *            A specified chart containing the indicator.
     */
    public TCDExponentialMovingAverageIndicator(TradingChartDesignerView chart)
    {
        super(chart);

        name = "Exponential Moving Average";
    }

    /**
     * Sets up the initial parameters of object
     */
    @Override
    public void setupParameters()
    {
        // Get master data
        TCDDataSeries masterDataSeries = chart.getMasterDataSerie();

        // Attach the indicator to chart's main panel
        TCDChartPanel mainPanel = chart.getMainPanel();

        // Create and set default values for all indicator parameters
        parameters = new ArrayList<TCDIndicatorParameter>();
        // setupOnlyDataParameters overwrites indices 0 and 2 by position, so Series must stay
        // first and Panel third.
        parameters.add(TCDIndicatorParameter.createWithDataseries("Series", masterDataSeries));
        // Stored as an Integer. calculate() unboxes it for both setPeriod and the read offset.
        parameters.add(new TCDIndicatorParameter("Period", 14));
        // Defaults to the chart's main panel. setupOnlyDataParameters resets it to the same panel.
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", mainPanel));
        parameters.add(TCDIndicatorParameter.createWithColor("Color", chart
                .getColor(R.attr.indicator_exponential_moving_average_line)));
        parameters.add(new TCDIndicatorParameter("Line Width", chart
                .getDimen(R.dimen.indicator_exponential_moving_average_line)));
    }

    /**
     * Sets up parameters related to data series
     */
    @Override
    public void setupOnlyDataParameters()
    {
        // Get master data
        TCDDataSeries masterDataSeries = chart.getMasterDataSerie();

        // Attach the indicator to chart's main panel
        TCDChartPanel mainPanel = chart.getMainPanel();

        // Set data series to default value
        parameters.set(0, TCDIndicatorParameter.createWithDataseries("Series", masterDataSeries));

        // Set panel
        parameters.set(2, TCDIndicatorParameter.createWithPanel("Panel", mainPanel));
    }

    /* ---------------------------------------------------------------------
     * Public methods
     * --------------------------------------------------------------------- */

    /**
     * Calculates indicator result data series from source data series. In case of exponential
     * moving average indicator source data series is any data series.
     */
    @Override
    public void calculate()
    {
        // Read period parameter
        int period = (Integer) getParameter("Period").getValue();
        // The title uses only the period, e.g. "EMA(14)".
        title = String.format("EMA(%d)", period);

        // Get source data series
        TCDDataSeries masterDataSeries = (TCDDataSeries) getParameter("Series").getValue();

        // Create emaIndicator class
        int sourceCount = masterDataSeries.getCount();
        // The engine is sized from whatever the Series parameter holds, which may be any data
        // series, not only the master.
        TAExponentialMovingAverage ema = new TAExponentialMovingAverage(sourceCount);

        // Assign the source data series to indicator
        addSourceToIndicator(masterDataSeries, ema, "Source");

        // Set indicator properties
        ema.setPeriod(period);

        // Calculate indicator
        ema.calculate();

        // Read indicator result data series into array
        int readFrom = period;
        // Results before index period are skipped. With 14, reading starts at the fifteenth point.
        readResultDataSeriesOfIndicator(ema, readFrom, masterDataSeries);

        // Plot the result data series
        plotIndicator();
    }
}
