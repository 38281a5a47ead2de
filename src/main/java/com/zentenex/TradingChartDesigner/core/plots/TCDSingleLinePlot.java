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
 * A simple single line plot. A single line plot, is a plot which simply plots single series of data, providing also two default
 * convenience initializers for a plot using a default style. The area below the line can optionally be filled.
 *
 * @see TCDPlot
 * @see TCDChartPanel
 */
public class TCDSingleLinePlot extends TCDSingleSeriePlot{

    public static final String TCDLINEPLOT_LINE_STYLE_KEY = "line_style";
    public static final String TCDLINEPLOT_FILL_STYLE_KEY = "fill_style";

    public final Paint linePaint = new Paint();
    public TCDLineStyle lineStyle = null;
    public TCDFillStyle fillStyle = null;
    public final RectF fillRect = new RectF();
    public final Path path = new Path();
    private final Path fillPath = new Path();

    /**
     * Creates a new instance of the receiver object using given series of values and the default style.
     *
     * @param dataSeries a non-null series of values which will be drawn with the receiver's <b>lineStyle</b>.
     *
     * @return the new created {@code TCDSingleLinePlot} object.
     */
    public static TCDSingleLinePlot seriesLinePlot(TCDDataSeries dataSeries) {
        return new TCDSingleLinePlot(dataSeries, dataSeries, null);
    }

    /**
     * Creates a new instance of the receiver object using given series of values and the default style.
     *
     * @param dataSeries a non-null series of values which will be drawn with the receiver's <b>lineStyle</b>.
     * @param masterDataSeries the series supplying the time stamps of the data series.
     *
     * @return the new created {@code TCDSingleLinePlot} object.
     */
    public static TCDSingleLinePlot seriesLinePlot(TCDDataSeries dataSeries, TCDDataSeries masterDataSeries) {
        return new TCDSingleLinePlot(dataSeries, masterDataSeries, null);
    }

    /**
     * Creates a new instance of the receiver object using given series of values and the default styles.
     *
     * @param dataSeries a non-null series of values which will be drawn with the receiver's <b>lineStyle</b>.
     * @param masterDataSeries the series supplying the time stamps of the data series.
     */
    public TCDSingleLinePlot(TCDDataSeries dataSeries, TCDDataSeries masterDataSeries) {
        this(dataSeries, masterDataSeries, null);
    }

    /**
     * Creates a new instance of the receiver object using specified series of values and the specified styles.
     *
     * @param dataSeries a non-null series of values which will be drawn with the receiver's <b>lineStyle</b>.
     * @param masterDataSeries the series supplying the time stamps of the data series.
     * @param aLineStyle the style used to draw the receiver's line, or null for a green solid line
     */
    public TCDSingleLinePlot(TCDDataSeries dataSeries, TCDDataSeries masterDataSeries, TCDLineStyle aLineStyle) {
        super(dataSeries, masterDataSeries);
        // A null style is replaced by the green solid default. Antialiasing and a width of 1 are
        // then forced on whichever style is kept. A caller's style object is changed in place, and
        // its own width is lost.
        if(aLineStyle == null){
            aLineStyle = TCDLineStyle.greenSolidLineStyle();
        }
        // The field is assigned directly, not through setLineStyle, so linePaint is configured
        // from the style once it has been adjusted.
        this.lineStyle = aLineStyle;
        this.lineStyle.setAntialiasing(true);
        this.lineStyle.setWidth(1f);
        this.lineStyle.applySettings(this.linePaint);
    }

    /**
     * Creates a new instance of the receiver object from a given JSON object.
     *
     * @param dictionary a JSON object representing a valid simple line plot.
     *
     * @throws JSONException when a needed key in the JSON object is missing.
     */
    public TCDSingleLinePlot(JSONObject dictionary) throws JSONException {
        super(dictionary);
        // The line style key is required, because getJSONObject throws when a key is missing. A
        // missing fill style leaves fillStyle null.
        this.lineStyle = new TCDLineStyle(dictionary.getJSONObject(TCDLINEPLOT_LINE_STYLE_KEY));
        JSONObject fillStyleJson = dictionary.optJSONObject(TCDLINEPLOT_FILL_STYLE_KEY);
        this.fillStyle = fillStyleJson == null ? null : new TCDFillStyle(fillStyleJson);
    }

