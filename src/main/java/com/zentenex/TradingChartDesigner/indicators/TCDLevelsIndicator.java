package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Typeface;

import com.zentenex.TradingChartDesigner.core.plots.TCDPlot;
import com.zentenex.TradingChartDesigner.core.plots.TCDSingleLineWithLevelsPlot;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.drawings.TCDValueCircleMarker;
import com.zentenex.TradingChartDesigner.drawings.TCDValueMarker;
import com.zentenex.TradingChartDesigner.graphics.TCDDashPathEffect;
import com.zentenex.TradingChartDesigner.graphics.TCDFillModeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDTextStyle;
import com.zentenex.android.tradingchartdesigner.R;

/**
 * Represents an indicator with levels.
 */
public abstract class TCDLevelsIndicator extends TCDIndicator implements TCDILevelIndicator
{
    /**
     * These flags are read each time setupParameters, getPlotForDataseries and plotLevelLines run.
     * A change to one takes effect only on the next call to those methods.
     */
    public boolean       middleAreaVisible    = true;
    public boolean       upperAreaVisible     = true;
    public boolean       lowerAreaVisible     = true;
    public boolean       middleLineVisible    = true;
    public boolean       upperLineVisible     = true;
    public boolean       lowerLineVisible     = true;
    public boolean       markersVisible       = true;
    public boolean       horizontalLinesVisible = true;

    /**
     * Setups default indicator parameters.
     */
    @Override
    public void setupParameters()
    {
        // Every setter below appends to parameters when its name is missing, so nothing is set up
        // until the list exists.
        if( parameters == null )
        {
            return;
        }

        // A level or color parameter is created only for a line or area that is visible. Its
        // getter needs that parameter to exist, so the plot and marker code reads it only behind
        // the same visibility check.
        if( isVisibleMiddleLine() )
        {
            // Default levels are 0 for the middle line, 100 for the upper line and -100 for the
            // lower line.
            setMiddleLevelValue(0);
            setMiddleLineColor(chart.getColor(R.attr.indicator_relative_strength_middle_line));
        }

        if( isVisibleMiddleArea() )
        {
            setMiddleColorStart(chart.getColor(R.attr.indicator_relative_strength_main_start));
            setMiddleColorEnd(chart.getColor(R.attr.indicator_relative_strength_main_end));
        }

        if( isVisibleUpperLine() )
        {
            setUpperLevelValue(100);
            // The overbought line takes the area's start color, but the oversold line below takes
            // its area's end color.
            setOverboughtLineColor(chart.getColor(R.attr.indicator_relative_strength_overbought_start));
        }

        if( isVisibleUpperArea() )
        {
            setOverboughtColorStart(chart.getColor(R.attr.indicator_relative_strength_overbought_start));
            setOverboughtColorEnd(chart.getColor(R.attr.indicator_relative_strength_overbought_end));
        }

        if( isVisibleLowerLine() )
        {
            setLowerLevelValue(-100);
            setOversoldLineColor(chart.getColor(R.attr.indicator_relative_strength_oversold_end));
        }

        if( isVisibleLowerArea() )
        {
            setOversoldColorStart(chart.getColor(R.attr.indicator_relative_strength_oversold_start));
            setOversoldColorEnd(chart.getColor(R.attr.indicator_relative_strength_oversold_end));
        }
    }

    /**
     * Returns prepared plot for rendering provided data serie data.
     * @param indicatorStorage current indicator storage dataseries
     * @param masterDataSerie master series
     * @param indicatorIndex index of the indicator
     * @return prepared plot
     */
    @Override
    public TCDPlot getPlotForDataseries( TCDDataSeries indicatorStorage, TCDDataSeries masterDataSerie, int indicatorIndex )
    {
        // A new plot is built on every call. The subclass must define "Color" as an int and "Line
        // Width" as a Float, or these casts throw.
        TCDSingleLineWithLevelsPlot plot = TCDSingleLineWithLevelsPlot.seriesLinePlot(indicatorStorage, masterDataSerie);
        plot.setChartPanel(getPanel());
        plot.setUserPlot(false);
        plot.setLineStyle( createLineStyle( (int) getParameter("Color").getValue(), null, (Float)getParameter("Line Width").getValue()) );

        // A hidden area yields a null style here, so that band gets no fill.
        plot.setFillStyle( getMiddleAreaFillStyle() );
        plot.setHighLevelStyle( getUpperAreaFillStyle() );
        plot.setLowLevelStyle( getLowerAreaFillStyle() );

        // The high level is passed to the plot only when the upper line is visible; otherwise the
        // plot keeps its own value.
        if(isVisibleUpperLine())
        {
            plot.setHighLevelValue( getUpperLevelValue() );
        }

        if(isVisibleLowerLine())
        {
            plot.setLowLevelValue( getLowerLevelValue() );
        }

        // This adds markers to the panel's Y scale as a side effect. Repeated calls update the
        // existing markers by name and do not add duplicates.
        plotLevelLines();

        return plot;
    }

