package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TARelativeStrengthIndex;

import java.util.ArrayList;

public class TCDRelativeStrengthIndexIndicator extends TCDIndicator {
    /*!
     \brief Creates relative strength indicator with master dataseries

     \details Settings from default configuration such as graphics parameters will be used.
     */
    public TCDRelativeStrengthIndexIndicator(){
        this.name = "Relative Strength Index";
    }

    /*!
     \brief Creates relative strength indicator with master dataseries

     \details Settings from <i>aChart</i> configuration such as graphics parameters will be used.
     */
    public TCDRelativeStrengthIndexIndicator(TradingChartDesignerView aChart) {
        super(aChart);
        this.name = "Relative Strength Index";
    }
    /*!
     \brief Creates indicator parameters

     \details This function creates indicator parameters such as period and color.
     Default values for parameters will be used.
     */
    public void setupParameters(){
        // this.chart must already be set when this runs. The no-arg constructor does not set it
        // here, so call this only after a chart is attached.
        TCDDataSeries masterDataSeries = this.chart.getMasterDataSerie();
        // The order of entries matters. setupOnlyDataParameters replaces entries by position and
        // expects Series at 0 and Panel at 2.
        this.parameters = new ArrayList<TCDIndicatorParameter>();

        this.parameters.add(TCDIndicatorParameter.createWithDataseries("Series", masterDataSeries));

        this.parameters.add(new TCDIndicatorParameter("Period", 14));

        this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));

        int lineColor = this.chart.getColor(R.attr.indicator_relative_strength_index_line);
        this.parameters.add(TCDIndicatorParameter.createWithColor("Color", lineColor ));

        float lineWidth = this.chart.getDimen(R.dimen.indicator_relative_strength_index_line);
        this.parameters.add(new TCDIndicatorParameter("Line Width", lineWidth));
    }

    /**
     * Re-binds Series to the chart's current master series and resets Panel to null. Period, color
     * and width are kept. The list from setupParameters must already exist.
     */
    public void setupOnlyDataParameters(){
        TCDDataSeries masterDataSeries = this.chart.getMasterDataSerie();

        this.parameters.set(0, TCDIndicatorParameter.createWithDataseries("Series", masterDataSeries));
        this.parameters.set(2, TCDIndicatorParameter.createWithPanel("Panel", null));
    }
    /*!
     \brief Calculates indicator

     \details See documentation of this function in the base class.
     */
    public void calculate(){

        // The value must be an Integer for this cast to work. Any other boxed type throws
        // ClassCastException.
        int period = (int)this.getParameter("Period").getValue();

        this.title = String.format("RSI(%d)", period);

        TCDDataSeries dataSeries = (TCDDataSeries)this.getParameter("Series").getValue();

        int count = dataSeries.getCount();

        TARelativeStrengthIndex indicator = new TARelativeStrengthIndex(count);

        this.addSourceToIndicator(dataSeries, indicator, "Source");

        indicator.setPeriod(period);
        indicator.calculate();

        // The offset grows with the period, so the default 14 passes 15.
        this.readResultDataSeriesOfIndicator(indicator, period+1, dataSeries );

        this.plotIndicator();
    }
}
