package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.panels.ShowGridLineOptionsEnum;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TAElderForceIndex;

import java.util.ArrayList;

/**
 * Only a no-argument constructor exists. setupParameters() dereferences chart, so chart must be
 * set before that call.
 */
public class TCDElderForceIndexIndicator extends TCDIndicator {
    public TCDElderForceIndexIndicator() { super(); name = "Elder Force Index"; }

    /**
     * Setups parameters of the indicator
     */
    @Override
    public void setupParameters() {
        TCDIndicatorParameter param;

        parameters = new ArrayList<>();
        param = new TCDIndicatorParameter("Symbol", chart.getMasterSymbol());
        parameters.add(param);
        param = TCDIndicatorParameter.createWithPanel("Panel", null);
        parameters.add(param);
        param = TCDIndicatorParameter.createWithColor("Indicator Color", chart.getColor(R.attr.indicator_elder_force_index_indicator_line));
        parameters.add(param);
        parameters.add(new TCDIndicatorParameter("Indicator Line Width", chart.getDimen(R.dimen.indicator_elder_force_indicator_line)));
        param = TCDIndicatorParameter.createWithColor("Signal Line Color", chart.getColor(R.attr.indicator_elder_force_index_signal_line));
        parameters.add(param);
        parameters.add(new TCDIndicatorParameter("Signal Line Width", chart.getDimen(R.dimen.indicator_elder_force_signal_line)));
    }

    /**
     * This indicator does not reset any of its data parameters.
     */
    @Override
    public void setupOnlyDataParameters() {

    }

    /**
     * Calculates the indicator using all its parameter values
     */
    @Override
    public void calculate() {
        title = "Elder Force Idx";

        String symbol = getParameter("Symbol").getValue().toString();

        TCDDataSeries closeSeries;

        // Size and result alignment come from the close series of the "Symbol" parameter's symbol,
        // whose bars feed the calculation.
        closeSeries = chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);
        int size = closeSeries.getCount();

        TAElderForceIndex indicator = new TAElderForceIndex(size);
        addOHLCVSourceFromSymbolToIndicator(symbol, indicator);
        indicator.calculate();
        // Fixed offset of 2, since this indicator has no period parameter.
        readResultDataSeriesOfIndicator(indicator, 2, closeSeries);
        plotIndicator();

    }

    /**
     * Returns the plot color at specified index
     * @param aPlotIndex Index of the plot
     * @return The plot color for specified index
     */
    @Override
    public int getColorOfPlotAtIndex(int aPlotIndex) {
        String pName = "";

        // An index other than 0 or 1 returns 0 without logging, unlike the other indicators.
        switch (aPlotIndex) {
            case 0:
                pName = "Indicator Color";
                break;
            case 1:
                pName = "Signal Line Color";
                break;
            default:
                return 0;
        }

        // The lookup is by name, so these strings must match setupParameters() exactly. The stored
        // value must be an Integer.
        return (int)getParameter(pName).getValue();
    }

    /**
     * Returns the plot line width at specified index
     * @param aPlotIndex Index of the plot
     * @return The plot line width for specified plot index
     */
    @Override
    public float getLineWidthOfPlotAtIndex(int aPlotIndex) {
        String pName = "";

        switch (aPlotIndex) {
            case 0:
                pName = "Indicator Line Width";
                break;
            case 1:
                pName = "Signal Line Width";
                break;
            default:
                return 0.0f;
        }

        // The stored width must be a Float for this cast to succeed.
        return (float)getParameter(pName).getValue();
    }

    /**
     * Returns the data series name at specified index
     * @param aSeriesIndex Index of the data series to return the name for it
     * @return The name of the data series for specified data series index
     */
    @Override
    public String getNameOfDataSeriesAtIndex(int aSeriesIndex) {
        String sName = "";
        switch (aSeriesIndex) {
            case 0:
                sName = ".Indicator";
                break;
            case 1:
                sName = ".Signal";
                break;
            default:
                return "";
        }

        // For example, "Elder Force Idx.Signal", since title is fixed in calculate().
        return title + sName;
    }

    /**
     * Tells the indicator to prepare the panel properties for using the indicator
     * @param aPanel The panel which the indicator should prepare to use it properly
     */
    @Override
    public void resetPanelParams(TCDChartPanel aPanel) {
        super.resetPanelParams(aPanel);

        // This is set after the base reset, so this grid option is the one that stays.
        aPanel.getGridPrototype().setShowGridLineOptions(ShowGridLineOptionsEnum.GridXLines);
    }

}