    /**
     * Returns a JSON object representing the receiver's graphical content.
     *
     * @return a JSON object representing the receiver graphical content.
     *
     * @throws JSONException if a problem occurs building the JSON object.
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject result = super.toJSONObject();
        result.put(TCDLINEPLOT_LINE_STYLE_KEY,lineStyle.toJSONObject());
        if (fillStyle != null)
            result.put(TCDLINEPLOT_FILL_STYLE_KEY,fillStyle.toJSONObject());
        // plot_type is put last, so it replaces any value the superclass wrote.
        result.put("plot_type", "line_plot");
        return result;
    }

    // Getters and setters
    /**
     * The {@link TCDLineStyle} object used to draw the receiver's line.
     *
     * @return the receiver's {@link TCDLineStyle} object.
     */
    public TCDLineStyle getLineStyle() {
        return lineStyle;
    }

    /**
     * Sets a line style used to draw the receiver line.
     *
     * @param lineStyle a {@link TCDLineStyle} object.
     */
    public void setLineStyle(TCDLineStyle lineStyle) {
        // null is stored, but linePaint keeps whatever settings it had before.
        this.lineStyle = lineStyle;
        if (lineStyle != null) {
            lineStyle.applySettings(this.linePaint);
        }
    }

    /**
     * Returns the fill style used to draw the area below the line.
     *
     * @return the receiver's fill style
     */
    public TCDFillStyle getFillStyle() {
        return fillStyle;
    }

    /**
     * Sets a {@link TCDFillStyle} used to draw the area below the receiver's line.
     *
     * @param fillStyle a valid {@link TCDFillStyle} object or {@code null} to not fill the area below the line.
     */
    public void setFillStyle(TCDFillStyle fillStyle) {
        // This only stores the style. The paint receives it in draw, and null skips the fill
        // there.
        this.fillStyle = fillStyle;
    }

    /**
     * Called to render each plot once per display refresh call.
     *
     * @param canvas the graphics context on which one the entry will render.
     */
    @Override
    public void draw(Canvas canvas) {
        path.reset();

        // This starts at Integer.MAX_VALUE so the first real y replaces it. It ends as the
        // smallest, topmost screen y among the points checked and becomes the top of the fill
        // rectangle. NaN y values never change it.
        float minYLocation = Integer.MAX_VALUE;

        // Data series retrieval
        int startIndex = this.getFirstDrawIndex();
        if (startIndex == Integer.MAX_VALUE) {
            return;
        }

        TCDDataSeries dataSeries = this.dataSeries;

        int lastIndex = this.dataSeries.getCount() - 1;
        // When the first drawable index is already the last point, there is nothing to join and
        // nothing is drawn. An empty series makes lastIndex -1.
        if (startIndex == lastIndex) {
            return;
        }
        int endIndex = this.dataSeries.getCount();
        TCDChartPanel panel = this.getPanel();

        {
            // Points are borrowed from the chart's PointF pool and handed back after their
            // coordinates are used.
            PointF point = panel.getLocationOfDataPointAtIndex(startIndex, dataSeries, dataSeries.getValueAtIndex(startIndex));
            path.moveTo(point.x, point.y);
            panel.getChart().getPointFObjectsPool().giveBack(point);

            // Enumerates the indexes and loads the points
            for (int i = startIndex + 1; i < endIndex; i++) {
                if (!Float.isNaN(point.y) && point.y < minYLocation) {
                    minYLocation = point.y;
                }

                float yValue = dataSeries.getValueAtIndex(i);
                // NaN values add no vertex, so lineTo joins the nearest non-NaN neighbours across
                // the gap instead of breaking the line.
                if (!Float.isNaN(yValue)) {
                    point = panel.getLocationOfDataPointAtIndex(i, dataSeries, yValue);
                    // Adds the location on the path
                    path.lineTo(point.x, point.y);
                    // Releases the location
                    panel.getChart().getPointFObjectsPool().giveBack(point);
                }

                if (i > lastIndex) {
                    break;
                }
            }
            if (!Float.isNaN(point.y) && point.y < minYLocation) {
                minYLocation = point.y;
            }

            // Draw the plot's content
            canvas.drawPath(path,linePaint);

            // The area is filled only when a fill style exists. A copy of the path is extended straight
            // down to the panel frame's bottom under the last point, across to below the first point,
            // and then closed.
            if (this.fillStyle != null) {
                PointF lastPoint = panel.getLocationOfDataPointAtIndex(lastIndex, dataSeries, dataSeries.getValueAtIndex(lastIndex));
                PointF firstPoint = panel.getLocationOfDataPointAtIndex(startIndex, dataSeries, dataSeries.getValueAtIndex(startIndex));

                fillPath.set(path);
                fillPath.lineTo(lastPoint.x, panel.getFrame().bottom);
                fillPath.lineTo(firstPoint.x, panel.getFrame().bottom);
                fillPath.close();

                // The fill bounds run from the first to the last x and from the topmost y to the
                // frame bottom. They are passed to the fill style so the paint matches the filled
                // area.
                fillRect.set(firstPoint.x, minYLocation, lastPoint.x, panel.getFrame().bottom);
                fillStyle.applySettings(linePaint,fillRect);
                canvas.drawPath(fillPath,linePaint);

                // linePaint serves both the fill and the line, so the line style is reapplied to
                // it after the fill.
                if(this.lineStyle != null){
                    lineStyle.applySettings(linePaint);
                }
                canvas.drawPath(path,linePaint);

                // Releases the resources
                this.panel.getChart().getPointFObjectsPool().giveBack(lastPoint);
                this.panel.getChart().getPointFObjectsPool().giveBack(firstPoint);
            }

        }
    }

