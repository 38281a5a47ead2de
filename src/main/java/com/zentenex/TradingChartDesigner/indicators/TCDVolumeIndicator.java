/*
 * Shows volume as a two-colored histogram. calculate runs TAVolumeUpDown over the chosen symbol's
 * OHLCV data, and the base class reads two result series. getPlotsForCombinedDataSeries draws
 * those two series together as one histogram in the up and down bar colors, while
 * getPlotForDataseries yields no single-series plot. setupOnlyDataParameters rewrites the list by
 * position, so it depends on setupParameters having built three entries in the order Symbol,
 * Volume, Panel. resetPanelParams then shapes the panel for large volume numbers.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.util.Log;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.core.plots.TCDHistogramColoredPlot;
import com.zentenex.TradingChartDesigner.core.plots.TCDPlot;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.TradingChartDesigner.graphics.TCDFillModeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.panels.ShowGridLineOptionsEnum;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TAVolumeUpDown;

import java.util.ArrayList;
import java.util.List;

public class TCDVolumeIndicator extends TCDIndicator {


    public TCDVolumeIndicator() {
        super();
        name = "Volume";

    }

    public TCDVolumeIndicator(TradingChartDesignerView a_chart) {
        super(a_chart);
        name = "Volume";
    }



    @Override
    public void setupParameters() {
        String symbol = chart.getMasterSymbol();

        // The volume series is looked up for the master symbol and stored as the Volume parameter;
        // calculate itself does not read it back.
        TCDValueDataPointsDataSeries volumeDS = chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDVolumeDataseries);

        parameters = new ArrayList<>();

        parameters.add(new TCDIndicatorParameter("Symbol", symbol));
        parameters.add(TCDIndicatorParameter.createWithDataseries("Volume",volumeDS));

        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
    }


    @Override
    public void setupOnlyDataParameters() {
        String symbol = chart.getMasterSymbol();
        TCDValueDataPointsDataSeries volumeDS = chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDVolumeDataseries);


        // List.set needs the entries to exist already, so calling this before setupParameters
        // throws IndexOutOfBoundsException.
        parameters.set(0, new TCDIndicatorParameter("Symbol", symbol));
        parameters.set(1, TCDIndicatorParameter.createWithDataseries("Volume",volumeDS));

        parameters.set(2, TCDIndicatorParameter.createWithPanel("Panel",null));
    }

    @Override
    public void calculate() {


        title =  String.format("Volume");

        String symbol = getParameter("Symbol").getValue().toString();

        // The close series fixes the size given to TAVolumeUpDown and is also the series the
        // results are read against, with zero points passed as out of range.
        TCDValueDataPointsDataSeries closeDS = chart.getDataSeriesForSymbol(symbol,TCDDataSeriesTypeEnum.TCDCloseDataseries);
        int cntSourceValues = closeDS.getCount();
        TAVolumeUpDown indicator = new TAVolumeUpDown(cntSourceValues);

        addOHLCVSourceFromSymbolToIndicator(symbol, indicator);

        indicator.calculate();
        readResultDataSeriesOfIndicator(indicator, 0, closeDS);


        plotIndicator();


    }


    @Override
    public String getNameOfDataSeriesAtIndex(int aSeriesIndex){
        // Index 0 names the up series and 1 the down series, giving "Volume.Up" and "Volume.Down";
        // any other index logs an error and returns the empty string.
        String result = "";
        switch (aSeriesIndex)
        {
            case 0:
                result = this.title + ".Up";
                break;
            case 1:
                result = this.title + ".Down";
                break;
            default:
                Log.e("TCDVolumeIndicator", "aPlot index is out of range");
                break;
        }


        return result;
    }


    // Plots are built from the combined data series instead.
    @Override
    public TCDPlot getPlotForDataseries(TCDDataSeries dataseries, TCDDataSeries masterDataseries, int dataseriesIndex){
        TCDPlot result = null;

        return result;
    }


    @Override
    public List<TCDPlot> getPlotsForCombinedDataSeries(ArrayList<TCDDataSeries> dataSeriesArray, TCDDataSeries masterDataseries){
        List<TCDPlot> result = new ArrayList<>();

        // At least two series are needed, since get(1) throws IndexOutOfBoundsException on fewer;
        // both go into one plot on this indicator's panel.
        TCDHistogramColoredPlot histogramPlot = TCDHistogramColoredPlot.seriesHistogramColoredPlot(masterDataseries, dataSeriesArray.get(0), dataSeriesArray.get(1));

        TCDFillStyle fillUpStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
        fillUpStyle.setColor(chart.getColor(R.attr.bar_up_color));

        TCDFillStyle fillDownStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
        fillDownStyle.setColor(chart.getColor(R.attr.bar_down_color));

        histogramPlot.setFillDownStyle(fillDownStyle);
        histogramPlot.setFillUpStyle(fillUpStyle);

        histogramPlot.setChartPanel(getPanel());
        histogramPlot.setUserPlot(false);

        result.add(histogramPlot);

        return result;
    }


    @Override
    public void resetPanelParams(TCDChartPanel a_panel){
        super.resetPanelParams(a_panel);

        a_panel.getGridPrototype().setShowGridLineOptions(ShowGridLineOptionsEnum.GridXLines);

        a_panel.getYScalePanel().setAutoScale(true);
        // The multiplier, the "M" postfix and zero fraction digits work together: 3,000,000 ×
        // 0.000001 gives 3, shown with the M postfix.
        a_panel.getYScalePanel().setMultiplier(0.000001f);
        a_panel.getYScalePanel().setPostfix("M");
        a_panel.getYScalePanel().setMaximumFractionDigits(0);
    }



}
