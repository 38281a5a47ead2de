/*
 * Builds and draws a Schaff Trend Cycle line for one chart symbol. setupParameters fills a list of
 * named parameters with defaults: the master symbol, period 14, long cycle 16, short cycle 8, MA
 * type 0, no panel, and a red line of width 2.0. calculate reads those values back by name, so
 * setupParameters must run first. It then loads the symbol's OHLCV data into a TASchaffTrendCycle
 * sized to the close series, runs it, reads the results against that close series and plots them.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.tasdk.indicators.TASchaffTrendCycle;

import java.util.ArrayList;

public class TCDSchaffTrendCycleIndicator extends TCDIndicator {
    /*!
     \brief Creates parameters for Schaff Trend Cycle indicator

     \details This function creates indicator parameters such as period, long and short cycles. Also it selects the MAType and color of plot.
     */
    public void setupParameters(){
        String symbol = this.chart.getMasterSymbol();

        this.name = "Schaff Trend Cycle";

        // A fresh list replaces any earlier parameters, so calling this again resets every value
        // to its default.
        this.parameters = new ArrayList<TCDIndicatorParameter>();

        this.parameters.add(new TCDIndicatorParameter("Symbol", symbol));

        this.parameters.add(new TCDIndicatorParameter("Period", 14));
        this.parameters.add(new TCDIndicatorParameter("LongCycle", 16));
        this.parameters.add(new TCDIndicatorParameter("ShortCycle", 8));

        this.parameters.add(TCDIndicatorParameter.createWithMAType("MA Type", 0));

        this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));

        this.parameters.add(TCDIndicatorParameter.createWithColor("Color", Color.RED));
        this.parameters.add(new TCDIndicatorParameter("Line Width", 2.0f));
    }

    /*!
     \brief Calculates Schaff Trend Cycle indicator

     \details See documentation of this function in the base class.
     */
    public void calculate(){

        int period = (int)this.getParameter("Period").getValue();

        int longCycle = (int)this.getParameter("LongCycle").getValue();
        int shortCycle = (int)this.getParameter("ShortCycle").getValue();
        int maType = (Integer) this.getParameter("MA Type").getValue();

        // With the defaults the title reads "Schaff Trend Cycle(14, 16, 8, …)", followed by the
        // short name of MA type 0.
        this.title = String.format("Schaff Trend Cycle(%d, %d, %d, %s)", period, longCycle, shortCycle, getShortNameFromMAType(maType));

        String symbol = this.getParameter("Symbol").getValue().toString();

        // The close series gives the indicator its length and is the reference series for reading
        // results. The input data itself comes from addOHLCVSourceFromSymbolToIndicator below.
        TCDValueDataPointsDataSeries dataSeries = (TCDValueDataPointsDataSeries)this.chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);

        int count = dataSeries.getCount();

        TASchaffTrendCycle indicator = new TASchaffTrendCycle(count);

        addOHLCVSourceFromSymbolToIndicator(symbol, indicator);

        indicator.setPeriod(period);
        indicator.setLongCycle(longCycle);
        indicator.setShortCycle(shortCycle);
        indicator.setMAType(maType);

        // This call comes after all four setters so the calculation uses the chosen period, cycles
        // and MA type.
        indicator.calculate();

        this.readResultDataSeriesOfIndicator(indicator, period, dataSeries );

        this.plotIndicator();
    }
}
