/*
 * Plots a Parabolic SAR on the main panel. setupParameters stores the master symbol, the minimum
 * and maximum acceleration factors, the panel and a color. calculate looks up the symbol's close
 * series to size the run, feeds the symbol's OHLCV data into a TAParabolicSAR, and reads the
 * result back. Plotting is overridden so the output is drawn as a solid-filled TCDSingleShapePlot
 * in the chosen color, not as a styled line.
 */
package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.core.plots.TCDPlot;
import com.zentenex.TradingChartDesigner.core.plots.TCDSingleShapePlot;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.TradingChartDesigner.graphics.TCDFillModeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TAParabolicSAR;

import java.util.ArrayList;

public class TCDParabolicSARIndicator extends TCDIndicator {

    public TCDParabolicSARIndicator() {
        this.name = "Parabolic SAR";
    }

    public TCDParabolicSARIndicator(TradingChartDesignerView aChart) {
        super(aChart);

        this.name = "Parabolic SAR";
    }

    @Override
    public void setupParameters() {
        String masterSymbol = chart.getMasterSymbol();
        TCDChartPanel mainPanel = chart.getMainPanel();

        this.parameters = new ArrayList();
        this.parameters.add(new TCDIndicatorParameter("Symbol", masterSymbol));
        // MinAF and MaxAF are stored as Float values, and calculate unboxes them with float casts;
        // they default to 0.02 and 0.2.
        this.parameters.add(new TCDIndicatorParameter("MinAF", 0.02f));
        this.parameters.add(new TCDIndicatorParameter("MaxAF", 0.2f));
        this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", mainPanel));
        this.parameters.add(TCDIndicatorParameter.createWithColor("Color", chart.getColor(R.attr.indicator_parabolic_sar_shape)));
    }

    @Override
    public void setupOnlyDataParameters() {
        String masterSymbol = chart.getMasterSymbol();
        TCDChartPanel mainPanel = chart.getMainPanel();

        // Only index 0 (Symbol) and index 3 (Panel) are replaced, so the acceleration factors and
        // color keep their user-set values.
        this.parameters.set(0, new TCDIndicatorParameter("Symbol", masterSymbol));
        this.parameters.set(3, TCDIndicatorParameter.createWithPanel("Panel", mainPanel));
    }

    @Override
    public void calculate() {
        float minAF = (float)getParameter("MinAF").getValue();
        float maxAF = (float)getParameter("MaxAF").getValue();

        // %f prints six decimals, so the defaults render as "Parabolic SAR(0.020000, 0.200000)",
        // with the locale's decimal separator.
        this.title = String.format("Parabolic SAR(%f, %f)", minAF, maxAF);

        String masterSymbol = getParameter("Symbol").getValue().toString();

        // The close series is looked up from the symbol on each call instead of being stored as a
        // parameter, so a changed Symbol value takes effect here.
        TCDValueDataPointsDataSeries closeDataSeries = chart.getDataSeriesForSymbol(masterSymbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);
        int sampleSize = closeDataSeries.getCount();

        TAParabolicSAR indicator = new TAParabolicSAR(sampleSize);
        addOHLCVSourceFromSymbolToIndicator(masterSymbol, indicator);

        // Both factors must be set before calculate runs.
        indicator.setMaxAF(maxAF);
        indicator.setMinAF(minAF);
        indicator.calculate();

        // The fixed offset of 2 does not depend on either acceleration factor.
        readResultDataSeriesOfIndicator(indicator, 2, closeDataSeries);
        plotIndicator();
    }

    @Override
    public TCDPlot getPlotForDataseries(TCDDataSeries dataSeries, TCDDataSeries sourceDataSerie, int resultDataseriesIndex) {
        TCDSingleShapePlot plot = TCDSingleShapePlot.seriesLinePlot(dataSeries, sourceDataSerie);
        plot.setChartPanel(this.getPanel());
        plot.setUserPlot(false);
        plot.setFillStyle(this.createPlotFillStyle((int)getParameter("Color").getValue()));

        return plot;
    }

    /**
     * Wraps a single color in a solid-color fill style.
     */
    public TCDFillStyle createPlotFillStyle(int color) {
        TCDFillStyle result = new TCDFillStyle(TCDFillModeEnum.SollidColor);
        result.setColor(color);

        return result;
    }
}