    /**
     * Sets value of the middle level parameter.
     * @param value new level's value
     */
    @Override
    public void setMiddleLevelValue(int value)
    {
        // Updates the parameter in place if it exists, otherwise appends it, so calling twice
        // never duplicates it. The name must match the getter's key exactly.
        if(getParameter("Middle level") != null)
        {
            getParameter("Middle level").setValue(value);
        }
        else
        {
            parameters.add(new TCDIndicatorParameter("Middle level", value));
        }
    }

    /**
     * Returns value of the middle level parameter.
     * @return middle level value
     */
    @Override
    public int getMiddleLevelValue()
    {
        // The parameter must have been set first. The setters treat null from getParameter as
        // absent, and here that null would be dereferenced.
        return (int) getParameter("Middle level").getValue();
    }

    /**
     * Sets value of the upper level parameter.
     * @param value new level's value
     */
    @Override
    public void setUpperLevelValue(int value)
    {
        if(getParameter("Overbought level") != null)
        {
            getParameter("Overbought level").setValue(value);
        }
        else
        {
            parameters.add(new TCDIndicatorParameter("Overbought level", value));
        }
    }

    /**
     * Returns value of the upper level parameter.
     * @return upper level value
     */
    @Override
    public int getUpperLevelValue()
    {
        // Reads the key "Overbought level", which setUpperLevelValue writes.
        return (int) getParameter("Overbought level").getValue();
    }

    /**
     * Sets value of the lower level parameter.
     * @param value new level's value
     */
    @Override
    public void setLowerLevelValue(int value)
    {
        if(getParameter("Oversold level") != null)
        {
            getParameter("Oversold level").setValue(value);
        }
        else
        {
            parameters.add(new TCDIndicatorParameter("Oversold level", value));
        }
    }

    /**
     * Returns value of the lower level parameter..
     * @return lower level value
     */
    @Override
    public int getLowerLevelValue()
    {
        // Reads the key "Oversold level", which setLowerLevelValue writes.
        return (int) getParameter("Oversold level").getValue();
    }

    /**
     * Sets color of the overbought parameter.
     * @param color new overbought's color
     */
    @Override
    public void setOverboughtLineColor(int color)
    {
        if(getParameter("Overbought Line Color") != null)
        {
            getParameter("Overbought Line Color").setValue(color);
        }
        else
        {
            // createWithColor is used for every line and area color, unlike the plain constructor
            // used for the int level values.
            parameters.add( TCDIndicatorParameter.createWithColor("Overbought Line Color", color) );
        }
    }

    /**
     * Returns color of the overbought parameter.
     * @return overbought color
     */
    @Override
    public int getOverboughtLineColor()
    {
        return (int) getParameter("Overbought Line Color").getValue();
    }

    /**
     * Sets color of the overbought area parameter.
     * @param color new overbought's color
     */
    @Override
    public void setOverboughtColorStart(int color)
    {
        if(getParameter("Overbought Color Start") != null)
        {
            getParameter("Overbought Color Start").setValue(color);
        }
        else
        {
            parameters.add( TCDIndicatorParameter.createWithColor("Overbought Color Start", color) );
        }
    }

    /**
     * Returns color of the overbought area parameter.
     * @return overbought color
     */
    @Override
    public int getOverboughtColorStart()
    {
        return (int) getParameter("Overbought Color Start").getValue();
    }

