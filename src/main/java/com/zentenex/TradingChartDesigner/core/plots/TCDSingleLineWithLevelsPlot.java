package com.zentenex.TradingChartDesigner.core.plots;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.zentenex.TradingChartDesigner.core.TCDGeometry;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Line plot with overbought and oversold boundaries
 */
public class TCDSingleLineWithLevelsPlot extends TCDSingleSeriePlot {

    // PROPERTIES

    /**
     * JSON keys
     */
    public static final String TCDLINEPLOT_LINE_STYLE_KEY = "line_style";
    /**
     * The line style key is always written and required. A fill style key is written only when
     * that style is set, and read only when present.
     */
    public static final String TCDLINEPLOT_FILL_STYLE_KEY = "fill_style";
    public static final String TCDRSILINEPLOT_OVERBOUGHT_FILL_STYLE_KEY = "overbought_fill_style";
    public static final String TCDRSILINEPLOT_OVERSOLD_FILL_STYLE_KEY = "oversold_fill_style";
    public static final String TCDRSILINEPLOT_HIGH_LEVEL_KEY = "high_level";
    public static final String TCDRSILINEPLOT_LOW_LEVEL_KEY = "low_level";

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
     * Fill style of the area under the line, between both levels
     */
    public TCDFillStyle fillStyle = null;

    /** Fill style of above zone */
    public TCDFillStyle highLevelStyle = null;

    /** Fill style of below zone */
    public TCDFillStyle lowLevelStyle = null;

    /**
     * Bounds of the region to be filled
     */
    public final RectF regionBounds = new RectF();
    public final RectF highLevelBounds = new RectF();
    public final RectF lowLevelBounds = new RectF();

    /**
     * Path of the line to be drawn on screen
     */
    public final Path linePath = new Path();

    /**
     * Region-filling variables
     */
    public final Path outlinePath = new Path();
    public final Rect clipRect = new Rect();
    public final Region clipRegion = new Region();
    public final Region fillRegion = new Region();

    /**
     * Level values are in data units and are turned into screen y on every draw. The band fill
     * takes its top from highLevel and its bottom from lowLevel, so y(highLevel) must not exceed
     * y(lowLevel). The defaults 80 and 20 keep that order when higher values sit higher on screen.
     */
    public int highLevel = 80;

    public int lowLevel = 20;

    /**
     * Both limits get a horizontal line at their level and the same line segments on each draw.
     * Each one builds a result path that draw fills and then resets.
     */
    public PathLimitUtil highLevelLimit = new PathLimitUtil(PathLimitUtil.LinePosition.BELOW);

    public PathLimitUtil lowLevelLimit = new PathLimitUtil(PathLimitUtil.LinePosition.ABOVE);

    // PUBLIC FACTORY METHODS

    /**
     * Factory method that returns a configured instance of <code>TCDSingleLineWithLevelsPlot</code>
     * @param dataSeries reference to an instance of <code>TCDDataSeries</code>, cannot be <code>null</code>
     * @return a configured instance of <code>TCDSingleLineWithLevelsPlot</code>
     */
    public static TCDSingleLineWithLevelsPlot seriesLinePlot(TCDDataSeries dataSeries) {
        return new TCDSingleLineWithLevelsPlot(dataSeries, dataSeries,null);
    }

    /**
     * Factory method that returns a configured instance of <code>TCDSingleLineWithLevelsPlot</code>
     * @param dataSeries reference to an instance of <code>TCDDataSeries</code>, cannot be <code>null</code>
     * @param masterDataSerie reference to the master series, can be <code>null</code>
     * @return a configured instance of <code>TCDSingleLineWithLevelsPlot</code>
     */
    public static TCDSingleLineWithLevelsPlot seriesLinePlot(TCDDataSeries dataSeries,
                                                    TCDDataSeries masterDataSerie) {
        return new TCDSingleLineWithLevelsPlot(dataSeries, masterDataSerie,null);
    }

