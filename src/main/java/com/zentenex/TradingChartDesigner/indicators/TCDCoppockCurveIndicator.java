/*
 * Adapts the Coppock curve calculation to the chart. The parameter list holds the source series,
 * panel, line color and width, with color and width taken from the chart's theme attribute and
 * dimension resources. calculate reads the Series parameter, runs TACoppockCurve over its full
 * length and plots one line aligned to that series. setupOnlyDataParameters refreshes just the
 * series and panel in place, so the positions it writes must match the order built in
 * setupParameters.
 */
package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TACoppockCurve;

import java.util.ArrayList;

public class TCDCoppockCurveIndicator extends TCDIndicator {
    public TCDCoppockCurveIndicator() { super(); name = "Coppock Curve"; }

    public TCDCoppockCurveIndicator(TradingChartDesignerView aChart) {
        super(aChart); name = "Coppock Curve";
    }

    /**
     * Setups parameters of the indicator
     */
    @Override
    public void setupParameters() {
        TCDIndicatorParameter param;

        TCDDataSeries closeSeries;

        closeSeries = chart.getMasterDataSerie();

        parameters = new ArrayList<>();
        param = TCDIndicatorParameter.createWithDataseries("Series", closeSeries);
        parameters.add(param);
        param = TCDIndicatorParameter.createWithPanel("Panel", null);
        parameters.add(param);
        param = TCDIndicatorParameter.createWithColor("Color", chart.getColor(R.attr.indicator_coppock_curve_line));
        parameters.add(param);
        parameters.add(new TCDIndicatorParameter("Line Width", chart.getDimen(R.dimen.indicator_coppock_curve_line)));
    }

    /**
     * Resets only the data source and panel parameters of the indicator.
     */
    @Override
    public void setupOnlyDataParameters() {
        TCDDataSeries closeSeries;
        closeSeries = chart.getMasterDataSerie();
        // In setupParameters, Series is at index 0 and Panel at index 1. Reordering that list
        // without updating these indexes would overwrite the color or width instead. Calling this
        // before setupParameters fails because the list does not exist yet.
        parameters.set(0, TCDIndicatorParameter.createWithDataseries("Series", closeSeries));
        parameters.set(1, TCDIndicatorParameter.createWithPanel("Panel", null));
    }

    /**
     * Calculates the indicator using all its parameter values
     */
    @Override
    public void calculate() {
        title = "Coppock Curve";

        TCDDataSeries transientSrc = (TCDDataSeries)getParameter("Series").getValue();
        int size = transientSrc.getCount();

        TACoppockCurve indicator = new TACoppockCurve(size);
        addSourceToIndicator(transientSrc, indicator, "Source");
        indicator.calculate();
        // No period is configured on the TA object, and 0 is passed as the second argument.
        readResultDataSeriesOfIndicator(indicator, 0, transientSrc);
        plotIndicator();

    }

}