    /**
     * Called to notify the receiver when a single tap gesture occur over the panel on which it is set.
     *
     * @param recognizer the gesture recognizer which parsed the event.
     * @return true if the plot will handle the gesture, false if it will be ignored.
     */
    @Override
    public boolean handleTapGesture(TCDTapGesture recognizer) {
        // Evaluates the tapped location
        PointF tapLocation = new PointF(recognizer.getMotionEvent().getX(),recognizer.getMotionEvent().getY());

        // Retrieves the index of the data point at the given location
        int index = this.getPanel().getChart().getDateScale().getIndexOfDataPointAtXLocation(tapLocation.x, this.masterDataSeries);
        // Integer.MAX_VALUE means no data point lies under the tapped x.
        if (index == Integer.MAX_VALUE) {
            return false;
        }

        // Retrieves the location of the current point
        TCDDataSeries dataSeries = this.getDataSeries();
        float yValue = dataSeries.getValueAtIndex(index);
        PointF currentPoint = this.getPanel().getLocationOfDataPointAtIndex(index, this.masterDataSeries, yValue);

        // Enumerates lines between the current point and the precedent lines
        float previousYValue = Float.NaN;
        // Integer.MAX_VALUE marks that no non-NaN neighbour was found. Searching past NaN values
        // matches how draw bridges gaps.
        int previousIndex = Integer.MAX_VALUE;
        for (int i = index - 1; i >= 0; i--) {
            previousYValue = dataSeries.getValueAtIndex(i);
            if (!Float.isNaN(previousYValue)) {
                previousIndex = i;
                break;
            }
        }
        if (previousIndex != Integer.MAX_VALUE) {
            PointF previousPoint = this.getPanel().getLocationOfDataPointAtIndex(previousIndex, this.masterDataSeries, previousYValue);
            // Only the half of each segment next to the current point counts, so a tap is credited
            // to the nearer endpoint. With a previous x of 100 and a current x of 120, the
            // midpoint is 110 and taps between 110 and 120 hit this index.
            PointF points = TCDGeometry.TCDPointGetMiddlePoint(previousPoint, currentPoint);
            if (TCDGeometry.StxPointIsNearLine(tapLocation, points, currentPoint)) {
                this.notifyPlotTappedOnDataPointAtIndex(index);
                return true;
            }
        }

        // Enumerates the following lines
        float nextYValue = Float.NaN;
        int nextIndex = Integer.MAX_VALUE;
        // The same search runs forward for the next non-NaN value, up to the end of the series.
        for (int i = index + 1; i < dataSeries.getCount(); i++) {
            nextYValue = dataSeries.getValueAtIndex(i);
            if (!Float.isNaN(nextYValue)) {
                nextIndex = i;
                break;
            }
        }
        if (nextIndex != Integer.MAX_VALUE) {
            PointF nextPoint = this.getPanel().getLocationOfDataPointAtIndex(nextIndex, this.masterDataSeries, nextYValue);
            PointF points = TCDGeometry.TCDPointGetMiddlePoint(currentPoint, nextPoint);
            if (TCDGeometry.StxPointIsNearLine(tapLocation, currentPoint, points)) {
                this.notifyPlotTappedOnDataPointAtIndex(index);
                return true;
            }
        }
        // Neither half segment was near the tap.
        return false;
    }
}
