/*
 * Computes a vertical horizontal filter. The default parameters name a source series and a period.
 * calculate runs a TAVerticalHorizontalFilter sized to that series, reads its result against the
 * same series and plots it.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.tasdk.indicators.TAVerticalHorizontalFilter;

import java.util.ArrayList;

public class TCDVerticalHorizontalFilterIndicator extends TCDIndicator{


    @Override
    public void setupParameters() {
        name = "Vertical Horizontal Filter";

        TCDDataSeries timeDataSerie = chart.getMasterDataSerie();

        parameters = new ArrayList<>();

        parameters.add(TCDIndicatorParameter.createWithDataseries("Series",timeDataSerie));
        parameters.add(new TCDIndicatorParameter("Period",14));
        // Unlike the moving averages, which default to the chart's main panel, this Panel
        // parameter starts as null.
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
        parameters.add(TCDIndicatorParameter.createWithColor("Color",Color.RED));
        parameters.add(new TCDIndicatorParameter("Line Width",2.0f));

    }


    @Override
    public void calculate() {
        int period = ((Integer)getParameter("Period").getValue()).intValue();

        title = String.format("Ver Hor Filter(%d)", period);

        TCDDataSeries sourceTimeDataSerie = (TCDDataSeries)getParameter("Series").getValue();


        int cntSourceValues = sourceTimeDataSerie.getCount();
        TAVerticalHorizontalFilter indicator = new TAVerticalHorizontalFilter(cntSourceValues);
        addSourceToIndicator(sourceTimeDataSerie, indicator, "Source");

        indicator.setPeriod(period);

        indicator.calculate();

        // The out-of-range count here is the period itself, 14 by default, not twice it as in the
        // moving averages.
        readResultDataSeriesOfIndicator(indicator, period, sourceTimeDataSerie);

        plotIndicator();
    }

}
