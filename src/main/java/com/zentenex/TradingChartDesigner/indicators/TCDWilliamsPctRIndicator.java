/*
 * Computes Williams %R for a symbol from its OHLCV data over a configurable period. The parameters
 * are, in order, Symbol (the master symbol by default), Period 14, a null Panel, Color and Line
 * Width. setupOnlyDataParameters swaps only Symbol and Panel, which keeps the period and styling.
 * calculate reads the parameters by name, sizes the engine to the symbol's close series, attaches
 * the sources, sets the period, runs it, reads the results back and plots.
 */
package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TAWilliamsPctR;

import java.util.ArrayList;

public class TCDWilliamsPctRIndicator extends TCDIndicator {

    public TCDWilliamsPctRIndicator()
    {
        name = "Williams %R";
    }

    public TCDWilliamsPctRIndicator(TradingChartDesignerView theChart)
    {
        super(theChart);
        name = "Williams %R";
    }

    @Override
    public void setupParameters()
    {
        String aSymbol = chart.getMasterSymbol();

        parameters = new ArrayList<TCDIndicatorParameter>();
        parameters.add(new TCDIndicatorParameter("Symbol", aSymbol));
        parameters.add(new TCDIndicatorParameter("Period", 14));
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
        parameters.add(TCDIndicatorParameter.createWithColor("Color", chart.getColor(R.attr.indicator_williams_prc_r_line)));
        parameters.add(new TCDIndicatorParameter("Line Width", chart.getDimen(R.dimen.indicator_williams_prc_r_line)));
    }

    @Override
    public void setupOnlyDataParameters()
    {
        String aSymbol = chart.getMasterSymbol();
        // Indexes 0 and 2 are used because Period sits at 1; the order must stay in step with
        // setupParameters.
        parameters.set(0, new TCDIndicatorParameter("Symbol", aSymbol));
        parameters.set(2, TCDIndicatorParameter.createWithPanel("Panel", null));
    }
    @Override
    public void calculate()
    {
        int period = (Integer)getParameter("Period").getValue();
        // The doubled percent sign prints a literal %, giving "Will %R(14)" for the default
        // period.
        this.title = String.format("Will %%R(%d)", period);

        String aSymbol = getParameter("Symbol").getValue().toString();
        TCDValueDataPointsDataSeries aCloseDataserie = chart.getDataSeriesForSymbol(aSymbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);
        TAWilliamsPctR willPctR = new TAWilliamsPctR(aCloseDataserie.getCount());

        addOHLCVSourceFromSymbolToIndicator(aSymbol, willPctR);

        // The period must be set before calculate runs. The value read back uses twice the period,
        // 28 with the default.
        willPctR.setPeriod(period);
        willPctR.calculate();

        readResultDataSeriesOfIndicator(willPctR, 2 * period, aCloseDataserie);

        plotIndicator();
    }
}
