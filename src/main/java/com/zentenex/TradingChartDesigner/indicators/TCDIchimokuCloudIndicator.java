package com.zentenex.TradingChartDesigner.indicators;

import android.util.Log;

import com.zentenex.TradingChartDesigner.core.plots.TCDDualLinePlot;
import com.zentenex.TradingChartDesigner.core.plots.TCDPlot;
import com.zentenex.TradingChartDesigner.datapoints.TCDDataPoint;
import com.zentenex.TradingChartDesigner.datapoints.TCDValueDataPoint;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.TradingChartDesigner.graphics.TCDFillModeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TAIchimokuCloud;
import com.zentenex.tasdk.indicators.TAIndicator;

import java.util.ArrayList;
import java.util.List;

public class TCDIchimokuCloudIndicator extends TCDIndicator {

    /**
     * The name is set in the constructor, so it exists before setupParameters runs; the other
     * indicators set their names inside setupParameters.
     */
    public TCDIchimokuCloudIndicator() {
        super();
        this.name = "Ichimoku Cloud";
    }

    @Override
    public void setupParameters() {

        // Colors and widths come from the chart's theme attributes and dimension resources, so the
        // defaults follow the current theme instead of fixed constants.
        TCDDataSeries masterDataSerie = chart.getMasterDataSerie();

        TCDChartPanel mDefaultIndicatorsPanel = chart.getMainPanel();

        String masterSymbol = this.chart.getMasterSymbol();

        parameters = new ArrayList<TCDIndicatorParameter>();
        parameters.add(TCDIndicatorParameter.createWithDataseries("Series", masterDataSerie)); // Series
        parameters.add(new TCDIndicatorParameter("Symbol", masterSymbol));
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", mDefaultIndicatorsPanel));
        // The periods default to 26, 26, 52 and 9, and calculate reads them by these exact names.
        parameters.add(new TCDIndicatorParameter("PeriodA", 26)); // PeriodA
        parameters.add(new TCDIndicatorParameter("PeriodBaseLine", 26)); // periodBaseLine
        parameters.add(new TCDIndicatorParameter("PeriodLoggingSpan2", 52)); // periodLoggingSpan
        parameters.add(new TCDIndicatorParameter("PeriodConversionLine", 9)); // periodConversionLine

        // Tenkan Sen
        parameters.add(TCDIndicatorParameter.createWithColor("Tenkan Sen", this.chart.getColor(R.attr.indicator_ichimoku_cloud_tenkansen_line))); // Color
        // getLineWidthOfPlotAtIndex casts each width back to Float, so getDimen's result must be
        // stored as one.
        parameters.add(new TCDIndicatorParameter("Tenkan Sen Width", this.chart.getDimen(R.dimen.indicator_default_line))); // Line Width

        // Kijun Sen
        parameters.add(TCDIndicatorParameter.createWithColor("Kijun Sen", this.chart.getColor(R.attr.indicator_ichimoku_cloud_kijun_sen_line))); // Color
        parameters.add(new TCDIndicatorParameter("Kijun Sen Width", this.chart.getDimen(R.dimen.indicator_default_line))); // Line Width

        // Chikou Span
        parameters.add(TCDIndicatorParameter.createWithColor("Chikou Span", this.chart.getColor(R.attr.indicator_ichimoku_cloud_chikou_span_line))); // Color
        parameters.add(new TCDIndicatorParameter("Chikou Span Width", this.chart.getDimen(R.dimen.indicator_default_line))); // Line Width

        // Senkou Span A
        parameters.add(TCDIndicatorParameter.createWithColor("Senkou Span A", this.chart.getColor(R.attr.indicator_ichimoku_cloud_senkou_span_a_line))); // Collor
        parameters.add(new TCDIndicatorParameter("Senkou Span A Width", this.chart.getDimen(R.dimen.indicator_default_line))); // Line Width

        // Senkou Span B
        parameters.add(TCDIndicatorParameter.createWithColor("Senkou Span B", this.chart.getColor(R.attr.indicator_ichimoku_cloud_senkou_span_b_line))); // Collor
        parameters.add(new TCDIndicatorParameter("Senkou Span B Width", this.chart.getDimen(R.dimen.indicator_default_line))); // Line Width

        // The two fill colors have no width entries. They color the cloud in
        // getPlotsForCombinedDataSeries and answer color indices 5 and 6.
        parameters.add(TCDIndicatorParameter.createWithColor("Base Fill Collor", this.chart.getColor(R.attr.indicator_ichimoku_base_fill_color))); // Collor
        parameters.add(TCDIndicatorParameter.createWithColor("Inverted Fill Collor", this.chart.getColor(R.attr.indicator_ichimoku_inverted_fill_color))); // Collor

    }

