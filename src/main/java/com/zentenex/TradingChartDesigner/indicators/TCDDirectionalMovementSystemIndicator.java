package com.zentenex.TradingChartDesigner.indicators;

import android.util.Log;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.TradingChartDesigner.panels.ShowGridLineOptionsEnum;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TADirectionalMovementSystem;

import java.util.ArrayList;

/**
 * Draws three plots on one panel. Plot and series index 0 is ADX, 1 is DI+ and 2 is DI-. The
 * color, width and name getters must keep this order.
 */
public class TCDDirectionalMovementSystemIndicator extends TCDIndicator {
    public TCDDirectionalMovementSystemIndicator() { super(); name = "DMI"; }

    public TCDDirectionalMovementSystemIndicator(TradingChartDesignerView aChart) {
        super(aChart); name = "DMI";
    }

    /**
     * Setups parameters of the indicator
     */
    @Override
    public void setupParameters() {
        TCDIndicatorParameter param;

        // Defaults to the master symbol of the chart
        String symbol = chart.getMasterSymbol();

        parameters = new ArrayList<>();
        param = new TCDIndicatorParameter("Symbol", symbol);
        parameters.add(param);
        parameters.add(new TCDIndicatorParameter("Period", 14));
        param = TCDIndicatorParameter.createWithPanel("Panel", null);
        parameters.add(param);
        param = TCDIndicatorParameter.createWithColor("ADX Color", chart.getColor(R.attr.indicator_directional_movement_system_median_line));
        parameters.add(param);
        parameters.add(new TCDIndicatorParameter("ADX Line Width", chart.getDimen(R.dimen.indicator_directional_movement_system_median_line)));
        param = TCDIndicatorParameter.createWithColor("DI+ Color", chart.getColor(R.attr.indicator_directional_movement_system_top_line));
        parameters.add(param);
        parameters.add(new TCDIndicatorParameter("DI+ Line Width", chart.getDimen(R.dimen.indicator_directional_movement_system_top_line)));
        param = TCDIndicatorParameter.createWithColor("DI- Color", chart.getColor(R.attr.indicator_directional_movement_system_bottom_line));
        parameters.add(param);
        parameters.add(new TCDIndicatorParameter("DI- Line Width", chart.getDimen(R.dimen.indicator_directional_movement_system_bottom_line)));
    }

    /**
     * Resets only the symbol and panel parameters of the indicator.
     */
    @Override
    public void setupOnlyDataParameters() {
        String symbol = chart.getMasterSymbol();
        parameters.set(0, new TCDIndicatorParameter("Symbol", symbol));
        // "Panel" is at index 2 because "Period" sits at index 1.
        parameters.set(2, TCDIndicatorParameter.createWithPanel("Panel", null));
    }

    /**
     * Calculates the indicator using all its parameter values
     */
    @Override
    public void calculate() {
        int period = (Integer)getParameter("Period").getValue();
        title = String.format("DMI(%d)", period);

        // The symbol is stored as a string parameter. That symbol's close series sets the size and
        // alignment, and its OHLCV data feeds the calculator.
        String symbol = getParameter("Symbol").getValue().toString();

        TCDValueDataPointsDataSeries closeSeries;
        closeSeries = chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);
        int size = closeSeries.getCount();

        TADirectionalMovementSystem indicator = new TADirectionalMovementSystem(size);
        addOHLCVSourceFromSymbolToIndicator(symbol, indicator);
        indicator.setPeriod(period);
        indicator.calculate();
        // The offset equals the period, for example 14 with the default.
        readResultDataSeriesOfIndicator(indicator, period, closeSeries);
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

        // An index outside 0..2 is logged and returns 0. Callers get 0 as a color, not an
        // exception.
        switch (aPlotIndex) {
            case 0:
                pName = "ADX Color";
                break;
            case 1:
                pName = "DI+ Color";
                break;
            case 2:
                pName = "DI- Color";
                break;
            default:
                Log.e("TCDDirectionalMovementSystemIndicator", "aPlot index is out of range");
                return 0;
        }

        // The parameter is found by name and cast to int. The stored value must be an Integer or
        // the cast throws ClassCastException.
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
                pName = "ADX Line Width";
                break;
            case 1:
                pName = "DI+ Line Width";
                break;
            case 2:
                pName = "DI- Line Width";
                break;
            default:
                Log.e("TCDDirectionalMovementSystemIndicator", "aPlot index is out of range");
                return 0.0f;
        }

        // The (float) cast on the stored object requires a Float. An Integer or Double here throws
        // ClassCastException.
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
                sName = ".ADX";
                break;
            case 1:
                sName = ".DI+";
                break;
            case 2:
                sName = ".DI-";
                break;
            default:
                Log.e("TCDDirectionalMovementSystemIndicator", "aPlot index is out of range");
                return "";
        }

        // The name is the title plus a suffix, for example "DMI(14).ADX". title is set in
        // calculate(), so a name read earlier uses whatever title holds then.
        return title + sName;
    }


    /**
     * Tells the indicator to prepare the panel properties for using the indicator
     * @param aPanel The panel which the indicator should prepare to use it properly
     */
    @Override
    public void resetPanelParams(TCDChartPanel aPanel) {
        super.resetPanelParams(aPanel);

        // This is set after the base reset, so this grid option is the one left on the panel.
        aPanel.getGridPrototype().setShowGridLineOptions(ShowGridLineOptionsEnum.GridXLines);
    }
}
