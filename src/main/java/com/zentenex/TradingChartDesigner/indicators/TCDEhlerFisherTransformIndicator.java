package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;
import android.util.Log;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.tasdk.indicators.TAEhlerFisherTransform;

import java.util.ArrayList;

/**
 * Two plots: Main at index 0 and Trigger at index 1. The color, width and name getters below must
 * keep this order. name is assigned only in setupParameters().
 */
public class TCDEhlerFisherTransformIndicator extends TCDIndicator {

    /**
     * Setups parameters of the indicator
     */
    @Override
    public void setupParameters() {
        TCDIndicatorParameter param;
        String symbol = chart.getMasterSymbol();
        name = "Ehler Fisher Transform";

        parameters = new ArrayList<>();
        param = new TCDIndicatorParameter("Symbol", symbol);
        parameters.add(param);
        param = new TCDIndicatorParameter("Period", 14);
        parameters.add(param);
        param = TCDIndicatorParameter.createWithPanel("Panel", null);
        parameters.add(param);
        param = TCDIndicatorParameter.createWithColor("Main Color", Color.RED);
        parameters.add(param);
        param = new TCDIndicatorParameter("Main Line Width", 1.0f);
        parameters.add(param);
        param = TCDIndicatorParameter.createWithColor("Trigger Color", Color.GREEN);
        parameters.add(param);
        param = new TCDIndicatorParameter("Trigger Line Width", 1.0f);
        parameters.add(param);
    }

    /**
     * Calculates the indicator using all its parameter values
     */
    @Override
    public void calculate() {
        int period = (Integer)getParameter("Period").getValue();
        title = String.format("Ehler Fisher Transform(%d)", period);

        String symbol = getParameter("Symbol").getValue().toString();
        TCDValueDataPointsDataSeries closeSerie;
        closeSerie = chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);
        int size = closeSerie.getCount();

        TAEhlerFisherTransform indicator = new TAEhlerFisherTransform(size);
        // The full OHLCV of the symbol is supplied, although sizing uses only its close series.
        addOHLCVSourceFromSymbolToIndicator(symbol, indicator);
        indicator.setPeriod(period);
        indicator.calculate();

        // The offset is the period plus two, for example 16 for the default of 14.
        readResultDataSeriesOfIndicator(indicator, period + 2, closeSerie);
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
        // An index other than 0 or 1 is logged and returns 0 rather than throwing.
        switch (aPlotIndex) {
            case 0:
                pName = "Main Color";
                break;
            case 1:
                pName = "Trigger Color";
                break;
            default:
                Log.e("TCDEhlerFisherTransformIndicator", "aPlot index is out of range");
                return 0;
        }

        // The value stored under this name must be an Integer for the cast to succeed.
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
                pName = "Main Line Width";
                break;
            case 1:
                pName = "Trigger Line Width";
                break;
            default:
                Log.e("TCDEhlerFisherTransformIndicator", "aPlot index is out of range");
                return 0.0f;
        }

        // The value must be a Float. The 1.0f defaults are float literals, so they satisfy this
        // cast.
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
                sName = ".Main";
                break;
            case 1:
                sName = ".Trigger";
                break;
            default:
                Log.e("TCDEhlerFisherTransformIndicator", "aPlot index is out of range");
                return "";
        }

        // For example, "Ehler Fisher Transform(14).Trigger".
        return title + sName;
    }

}