    @Override
    public void setupOnlyDataParameters() {

    }

    @Override
    public void calculate() {

        title = "Ichimoku";

        String symbol = getParameter("Symbol").getValue().toString();

        // The record count comes from the close series of the symbol whose bars feed the calculation.
        TCDDataSeries series = chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);

        // Each cast requires the stored value to be an Integer.
        int periodA = (Integer) getParameter("PeriodA").getValue();
        int periodC = (Integer) getParameter("PeriodConversionLine").getValue();
        int periodBaseLine = (Integer) getParameter("PeriodBaseLine").getValue();
        int periodLoggingSpan2 = (Integer) getParameter("PeriodLoggingSpan2").getValue();

        // The constructor takes the periods in the order A, conversion line, base line, span 2,
        // which differs from the parameter list order, so swapping two arguments here would
        // quietly change the computed lines.
        TAIchimokuCloud ichimokuCloud = new TAIchimokuCloud(series.getCount(), periodA, periodC, periodBaseLine, periodLoggingSpan2);
        addOHLCVSourceFromSymbolToIndicator(symbol, ichimokuCloud);
        ichimokuCloud.calculate();

        // This calls the override below, with both start-index arguments set to 0.
        readResultDataSeriesOfIndicator(ichimokuCloud, 0, 0, series);

