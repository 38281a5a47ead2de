/*
 * Computes the Williams accumulation/distribution line for a symbol from that symbol's OHLCV data.
 * The parameters hold the symbol (the chart's master symbol by default), a null panel, a color and
 * a line width. setupOnlyDataParameters replaces only the symbol and panel entries in place, so
 * the chosen color and width survive. calculate sizes the engine to the symbol's close series,
 * attaches the OHLCV sources, runs it, reads the results against that close series and plots.
 * resetPanelParams limits the panel grid to X lines.
 */
package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.TradingChartDesigner.panels.ShowGridLineOptionsEnum;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TAWilliamsAccumulationDistribution;

import java.util.ArrayList;

public class TCDWilliamsAccumulationDistributionIndicator extends TCDIndicator {

    /**
     * Sets only the name; chart stays unset here, and setupParameters and calculate both
     * dereference it, so a chart has to be supplied before either is called.
     */
    public TCDWilliamsAccumulationDistributionIndicator()
    {
        name = "Williams Accumulation Distribution";
    }

    public TCDWilliamsAccumulationDistributionIndicator(TradingChartDesignerView theChart)
    {
        super(theChart);
        name = "Williams Accumulation Distribution";
    }

    @Override
    public void setupParameters()
    {
        String aSymbol = chart.getMasterSymbol();

        parameters = new ArrayList<TCDIndicatorParameter>();
        parameters.add(new TCDIndicatorParameter("Symbol", aSymbol));
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
        parameters.add(TCDIndicatorParameter.createWithColor("Color", chart.getColor(R.attr.indicator_williams_accumulation_distribution_line)));
        parameters.add(new TCDIndicatorParameter("Line Width", chart.getDimen(R.dimen.indicator_williams_accumulation_distribution_line)));
    }

    @Override
    public void setupOnlyDataParameters()
    {
        String aSymbol = chart.getMasterSymbol();
        // Indexes 0 and 1 must match the order used in setupParameters. The list must already
        // exist and hold at least two entries, or set throws.
        parameters.set(0, new TCDIndicatorParameter("Symbol", aSymbol));
        parameters.set(1, TCDIndicatorParameter.createWithPanel("Panel", null));
    }

    @Override
    public void calculate()
    {
        this.title = "Will Acc Distribution";

        // The symbol is taken through toString, so any non-null value stored under Symbol is
        // accepted.
        String aSymbol = getParameter("Symbol").getValue().toString();
        TCDValueDataPointsDataSeries aCloseDataserie = chart.getDataSeriesForSymbol(aSymbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);
        // The engine's length comes from the symbol's close series, which is also the series the
        // results are aligned to below.
        TAWilliamsAccumulationDistribution willAcc = new TAWilliamsAccumulationDistribution(aCloseDataserie.getCount());

        addOHLCVSourceFromSymbolToIndicator(aSymbol, willAcc);

        willAcc.calculate();

        // This indicator has no period, so 0 goes where the period-based indicators pass twice
        // their period.
        readResultDataSeriesOfIndicator(willAcc, 0, aCloseDataserie);

        plotIndicator();
    }

    @Override
    public void resetPanelParams(TCDChartPanel thePanel)
    {
        super.resetPanelParams(thePanel);

        // This runs after the base reset, so the X-lines-only grid is the last grid choice made
        // for the panel here.
        thePanel.getGridPrototype().setShowGridLineOptions(ShowGridLineOptionsEnum.GridXLines);
    }
}
