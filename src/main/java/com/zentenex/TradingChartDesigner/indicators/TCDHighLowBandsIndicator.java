/*
 * Adds a chart indicator that draws three lines, named median, top and bottom, which the TA
 * library's high/low bands calculation computes over a chosen period. setupParameters fills the
 * editable parameter list with defaults. calculate reads those parameters back by name, feeds the
 * symbol's OHLCV bars to the calculator, stores its results and plots them. The three lookups
 * below share one index order (0 median, 1 top, 2 bottom), which keeps colors, widths and series
 * names paired.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;
import android.util.Log;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.tasdk.indicators.TAHighLowBands;

import java.util.ArrayList;

public class TCDHighLowBandsIndicator extends TCDIndicator {

    @Override
    public void setupParameters() {

        // The symbol defaults to the chart's master symbol, and the bands go on the main price
        // panel rather than on a separate panel.
        String masterSymbol = chart.getMasterSymbol();
        TCDChartPanel mDefaultIndicatorsPanel = chart.getMainPanel();

        this.name = "High/Low Bands";

        // Each call replaces the whole list, so all values reset to these defaults. These names
        // are the keys that calculate and the lookups pass to getParameter, so renaming one here
        // breaks those reads.
        parameters = new ArrayList<TCDIndicatorParameter>();

        parameters.add(new TCDIndicatorParameter("Symbol", masterSymbol));
        parameters.add(new TCDIndicatorParameter("Period", 14));                                                      // Period
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", mDefaultIndicatorsPanel));
        parameters.add(TCDIndicatorParameter.createWithColor("Median Color", Color.RED));                            // Color
        parameters.add(new TCDIndicatorParameter("Median Line Width", 2.0f));                                     // Line Width
        parameters.add(TCDIndicatorParameter.createWithColor("Top Color", Color.GREEN));                             // Color
        parameters.add(new TCDIndicatorParameter("Top Line Width", 2.0f));                                         // Line Width
        parameters.add(TCDIndicatorParameter.createWithColor("Bottom Color", Color.BLUE));                           // Color
        parameters.add(new TCDIndicatorParameter("Bottom Line Width", 2.0f));                                         // Line Width
    }

    @Override
    public void calculate() {

        // The cast requires the Period value to be stored as an Integer, and any other type throws
        // ClassCastException. With the default 14 the title becomes "High/Low Bands(14)".
        int period = (Integer) getParameter("Period").getValue();

        title = String.format("High/Low Bands(%d)", period);

        String symbol = getParameter("Symbol").getValue().toString();

        // The close series is used only for its record count, which sizes the calculator; the
        // input values come from the OHLCV bars added next.
        TCDValueDataPointsDataSeries masterSeries = this.chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);

        int count = masterSeries.getCount();

        TAHighLowBands highLowBands = new TAHighLowBands(count);
        addOHLCVSourceFromSymbolToIndicator(symbol, highLowBands);
        // The period is set before calculate so that the calculation uses the current parameter
        // value.
        highLowBands.setPeriod(period);
        highLowBands.calculate();

        // Results are read back against the master series, with the period passed where the
        // high-minus-low indicator passes 0.
        readResultDataSeriesOfIndicator(highLowBands, period, masterSeries);
        plotIndicator();

    }

    @Override
    public int getColorOfPlotAtIndex(int aPlotIndex) {
        String key=null;
        switch (aPlotIndex) {
            case 0:
                key = "Median Color";
                break;
            case 1:
                key = "Top Color";
                break;
            case 2:
                key = "Bottom Color";
                break;
            default:
                Log.e("TCDHighLowBandsIndicator", "aPlot index is out of range");
                return 0;
        }
        // An index outside 0 to 2 logs an error and returns 0 instead of throwing. The stored
        // value must be an Integer, or the cast throws.
        return (Integer)getParameter(key).getValue();
    }

    @Override
    public float getLineWidthOfPlotAtIndex(int aPlotIndex) {
        String key=null;
        switch (aPlotIndex) {
            case 0:
                key = "Median Line Width";
                break;
            case 1:
                key = "Top Line Width";
                break;
            case 2:
                key = "Bottom Line Width";
                break;
            default:
                Log.e("TCDHighLowBandsIndicator", "aPlot index is out of range");
                return 0;
        }
        // The defaults were added as float literals, so the Float cast matches them.
        return (Float)getParameter(key).getValue();
    }

    @Override
    public String getNameOfDataSeriesAtIndex(int aSeriesIndex) {
        String valueCode="";
        switch (aSeriesIndex) {
            case 0:
                valueCode = ".Median";
                break;
            case 1:
                valueCode = ".Top";
                break;
            case 2:
                valueCode = ".Bottom";
                break;
            default:
                Log.e("TCDHighLowBandsIndicator", "aPlot index is out of range");
                return valueCode;
        }
        // The name depends on the title that calculate sets. With period 14, index 1 gives
        // "High/Low Bands(14).Top". An out-of-range index returns before the title is prepended.
        return title + valueCode;
    }

}
