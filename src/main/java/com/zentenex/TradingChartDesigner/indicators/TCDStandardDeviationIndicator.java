package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TAStandardDeviation;

import java.util.ArrayList;

public class TCDStandardDeviationIndicator extends TCDIndicator {

    /*!
     \brief Creates parameters for Standard Deviation indicator

     \details This function creates indicator parameters such as period, number of Standard Deviations and MA Type. Also it selects color and line width.
     */
    public void setupParameters(){

        // The name is set here rather than in a constructor, so it is assigned only when
        // setupParameters runs.
        this.name = "Standard Deviation";

        TCDDataSeries masterDataSeries = this.chart.getMasterDataSerie();

        this.parameters = new ArrayList<TCDIndicatorParameter>();

        this.parameters.add(TCDIndicatorParameter.createWithDataseries("Series", masterDataSeries));

        this.parameters.add(new TCDIndicatorParameter("Period", 14));
        // This is stored as an Integer and calculate casts it to int, so a fractional value stored
        // here would throw ClassCastException.
        this.parameters.add(new TCDIndicatorParameter("StandardDev", 2));

        this.parameters.add(TCDIndicatorParameter.createWithMAType("MA Type", 0));

        this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));

        int lineColor = this.chart.getColor(R.attr.indicator_standard_deviation_line);
        this.parameters.add(TCDIndicatorParameter.createWithColor("Color", lineColor));
        this.parameters.add(new TCDIndicatorParameter("Line Width", 2.0f));
    }

    /*!
     \brief Calculates Standard Deviation indicator

     \details See documentation of this function in the base class.
     */
    public void calculate(){

        int period = (int)this.getParameter("Period").getValue();

        int stdDev = (int)this.getParameter("StandardDev").getValue();
        int maType = (Integer) this.getParameter("MA Type").getValue();

        // With the defaults the title reads "Std Div(14, 2, ...)".
        this.title = String.format("Std Div(%d, %d, %s)", period, stdDev, getShortNameFromMAType(maType));

        TCDDataSeries dataSeries = (TCDDataSeries)this.getParameter("Series").getValue();

        int count = dataSeries.getCount();

        TAStandardDeviation indicator = new TAStandardDeviation(count);

        this.addSourceToIndicator(dataSeries, indicator, "Source");

        // Period, MA type and deviation count must all be set before calculate.
        indicator.setPeriod(period);
        indicator.setMAType(maType);
        indicator.setStandardDeviations(stdDev);

        indicator.calculate();

        // The offset is the bare period, 14 by default.
        this.readResultDataSeriesOfIndicator(indicator, period, dataSeries );

        this.plotIndicator();
    }
}
