/*
 * Computes a MACD histogram from the closing prices of a chosen symbol and draws it as a
 * solid-filled bar plot on its panel. The parameter list is ordered, and setupOnlyDataParameters
 * depends on that order: it replaces the symbol at index 0 and the panel at index 4 in place, so
 * setupParameters must have built the list first. calculate reads the three periods, feeds the
 * symbol's close series to the TA histogram, reads the result back against that same close series
 * and then plots it. getPlotForDataseries styles each resulting series with its color and line
 * width lookups.
 */
package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.core.plots.TCDHistogramPlot;
import com.zentenex.TradingChartDesigner.core.plots.TCDPlot;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.TradingChartDesigner.graphics.TCDFillModeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.panels.ShowGridLineOptionsEnum;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TAMACDHistogram;

import java.util.ArrayList;

public class TCDMACDHistogramIndicator extends TCDIndicator {
    /**
     * Leaves chart unset, so a chart has to be supplied before setupParameters or calculate run,
     * since both read from chart.
     */
    public TCDMACDHistogramIndicator() {
        super();
        this.name = "MACD Histogram";
    }

    public TCDMACDHistogramIndicator(TradingChartDesignerView aChart) {
        super(aChart);
        this.name = "MACD Histogram";
    }

    @Override
    public void setupParameters() {
        String aSymbol = chart.getMasterSymbol();

        // A fresh list drops any earlier values. The add order fixes the indices that
        // setupOnlyDataParameters writes to: Symbol is 0, SignalPeriod 1, ShortCycle 2, LongCycle
        // 3, Panel 4, Color 5 and Line Width 6.
        parameters = new ArrayList<>();
        parameters.add(new TCDIndicatorParameter("Symbol", aSymbol));
        parameters.add(new TCDIndicatorParameter("SignalPeriod", 9));
        parameters.add(new TCDIndicatorParameter("ShortCycle", 12));
        parameters.add(new TCDIndicatorParameter("LongCycle", 26));
        // The panel starts as null here and is reset to null again by setupOnlyDataParameters.
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
        parameters.add(TCDIndicatorParameter.createWithColor("Color", chart.getColor(R.attr.indicator_macd_histogram_line)));
        parameters.add(new TCDIndicatorParameter("Line Width", chart.getDimen(R.dimen.indicator_macd_histogram_line)));
    }

    @Override
    public void setupOnlyDataParameters() {
        String aSymbol = chart.getMasterSymbol();
        // Only the data-bound entries are swapped by position, so the user's periods, color and
        // width survive. Reordering setupParameters would make these writes overwrite the wrong
        // entries.
        parameters.set(0, new TCDIndicatorParameter("Symbol", aSymbol));
        parameters.set(4, TCDIndicatorParameter.createWithPanel("Panel", null));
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
        // The defaults from setupParameters are 12 for the short cycle and 26 for the long cycle,
        // with a signal period of 9.
        int shortCycle = (int) getParameter("ShortCycle").getValue();
        int longCycle = (int) getParameter("LongCycle").getValue();

        // The long cycle is printed first, so the defaults give "MACD Histogram(26, 12, 9)".
        title = String.format("MACD Histogram(%d, %d, %d)", longCycle, shortCycle, signalPeriod);

        TCDIndicatorParameter symbolParam = getParameter("Symbol");
        String aSymbol = symbolParam.getValue().toString();

        /* Create DataSeries that will be dataSource */
        TCDValueDataPointsDataSeries dataSourceSeries = chart.getDataSeriesForSymbol(aSymbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);
        // The TA buffer is sized from the close series of the symbol, which is added next as the
        // source. That close series is also passed as the master series when results are read.
        int dataLength = dataSourceSeries.getCount();
        TAMACDHistogram taMACDHistogram = new TAMACDHistogram(dataLength);
        addSourceToIndicator(dataSourceSeries, taMACDHistogram, "Source");

        // The periods are set after the source is attached and before calculate, which is the step
        // that uses them.
        taMACDHistogram.setSignalPeriod(signalPeriod);
        taMACDHistogram.setLongCycle(longCycle);
        taMACDHistogram.setShortCycle(shortCycle);

        taMACDHistogram.calculate();

        // The close series is passed as the master series, so results line up with the symbol's
        // bars. The second argument is 0 here, where TCDMACDIndicator passes the longer cycle.
        readResultDataSeriesOfIndicator(taMACDHistogram, 0, dataSourceSeries);

        // Plot Indicator
        plotIndicator();
    }

    // methods to override plot parameters for UI
    @Override
    public TCDPlot getPlotForDataseries(TCDDataSeries aDataseries, TCDDataSeries aMasterDataseries, int aDataseriesIndex) {
        TCDPlot plot;

        // The bar plot is bound to both the result series and the master series it is aligned to.
        TCDHistogramPlot lPlot = TCDHistogramPlot.seriesHistogramPlot(aDataseries, aMasterDataseries);
        lPlot.setChartPanel(getPanel());
        lPlot.setUserPlot(false); // do not add such plot as 'user plot'

        // Fill and border both take their color from the same per-index lookup, so bar and outline
        // share one color. The border width comes from the line width lookup for the same index.
        TCDFillStyle fillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
        fillStyle.setColor(getColorOfPlotAtIndex(aDataseriesIndex));
        TCDLineStyle borderStyle = new TCDLineStyle(getColorOfPlotAtIndex(aDataseriesIndex), getLineWidthOfPlotAtIndex(aDataseriesIndex));
        lPlot.setFillStyle(fillStyle);
        lPlot.setBorderLineStyle(borderStyle);

        plot = lPlot;
        return plot;
    }

    @Override
    public void resetPanelParams(TCDChartPanel panel) {
        super.resetPanelParams(panel);
        // The base reset runs first, and then the grid of this panel is limited to X lines.
        panel.getGridPrototype().setShowGridLineOptions(ShowGridLineOptionsEnum.GridXLines);
    }
}
