/*
 * Computes the rate of change of volume. setupParameters stores the master symbol's volume series
 * as the Volume parameter. calculate runs a TAVolumeROC over that series with the chosen period,
 * reads the result against the same series and plots it. setupOnlyDataParameters refreshes
 * positions 0 and 2, Volume and Panel, and leaves the period, color and width as set.
 */
package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.TradingChartDesigner.panels.ShowGridLineOptionsEnum;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TAVolumeROC;

import java.util.ArrayList;

public class TCDVolumeROCIndicator extends TCDIndicator {


    public TCDVolumeROCIndicator() {
        super();
        name = "Volume ROC";
    }


    public TCDVolumeROCIndicator(TradingChartDesignerView a_chart) {
        super(a_chart);
        name = "Volume ROC";
    }



    @Override
    public void setupParameters() {
        String symbol = chart.getMasterSymbol();
        // calculate reads this stored series, so a later change of master symbol reaches it only
        // after setupOnlyDataParameters replaces the entry.
        TCDValueDataPointsDataSeries volumeDS = chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDVolumeDataseries);



        parameters = new ArrayList<>();
        parameters.add(TCDIndicatorParameter.createWithDataseries("Volume",volumeDS));
        parameters.add(new TCDIndicatorParameter("Period", 14));
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));

        parameters.add(TCDIndicatorParameter.createWithColor("Color",chart.getColor(R.attr.indicator_volume_roc_line)));
        parameters.add(new TCDIndicatorParameter("Line Width", chart.getDimen(R.dimen.indicator_volume_roc_line)));


    }


    @Override
    public void setupOnlyDataParameters() {
        String symbol = chart.getMasterSymbol();
        TCDValueDataPointsDataSeries volumeDS = chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDVolumeDataseries);


        // Index 0 holds Volume and index 2 holds Panel in setupParameters; changing that order
        // would make these calls overwrite the wrong entries.
        parameters.set(0, TCDIndicatorParameter.createWithDataseries("Volume",volumeDS));
        parameters.set(2, TCDIndicatorParameter.createWithPanel("Panel", null));

    }


    @Override
    public void calculate() {
        // The cast unboxes the stored Integer; a null value would throw NullPointerException.
        int period = ( (int)getParameter("Period").getValue());

        title = String.format("Volume ROC(%d)", period);

        TCDDataSeries sourceTimeDataSerie = (TCDDataSeries)getParameter("Volume").getValue();


        int cntSourceValues = sourceTimeDataSerie.getCount();
        TAVolumeROC indicator = new TAVolumeROC(cntSourceValues);
        addSourceToIndicator(sourceTimeDataSerie, indicator, "Source");

        indicator.setPeriod(period);

        indicator.calculate();

        // The out-of-range count equals the period, 14 by default.
        readResultDataSeriesOfIndicator(indicator, period, sourceTimeDataSerie);

        plotIndicator();
    }


    @Override
    public void resetPanelParams(TCDChartPanel a_panel){
        super.resetPanelParams(a_panel);

        // The base settings are applied first, and then the grid is limited to X lines.
        a_panel.getGridPrototype().setShowGridLineOptions(ShowGridLineOptionsEnum.GridXLines);

    }




}
