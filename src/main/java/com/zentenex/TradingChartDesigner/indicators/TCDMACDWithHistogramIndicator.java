/*
 * Computes a MACD histogram from a chosen data series and draws up to three series: histogram bars
 * at index 0, and the MACD and signal lines at 1 and 2. setupParameters builds an ordered list,
 * and setupOnlyDataParameters overwrites Symbol at 0, Series at 1 and Panel at 5 by position.
 * calculate feeds the Series parameter to TAMACDHistogram, reads the results against that series
 * and plots them. getPlotForDataseries builds the bar plot for index 0 itself and leaves indices 1
 * and 2 to the base class. The color, width and name overrides use the same index scheme.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.util.Log;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.core.plots.TCDHistogramPlot;
import com.zentenex.TradingChartDesigner.core.plots.TCDPlot;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.graphics.TCDFillModeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.panels.ShowGridLineOptionsEnum;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TAMACDHistogram;

import java.util.ArrayList;

public class TCDMACDWithHistogramIndicator extends TCDIndicator {
    public TCDMACDWithHistogramIndicator() {
        super();
        this.name = "MACD With Histogram";
    }

    public TCDMACDWithHistogramIndicator(TradingChartDesignerView aChart) {
        super(aChart);
        this.name = "MACD With Histogram";
    }

    @Override
    public void setupParameters() {
        String aSymbol = chart.getMasterSymbol();
        TCDDataSeries masterSeries = chart.getMasterDataSerie();

        // The add order fixes the positions written by setupOnlyDataParameters: Symbol is 0,
        // Series 1 and Panel 5. The period entries sit at 2 to 4 and the styling entries come
        // after Panel.
        parameters = new ArrayList<>();
        parameters.add(new TCDIndicatorParameter("Symbol", aSymbol));
        parameters.add(TCDIndicatorParameter.createWithDataseries("Series", masterSeries));
        parameters.add(new TCDIndicatorParameter("SignalPeriod", 9));
        parameters.add(new TCDIndicatorParameter("ShortCycle", 12));
        parameters.add(new TCDIndicatorParameter("LongCycle", 26));
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
        parameters.add(TCDIndicatorParameter.createWithColor("MACD Line Color", chart.getColor(R.attr.indicator_macd_line)));
        parameters.add(TCDIndicatorParameter.createWithColor("MACD Color", chart.getColor(R.attr.indicator_macd)));
        parameters.add(new TCDIndicatorParameter("MACD Line Width", chart.getDimen(R.dimen.indicator_macd_line)));
        parameters.add(TCDIndicatorParameter.createWithColor("Signal Line Color", chart.getColor(R.attr.indicator_macd_signal_line)));
        parameters.add(TCDIndicatorParameter.createWithColor("Signal Color", chart.getColor(R.attr.indicator_macd_signal)));
        parameters.add(new TCDIndicatorParameter("Signal Line Width", chart.getDimen(R.dimen.indicator_macd_signal_line)));
        // getPlotForDataseries looks this parameter up by this exact spelling, so the two strings
        // have to stay identical.
        parameters.add(TCDIndicatorParameter.createWithColor("MACD Hiscotgram Color", chart.getColor(R.attr.indicator_macd_histogram_color)));
        // "Line Width" is the width used for plot index 0, which is the border of the histogram
        // bars.
        parameters.add(new TCDIndicatorParameter("Line Width", chart.getDimen(R.dimen.indicator_macd_histogram_line)));
    }

    @Override
    public void setupOnlyDataParameters() {
        String aSymbol = chart.getMasterSymbol();
        TCDDataSeries masterSeries = chart.getMasterDataSerie();
        // Three entries are replaced by position, which keeps the periods and all styling values
        // the user chose.
        parameters.set(0, new TCDIndicatorParameter("Symbol", aSymbol));
        parameters.set(1, TCDIndicatorParameter.createWithDataseries("Series", masterSeries));
        parameters.set(5, TCDIndicatorParameter.createWithPanel("Panel", null));
    }

    /**
     * Calculate Indicator
     */
    @Override
    public void calculate() {
        /*
         * Get parameter values
         * */
        int signalPeriod = (int) getParameter("SignalPeriod").getValue();
        int shortCycle = (int) getParameter("ShortCycle").getValue();
        int longCycle = (int) getParameter("LongCycle").getValue();


        TCDIndicatorParameter symbolParam = getParameter("Symbol");
        symbolParam.getValue().toString();

        // With the defaults the title reads "MACD With Histogram(26, 12, 9)", with the long cycle
        // first.
        title = String.format("MACD With Histogram(%d, %d, %d)", longCycle, shortCycle, signalPeriod);

        TCDIndicatorParameter seriesParam = getParameter("Series");
        TCDDataSeries series = (TCDDataSeries) seriesParam.getValue();

        /* Create DataSeries that will be dataSource */
        TCDDataSeries dataSourceSeries = series;
        // The values come from the Series parameter rather than from the symbol's close series.
        // The same series sets the buffer length, is the source and is the master series.
        int dataLength = dataSourceSeries.getCount();
        TAMACDHistogram taMACDHistogram = new TAMACDHistogram(dataLength);
        addSourceToIndicator(series, taMACDHistogram, "Source");

        taMACDHistogram.setSignalPeriod(signalPeriod);
        taMACDHistogram.setLongCycle(longCycle);
        taMACDHistogram.setShortCycle(shortCycle);

        // calculate runs only after the three periods have been set on the TA object.
        taMACDHistogram.calculate();

        // The series is passed as the master series, with 0 as the second argument, as in
        // TCDMACDHistogramIndicator.
        readResultDataSeriesOfIndicator(taMACDHistogram, 0, series);

        // Plot Indicator
        plotIndicator();

    }

    // methods to override plot parameters for UI
    @Override
    public int getColorOfPlotAtIndex(int aPlotIndex) {
        String paramName;
        // Only indices 1 and 2, the MACD and signal lines, map to color parameters. Any other
        // index logs an error and returns 0.
        switch (aPlotIndex) {
            case 1:
                paramName = "MACD Line Color";
                break;
            case 2:
                paramName = "Signal Line Color";
                break;
            default:
                Log.e("TCDMACDWithHistogramIndicator", "aPlot index is out of range");
                return 0;
        }
        return ((int) getParameter(paramName).getValue());
    }

    @Override
    public float getLineWidthOfPlotAtIndex(int aPlotIndex) {
        String paramName;
        // Index 0 maps to "Line Width" for the histogram border, while indices 1 and 2 use the
        // MACD and signal widths. Any other index logs an error and returns 0.
        switch (aPlotIndex) {
            case 0:
                paramName = "Line Width";
                break;
            case 1:
                paramName = "MACD Line Width";
                break;
            case 2:
                paramName = "Signal Line Width";
                break;
            default:
                Log.e("TCDMACDWithHistogramIndicator", "aPlot index is out of range");
                return 0;
        }
        return ((float) getParameter(paramName).getValue());
    }

    @Override
    public String getNameOfDataSeriesAtIndex(int aSeriesIndex) {
        String suffix = "";
        // The suffix order matches the plot order: histogram, MACD, then signal. With the
        // defaults, index 2 names the series "MACD With Histogram(26, 12, 9).Signal".
        switch (aSeriesIndex) {
            case 0:
                suffix = ".Histogram";
                break;
            case 1:
                suffix = ".MACD";
                break;
            case 2:
                suffix = ".Signal";
                break;
            default:
                Log.e("TCDMACDWithHistogramIndicator", "aPlot index is out of range");
                return suffix;
        }
        // The name depends on title, so it changes whenever calculate rebuilds the title from new
        // periods.
        return title + suffix;
    }

    // methods to override plot parameters for UI
    @Override
    public TCDPlot getPlotForDataseries(TCDDataSeries aDataseries, TCDDataSeries aMasterDataseries, int aDataseriesIndex) {
        TCDPlot plot;
        // Index 0 gets a bar plot built here, and indices 1 and 2 fall through to the base
        // implementation. Any other index logs an error and returns null, so the caller receives
        // no plot.
        switch (aDataseriesIndex) {
            case 0:

                TCDHistogramPlot lPlot = TCDHistogramPlot.seriesHistogramPlot(aDataseries, aMasterDataseries);
                lPlot.setChartPanel(getPanel());
                // Marks the plot as not a user plot, so it is not added as one.
                lPlot.setUserPlot(false); // do not add such plot as 'user plot'

                // The bar fill color comes from its own parameter rather than from
                // getColorOfPlotAtIndex.
                int histogramColor = (int) getParameter("MACD Hiscotgram Color").getValue();
                TCDFillStyle fillStylea = new TCDFillStyle(TCDFillModeEnum.SollidColor);
                fillStylea.setColor(histogramColor);
                TCDLineStyle borderStylea = new TCDLineStyle(getColorOfPlotAtIndex(aDataseriesIndex), getLineWidthOfPlotAtIndex(aDataseriesIndex));
                lPlot.setFillStyle(fillStylea);
                lPlot.setBorderLineStyle(borderStylea);

                plot = lPlot;
                break;
            case 1:
            case 2:

                plot = super.getPlotForDataseries(aDataseries, aMasterDataseries, aDataseriesIndex);
                break;
            default:
                Log.e("TCDMACDWithHistogramIndicator", "dataseriesIndex index is out of range");
                return null;
        }
        return plot;
    }

    @Override
    public void resetPanelParams(TCDChartPanel panel) {
        super.resetPanelParams(panel);
        // After the base reset, only X grid lines are shown on this indicator's panel.
        panel.getGridPrototype().setShowGridLineOptions(ShowGridLineOptionsEnum.GridXLines);
    }
}
