package com.zentenex.TradingChartDesigner.core.plots;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zentenex.TradingChartDesigner.core.TCDGeometry;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Line plot with one boundary level
 */
public class TCDSingleLineWithSingleLevelPlot extends TCDSingleSeriePlot {

    // PROPERTIES

    /**
     * JSON keys
     */
    public static final String TCDLINEPLOT_LINE_STYLE_KEY = "line_style";
    public static final String TCDLINEPLOT_FILL_STYLE_KEY = "fill_style";
    public static final String TCDRSILINEPLOT_OVERBOUGHT_FILL_STYLE_KEY = "overbought_fill_style";
    /**
     * belowFillStyle is read and written under the overbought key, and aboveFillStyle under the
     * oversold key. Reads and writes agree, so a round trip keeps each style in its own field.
     */
    public static final String TCDRSILINEPLOT_OVERSOLD_FILL_STYLE_KEY = "oversold_fill_style";

    /**
     * Objects used for rendering
     */
    public final Paint linePaint = new Paint();
    public final Paint fillPaint = new Paint();

    /**
     * Style of the line
     */
    public TCDLineStyle lineStyle = null;

    /**
     * Fill style of the area under the line
     */
    public TCDFillStyle fillStyle = null;

    /** Fill style of below zone */
    public TCDFillStyle belowFillStyle = null;

    /** Fill style of above zone */
    public TCDFillStyle aboveFillStyle = null;

    /**
     * Bounds of the region to be filled
     */
    public final RectF belowBounds = new RectF();
    public final RectF aboveBounds = new RectF();

    /**
     * Path of the line to be drawn on screen
     */
    public final Path linePath = new Path();

    /** Level */
    public int middleLevel = 0;

    /**
     * Gets a horizontal line at middleLevel's screen y on each draw. Its below and above result
     * paths are filled and then reset in draw.
     */
    public PathLimitUpperLowerUtil levelLimit = new PathLimitUpperLowerUtil(PathLimitUpperLowerUtil.LinePosition.NONE);

    // PUBLIC FACTORY METHODS

    /**
     * Factory method that returns a configured instance of <code>TCDSingleLineWithSingleLevelPlot</code>
     * @param dataSeries reference to an instance of <code>TCDDataSeries</code>, cannot be <code>null</code>
     * @return a configured instance of <code>TCDSingleLineWithSingleLevelPlot</code>
     */
    public static TCDSingleLineWithSingleLevelPlot seriesLinePlot(TCDDataSeries dataSeries) {
        return new TCDSingleLineWithSingleLevelPlot(dataSeries, dataSeries,null);
    }

    /**
     * Factory method that returns a configured instance of <code>TCDSingleLineWithSingleLevelPlot</code>
     * @param dataSeries reference to an instance of <code>TCDDataSeries</code>, cannot be <code>null</code>
     * @param masterDataSerie reference to the master series, can be <code>null</code>
     * @return a configured instance of <code>TCDSingleLineWithSingleLevelPlot</code>
     */
    public static TCDSingleLineWithSingleLevelPlot seriesLinePlot(TCDDataSeries dataSeries,
                                                             TCDDataSeries masterDataSerie) {
        return new TCDSingleLineWithSingleLevelPlot(dataSeries, masterDataSerie,null);
    }

    /**
     * Class constructor
     * @param dataSeries reference to an instance of <code>TCDDataSeries</code>.<br>
     *                   Cannot be <code>null</code>
     */
    public TCDSingleLineWithSingleLevelPlot(TCDDataSeries dataSeries,
                                   TCDDataSeries masterDataSerie) {
        this(dataSeries, masterDataSerie, null);
    }

    /**
     * Class constructor overload
     * @param dataSeries reference to an instance of <code>TCDDataSeries</code>.<br>
     *                   Cannot be <code>null</code>
     * @param lineStyle initial style of the line, can be <code>null</code>. In this case,
     *                  a default <code>TCDLineStyle</code> will be created
     */
    public TCDSingleLineWithSingleLevelPlot(TCDDataSeries dataSeries,
                                   TCDDataSeries masterDataSerie, TCDLineStyle lineStyle) {
        super(dataSeries, masterDataSerie);

        if (lineStyle == null) {
            lineStyle = TCDLineStyle.greenSolidLineStyle();
        }

        this.lineStyle = lineStyle;
        this.lineStyle.setAntialiasing(true);
        // The given style object itself is changed: antialiasing is turned on and the width is
        // forced to 1. linePaint then takes the style.
        this.lineStyle.setWidth(1f);
        this.lineStyle.applySettings(this.linePaint);
    }

