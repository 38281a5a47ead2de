/*
 * Plots a volume oscillator as a histogram. calculate takes the master symbol's volume series as
 * its source and configures a TAVolumeOscillator with short and long terms and a points-or-percent
 * switch. It runs the oscillator and reads the result against the master data series.
 * getPlotForDataseries turns each result series into a filled histogram, and resetPanelParams
 * limits the panel grid to X lines. calculate looks parameters up by name, but
 * setupOnlyDataParameters replaces them by position, so the order built in setupParameters must
 * stay.
 */
package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.core.plots.TCDHistogramPlot;
import com.zentenex.TradingChartDesigner.core.plots.TCDPlot;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillModeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.panels.ShowGridLineOptionsEnum;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TAVolumeOscillator;

import java.util.ArrayList;

public class TCDVolumeOscillatorIndicator extends TCDIndicator {


    public TCDVolumeOscillatorIndicator() {
        super();
        name = "Volume Oscillator";
    }


    public TCDVolumeOscillatorIndicator(TradingChartDesignerView a_chart) {
        super(a_chart);
        name = "Volume Oscillator";
    }



    @Override
    public void setupParameters() {

        parameters = new ArrayList<>();

        parameters.add(new TCDIndicatorParameter("ShortTerm", 12));
        parameters.add(new TCDIndicatorParameter("LongTerm", 26));

        parameters.add(new TCDIndicatorParameter("Points Or Percent", true));
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));

        // Color and width come from the chart's theme attribute and dimension resource rather than
        // fixed values.
        parameters.add(TCDIndicatorParameter.createWithColor("Color",chart.getColor(R.attr.indicator_volume_oscillator_line)));
        parameters.add(new TCDIndicatorParameter("Line Width", chart.getDimen(R.dimen.indicator_volume_oscillator_line)));


    }

    @Override
    public void setupOnlyDataParameters() {

        // Index 3 is the Panel entry built in setupParameters; only it is reset, and the terms,
        // mode, color and width are kept.
        parameters.set(3, TCDIndicatorParameter.createWithPanel("Panel", null));

    }


    @Override
    public void calculate() {

        // These casts unbox the stored values, so a null value throws NullPointerException and a
        // value of another type throws ClassCastException.
        int shortTerm = (int)getParameter("ShortTerm").getValue();
        int longTerm = (int)getParameter("LongTerm").getValue();
        boolean pointsOrPercent = (boolean) getParameter("Points Or Percent").getValue();


        String pointsOrPercentString = "Pt";
        // True selects "Ptc" and false "Pt"; the defaults yield the title "Vol Osc(12, 26, Ptc)".
        if (pointsOrPercent == true) pointsOrPercentString = "Ptc";
        title =  String.format("Vol Osc(%d, %d, %s)", shortTerm, longTerm,pointsOrPercentString);

        TCDDataSeries timeDS = chart.getMasterDataSerie();
        String symbol = chart.getMasterSymbol();
        // The master series fixes the size of the indicator, while the values themselves come from
        // the symbol's volume series.
        int cntSourceValues =  timeDS.getCount();
        TAVolumeOscillator indicator = new TAVolumeOscillator(cntSourceValues);

        addSourceToIndicator(chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDVolumeDataseries), indicator, "Source");

        indicator.setLongTerm(longTerm);
        indicator.setShortTerm(shortTerm);
        indicator.setUsePercentage(pointsOrPercent);

        indicator.calculate();


        // The larger term is used even if the two terms are swapped, e.g. 26 for the defaults 12
        // and 26.
        int outOfRangePoints = Math.max(longTerm, shortTerm);

        readResultDataSeriesOfIndicator(indicator, outOfRangePoints, timeDS);

        plotIndicator();


    }


    @Override
    public TCDPlot getPlotForDataseries(TCDDataSeries dataseries, TCDDataSeries masterDataseries, int dataseriesIndex){
        TCDHistogramPlot result = TCDHistogramPlot.seriesHistogramPlot(dataseries, masterDataseries);

        result.setChartPanel(getPanel());
        result.setUserPlot(false);


        TCDFillStyle fillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
        // The fill and the border share the color for this series index, and the border also takes
        // that index's line width.
        fillStyle.setColor(getColorOfPlotAtIndex(dataseriesIndex));

        TCDLineStyle lineStyle = new TCDLineStyle( getColorOfPlotAtIndex(dataseriesIndex) , getLineWidthOfPlotAtIndex(dataseriesIndex));

        result.setFillStyle(fillStyle);
        result.setBorderLineStyle(lineStyle);

        return result;
    }


    @Override
    public void resetPanelParams(TCDChartPanel a_panel){
        super.resetPanelParams ( a_panel);


        a_panel.getGridPrototype().setShowGridLineOptions(ShowGridLineOptionsEnum.GridXLines);

    }



}
