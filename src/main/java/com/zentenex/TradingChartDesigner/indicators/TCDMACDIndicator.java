/*
 * Computes the MACD line and its signal line from a chosen data series, using a selectable
 * moving-average type, and draws them as two plots. setupParameters builds an ordered list, and
 * setupOnlyDataParameters later overwrites the Series entry at index 0 and the Panel entry at
 * index 4 by position. calculate reads the periods and MA type, sets the title, runs TAMACD on the
 * series, reads the results back against that series and plots them. The color, width and name
 * overrides share one index mapping, with 0 for the MACD line and 1 for the signal line.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.util.Log;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.panels.ShowGridLineOptionsEnum;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TAMACD;

import java.util.ArrayList;

public class TCDMACDIndicator extends TCDIndicator{
    public TCDMACDIndicator() {
        super();
        this.name = "MACD";
    }

    public TCDMACDIndicator(TradingChartDesignerView aChart) {
        super(aChart);
        this.name = "MACD";
    }

    @Override
    public void setupParameters() {
        TCDDataSeries masterSeries = chart.getMasterDataSerie();
        // The default MA type is kept as the integer code 0. calculate passes the stored code
        // unchanged to both TAMACD.setMAType and getShortNameFromMAType.
        int maType = 0;

        // The add order fixes the indices used by setupOnlyDataParameters. Series is 0 and Panel
        // is 4, with MA Type at 5 and the two color and width pairs after it.
        parameters = new ArrayList<>();
        parameters.add(TCDIndicatorParameter.createWithDataseries("Series", masterSeries));
        parameters.add(new TCDIndicatorParameter("SignalPeriod", 9));
        parameters.add(new TCDIndicatorParameter("ShortCycle", 12));
        parameters.add(new TCDIndicatorParameter("LongCycle", 26));
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
        parameters.add(TCDIndicatorParameter.createWithMAType("MA Type", maType));
        parameters.add(TCDIndicatorParameter.createWithColor("MACD Color", chart.getColor(R.attr.indicator_macd_line)));
        parameters.add(new TCDIndicatorParameter("MACD Line Width", chart.getDimen(R.dimen.indicator_macd_line)));
        parameters.add(TCDIndicatorParameter.createWithColor("Signal Color", chart.getColor(R.attr.indicator_macd_signal_line)));
        parameters.add(new TCDIndicatorParameter("Signal Line Width", chart.getDimen(R.dimen.indicator_macd_signal_line)));
    }

    @Override
    public void setupOnlyDataParameters() {
        TCDDataSeries masterSeries = chart.getMasterDataSerie();
        // Only the series and panel are replaced, so the periods, MA type and styling the user
        // chose stay in place.
        parameters.set(0, TCDIndicatorParameter.createWithDataseries("Series", masterSeries));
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
        int shortCycle = (int) getParameter("ShortCycle").getValue();
        int longCycle = (int) getParameter("LongCycle").getValue();
        int maType = (int) getParameter("MA Type").getValue();
        // The short name is used only in the title, not in the calculation.
        String maShortName = getShortNameFromMAType(maType);

        // With the default periods the title begins "MACD (26, 12, 9, " and ends with the short
        // name of the MA type.
        title = String.format("MACD (%d, %d, %d, %s)", longCycle, shortCycle, signalPeriod, maShortName);

        TCDIndicatorParameter seriesParam = getParameter("Series");
        TCDDataSeries series = (TCDDataSeries) seriesParam.getValue();

        /* Create DataSeries that will be dataSource */
        TCDDataSeries dataSourceSeries = series;
        // The same series sets the buffer length, is the source and is the master series when
        // results are read. Its count therefore bounds every result.
        int dataLength = dataSourceSeries.getCount();
        TAMACD taMACD = new TAMACD(dataLength);
        addSourceToIndicator(series, taMACD, "Source");

        taMACD.setSignalPeriod(signalPeriod);
        taMACD.setLongCycle(longCycle);
        taMACD.setShortCycle(shortCycle);
        taMACD.setMAType(maType);

        taMACD.calculate();

        // Math.max keeps the values the same if the user enters the short and long cycles swapped.
        // With the defaults, max(26, 12) is 26, and 2.25 × 26 = 58.5 is truncated to 58, so 26 and
        // 58 are passed.
        readResultDataSeriesOfIndicator(taMACD, Math.max(longCycle, shortCycle), (int) (2.25F * Math.max(longCycle, shortCycle)), series);

        // Plot Indicator
        plotIndicator();
    }

    // methods to override plot parameters for UI
    @Override
    public int getColorOfPlotAtIndex(int aPlotIndex) {
        String paramName;
        // Only indices 0 and 1 have a color parameter. Any other index logs an error and returns 0
        // instead of throwing, so the caller gets color 0.
        switch (aPlotIndex) {
            case 0:
                paramName = "MACD Color";
                break;
            case 1:
                paramName = "Signal Color";
                break;
            default:
                Log.e("TCDMACDIndicator", "aPlot index is out of range");
                return 0;
        }
        return ((int) getParameter(paramName).getValue());
    }

    @Override
    public float getLineWidthOfPlotAtIndex(int aPlotIndex) {
        String paramName;
        // This uses the same index mapping as the color lookup. An out-of-range index logs an
        // error and yields a width of 0.
        switch (aPlotIndex) {
            case 0:
                paramName = "MACD Line Width";
                break;
            case 1:
                paramName = "Signal Line Width";
                break;
            default:
                Log.e("TCDMACDIndicator", "aPlot index is out of range");
                return 0;
        }
        return ((float) getParameter(paramName).getValue());
    }

    @Override
    public String getNameOfDataSeriesAtIndex(int aSeriesIndex) {
        String suffix = "";
        // An out-of-range index returns the empty suffix on its own, without the title.
        switch (aSeriesIndex) {
            case 0:
                suffix = ".MACD";
                break;
            case 1:
                suffix = ".Signal";
                break;
            default:
                Log.e("TCDMACDIndicator", "aPlot index is out of range");
                return suffix;
        }
        // The name is built from title, which calculate sets. Called before calculate, it uses
        // whatever title held then; with the defaults, index 1 gives the title followed by
        // ".Signal".
        return title + suffix;
    }

    @Override
    public void resetPanelParams(TCDChartPanel panel) {
        super.resetPanelParams(panel);
        // After the base reset, only X grid lines are shown on this indicator's panel.
        panel.getGridPrototype().setShowGridLineOptions(ShowGridLineOptionsEnum.GridXLines);
    }
}