    /**
     * Class constructor overload, using a <code>JSONObject</code> instance
     * @param jsonRepresentation <code>JSONObject</code> instance
     * @throws JSONException if the line style entry is missing
     */
    public TCDSingleLineWithSingleLevelPlot(JSONObject jsonRepresentation) throws JSONException {
        super(jsonRepresentation);

        // The line style key is required, or JSONException is thrown. A missing fill style key
        // leaves that style null. middleLevel is not serialized and stays 0.
        this.lineStyle = new TCDLineStyle(jsonRepresentation.getJSONObject(TCDLINEPLOT_LINE_STYLE_KEY));
        this.lineStyle.applySettings(this.linePaint);
        this.fillStyle = optFillStyle(jsonRepresentation, TCDLINEPLOT_FILL_STYLE_KEY);
        this.belowFillStyle = optFillStyle(jsonRepresentation, TCDRSILINEPLOT_OVERBOUGHT_FILL_STYLE_KEY);
        this.aboveFillStyle = optFillStyle(jsonRepresentation, TCDRSILINEPLOT_OVERSOLD_FILL_STYLE_KEY);
    }

    private static TCDFillStyle optFillStyle(JSONObject json, String key) throws JSONException {
        JSONObject styleJson = json.optJSONObject(key);
        return styleJson != null ? new TCDFillStyle(styleJson) : null;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        // Needs lineStyle to be non-null. The data-series constructors leave the fill styles
        // null, and a null fill style is left out.
        json.put(TCDLINEPLOT_LINE_STYLE_KEY, this.lineStyle.toJSONObject());
        json.put(TCDLINEPLOT_FILL_STYLE_KEY, this.fillStyle != null ? this.fillStyle.toJSONObject() : null);
        json.put(TCDRSILINEPLOT_OVERBOUGHT_FILL_STYLE_KEY, this.belowFillStyle != null ? this.belowFillStyle.toJSONObject() : null);
        json.put(TCDRSILINEPLOT_OVERSOLD_FILL_STYLE_KEY, this.aboveFillStyle != null ? this.aboveFillStyle.toJSONObject() : null);
        // This is the same plot_type string that TCDSingleLineWithLevelsPlot writes.
        json.put("plot_type", "line_plot_with_levels");

        return json;
    }

    // PROPERTIES

    public TCDLineStyle getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(TCDLineStyle lineStyle) {
        this.lineStyle = lineStyle;

        if (this.lineStyle != null)
            this.lineStyle.applySettings(this.linePaint);
    }

    public TCDFillStyle getFillStyle() {
        return fillStyle;
    }

    public void setFillStyle(TCDFillStyle fillStyle) {
        this.fillStyle = fillStyle;
    }

    /**
     * setHighLevelStyle sets belowFillStyle, and setLowLevelStyle sets aboveFillStyle.
     */
    public void setHighLevelStyle(TCDFillStyle fillHighLevelStyle){
        this.belowFillStyle = fillHighLevelStyle;
    }

    public void setLowLevelStyle(TCDFillStyle fillLowLevelStyle){
        this.aboveFillStyle = fillLowLevelStyle;
    }

    // PUBLIC METHODS

    @Override
    public void draw(Canvas canvas) {
        // The path is reused across draws, so it is cleared first.
        this.linePath.reset();

        // STEP 1 - Get start/end values
        int start = getFirstDrawIndex();
        float maxHeight = 2.1474836E09F;

        // Integer.MAX_VALUE from getFirstDrawIndex means there is nothing to draw.
        if (start == Integer.MAX_VALUE)
            return; // No data

        TCDDataSeries serie = getDataSeries();
        int end = this.masterDataSeries.getLastVisibleIndex();
        // At least two points are needed, because the first segment reads start + 1.
        if  (start == end)
            return;

        int index = start;

        // The level line spans from the x of the first drawn index to the x of the last visible
        // one.
        this.levelLimit.setLevelLine(this.panel.getChart().getDateScale().getXLocationOfDataPointAtIndex(start),
                this.panel.getYScalePanel().getYPointAtValue(this.middleLevel),
                this.panel.getChart().getDateScale().getXLocationOfDataPointAtIndex(end),
                this.panel.getYScalePanel().getYPointAtValue(this.middleLevel));

        // STEP 2 - Draw path & Compute bounding rectangle
        int length = serie.getCount();

        TCDChartPanel panel = getPanel();

        float value = serie.getValueAtIndex(start);

        PointF currentPoint = getPointAtIndex(start, serie, this.dataSeries);

        // Move to 1st point
        this.linePath.moveTo(currentPoint.x, currentPoint.y);

        // start + 1 is read even if its value is NaN, since drawStart needs the first segment.
        PointF nextPoint = getPointAtIndex(start + 1, serie, this.dataSeries);
        this.levelLimit.drawStart(currentPoint, nextPoint);

        panel.getChart().getPointFObjectsPool().giveBack(currentPoint);
        panel.getChart().getPointFObjectsPool().giveBack(nextPoint);

        while(true) {
            index++;

            if (index >= length) {
                // No more data
                break;
            }

            // Track the topmost y coordinate
            if (currentPoint.y < maxHeight) {
                maxHeight = currentPoint.y;
            }

            value = serie.getValueAtIndex(index);

            // NaN entries are skipped. The line bridges the gap and the level limit gets no
            // segment for it.
            if (Float.isNaN(value))
                continue;

            currentPoint = getPointAtIndex(index, serie,  this.dataSeries);
            this.linePath.lineTo(currentPoint.x, currentPoint.y);

            // Add current data point to level boundaries
            if (index < end) {
                // Level boundaries
                nextPoint = getPointAtIndex(index + 1, serie, this.dataSeries);
                // The segment runs from this point to the next index. Its end point goes back to
                // the pool at once.
                this.levelLimit.drawPath(currentPoint, nextPoint);
                panel.getChart().getPointFObjectsPool().giveBack(nextPoint);
            } else if (index == end) {
                // Level boundaries
                this.levelLimit.drawFinish(currentPoint);
            }

            panel.getChart().getPointFObjectsPool().giveBack(currentPoint);

            // This check follows lineTo, so the first numeric point after end is still added to
            // the line.
            if (index > end) {
                // Past the last visible point
                break;
            }
        }

        // Draw the line
        canvas.drawPath(this.linePath, this.linePaint);

        // Fill the zones on both sides of the level
        Path pathBelow = this.levelLimit.getResultPathBelow();
        RectF boundsBelow = this.belowBounds;
        TCDFillStyle fillStyleBelow = this.belowFillStyle;
        // A null style skips the fill.
        if (fillStyleBelow != null) {
            pathBelow.computeBounds(boundsBelow, true);
            fillStyleBelow.applySettings(this.fillPaint, boundsBelow);
            canvas.drawPath(pathBelow, this.fillPaint);
        }
        // The reset gives an empty result path for the next draw.
        pathBelow.reset();

        Path pathAbove = this.levelLimit.getResultPathAbove();
        RectF boundsAbove = this.aboveBounds;
        TCDFillStyle fillStyleAbove = this.aboveFillStyle;
        if (fillStyleAbove != null) {
            pathAbove.computeBounds(boundsAbove, true);
            fillStyleAbove.applySettings(this.fillPaint, boundsAbove);
            canvas.drawPath(pathAbove, this.fillPaint);
        }
        pathAbove.reset();
    }

