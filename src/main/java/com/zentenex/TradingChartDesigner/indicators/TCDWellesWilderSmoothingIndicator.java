/*
 * Configures and computes a Welles Wilder smoothing line over a chosen data series.
 * setupParameters builds the parameter list: the chart's master series, a period of 14, the main
 * panel, and a color and line width from chart resources. calculate reads the series and period
 * back by name, feeds the series into a TAWellesWilderSmoothing sized to the series' point count,
 * runs it, copies the results back and plots them. Both methods dereference chart, so a chart must
 * already be attached when they run.
 */
package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TAWellesWilderSmoothing;

import java.util.ArrayList;

public class TCDWellesWilderSmoothingIndicator extends TCDIndicator {

    @Override
    public void setupParameters()
    {
        name = "Welles Wilder Smoothing";
        TCDDataSeries aMasterDataSerie = chart.getMasterDataSerie();
        TCDChartPanel aMainPanel = chart.getMainPanel();

        parameters = new ArrayList<TCDIndicatorParameter>();
        parameters.add(TCDIndicatorParameter.createWithDataseries("Series", aMasterDataSerie));
        parameters.add(new TCDIndicatorParameter("Period", 14));
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", aMainPanel));
        parameters.add(TCDIndicatorParameter.createWithColor("Color", chart.getColor(R.attr.indicator_welles_wilder_smoothing_line)));
        parameters.add(new TCDIndicatorParameter("Line Width", chart.getDimen(R.dimen.indicator_welles_wilder_smoothing_line)));
    }

    @Override
    public void calculate()
    {
        // The cast needs the Period value to be an Integer, which the default 14 is; with it the
        // title reads "Welles Wilder Smoothing(14)".
        int period = (Integer)getParameter("Period").getValue();
        this.title = String.format("Welles Wilder Smoothing(%d)", period);

        TCDDataSeries aDataSerie = (TCDDataSeries) getParameter("Series").getValue();
        TAWellesWilderSmoothing wilSmooth = new TAWellesWilderSmoothing(aDataSerie.getCount());

        // The source must be attached and the period set before calculate runs, because the engine
        // computes from whatever it holds at that moment.
        addSourceToIndicator(aDataSerie, wilSmooth, "Source");

        wilSmooth.setPeriod(period);
        wilSmooth.calculate();

        // The second argument is twice the period, 28 with the default; the
        // accumulation/distribution indicator passes 0 here.
        readResultDataSeriesOfIndicator(wilSmooth, period * 2, aDataSerie);

        plotIndicator();
    }
}
