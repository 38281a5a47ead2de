package com.zentenex.TradingChartDesigner.indicators;

import android.util.Log;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TAFractalChaosBands;

import java.util.ArrayList;

/**
 * An concrete child class of TCDIndicator class with purpose to encapsulate user interface
 * attributes, parameters, calculation and visual behavior of FractalChaosBands technical indicator
 * inside Trading Chart Designer UI.
 */
public class TCDFractalChaosBandsIndicator extends TCDIndicator
{

    /* ---------------------------------------------------------------------
     * Constructors and Setup functions
     * --------------------------------------------------------------------- */

    /**
     * Default constructor.<br>
     * Initializes a new instance of TCDFractalChaosBandsIndicator class.
     */
    public TCDFractalChaosBandsIndicator()
    {
        // Both constructors set the same display name. setupParameters reads chart, so it needs a
        // chart before it runs.
        name = "Fractal Chaos Bands";
    }

    /**
     * Initializes a new instance of TCDFractalChaosBandsIndicator class with specified chart.
     *
     * @param chart
     *            A specified chart containing the indicator.
     */
    public TCDFractalChaosBandsIndicator(TradingChartDesignerView chart)
    {
        super(chart);

        name = "Fractal Chaos Bands";
    }

    /**
     * Sets up the initial parameters of object
     */
    @Override
    public void setupParameters()
    {
        // Get master data
        String masterSymbol = chart.getMasterSymbol();
        // The main panel becomes the default Panel value.
        TCDChartPanel mainPanel = chart.getMainPanel();

        // Create and set default values for all indicator parameters
        parameters = new ArrayList<TCDIndicatorParameter>();
        // setupOnlyDataParameters overwrites indices 0 and 2 by position, so Symbol must stay
        // first and Panel third.
        parameters.add(new TCDIndicatorParameter("Symbol", masterSymbol));
        // This Integer is both the engine period and the read offset in calculate().
        parameters.add(new TCDIndicatorParameter("Period", 14));
        // Defaults to the chart's main panel, the same panel that setupOnlyDataParameters
        // restores.
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", mainPanel));
        // Each band has its own colour and width parameter. Plot index 0 reads the High entries
        // and index 1 reads the Low entries.
        parameters.add(TCDIndicatorParameter.createWithColor("High Color", chart
                .getColor(R.attr.indicator_fractal_chaos_bands_high_line)));
        parameters.add(new TCDIndicatorParameter("High Line Width", chart
                .getDimen(R.dimen.indicator_fractal_chaos_bands_high_line)));
        parameters.add(TCDIndicatorParameter.createWithColor("Low Color", chart
                .getColor(R.attr.indicator_fractal_chaos_bands_low_line)));
        parameters.add(new TCDIndicatorParameter("Low Line Width", chart
                .getDimen(R.dimen.indicator_fractal_chaos_bands_low_line)));
    }

    /**
     * Sets up parameters related to data series
     */
    @Override
    public void setupOnlyDataParameters()
    {
        // Get master data
        String masterSymbol = chart.getMasterSymbol();
        TCDChartPanel mainPanel = chart.getMainPanel();

        // Set data symbol to default value
        parameters.set(0, new TCDIndicatorParameter("Symbol", masterSymbol));

        // Set panel
        parameters.set(2, TCDIndicatorParameter.createWithPanel("Panel", mainPanel));
    }

    /* --------------------------------------------------------------
     * Public methods
     * -------------------------------------------------------------- */

    /**
     * Calculates indicator result data series from source data series. In case of Fractal Chaos
     * Bands indicator source data series is chart master data series. The time frame of Fractal
     * Chaos Bands is determined by master data series of chart.
     */
    @Override
    public void calculate()
    {
        int period = (Integer) getParameter("Period").getValue();
        // With the default period this gives "Fractal Chaos Band(14)". getNameOfDataSeriesAtIndex
        // appends ".High" or ".Low" to it.
        title = String.format("Fractal Chaos Band(%d)", period);

        // Get symbol name
        String symbol = getParameter("Symbol").getValue().toString();

        // Get close data series of the symbol
        TCDValueDataPointsDataSeries masterDataSeries =
                chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);

        // Create indicator class
        int sourceCount = masterDataSeries.getCount();
        // The engine is sized from the close series of the Symbol parameter.
        TAFractalChaosBands fractalChaosBands = new TAFractalChaosBands(sourceCount);

        // Assign the source data series to indicator
        addOHLCVSourceFromSymbolToIndicator(symbol, fractalChaosBands);

        // Set indicator properties
        fractalChaosBands.setPeriod(period);

        // Calculate indicator
        fractalChaosBands.calculate();

        // Read indicator result data series into array
        int readFrom = period;
        // Points before index period are skipped. With 14, points 0 to 13 are not read.
        readResultDataSeriesOfIndicator(fractalChaosBands, readFrom, masterDataSeries);

        // Plot the result data series
        plotIndicator();
    }

    /**
     * Gets the color for specified plot.
     * 
     * @param aPlot
     *            Index of plot, which color is requested.
     * @return Color of plot.
     */
    @Override
    public int getColorOfPlotAtIndex(int aPlot)
    {
        int color;

        String colorName;
        // Indices 0 and 1 follow the same High-then-Low order as getNameOfDataSeriesAtIndex.
        switch (aPlot)
        {
            case 0:
                colorName = "High Color";
                break;
            case 1:
                colorName = "Low Color";
                break;
            default:
                Log.e("TCDFractalChaosBandsIndicator", "aPlot index is out of range");
                // An out-of-range index returns 0, which as an Android colour int is fully
                // transparent.
                return 0;
        }

        // Get color of given plot
        color = (Integer) getParameter(colorName).getValue();

        return color;
    }

    /**
     * Gets the line width for specified plot.
     *
     * @param aPlot
     *            Index of plot, which line width is requested.
     * @return Line Width of plot.
     */
    @Override
    public float getLineWidthOfPlotAtIndex(int aPlot)
    {
        float lineWidth = 0;

        String lineWidthName;
        // An out-of-range index logs and returns a width of 0 without reading any parameter.
        switch (aPlot)
        {
            case 0:
                lineWidthName = "High Line Width";
                break;
            case 1:
                lineWidthName = "Low Line Width";
                break;
            default:
                Log.e("TCDFractalChaosBandsIndicator", "aPlot index is out of range");
                return lineWidth;
        }

        // Get line width of given plot
        lineWidth = (Float) getParameter(lineWidthName).getValue();

        return lineWidth;
    }

    /**
     * Returns name of series at given series index
     *
     * @param seriesIndex
     *            Index of data series, which name is requested
     */
    @Override
    public String getNameOfDataSeriesAtIndex(int seriesIndex)
    {
        String seriesName = "";

        // Names are built from title, so they reflect the last calculate(). An out-of-range index
        // logs and returns "".
        switch (seriesIndex)
        {
            case 0:
                seriesName = title + ".High";
                break;
            case 1:
                seriesName = title + ".Low";
                break;
            default:
                Log.e("TCDFractalChaosBandsIndicator", "aPlot index is out of range");
        }

        return seriesName;
    }
}