    public int getMiddleLevel() {
        return middleLevel;
    }

    public void setMiddleLevel(int value) {
        this.middleLevel = value;
    }

    @Override
    public boolean handleTapGesture(TCDTapGesture gesture) {
        PointF currentTapPoint = new PointF(gesture.getMotionEvent().getX(),
                gesture.getMotionEvent().getY());
        int index = getPanel().getChart().getDateScale()
                .getIndexOfDataPointAtXLocation(currentTapPoint.x, this.masterDataSeries);

        // Integer.MAX_VALUE means no data point lies under the tap x.
        if (index == Integer.MAX_VALUE) {
            return false;
        }

        TCDDataSeries series = getDataSeries();
        float value = series.getValueAtIndex(index);
        PointF startPoint, endPoint, currentValuePoint;
        currentValuePoint =  getPanel().getLocationOfDataPointAtIndex(index, this.masterDataSeries, value);

        /**
         * Check if we are near the line just before the data point we tapped.
         * If not, check if we are near the line just after the data point we tapped
         */
        // Check left line
        float previousSeriesValue = Float.NaN;
        int previousIndex = Integer.MAX_VALUE;
        // The search walks back to the nearest numeric value, because the line bridges NaN gaps.
        i:
        for (int i = index - 1 ; i >= 0 ; i--) {
            previousSeriesValue = series.getValueAtIndex(i);
            if (!Float.isNaN(previousSeriesValue)) {
                previousIndex = i;
                break i;
            }
        }

        if (previousIndex != Integer.MAX_VALUE) {

            startPoint = getPanel().getLocationOfDataPointAtIndex(previousIndex, this.masterDataSeries, previousSeriesValue);

            // Only the half segment ending at the tapped point counts. A tap on the neighbour's
            // half belongs to the neighbour.
            if (TCDGeometry.StxPointIsNearLine(currentTapPoint,
                    TCDGeometry.TCDPointGetMiddlePoint(startPoint, currentValuePoint),
                    currentValuePoint)) {

                notifyPlotTappedOnDataPointAtIndex(index);
                return true;
            }
        }

        // Check right line
        float nextSeriesValue = Float.NaN;
        int nextIndex = Integer.MAX_VALUE;
        i:
        for (int i = index + 1 ; i < series.getCount() ; i++) {
            nextSeriesValue = series.getValueAtIndex(i);
            if (!Float.isNaN(nextSeriesValue)) {
                nextIndex = i;
                break i;
            }
        }

        if (nextIndex != Integer.MAX_VALUE) {
            endPoint = getPanel().getLocationOfDataPointAtIndex(nextIndex, this.masterDataSeries, nextSeriesValue);

            if(TCDGeometry.StxPointIsNearLine(currentTapPoint,
                    currentValuePoint,
                    TCDGeometry.TCDPointGetMiddlePoint(currentValuePoint, endPoint))) {

                notifyPlotTappedOnDataPointAtIndex(index);
                return true;
            }
        }

        return false;
    }

    // HELPER METHODS

    public final PointF getPointAtIndex(int index, TCDDataSeries serie, TCDDataSeries masterDataSeries) {
        float value = serie.getValueAtIndex(index);
        return this.panel.getLocationOfDataPointAtIndex(index, masterDataSeries, value);
    }
}
