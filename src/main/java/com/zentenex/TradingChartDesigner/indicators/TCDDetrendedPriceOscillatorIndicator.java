/*
 * Adapts the detrended price oscillator to the chart. setupParameters builds an ordered list of
 * source series, period (default 20), moving-average type (default 3), panel, color and width.
 * calculate reads these back by name, configures TADetrendedPriceOscillator, runs it over the
 * whole source and plots the result. setupOnlyDataParameters rewrites positions 0 and 3, so it
 * depends on that exact order.
 */
package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TADetrendedPriceOscillator;

import java.util.ArrayList;

public class TCDDetrendedPriceOscillatorIndicator extends TCDIndicator {
    public TCDDetrendedPriceOscillatorIndicator() { super(); name = "Detrended Price Oscillator"; }

    public TCDDetrendedPriceOscillatorIndicator(TradingChartDesignerView aChart) {
        super(aChart); name = "Detrended Price Oscillator";
    }

    /**
     * Setups parameters of the indicator
     */
    @Override
    public void setupParameters() {
        TCDIndicatorParameter param;

        TCDDataSeries closeSeries;

        closeSeries = chart.getMasterDataSerie();

        parameters = new ArrayList<>();
        param = TCDIndicatorParameter.createWithDataseries("Series", closeSeries);
        parameters.add(param);
        parameters.add(new TCDIndicatorParameter("Period", 20));
        param = TCDIndicatorParameter.createWithMAType("MA Type", 3);
        parameters.add(param);
        param = TCDIndicatorParameter.createWithPanel("Panel", null);
        parameters.add(param);
        param = TCDIndicatorParameter.createWithColor("Color", chart.getColor(R.attr.indicator_detrended_price_oscillator_line));
        parameters.add(param);
        parameters.add(new TCDIndicatorParameter("Line Width", chart.getDimen(R.dimen.indicator_detrended_price_oscillator_line)));
    }

    /**
     * Resets only the data source and panel parameters of the indicator.
     */
    @Override
    public void setupOnlyDataParameters() {
        TCDDataSeries closeSeries;
        closeSeries = chart.getMasterDataSerie();
        parameters.set(0, TCDIndicatorParameter.createWithDataseries("Series", closeSeries));
        // Panel sits at index 3 because Period and MA Type come between it and Series, so
        // inserting a parameter earlier in setupParameters would shift it.
        parameters.set(3, TCDIndicatorParameter.createWithPanel("Panel", null));
    }

    /**
     * Calculates the indicator using all its parameter values
     */
    @Override
    public void calculate() {
        // These casts require the stored values to be Integer; a value of any other type throws
        // ClassCastException.
        int period = (Integer)getParameter("Period").getValue();
        int maType = (Integer)getParameter("MA Type").getValue();
        String maStr = getShortNameFromMAType(maType);
        // With the defaults the title reads "Det Price Osc(20, …)", completed by the short name
        // getShortNameFromMAType returns for type 3.
        title = String.format("Det Price Osc(%d, %s)", period, maStr);

        TCDDataSeries transientSrc = (TCDDataSeries)getParameter("Series").getValue();
        int size = transientSrc.getCount();

        TADetrendedPriceOscillator indicator = new TADetrendedPriceOscillator(size);
        addSourceToIndicator(transientSrc, indicator, "Source");
        // Period and MA type are set before calculate so that the run uses the chosen values.
        indicator.setPeriod(period);
        indicator.setMAType(maType);
        indicator.calculate();
        // The second argument is twice the period, which is 40 with the default period of 20.
        readResultDataSeriesOfIndicator(indicator, period*2, transientSrc);
        plotIndicator();

    }

}
