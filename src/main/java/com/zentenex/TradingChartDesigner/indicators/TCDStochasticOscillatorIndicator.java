/*
 * Configures and computes a two-line stochastic oscillator for the chart. setupParameters builds
 * an ordered parameter list from the master symbol, numeric defaults and theme colours and widths.
 * calculate reads those values back by name, runs a TAStochasticOscillator sized to the symbol's
 * close series, reads its results and plots them. The per-index getters serve %K at index 0 and %D
 * at index 1 from the same named parameters.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.util.Log;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TAStochasticOscillator;

import java.util.ArrayList;

public class TCDStochasticOscillatorIndicator extends TCDIndicator {
    /**
     * name is set in both constructors, so it is available before setupParameters runs.
     */
    public TCDStochasticOscillatorIndicator() {
        super();
        name = "Stochastic Oscillator";
    }

    public TCDStochasticOscillatorIndicator(TradingChartDesignerView aChart) {
        super(aChart);
        name = "Stochastic Oscillator";
    }

    @Override
    public void setupParameters() {
        String symbol = chart.getMasterSymbol();

        // Positions matter here: setupOnlyDataParameters overwrites index 0 (Symbol) and index 5
        // (Panel), so reordering these entries must be matched there.
        parameters = new ArrayList<>();
        parameters.add(new TCDIndicatorParameter("Symbol", symbol));
        // calculate looks keys up by these exact strings, including the PtcKSlowing and PtcDPeriod
        // spellings, and unboxes the values with (int).
        parameters.add(new TCDIndicatorParameter("PctKPeriod", 14));
        parameters.add(new TCDIndicatorParameter("PtcKSlowing", 5));
        parameters.add(new TCDIndicatorParameter("PtcDPeriod", 5));
        parameters.add(TCDIndicatorParameter.createWithMAType("MA Type", 0));
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
        parameters.add(TCDIndicatorParameter.createWithColor("%K Line Color", chart.getColor(R.attr.indicator_stochastic_oscillator_k_line)));
        parameters.add(new TCDIndicatorParameter("%K Line Width", chart.getDimen(R.dimen.indicator_stochastic_oscillator_k_line)));
        parameters.add(TCDIndicatorParameter.createWithColor("%D Line Color", chart.getColor(R.attr.indicator_stochastic_oscillator_d_line)));
        parameters.add(new TCDIndicatorParameter("%D Line Width", chart.getDimen(R.dimen.indicator_stochastic_oscillator_d_line)));
    }

    @Override
    public void setupOnlyDataParameters() {

        String symbol = chart.getMasterSymbol();

        // Resets only the symbol and panel and keeps the periods, MA type, colours and widths;
        // parameters must already be filled by setupParameters.
        parameters.set(0, new TCDIndicatorParameter("Symbol", symbol));
        parameters.set(5, TCDIndicatorParameter.createWithPanel("Panel", null));
    }

    @Override
    public void calculate() {

        int kPeriod = (int) getParameter("PctKPeriod").getValue();
        int pctKSlowing = (int) getParameter("PtcKSlowing").getValue();
        int dPeriod = (int) getParameter("PtcDPeriod").getValue();
        int maTypeIndex = (int) getParameter("MA Type").getValue();
        String smaName = getShortNameFromMAType(maTypeIndex);

        // With the defaults this gives "Stochastic Osc(14, 5, 5, …)" with the MA short name last;
        // getNameOfDataSeriesAtIndex builds the series names from this field.
        title = String.format("Stochastic Osc(%d, %d, %d, %s)", kPeriod, pctKSlowing, dPeriod, smaName);

        String symbol = getParameter("Symbol").getValue().toString();
        // The close series supplies the length that sizes the library indicator and is passed back
        // when the results are read.
        TCDValueDataPointsDataSeries closeSeries = chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);
        int closeSeriesCount = closeSeries.getCount();

        TAStochasticOscillator indicator = new TAStochasticOscillator(closeSeriesCount);

        addOHLCVSourceFromSymbolToIndicator(symbol, indicator);

        // All settings go in before indicator.calculate(). kPeriod is also the integer passed to
        // readResultDataSeriesOfIndicator, 14 by default.
        indicator.setKPeriod(kPeriod);
        indicator.setKSlowing(pctKSlowing);
        indicator.setDPeriod(dPeriod);
        indicator.setAMAType(maTypeIndex);

        indicator.calculate();

        readResultDataSeriesOfIndicator(indicator, kPeriod, closeSeries);

        plotIndicator();
    }

    @Override
    public String getNameOfDataSeriesAtIndex(int aSeriesIndex) {
        String result = "";

        switch (aSeriesIndex)
        {
            case 0:
                // %% formats as a literal percent sign, so index 0 yields the title followed by
                // ".%K".
                result = String.format("%s.%%K", title);
                break;
            case 1:
                result = String.format("%s.%%D", title);
                break;
            // Any index other than 0 or 1 is logged and returns an empty string instead of
            // throwing.
            default:
                Log.e("TCDStochasticOscillatorIndicator", "aPlot index is out of range");
                break;
        }

        return result;
    }

    @Override
    public int getColorOfPlotAtIndex(int aPlotIndex) {
        int result = 0;

        switch (aPlotIndex)
        {
            case 0:
                result = (int)getParameter("%K Line Color").getValue();
                break;
            case 1:
                result = (int)getParameter("%D Line Color").getValue();
                break;
            // An out-of-range index is logged and gives colour 0.
            default:
                Log.e("TCDStochasticOscillatorIndicator", "aPlot index is out of range");
                break;
        }

        return result;
    }

    @Override
    public float getLineWidthOfPlotAtIndex(int aPlotIndex) {
        float result = 0;

        switch (aPlotIndex)
        {
            case 0:
                result = (float)getParameter("%K Line Width").getValue();
                break;
            case 1:
                result = (float)getParameter("%D Line Width").getValue();
                break;
            // An out-of-range index is logged and gives width 0.
            default:
                Log.e("TCDStochasticOscillatorIndicator", "aPlot index is out of range");
                break;
        }

        return result;
    }

    @Override
    public boolean isDisableAutoscale() {
        return true;
    }

}
