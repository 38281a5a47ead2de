package com.zentenex.TradingChartDesigner.indicators;

import android.util.Log;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TAElderRay;

import java.util.ArrayList;

/**
 * An concrete child class of TCDIndicator class with purpose to encapsulate user interface 
 * attributes, parameters, calculation and visual behavior of ElderRay technical indicator inside
 * Trading Chart Designer UI.
 */
public class TCDElderRayIndicator extends TCDIndicator
{

    /* ---------------------------------------------------------------------
     * Constructors and Setup functions
     * --------------------------------------------------------------------- */

    /**
     * Default constructor.<br>
     * Initializes a new instance of TCDElderRayIndicator class.
     */
    public TCDElderRayIndicator()
    {
        // Both constructors set the same display name. setupParameters dereferences chart, so it
        // can only run once a chart is set.
        name = "Elder Ray";
    }

    /**
     * Initializes a new instance of TCDElderRayIndicator class with specified chart.
     *
     * @param chart
     *            A specified chart containing the indicator.
     */
    public TCDElderRayIndicator(TradingChartDesignerView chart)
    {
        super(chart);

        name = "Elder Ray";
    }

    /**
     * Sets up the initial parameters of object
     */
    @Override
    public void setupParameters()
    {
        // Get master data
        String masterSymbol = chart.getMasterSymbol();
        TCDDataSeries masterDataSeries = chart.getMasterDataSerie();

        // Create and set default values for all indicator parameters
        parameters = new ArrayList<TCDIndicatorParameter>();
        // setupOnlyDataParameters overwrites entries 0, 1 and 3 by position, so Symbol, Series and
        // Panel must stay at those indices.
        parameters.add(new TCDIndicatorParameter("Symbol", masterSymbol));
        parameters.add(TCDIndicatorParameter.createWithDataseries("Series", masterDataSeries));
        // Stored as an Integer. calculate() unboxes it, so a null or non-Integer value throws.
        parameters.add(new TCDIndicatorParameter("SignalPeriod", 14));
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
        parameters.add(TCDIndicatorParameter.createWithMAType("MA Type", 0));
        // The default bull colour comes from the chart's up-bar attribute and the bear colour from
        // the down-bar attribute.
        parameters.add(TCDIndicatorParameter.createWithColor("Bull Power Color",
                chart.getColor(R.attr.bar_up_color)));
        // getLineWidthOfPlotAtIndex casts this value to Float.
        parameters.add(new TCDIndicatorParameter("Bull Power Line Width", chart
                .getDimen(R.dimen.indicator_elder_ray_bull_power_line)));
        parameters.add(TCDIndicatorParameter.createWithColor("Bear Power Color", chart
                .getColor(R.attr.bar_down_color)));
        parameters.add(new TCDIndicatorParameter("Bear Power Line Width", chart
                .getDimen(R.dimen.indicator_elder_ray_bear_power_line)));
    }

    /**
     * Sets up parameters related to data series
     */
    @Override
    public void setupOnlyDataParameters()
    {
        // Get master dataSeries
        String masterSymbol = chart.getMasterSymbol();
        TCDDataSeries masterDataSeries = chart.getMasterDataSerie();

        // Set data symbol and series to default values
        parameters.set(0, new TCDIndicatorParameter("Symbol", masterSymbol));
        // Only the data-related entries are replaced. Signal period, MA type, colours and widths
        // keep their current values.
        parameters.set(1, TCDIndicatorParameter.createWithDataseries("Series", masterDataSeries));

        // Set panel
        parameters.set(3, TCDIndicatorParameter.createWithPanel("Panel", null));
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
        // Read signal period and MA type parameters
        int signalPeriod = (Integer) getParameter("SignalPeriod").getValue();
        // The MA type index is used for both the title and setMAType.
        int maTypeIndex = (Integer) getParameter("MA Type").getValue();
        // Series names are built from title, so getNameOfDataSeriesAtIndex reflects the most
        // recent calculate().
        title = String.format("Elder Ray(%d, %s)", signalPeriod,
                getShortNameFromMAType(maTypeIndex));

        // Get source data series and symbol name
        TCDDataSeries masterDataSeries = (TCDDataSeries) getParameter("Series").getValue();
        String symbol = getParameter("Symbol").getValue().toString();

        // Create indicator class
        int sourceCount = masterDataSeries.getCount();
        // The engine is sized from the Series parameter, while the OHLCV inputs come from the
        // Symbol parameter.
        TAElderRay elderRay = new TAElderRay(sourceCount);

        // Assign the source data series to indicator
        addOHLCVSourceFromSymbolToIndicator(symbol, elderRay);

        // Set indicator properties
        elderRay.setPeriod(signalPeriod);
        // Period and MA type must be set before elderRay.calculate() runs.
        elderRay.setMAType(maTypeIndex);

        // Calculate indicator
        elderRay.calculate();

        // Read indicator result data series
        int readFrom = signalPeriod;
        // Points before index signalPeriod are skipped. With 14, the first 14 results are not
        // read.
        readResultDataSeriesOfIndicator(elderRay, readFrom, masterDataSeries);

        // Update the result data series
        setResultDataSeries(new ArrayList<>(getResultDataSeries()));

        // Plot the result data series
        plotIndicator();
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

        // Any index other than 0 or 1 logs an error and returns an empty name.
        switch (seriesIndex)
        {
            case 0:
                seriesName = title + ".BearPower";
                break;
            case 1:
                seriesName = title + ".BullPower";
                break;
            default:
                Log.e("TCDElderRayIndicator", "aPlot index is out of range");
        }

        return seriesName;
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
        int color = 0;

        String colorName;
        // An out-of-range index logs and returns 0 without reading any parameter.
        switch (aPlot)
        {
            case 0:
                colorName = "Bear Power Color";
                break;
            case 1:
                colorName = "Bull Power Color";
                break;
            default:
                Log.e("TCDElderRayIndicator", "aPlot index is out of range");
                return color;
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
            lineWidthName = "Bear Power Line Width";
            break;
        case 1:
            lineWidthName = "Bull Power Line Width";
            break;
        default:
            Log.e("TCDElderRayIndicator", "aPlot index is out of range");
            return lineWidth;
        }

        // Get line width of given plot
        lineWidth = (Float) getParameter(lineWidthName).getValue();

        return lineWidth;
    }
}
