/*
 * Computes a momentum oscillator over one chart series and plots it. setupParameters builds an
 * ordered parameter list from the chart's master series and theme resources.
 * setupOnlyDataParameters swaps only the data-bound entries and leaves the user's period, color
 * and width as they are. calculate reads the parameters by name, feeds the selected series into a
 * TAMomentumOscillator, runs it, and passes the output to readResultDataSeriesOfIndicator and
 * plotIndicator. Every calculate call needs the parameter list to exist first.
 */
package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TAMomentumOscillator;

import java.util.ArrayList;

public class TCDMomentumOscillatorIndicator extends TCDIndicator {

    public TCDMomentumOscillatorIndicator() {
        this.name = "Momentum Oscillator";
    }

    /**
     * The parent constructor receives the chart, which setupParameters reads for the master series
     * and resources; the no-argument constructor sets only the name.
     */
    public TCDMomentumOscillatorIndicator(TradingChartDesignerView aChart) {
        super(aChart);

        this.name = "Momentum Oscillator";
    }

    @Override
    public void setupParameters() {
        TCDDataSeries dataSeries = chart.getMasterDataSerie();

        // setupOnlyDataParameters replaces entries by position, so inserting or reordering here
        // also means updating its indexes (0 for Series, 2 for Panel).
        this.parameters = new ArrayList();
        this.parameters.add(TCDIndicatorParameter.createWithDataseries("Series", dataSeries));
        this.parameters.add(new TCDIndicatorParameter("Period", 14));
        this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
        this.parameters.add(TCDIndicatorParameter.createWithColor("Color", chart.getColor(R.attr.indicator_momentum_oscillator_line)));
        this.parameters.add(new TCDIndicatorParameter("Line Width", chart.getDimen(R.dimen.indicator_momentum_oscillator_line)));
    }

    @Override
    public void setupOnlyDataParameters() {
        TCDDataSeries dataSeries = chart.getMasterDataSerie();

        // set needs the list from setupParameters to already hold at least three entries, or it
        // throws IndexOutOfBoundsException.
        this.parameters.set(0, TCDIndicatorParameter.createWithDataseries("Series", dataSeries));
        this.parameters.set(2, TCDIndicatorParameter.createWithPanel("Panel", null));
    }

    @Override
    public void calculate() {
        // The cast unboxes the stored value, so the Period parameter has to stay an Integer; a
        // Float value would throw ClassCastException.
        int period = (int)getParameter("Period").getValue();

        this.title = String.format("Momentum Osc(%d)", period);

        TCDDataSeries dataSeries = (TCDDataSeries)getParameter("Series").getValue();
        int sampleSize = dataSeries.getCount();

        TAMomentumOscillator indicator = new TAMomentumOscillator(sampleSize);
        addSourceToIndicator(dataSeries, indicator, "Source");
        indicator.setPeriod(period);
        indicator.calculate();

        // The offset is one more than the period, while the Money Flow Index passes the period
        // itself; with the default 14 this gives 15.
        readResultDataSeriesOfIndicator(indicator, period + 1, dataSeries);
        plotIndicator();
    }
}