    /**
     * Sets color of the overbought area parameter.
     * @param color new overbought's color
     */
    @Override
    public void setOverboughtColorEnd(int color)
    {
        if(getParameter("Overbought Color End") != null)
        {
            getParameter("Overbought Color End").setValue(color);
        }
        else
        {
            parameters.add( TCDIndicatorParameter.createWithColor("Overbought Color End", color) );
        }
    }

    /**
     * Returns color of the overbought area parameter.
     * @return overbought color
     */
    @Override
    public int getOverboughtColorEnd()
    {
        return (int) getParameter("Overbought Color End").getValue();
    }


    /**
     * Sets color of the middle line parameter.
     * @param color new middle's color
     */
    @Override
    public void setMiddleLineColor(int color)
    {
        if(getParameter("Middle Line Color") != null)
        {
            getParameter("Middle Line Color").setValue(color);
        }
        else
        {
            parameters.add( TCDIndicatorParameter.createWithColor("Middle Line Color", color) );
        }
    }

    /**
     * Returns color of the middle line parameter.
     * @return middle color
     */
    @Override
    public int getMiddleLineColor()
    {
        return (int) getParameter("Middle Line Color").getValue();
    }

    /**
     * Sets color of the middle area parameter.
     * @param color new middle's color
     */
    @Override
    public void setMiddleColorStart(int color)
    {
        // The middle area is stored under "Main Color Start/End", not "Middle", and the getters
        // read the same keys.
        if(getParameter("Main Color Start") != null)
        {
            getParameter("Main Color Start").setValue(color);
        }
        else
        {
            parameters.add( TCDIndicatorParameter.createWithColor("Main Color Start", color) );
        }
    }

    /**
     * Returns color of the middle area parameter.
     * @return middle color
     */
    @Override
    public int getMiddleColorStart()
    {
        return (int) getParameter("Main Color Start").getValue();
    }

    /**
     * Sets color of the middle area parameter.
     * @param color new middle's color
     */
    @Override
    public void setMiddleColorEnd(int color)
    {
        if(getParameter("Main Color End") != null)
        {
            getParameter("Main Color End").setValue(color);
        }
        else
        {
            parameters.add( TCDIndicatorParameter.createWithColor("Main Color End", color) );
        }
    }

    /**
     * Returns color of the middle area parameter.
     * @return middle color
     */
    @Override
    public int getMiddleColorEnd()
    {
        return (int) getParameter("Main Color End").getValue();
    }

    /**
     * Sets color of the oversold line parameter.
     * @param color new oversold's color
     */
    @Override
    public void setOversoldLineColor(int color)
    {
        if(getParameter("Oversold Line Color") != null)
        {
            getParameter("Oversold Line Color").setValue(color);
        }
        else
        {
            parameters.add( TCDIndicatorParameter.createWithColor("Oversold Line Color", color) );
        }
    }

    /**
     * Returns color of the oversold line parameter.
     * @return oversold color
     */
    @Override
    public int getOversoldLineColor()
    {
        return (int) getParameter("Oversold Line Color").getValue();
    }

    /**
     * Sets color of the oversold area parameter.
     * @param color new oversold's color
     */
    @Override
    public void setOversoldColorStart(int color)
    {
        if(getParameter("Oversold Color Start") != null)
        {
            getParameter("Oversold Color Start").setValue(color);
        }
        else
        {
            parameters.add( TCDIndicatorParameter.createWithColor("Oversold Color Start", color) );
        }
    }

    /**
     * Returns color of the oversold area parameter.
     * @return oversold color
     */
    @Override
    public int getOversoldColorStart()
    {
        return (int) getParameter("Oversold Color Start").getValue();
    }

    /**
     * Sets color of the oversold area parameter.
     * @param color new oversold's color
     */
    @Override
    public void setOversoldColorEnd(int color)
    {
        if(getParameter("Oversold Color End") != null)
        {
            getParameter("Oversold Color End").setValue(color);
        }
        else
        {
            parameters.add( TCDIndicatorParameter.createWithColor("Oversold Color End", color) );
        }
    }

    /**
     * Returns color of the oversold area parameter.
     * @return oversold color
     */
    @Override
    public int getOversoldColorEnd()
    {
        return (int) getParameter("Oversold Color End").getValue();
    }