    /**
     * Class constructor
     * @param dataSeries reference to an instance of <code>TCDDataSeries</code>.<br>
     *                   Cannot be <code>null</code>
     */
    public TCDSingleLineWithLevelsPlot(TCDDataSeries dataSeries,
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
    public TCDSingleLineWithLevelsPlot(TCDDataSeries dataSeries,
                             TCDDataSeries masterDataSerie, TCDLineStyle lineStyle) {
        super(dataSeries, masterDataSerie);

        if (lineStyle == null) {
            lineStyle = TCDLineStyle.greenSolidLineStyle();
        }

        this.lineStyle = lineStyle;
        // The given style object itself is changed: antialiasing is turned on and the width is
        // forced to 1. linePaint is not updated here; it takes the style through setLineStyle
        // or draw.
        this.lineStyle.setAntialiasing(true);
        this.lineStyle.setWidth(1f);
    }

    /**
     * Class constructor overload, using a <code>JSONObject</code> instance
     * @param jsonRepresentation <code>JSONObject</code> instance
     * @throws JSONException if the line style entry is missing
     */
    public TCDSingleLineWithLevelsPlot(JSONObject jsonRepresentation) throws JSONException {
        super(jsonRepresentation);

        // getJSONObject throws JSONException when the line style key is missing, so it is
        // required; a missing fill style stays null, and a missing level keeps its default.
        this.lineStyle = new TCDLineStyle(jsonRepresentation.getJSONObject(TCDLINEPLOT_LINE_STYLE_KEY));
        this.fillStyle = optFillStyle(jsonRepresentation, TCDLINEPLOT_FILL_STYLE_KEY);
        this.highLevelStyle = optFillStyle(jsonRepresentation, TCDRSILINEPLOT_OVERBOUGHT_FILL_STYLE_KEY);
        this.lowLevelStyle = optFillStyle(jsonRepresentation, TCDRSILINEPLOT_OVERSOLD_FILL_STYLE_KEY);
        this.highLevel = jsonRepresentation.optInt(TCDRSILINEPLOT_HIGH_LEVEL_KEY, highLevel);
        this.lowLevel = jsonRepresentation.optInt(TCDRSILINEPLOT_LOW_LEVEL_KEY, lowLevel);
    }

    private static TCDFillStyle optFillStyle(JSONObject json, String key) throws JSONException {
        JSONObject styleJson = json.optJSONObject(key);
        return styleJson != null ? new TCDFillStyle(styleJson) : null;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        // Needs lineStyle to be non-null. A null fill style leaves its key out; the data-series
        // constructors leave the fill styles null.
        json.put(TCDLINEPLOT_LINE_STYLE_KEY, this.lineStyle.toJSONObject());
        json.put(TCDLINEPLOT_FILL_STYLE_KEY, this.fillStyle != null ? this.fillStyle.toJSONObject() : null);
        json.put(TCDRSILINEPLOT_OVERBOUGHT_FILL_STYLE_KEY, this.highLevelStyle != null ? this.highLevelStyle.toJSONObject() : null);
        json.put(TCDRSILINEPLOT_OVERSOLD_FILL_STYLE_KEY, this.lowLevelStyle != null ? this.lowLevelStyle.toJSONObject() : null);
        json.put(TCDRSILINEPLOT_HIGH_LEVEL_KEY, this.highLevel);
        json.put(TCDRSILINEPLOT_LOW_LEVEL_KEY, this.lowLevel);
        json.put("plot_type", "line_plot_with_levels");

        return json;
    }

    // PROPERTIES

    public TCDLineStyle getLineStyle() {
        return lineStyle;
    }

    /**
     * A non-null style is applied to linePaint at once; with null the paint keeps its previous
     * settings.
     */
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

    public void setHighLevelStyle(TCDFillStyle fillHighLevelStyle){
        this.highLevelStyle = fillHighLevelStyle;
    }

    public void setLowLevelStyle(TCDFillStyle fillLowLevelStyle){
        this.lowLevelStyle = fillLowLevelStyle;
    }

    // PUBLIC METHODS

    @Override
    public void draw(Canvas canvas) {
        // The path object is reused across draws, so it is cleared first.
        this.linePath.reset();

        // STEP 1 - Get start/end values
        int start = getFirstDrawIndex();
        float maxHeight = 2.1474836E09F;

        // Integer.MAX_VALUE from getFirstDrawIndex means there is nothing to draw.
        if (start == Integer.MAX_VALUE)
            return; // No data

        TCDDataSeries serie = getDataSeries();
        int end = this.masterDataSeries.getLastVisibleIndex();
        // At least two points are needed. The first segment below reads start + 1.
        if  (start == end)
            return;

        int index = start;

        // The level lines run from the x of the first drawn index to the x of the last visible
        // one, at the level's screen y.
        this.highLevelLimit.setLevelLine(getXForIndex(start), getYForValue(this.highLevel), getXForIndex(end), getYForValue(this.highLevel));
        this.lowLevelLimit.setLevelLine(getXForIndex(start), getYForValue(this.lowLevel), getXForIndex(end), getYForValue(this.lowLevel));

        // STEP 2 - Draw path & Compute bounding rectangle
        int length = serie.getCount();

        TCDChartPanel panel = getPanel();

        float value = serie.getValueAtIndex(start);

        PointF currentPoint = getPointAtIndex(start, serie, this.dataSeries);

        // Move to 1st point
        this.linePath.moveTo(currentPoint.x, currentPoint.y);

        // drawStart needs the first segment, so start + 1 is read even if its value is NaN.
        PointF nextPoint = getPointAtIndex(start + 1, serie, this.dataSeries);
        this.highLevelLimit.drawStart(currentPoint, nextPoint);
        this.lowLevelLimit.drawStart(currentPoint, nextPoint);

        // Points from getPointAtIndex go back to the chart's pool once the limits have used them.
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

            // NaN entries are skipped. The line joins straight across the gap, and the limits get
            // no segment for that index.
            if (Float.isNaN(value))
                continue;

            currentPoint = getPointAtIndex(index, serie,  this.dataSeries);
            this.linePath.lineTo(currentPoint.x, currentPoint.y);

            // Add current data point to level boundaries
            if (index < end) {
                // Level boundaries
                nextPoint = getPointAtIndex(index + 1, serie, this.dataSeries);
                // Each segment runs from this point to the next index. Its end point goes back to
                // the pool right away.
                this.highLevelLimit.drawPath(currentPoint, nextPoint);
                this.lowLevelLimit.drawPath(currentPoint, nextPoint);
                panel.getChart().getPointFObjectsPool().giveBack(nextPoint);
            } else if (index == end) {
                // Level boundaries
                this.highLevelLimit.drawFinish(currentPoint);
                this.lowLevelLimit.drawFinish(currentPoint);
            }

            panel.getChart().getPointFObjectsPool().giveBack(currentPoint);

            // This check comes after lineTo, so the first numeric point past end is still added.
            // That carries the line one step beyond the last visible index.
            if (index > end) {
                // Past the last visible point
                break;
            }
        }

        // STEP 3 - Fill the path's area
        if (this.fillStyle != null) {
            PointF startDate = getPointAtIndex(start, serie, this.dataSeries);
            // Only lastDate.x is used below, so the value passed here does not affect the fill.
            PointF lastDate = panel.getLocationOfDataPointAtIndex(end, this.dataSeries, value);

            // Keep a copy of the line path for the outline
            this.outlinePath.set(this.linePath);

            // Close the path so that it describes the entire area to fill
            this.linePath.lineTo(lastDate.x, panel.getFrame().bottom);
            // Together with the lineTo above, this drops to the panel frame's bottom at the end
            // and start x. The closed path is then the whole area under the line.
            this.linePath.lineTo(startDate.x, panel.getFrame().bottom);
            this.linePath.close();

            Path path = this.linePath;
            // Clip the area to the band between both levels
            this.clipRect.set((int) startDate.x, (int) getYForValue(this.highLevel), (int) lastDate.x, (int) getYForValue(this.lowLevel));
            // Coordinates are truncated to int. The rect spans the band between the two levels
            // across the drawn range.
            this.clipRegion.set(this.clipRect);
            // Only the part of the closed area that lies inside the band is kept.
            this.fillRegion.setPath(path, this.clipRegion);

            drawFilledPath(canvas, this.fillRegion.getBoundaryPath(), this.regionBounds, this.fillStyle);

            // Apply line style to line paint
            if (this.lineStyle != null) {
                // linePaint takes the style here and in the else branch.
                this.lineStyle.applySettings(this.linePaint);
            }

            // The open copy is drawn because linePath is now closed down to the frame bottom.
            canvas.drawPath(this.outlinePath, this.linePaint);

            this.panel.getChart().getPointFObjectsPool().giveBack(lastDate);
            this.panel.getChart().getPointFObjectsPool().giveBack(startDate);
        } else {
            if (this.lineStyle != null) {
                this.lineStyle.applySettings(this.linePaint);
            }
            canvas.drawPath(this.linePath, this.linePaint);
        }

        // Fill the zones beyond both levels
        Path pathAboveLevel = this.highLevelLimit.getResultPath();
        // This fills above the high level, then below the low level. A null style draws nothing
        // and leaves that result path as it was.
        drawFilledPath(canvas, pathAboveLevel, this.highLevelBounds, this.highLevelStyle);

        Path pathBelowLevel = this.lowLevelLimit.getResultPath();
        drawFilledPath(canvas, pathBelowLevel, this.lowLevelBounds, this.lowLevelStyle);
    }

