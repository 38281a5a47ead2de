package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.core.plots.TCDPlot;
import com.zentenex.TradingChartDesigner.core.plots.TCDSingleLinePlot;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.graphics.TCDFillModeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;

/**
 * An abstract child class of TCDIndicator class which creates base for indicator with
 * single plot and color filled plot.
 */

public abstract class TCDFilledSingleLineIndicator extends TCDIndicator
{

    /* ---------------------------------------------------------------------
     * Fill style helpers
     * --------------------------------------------------------------------- */

    /**
     * Create plot fill style based on specified colors
     *
     * @param rightBarColor
     *            First color of the horizontal gradient.
     *
     * @param leftBarColor
     *            Second color of the horizontal gradient.
     *
     * @return Created plot fill style based on colors.
     */
    public TCDFillStyle createPlotFillStyle(int rightBarColor, int leftBarColor)
    {
        // Create new fill style and set the colors
        TCDFillStyle fillStyle = new TCDFillStyle(TCDFillModeEnum.HorizontalGradient);
        // The first argument becomes the first fill colour and the second becomes the second.
        // getPlotForDataseries passes getFirstFillColor() then getSecondFillColor().
        fillStyle.setFirstFillColor(rightBarColor);
        fillStyle.setSecondFillColor(leftBarColor);

        return fillStyle;
    }

    /**
     * Gets the first fill color of the plot gradient.
     * 
     * @return First fill color.
     */
    public abstract int getFirstFillColor();

    /**
     * Gets the second fill color of the plot gradient.
     *
     * @return Second fill color.
     */
    public abstract int getSecondFillColor();

    /* ---------------------------------------------------------------------
     * Public methods
     * --------------------------------------------------------------------- */

    /**
     * Returns a filled single line plot instance representing specific data series of indicator
     * calculation results.
     * 
     * @param dataSeries
     *            A specified data series.
     * @param xDateTimeDataSeries
     *            A specified master data series.
     * @param plotNumber
     *            A specified plot number.
     * @return Created filled single line plot instance.
     */
    @Override
    public TCDPlot getPlotForDataseries(TCDDataSeries dataSeries,
            TCDDataSeries xDateTimeDataSeries, int plotNumber)
    {
        // Create the Single Line Plot
        TCDSingleLinePlot filledColorPlot =
                TCDSingleLinePlot.seriesLinePlot(dataSeries, xDateTimeDataSeries);
        // The plot is bound to this indicator's current panel at creation time.
        filledColorPlot.setChartPanel(getPanel());

        // Set properties
        filledColorPlot.setUserPlot(false);

        // Set the line style of the plot
        float lineWidth = getLineWidthOfPlotAtIndex(plotNumber);
        // plotNumber is passed straight to the subclass lookups, which must handle every plot
        // number they are given.
        int color = getColorOfPlotAtIndex(plotNumber);
        filledColorPlot.setLineStyle(new TCDLineStyle(color, lineWidth));

        // Fill the plot
        TCDFillStyle fillStyle = createPlotFillStyle(getFirstFillColor(), getSecondFillColor());
        // The fill colours do not depend on plotNumber, so every plot of the indicator gets the
        // same gradient.
        filledColorPlot.setFillStyle(fillStyle);

        return filledColorPlot;
    }
}