    /**
     * Creates and returns prepared fill style for the middle area.
     * @return fill style
     */
    public TCDFillStyle getMiddleAreaFillStyle()
    {
        // The color getters run only when the area is visible, which matches setupParameters
        // creating those colors only then.
        return isVisibleMiddleArea() ? createPlotFillStyle(getMiddleColorStart(), getMiddleColorEnd()) : null;
    }

    /**
     * Creates and returns prepared fill style for the upper area.
     * @return fill style
     */
    public TCDFillStyle getUpperAreaFillStyle()
    {
        return isVisibleUpperArea() ? createPlotFillStyle( getOverboughtColorStart(), getOverboughtColorEnd()) : null;
    }

    /**
     * Creates and returns prepared fill style for the lower area.
     * @return fill style
     */
    public TCDFillStyle getLowerAreaFillStyle()
    {
        return isVisibleLowerArea() ? createPlotFillStyle( getOversoldColorStart(), getOversoldColorEnd() ) : null;
    }

    /**
     * Returns visibility state of the upper area
     * @return visibility state
     */
    @Override
    public boolean isVisibleUpperArea()
    {
        return upperAreaVisible;
    }

    /**
     * Returns visibility state of the middle area
     * @return visibility state
     */
    @Override
    public boolean isVisibleMiddleArea()
    {
        return middleAreaVisible;
    }

    /**
     * Returns visibility state of the lower area
     * @return visibility state
     */
    @Override
    public boolean isVisibleLowerArea()
    {
        return lowerAreaVisible;
    }

    /**
     * Returns visibility state of the upper line
     * @return visibility state
     */
    @Override
    public boolean isVisibleUpperLine()
    {
        return upperLineVisible;
    }

    /**
     * Returns visibility state of the middle line
     * @return visibility state
     */
    @Override
    public boolean isVisibleMiddleLine()
    {
        return middleLineVisible;
    }

    /**
     * Returns visibility state of the lower line
     * @return visibility state
     */
    @Override
    public boolean isVisibleLowerLine()
    {
        return lowerLineVisible;
    }

    /**
     * Return flag that indicate markers of the indicator levels is visible or not.
     * @return visibility state
     */
    public boolean isVisibleMarkers() {return markersVisible;}

    /**
     * Return flag that indicate main horizontal lines of the indicator levels is visible or not.
     * @return visibility state
     */
    public boolean isVisibleHorizontalLines() {return horizontalLinesVisible;}

    /**
     * Puts levels line markers to the panel.
     */
    public void plotLevelLines()
    {
        // The marker names act as lookup keys in addLevelMarker. Renaming one would leave the old
        // marker on the panel and add a second.
        if(isVisibleUpperLine())
        {
            addLevelMarker(
                getUpperLevelValue(),
                createLineStyle(getOverboughtLineColor(), null),
                createMarkerFillStyle(getOverboughtLineColor()),
                "UpperLevelLine",
                chart.getColor(R.attr.indicator_up_marker_text_color));
        }

        if(isVisibleMiddleLine())
        {
            addLevelMarker(
                    getMiddleLevelValue(),
                    createLineStyle( getMiddleLineColor(), new TCDDashPathEffect(new float[] {10, 5}, 0) ),
                    createMarkerFillStyle(getMiddleLineColor()),
                    "MiddleLevelLine",
                    chart.getColor(R.attr.indicator_middle_marker_text_color));
        }

        if(isVisibleLowerLine())
        {
            addLevelMarker(
                    getLowerLevelValue(),
                    createLineStyle(getOversoldLineColor(), null),
                    createMarkerFillStyle(getOversoldLineColor()),
                    "LowerLevelLine",
                    chart.getColor(R.attr.indicator_down_marker_text_color));
        }
    }

    /**
     * Returns the postfix of the indicator's values.
     * @return value postfix
     */
    @Override
    public abstract String getValuePostfix();

    /**
     * Creates and returns prepared fill style for the plot.
     * @param firstColor starting color of the gradient
     * @param secondColor ending color of the gradient
     * @return prepared fill style
     */
    public TCDFillStyle createPlotFillStyle(int firstColor, int secondColor)
    {
        // The gradient runs horizontally from the first color to the second.
        TCDFillStyle fillStyle = new TCDFillStyle(TCDFillModeEnum.HorizontalGradient);
        fillStyle.setFirstFillColor(firstColor);
        fillStyle.setSecondFillColor(secondColor);
        return fillStyle;
    }