    public void setHighLevelValue(int highLevel) {
        this.highLevel = highLevel;
    }


    public void setLowLevelValue(int lowLevel) {
        this.lowLevel = lowLevel;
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
        // The nearest numeric neighbour is used, since the line bridges NaN gaps.
        int previousIndex = Integer.MAX_VALUE;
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

            // Only the half segment from the midpoint to the tapped point counts, so a tap nearer
            // the neighbour goes to the neighbour's index. With points at x 100 and 120 and the
            // tap indexed at 120, this covers x 110 to 120.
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

            // This is the mirror case: from the tapped point to the midpoint towards the next
            // numeric point.
            if(TCDGeometry.StxPointIsNearLine(currentTapPoint,
                    currentValuePoint,
                    TCDGeometry.TCDPointGetMiddlePoint(currentValuePoint, endPoint))) {

                notifyPlotTappedOnDataPointAtIndex(index);
                return true;
            }
        }

        // Also reached when the tapped point has no numeric neighbour on either side.
        return false;
    }

    // HELPER METHODS

    public final void drawFilledPath(Canvas canvas, Path path, RectF pathBounds, TCDFillStyle style) {
        // With a null style nothing is drawn and the path is not reset.
        if (style != null) {
            // applySettings receives the path's current bounds.
            path.computeBounds(pathBounds, true);
            style.applySettings(this.fillPaint, pathBounds);
            canvas.drawPath(path, this.fillPaint);
            // The path is reset after drawing, so the limit result or region boundary starts empty
            // on the next draw.
            path.reset();
        }
    }

    public final PointF getPointAtIndex(int index, TCDDataSeries serie, TCDDataSeries masterDataSeries) {
        float value = serie.getValueAtIndex(index);
        return this.panel.getLocationOfDataPointAtIndex(index, masterDataSeries, value);
    }

    /**
     * Converts a data value to screen y through the panel's y scale.
     */
    public final float getYForValue(float value) {
        return this.panel.getYScalePanel().getYPointAtValue(value);
    }

    /**
     * x comes from the chart's date scale by index alone, independent of any series value.
     */
    public final float getXForIndex(int index) {
        return this.panel.getChart().getDateScale().getXLocationOfDataPointAtIndex(index);
    }
}