        plotIndicator();

    }

    // Reads every record; the visible range is extended by PeriodA to show the shifted cloud.
    @Override
    public void readResultDataSeriesOfIndicator(TAIndicator indicator, int firstStartIndex, int secondStartIndex, TCDDataSeries dataSourceSeries) {
        // One data point is created per calculator record, so each result series has the same
        // length as the calculator's output.
        int count = indicator.getRecordsCount();
        String[] seriesNames = indicator.getResultSeriesName();

        // PeriodA is read here rather than passed in, so the visible range follows the current
        // parameter value.
        int optionPeriodA = (Integer) getParameter("PeriodA").getValue();

        List<TCDDataSeries> collectionDataSeries = this.getResultDataSeries();
        // Existing series objects are reused only when their number equals the number of result
        // names. Otherwise a new empty list is built, and every series is then created anew and
        // linked to the source series.
        if (collectionDataSeries == null || collectionDataSeries.size() != seriesNames.length) {
            collectionDataSeries = new ArrayList<TCDDataSeries>(seriesNames.length);
        }

        for (int i = 0; i < seriesNames.length; i++) {
            String valueCode = seriesNames[i];
            ArrayList<TCDValueDataPoint> dataPoints = new ArrayList<TCDValueDataPoint>(count);
            TCDValueDataPointsDataSeries series;

            // A reused series is cleared and given the new point list before the loop below fills
            // that list.
            if (collectionDataSeries.size() > i) {
                series = (TCDValueDataPointsDataSeries) collectionDataSeries.get(i);
                series.removeAllValues();
                series.setDataPoints(dataPoints);
            } else {
                series = new TCDValueDataPointsDataSeries(dataPoints, dataSourceSeries);
                collectionDataSeries.add(series);
            }

            series.setFirstVisibleIndex(dataSourceSeries.getFirstVisibleIndex());
            // For example, a source whose last visible index is 199 with PeriodA 26 gives a last
            // visible index of 225.
            series.setLastVisibleIndex(dataSourceSeries.getLastVisibleIndex() + optionPeriodA);
            series.setSerieName(getNameOfDataSeriesAtIndex(i));

            for (int j = 0; j < count; j++) {

                Double itemValue = indicator.getValueAtIndex(j, valueCode);
                // A NaN result stays NaN, which marks a record that has no value.
                Float valueFloat = itemValue.isNaN() ? Float.NaN : itemValue.floatValue();

                // Each point carries only its value; the first constructor argument is null.
                TCDValueDataPoint dataPoint = new TCDValueDataPoint(null, valueFloat);
                dataPoints.add(dataPoint);
            }
        }

        // The list, reused or newly built, is stored as this indicator's result series.
        setResultDataSeries(collectionDataSeries);
    }

    @Override
    public int getColorOfPlotAtIndex(int aPlotIndex) {
        // Indices 5 and 6 return the two cloud fill colors. Any other index outside 0 to 6 logs an
        // error and returns 0.
        String key;
        switch (aPlotIndex) {
            case 0:
                key = "Tenkan Sen";
                break;
            case 1:
                key = "Kijun Sen";
                break;
            case 2:
                key = "Chikou Span";
                break;
            case 3:
                key = "Senkou Span A";
                break;
            case 4:
                key = "Senkou Span B";
                break;
            case 5:
                key = "Base Fill Collor";
                break;
            case 6:
                key = "Inverted Fill Collor";
                break;
            default:
                Log.e(TCDIchimokuCloudIndicator.class.getCanonicalName(),
                        "aPlot index is out of range");
                return 0;
        }
        return (Integer) getParameter(key).getValue();
    }

    @Override
    public float getLineWidthOfPlotAtIndex(int aPlotIndex) {
        // Only the five lines have widths, so the fill indices 5 and 6 fall through to the default
        // and return 0.
        String key;
        switch (aPlotIndex) {
            case 0:
                key = "Tenkan Sen Width";
                break;
            case 1:
                key = "Kijun Sen Width";
                break;
            case 2:
                key = "Chikou Span Width";
                break;
            case 3:
                key = "Senkou Span A Width";
                break;
            case 4:
                key = "Senkou Span B Width";
                break;
            default:
                Log.e(TCDIchimokuCloudIndicator.class.getCanonicalName(),
                        "aPlot index is out of range");
                return 0;
        }
        return (Float) getParameter(key).getValue();
    }

    @Override
    public List<TCDPlot> getPlotsForCombinedDataSeries(
            ArrayList<TCDDataSeries> dataSeriesArray,
            TCDDataSeries masterDataseries) {
        ArrayList<TCDPlot> collectionPlots = new ArrayList<TCDPlot>();

        // dataSeriesArray needs at least five entries. Entries 3 and 4, which the lookups call
        // Senkou Span A and Senkou Span B, form the two edges of the cloud.
        TCDDualLinePlot plot = TCDDualLinePlot.seriesLinePlot(dataSeriesArray.get(3),
                dataSeriesArray.get(4), masterDataseries);

        plot.setChartPanel(getPanel());
        plot.setUserPlot(false);

        int valueBaseFillColor = (Integer) getParameter("Base Fill Collor").getValue();
        int valueInvertedFillColor = (Integer) getParameter("Inverted Fill Collor").getValue();

        // The first fill takes the base color and the second the inverted color; which region each
        // one covers is decided inside TCDDualLinePlot.
        TCDFillStyle fillStyleOne = new TCDFillStyle(TCDFillModeEnum.SollidColor);
        fillStyleOne.setColor(valueBaseFillColor);
        plot.setFillStyleFirst(fillStyleOne);

        TCDFillStyle fillStyleTwo = new TCDFillStyle(TCDFillModeEnum.SollidColor);
        fillStyleTwo.setColor(valueInvertedFillColor);
        plot.setFillStyleSecond(fillStyleTwo);

        // The returned list holds only this single cloud plot.
        collectionPlots.add(plot);

        return collectionPlots;
    }

}
