package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;
import android.util.Log;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.tasdk.indicators.TASTARC;

import java.util.ArrayList;

public class TCDSTARCIndicator extends TCDIndicator {
    /*!
     \brief Creates parameters for STARC indicator

     \details This function creates indicator parameters such as period, shift and selects the MAType.
     Also it selects color of top and bottom lines.
     */
    public void setupParameters(){
        String symbol = this.chart.getMasterSymbol();

        // The name is set here rather than in a constructor, so it is assigned only when
        // setupParameters runs.
        this.name = "STARC";

        this.parameters = new ArrayList<TCDIndicatorParameter>();

        // Only the symbol string is stored. calculate uses it to look up both the close series and
        // the OHLCV inputs.
        this.parameters.add(new TCDIndicatorParameter("Symbol", symbol));

        this.parameters.add(new TCDIndicatorParameter("Period", 14));
        // This is stored as a Float so calculate's (float) cast works. An Integer default here
        // would throw ClassCastException.
        this.parameters.add(new TCDIndicatorParameter("Shift", 1.1f));

        this.parameters.add(TCDIndicatorParameter.createWithMAType("MA Type", 0));

        this.parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));

        // Plot index 0 reads "Top Color" and "Top Line Width", and index 1 reads the Bottom pair,
        // so these names must stay in step with the switches below.
        this.parameters.add(TCDIndicatorParameter.createWithColor("Top Color", Color.RED));
        this.parameters.add(new TCDIndicatorParameter("Top Line Width", 2.0f));

        this.parameters.add(TCDIndicatorParameter.createWithColor("Bottom Color", Color.GREEN));
        this.parameters.add(new TCDIndicatorParameter("Bottom Line Width", 2.0f));
    }

    /*!
     \brief Calculates STARC indicator

     \details See documentation of this function in the base class.
     */
    public void calculate(){
        int period = (int)this.getParameter("Period").getValue();
        float shift = (float)this.getParameter("Shift").getValue();
        int maType = (int)this.getParameter("MA Type").getValue();

        // %f prints six decimals, so the default title reads "STARC(14, 1.100000, ...)".
        // getNameOfDataSeriesAtIndex builds series names from this title.
        this.title = String.format("STARC(%d, %f, %s)", period, shift, getShortNameFromMAType(maType));

        String symbol = this.getParameter("Symbol").getValue().toString();

        TCDValueDataPointsDataSeries closeDataSeries;
        closeDataSeries = this.chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);

        // The close series length sizes the indicator for all the OHLCV inputs added below.
        int count = closeDataSeries.getCount();

        TASTARC indicator = new TASTARC(count);

        addOHLCVSourceFromSymbolToIndicator(symbol, indicator);

        // All three settings must be applied before calculate, or it runs with the indicator's own
        // values.
        indicator.setPeriod(period);
        indicator.setShift(shift);
        indicator.setMAType(maType);
        indicator.calculate();

        // With the default period of 14 the offset is 15.
        this.readResultDataSeriesOfIndicator(indicator, period+1, closeDataSeries );

        this.plotIndicator();
    }

    /*!
     \brief Returns line color of the <i>aPlot</i>-th line plotter of STARC indicator

     \details For top and bottom lines are returned.
     \param aPlot 0-based index of the plotter
     \return Indicator's line color as integer
     */
    public int getColorOfPlotAtIndex(int aPlot){
        // This is returned for an index other than 0 or 1. As an ARGB int, 0 is fully transparent.
        int color = 0;

        String paramName;

        switch (aPlot) {
            case 0:
                paramName = "Top Color";
                break;
            case 1:
                paramName = "Bottom Color";
                break;
            default:
                Log.e("TCDSTARCIndicator", "aPlot index is out of range");
                return color;
        }

        TCDIndicatorParameter param = this.getParameter(paramName);

        color = (int)param.getValue();

        return color;
    }

    /*!
     \brief Returns line's width of aPlot-th line plotter of STARC indicator

     \details For top and bottom lines width are returned.
     \param aPlot 0-based index of the plotter
     \return Indicator's line (aPlot-th line) width as float in dp
     */
    public float getLineWidthOfPlotAtIndex(int aPlot){
        // An index other than 0 or 1 yields a width of 0.
        float lineWidth = 0;

        String paramName;

        switch (aPlot) {
            case 0:
                paramName = "Top Line Width";
                break;
            case 1:
                paramName = "Bottom Line Width";
                break;
            default:
                Log.e("TCDSTARCIndicator", "aPlot index is out of range");
                return lineWidth;
        }

        TCDIndicatorParameter param = this.getParameter(paramName);

        lineWidth = (float)param.getValue();

        return lineWidth;
    }

    /*!
     \brief Returns <i>aSeries</i>-th data series name of STARC indicator

     \details For top and bottom data series.
     \param aSeries 0-based index of the data series
     \return Indicator's name as string
     */
    public String getNameOfDataSeriesAtIndex(int aSeries){
        String name = "";

        String prefix;

        switch (aSeries) {
            case 0:
                prefix = ".Top";
                break;
            case 1:
                prefix = ".Bottom";
                break;
            default:
                Log.e("TCDSTARCIndicator", "aPlot index is out of range");
                return name;
        }

        // Names follow the latest title, for example "STARC(14, 1.100000, ...).Top", so they
        // change whenever calculate rebuilds the title.
        name = this.title + prefix;

        return name;
    }
}
