/*
 * Builds a moving-average envelope on the main panel and draws it as three lines: a median, a top
 * band and a bottom band. setupParameters creates eleven ordered entries, covering the data
 * series, period, MA type code and shift, plus a color and width for each line. calculate
 * configures a TAMovingAverageEnvelope from those entries and runs it. The three overrides map a
 * plot or data-series index of 0, 1 or 2 to the median, top or bottom entry. Any other index logs
 * an error and returns a zero default.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.util.Log;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TAMovingAverageEnvelope;

import java.util.ArrayList;

public class TCDMovingAverageEnvelopeIndicator extends TCDIndicator {

    public TCDMovingAverageEnvelopeIndicator() {
        this.name = "Moving Average Envelope";
    }

    public TCDMovingAverageEnvelopeIndicator(TradingChartDesignerView aChart) {
        super(aChart);

        this.name = "Moving Average Envelope";
    }

    @Override
    public void setupParameters() {
        TCDDataSeries dataSeries = chart.getMasterDataSerie();
        // The envelope defaults to the chart's main panel instead of a separate one, so it
        // overlays the price data.
        TCDChartPanel mainPanel = chart.getMainPanel();

        this.parameters = new ArrayList();
        this.parameters.add(TCDIndicatorParameter.createWithDataseries("Series", dataSeries));
        this.parameters.add(new TCDIndicatorParameter("Period", 14));
        // The MA type is an integer code, starting at 0; calculate passes it unchanged to both
        // setMAType and getShortNameFromMAType.
        this.parameters.add(TCDIndicatorParameter.createWithMAType("MA Type", 0));
        // Shift is stored as a Float because calculate unboxes it with a float cast; an Integer
        // value would throw ClassCastException.
        this.parameters.add(new TCDIndicatorParameter("Shift", 2f));
        this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", mainPanel));
        this.parameters.add(TCDIndicatorParameter.createWithColor("Median Color", chart.getColor(R.attr.indicator_moving_average_envelope_median_line)));
        this.parameters.add(new TCDIndicatorParameter("Median Line Width", chart.getDimen(R.dimen.indicator_moving_average_envelope_top_line)));
        this.parameters.add(TCDIndicatorParameter.createWithColor("Top Color", chart.getColor(R.attr.indicator_moving_average_envelope_top_line)));
        this.parameters.add(new TCDIndicatorParameter("Top Line Width", chart.getDimen(R.dimen.indicator_moving_average_envelope_top_line)));
        this.parameters.add(TCDIndicatorParameter.createWithColor("Bottom Color", chart.getColor(R.attr.indicator_moving_average_envelope_bottom_line)));
        this.parameters.add(new TCDIndicatorParameter("Bottom Line Width", chart.getDimen(R.dimen.indicator_moving_average_envelope_bottom_line)));
    }

    @Override
    public void setupOnlyDataParameters() {
        TCDDataSeries dataSeries = chart.getMasterDataSerie();
        TCDChartPanel mainPanel = chart.getMainPanel();

        this.parameters.set(0, TCDIndicatorParameter.createWithDataseries("Series", dataSeries));
        // Index 4 is the Panel entry in the order built by setupParameters; the other entries keep
        // their user-set values.
        this.parameters.set(4, TCDIndicatorParameter.createWithPanel("Panel", mainPanel));
    }

    @Override
    public void calculate() {
        int period = (int)getParameter("Period").getValue();
        float shift = (float)getParameter("Shift").getValue();
        int MAType = (int)getParameter("MA Type").getValue();

        // %f always prints six decimals and uses the default locale, so the default shift appears
        // as 2.000000 (or 2,000000 in comma-decimal locales).
        this.title = String.format("Envelope(%d, %s, %f)", period, getShortNameFromMAType(MAType), shift);

        TCDDataSeries dataSeries = (TCDDataSeries)getParameter("Series").getValue();
        int sampleSize = dataSeries.getCount();

        TAMovingAverageEnvelope indicator = new TAMovingAverageEnvelope(sampleSize);
        addSourceToIndicator(dataSeries, indicator, "Source");

        // All three settings must be applied before calculate, which reads them.
        indicator.setPeriod(period);
        indicator.setShift(shift);
        indicator.setMAType(MAType);

        indicator.calculate();

        readResultDataSeriesOfIndicator(indicator, period, dataSeries);
        plotIndicator();
    }

    @Override
    public int getColorOfPlotAtIndex(int index) {
        int result = 0;
        String colorParameterName = "";

        switch (index) {
            case 0:
                colorParameterName = "Median Color";
                break;
            case 1:
                colorParameterName = "Top Color";
                break;
            case 2:
                colorParameterName = "Bottom Color";
                break;
            default:
                Log.e("TCDMovingAverageEnvelopeIndicator", "aPlot index is out of range");
                return result;
        }

        // The cast requires the color parameter to hold an Integer.
        result = (int)getParameter(colorParameterName).getValue();

        return result;
    }

    @Override
    public float getLineWidthOfPlotAtIndex(int index) {
        float result = 0f;
        String lineWidthParameterName = "";

        switch (index) {
            case 0:
                lineWidthParameterName = "Median Line Width";
                break;
            case 1:
                lineWidthParameterName = "Top Line Width";
                break;
            case 2:
                lineWidthParameterName = "Bottom Line Width";
                break;
            default:
                Log.e("TCDMovingAverageEnvelopeIndicator", "aPlot index is out of range");
                return result;
        }

        // The width parameter has to hold a Float for this unboxing cast to work.
        result = (float)getParameter(lineWidthParameterName).getValue();

        return result;
    }

    @Override
    public String getNameOfDataSeriesAtIndex(int dsIndex) {
        String result = "";
        String outputName = "";

        switch (dsIndex) {
            case 0:
                outputName = ".Median";
                break;
            case 1:
                outputName = ".Top";
                break;
            case 2:
                outputName = ".Bottom";
                break;
            default:
                Log.e("TCDMovingAverageEnvelopeIndicator", "aPlot index is out of range");
                return result;
        }

        result = title + outputName;

        return result;
    }


}