    /**
     * Creates and returns prepared line style for the value marker.
     * @param color color of the line
     * @param pathEffect path effect for the line
     * @return prepared line style
     */
    public TCDLineStyle createLineStyle(int color, TCDDashPathEffect pathEffect)
    {
        return createLineStyle(color, pathEffect, null);
    }

    /**
     * Creates and returns prepared line style for the value marker.
     * @param color color of the line
     * @param pathEffect path effect for the line
     * @param width line width
     * @return prepared line style
     */
    public TCDLineStyle createLineStyle( int color, TCDDashPathEffect pathEffect, Float width )
    {
        TCDLineStyle lineStyle = new TCDLineStyle();
        lineStyle.setColor(color);
        // A null width keeps TCDLineStyle's own width. The two-argument overload always passes
        // null.
        if(width != null)
            lineStyle.setWidth(width);
        if(pathEffect != null) lineStyle.setDashPathEffect(pathEffect);
        return lineStyle;
    }

    /**
     * Creates and returns prepared fill style for the value marker's area.
     * @param markerColor color of the marker
     * @return prepared fill style
     */
    public TCDFillStyle createMarkerFillStyle(int markerColor)
    {
        TCDFillStyle fillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
        fillStyle.setColor(markerColor);
        return fillStyle;
    }

    /**
     * Creates and returns prepared text style for the value marker.
     * @param color color of the text
     * @return prepared text style
     */
    public TCDTextStyle createTextStyle(int color)
    {
        TCDTextStyle textStyle = new TCDTextStyle();
        // Every level marker uses this one text size; only the color varies.
        textStyle.TextSize = chart.getDimen(R.dimen.indicator_rsi_text_size);
        textStyle.Color = color;
        textStyle.TypefaceInstance = Typeface.create("sans-serif-light", Typeface.NORMAL);
        textStyle.AntiAlias = true;
        return textStyle;
    }

    /**
     * Returns <code>false</code>.
     * @return <code>false</code>
     */
    @Override
    public boolean isDisableAutoscale()
    {
        return false;
    }

    /**
     * Adds or updates marker for a level if line style is specified.
     * @param level value of level
     * @param lineStyle line style of the level line
     * @param fillStyle fill style of the marker's area
     * @param markerName name of the marker
     * @param textColor color text of the marker
     */
    public final void addLevelMarker(int level, TCDLineStyle lineStyle, TCDFillStyle fillStyle, String markerName, int textColor)
    {
        // A null line style means nothing is added or updated. The callers in this class never
        // pass one.
        if(lineStyle == null) return;

        // in case marker with specified name already exists, it is updated instead of adding new one
        TCDValueMarker foundMarker = null;
        // Linear scan of the Y-scale panel's markers, where the first marker with a matching name
        // wins.
        for(TCDValueMarker vm : getPanel().getYScalePanel().getValueMarkers())
        {
            if(vm.getName().equals(markerName))
            {
                foundMarker = vm;
                break;
            }
        }

        if(foundMarker == null)
        {
            TCDValueCircleMarker levelMarker = new TCDValueCircleMarker(chart, level);
            levelMarker.setName(markerName);
            levelMarker.setFillStyle(fillStyle);
            levelMarker.setTextStyle(createTextStyle(textColor));
            levelMarker.setHorizontalLineStyle(lineStyle);

            // The show flags and text style are applied only when the marker is created. The
            // update branch below does not refresh them, so later changes to markersVisible,
            // horizontalLinesVisible or the text color do not reach an existing marker.
            levelMarker.setShowMarker(isVisibleMarkers());
            levelMarker.setShowHorizontalLine(isVisibleHorizontalLines());

            getPanel().getYScalePanel().getValueMarkers().add(levelMarker);
        }
        else
        {
            // An existing marker gets only its value, line style and fill replaced.
            foundMarker.setValue(level);
            foundMarker.setHorizontalLineStyle(lineStyle);
            foundMarker.setFillStyle(fillStyle);
        }
    }
}
