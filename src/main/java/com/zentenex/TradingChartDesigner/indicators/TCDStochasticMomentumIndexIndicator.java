package com.zentenex.TradingChartDesigner.indicators;

import android.util.Log;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TAStochasticMomentumIndex;

import java.util.ArrayList;

public class TCDStochasticMomentumIndexIndicator extends TCDIndicator{
    /*!
     \brief Creates stochastic momentum index indicator with master dataseries

     \details Settings from default configuration such as graphics parameters will be used.
     */
    public TCDStochasticMomentumIndexIndicator(){
        this.name = "Stochastic Momentum Index";
    }
    /*!
     \brief Creates stochastic momentum index indicator with master dataseries

     \details Settings from <i>aChart</i> configuration such as graphics parameters will be used.
     */
    public TCDStochasticMomentumIndexIndicator(TradingChartDesignerView aChart) {
        super(aChart);
        this.name = "Stochastic Momentum Index";
    }
    /*!
     \brief Creates indicator parameters

     \details This function creates indicator parameters such as period, color and line's width.
     Default values for parameters will be used.
     */
    public void setupParameters(){
        String symbol = this.chart.getMasterSymbol();

        // Positions matter. setupOnlyDataParameters overwrites Symbol at 0 and Panel at 7, so
        // adding or reordering entries before Panel breaks it.
        this.parameters = new ArrayList<TCDIndicatorParameter>();

        this.parameters.add(new TCDIndicatorParameter("Symbol", symbol));

        this.parameters.add(new TCDIndicatorParameter("PctKPeriod", 13));
        // These keys are looked up by exact string in calculate. A renamed key must change in both
        // places.
        this.parameters.add(new TCDIndicatorParameter("PtcKSmooth", 25));
        this.parameters.add(new TCDIndicatorParameter("PtcKDblSmooth", 2));

        this.parameters.add(new TCDIndicatorParameter("PtcDPeriod", 9));

        // "MA Type" goes to setAMAType for %K, and "PtcDMAType" goes to setDMAType for %D.
        this.parameters.add(TCDIndicatorParameter.createWithMAType("MA Type", 0));
        this.parameters.add(TCDIndicatorParameter.createWithMAType("PtcDMAType", 0));

        this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));

        // getColorOfPlotAtIndex and getLineWidthOfPlotAtIndex read these entries by exact name.
        // Index 0 is %K and index 1 is %D.
        int kLineColor = this.chart.getColor(R.attr.indicator_stochastic_momentum_index_k_line);
        this.parameters.add(TCDIndicatorParameter.createWithColor("%K Line Color", kLineColor));

        float kLineWidth = this.chart.getDimen(R.dimen.indicator_stochastic_momentum_index_k_line);
        this.parameters.add(new TCDIndicatorParameter("%K Line Width", kLineWidth));

        int dLineColor = this.chart.getColor(R.attr.indicator_stochastic_momentum_index_d_line);
        this.parameters.add(TCDIndicatorParameter.createWithColor("%D Line Color", dLineColor));

        float dLineWidth = this.chart.getDimen(R.dimen.indicator_stochastic_momentum_index_d_line);
        this.parameters.add(new TCDIndicatorParameter("%D Line Width", dLineWidth));
    }

    /**
     * Re-binds Symbol to the chart's current master symbol and resets Panel to null. Periods, MA
     * types, colors and widths are kept.
     */
    public void setupOnlyDataParameters(){
        String symbol = this.chart.getMasterSymbol();

        this.parameters.set(0, new TCDIndicatorParameter("Symbol", symbol));
        this.parameters.set(7, TCDIndicatorParameter.createWithPanel("Panel", null));
    }
    /*!
     \brief Calculates stochastic momentum index

     \details See documentation of this function in the base class.
     */
    public void calculate(){

        // Each value must be an Integer for these casts to work.
        int pctKPeriod = (int)this.getParameter("PctKPeriod").getValue();
        int pctKSmooth = (int)this.getParameter("PtcKSmooth").getValue();
        int pctKDblSmooth = (int)this.getParameter("PtcKDblSmooth").getValue();
        int pctDPeriod = (int)this.getParameter("PtcDPeriod").getValue();

        int maKType = (int)this.getParameter("MA Type").getValue();
        int maDType = (int)this.getParameter("PtcDMAType").getValue();

        // With the defaults the title begins "Stochastic Momentum Idx(13, 25, 2, 9, ...".
        this.title = String.format("Stochastic Momentum Idx(%d, %d, %d, %d, %s, %s)", pctKPeriod, pctKSmooth, pctKDblSmooth, pctDPeriod, getShortNameFromMAType(maKType), getShortNameFromMAType(maDType));

        String symbol = this.getParameter("Symbol").getValue().toString();

        TCDValueDataPointsDataSeries closeDataSeries;
        closeDataSeries = this.chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);

        // The close series length sizes the indicator for all the OHLCV inputs added below.
        int count = closeDataSeries.getCount();

        TAStochasticMomentumIndex indicator = new TAStochasticMomentumIndex (count);

        addOHLCVSourceFromSymbolToIndicator(symbol, indicator);

        // Every setter must run before calculate, or it uses the indicator's own values.
        indicator.setKPeriod(pctKPeriod);
        indicator.setKSmooth(pctKSmooth);
        indicator.setKDblSmooth(pctKDblSmooth);
        indicator.setDPeriod(pctDPeriod);
        indicator.setAMAType(maKType);
        indicator.setDMAType(maDType);
        indicator.calculate();

        // The offset doubles the %K period, so the default 13 passes 26. The smoothing and %D
        // periods do not affect it.
        this.readResultDataSeriesOfIndicator(indicator, pctKPeriod*2, closeDataSeries );

        this.plotIndicator();
    }

    /*!
     \brief Returns line color of the <i>aPlot</i>-th line plotter of stochastic momentum index indicator

     \details For %K and %D lines are returned.
     \param aPlot 0-based index of the plotter
     \return Indicator's line color as integer
     */
    public int getColorOfPlotAtIndex(int aPlot){
        // This is returned for an index other than 0 or 1. As an ARGB int, 0 is fully transparent.
        int color = 0;

        String paramName;

        switch (aPlot) {
            case 0:
                paramName = "%K Line Color";
                break;
            case 1:
                paramName = "%D Line Color";
                break;
            default:
                Log.e("TCDStochasticMomentumIndexIndicator", "aPlot index is out of range");
                return color;
        }

        TCDIndicatorParameter param = this.getParameter(paramName);

        color = (int)param.getValue();

        return color;
    }

    /*!
     \brief Returns line's width of aPlot-th line plotter of stochastic momentum index indicator

     \details For %K and %D lines are returned.
     \param aPlot 0-based index of the plotter
     \return Indicator's line (aPlot-th line) width as float in dp
     */
    public float getLineWidthOfPlotAtIndex(int aPlot){
        // An index other than 0 or 1 yields a width of 0.
        float lineWidth = 0;

        String paramName;

        switch (aPlot) {
            case 0:
                paramName = "%K Line Width";
                break;
            case 1:
                paramName = "%D Line Width";
                break;
            default:
                Log.e("TCDStochasticMomentumIndexIndicator", "aPlot index is out of range");
                return lineWidth;
        }

        TCDIndicatorParameter param = this.getParameter(paramName);

        lineWidth = (float)param.getValue();

        return lineWidth;
    }

    /*!
     \brief Returns <i>aSeries</i>-th data series name of stochastic momentum index indicator

     \details For %K and %D lines data series.
     \param aSeries 0-based index of the data series
     \return Indicator's name as string
     */
    public String getNameOfDataSeriesAtIndex(int aSeries){
        String name = "";

        String postfix;

        switch (aSeries) {
            case 0:
                postfix = ".%K";
                break;
            case 1:
                postfix = ".%D";
                break;
            default:
                Log.e("TCDStochasticMomentumIndexIndicator", "aPlot index is out of range");
                return name;
        }

        // Names follow the latest title, for example "Stochastic Momentum Idx(...).%K", so they
        // change whenever calculate rebuilds the title.
        name = this.title + postfix;

        return name;
    }
}
