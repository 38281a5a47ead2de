/*
 * Fills the areas between two data series on a chart canvas, splitting them into separate regions
 * wherever the two lines cross. draw walks the indices from getFirstDrawIndex and turns each pair
 * of values into screen points with setPointAtIndex. It grows currentSegment along the first
 * series until GeometryUtil.getIntersectionPoint finds a crossing, then closes the region back
 * along the second series. flushPath moves each closed region into fillPathFirst or fillPathSecond
 * according to leadingSeries. The reused points, paths and pendingPoints are instance state
 * carried from one index to the next within a draw, and handleTapGesture tests only the first
 * series line around the tapped index.
 */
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
import com.zentenex.TradingChartDesigner.utils.GeometryUtil;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plot filling the area between two data series.
 */
public class TCDDualLinePlot extends TCDDualSeriePlot {
    /**
     * Chooses which fill path gets the next flushed region; updateLeadingSeries sets it, and while
     * it is still null flushPath sends regions to fillPathSecond.
     */
    public LeadingSeries leadingSeries;

    public static TCDDualLinePlot seriesLinePlot(TCDDataSeries seriesFirst, TCDDataSeries seriesSecond) {
        // The master series passed on is null here.
        return seriesLinePlot(seriesFirst, seriesSecond, null);
    }

    public static TCDDualLinePlot seriesLinePlot(TCDDataSeries seriesFirst, TCDDataSeries seriesSecond, TCDDataSeries masterDataSeries) {
        return new TCDDualLinePlot(seriesFirst, seriesSecond, masterDataSeries);
    }

    /**
     * Keys read by the JSON constructor and written by toJSONObject; the line style key must be
     * present when reading.
     */
    public final static String TCDLINEPLOT_LINE_STYLE_KEY        = "line_style";
    public final static String TCDDUAL_LINEPLOT_FILL_STYLE_FIRST_KEY = "fill_first_style";
    public final static String TCDDUAL_LINEPLOT_FILL_STYLE_SECOND_KEY = "fill_second_style";

    // Line style
    public TCDLineStyle lineStyle = null;
    // Fill style
    public TCDFillStyle fillStyleFirst = null;
    public TCDFillStyle fillStyleSecond = null;

    // Temp stuff
    public final Paint linePaint  = new Paint();
    /**
     * Both fills share this paint, and each fill style applies its settings to it just before its
     * own path is drawn.
     */
    public final Paint fillPaint  = new Paint();

    /**
     * Exact bounds of each fill path, recomputed on each draw and handed to the fill style
     * together with the paint.
     */
    public final RectF boundsFirst = new RectF();
    public final RectF boundsSecond = new RectF();

    /**
     * Outline of the region between two crossings that is being built now; flushPath moves it to a
     * fill path and empties it.
     */
    public final Path currentSegment = new Path();
    /**
     * Collect every region of one frame, grouped by leading series; draw paints them and then
     * rewinds them.
     */
    public Path fillPathFirst = new Path();
    public Path fillPathSecond = new Path();

    // Reused points
    public PointF firstPoint = new PointF();
    /**
     * The next points hold index+1 for the crossing test, and intersectionPoint keeps the last
     * crossing found so that the following index can start a new region there.
     */
    public PointF nextFirstPoint = new PointF();
    public PointF secondPoint = new PointF();
    public PointF nextSecondPoint = new PointF();
    public PointF previousSecondPoint = new PointF();
    public PointF intersectionPoint = new PointF();

    /**
     * Counts the first-series points the open region has advanced past its start; when the region
     * closes, that many second-series points at index-1, index-2, ... are added in reverse so the
     * outline returns to its start, and flushPath then resets the count.
     */
    public int pendingPoints = 0;



    // Constructor
    public TCDDualLinePlot(TCDDataSeries seriesFirst, TCDDataSeries seriesSecond, TCDDataSeries masterDataSeries) {
        // A null style means the constructor below falls back to the green solid default.
        this(seriesFirst, seriesSecond, masterDataSeries, null);
    }

    public TCDDualLinePlot(TCDDataSeries seriesFirst, TCDDataSeries seriesSecond, TCDDataSeries masterDataSeries, TCDLineStyle lineStyle) {
        super(seriesFirst, seriesSecond, masterDataSeries);

        if (null == lineStyle) {
            lineStyle = TCDLineStyle.greenSolidLineStyle();
        }

        this.lineStyle = lineStyle;
        // The default and any passed style are both forced to antialiasing and width 1, and a
        // passed style object is changed in place.
        this.lineStyle.setAntialiasing(true);
        this.lineStyle.setWidth(1);
    }

    // JSON Constructor
    public TCDDualLinePlot(JSONObject jsonObject) throws JSONException {
        super(jsonObject);

        // getJSONObject throws JSONException when a key is absent, so the line style must be
        // present. A missing fill style stays null.
        lineStyle = new TCDLineStyle(jsonObject.getJSONObject(TCDLINEPLOT_LINE_STYLE_KEY));

        // Fill style
        JSONObject fillFirst = jsonObject.optJSONObject(TCDDUAL_LINEPLOT_FILL_STYLE_FIRST_KEY);
        JSONObject fillSecond = jsonObject.optJSONObject(TCDDUAL_LINEPLOT_FILL_STYLE_SECOND_KEY);
        // optJSONObject returns null for an absent key, so a missing fill style stays null instead
        // of throwing.
        fillStyleFirst = fillFirst == null ? null : new TCDFillStyle(fillFirst);
        fillStyleSecond = fillSecond == null ? null : new TCDFillStyle(fillSecond);
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = super.toJSONObject();
        jsonObject.put(TCDLINEPLOT_LINE_STYLE_KEY, lineStyle.toJSONObject());
        // A null fill style is left out, as draw accepts null for either.
        if (fillStyleFirst != null)
            jsonObject.put(TCDDUAL_LINEPLOT_FILL_STYLE_FIRST_KEY, fillStyleFirst.toJSONObject());
        if (fillStyleSecond != null)
            jsonObject.put(TCDDUAL_LINEPLOT_FILL_STYLE_SECOND_KEY, fillStyleSecond.toJSONObject());
        // The type tag is written after the styles and overwrites any "plot_type" that the base
        // class put in.
        jsonObject.put("plot_type", "line_plot");
        return jsonObject;
    }

    // Line style
    public TCDLineStyle getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(TCDLineStyle lineStyle) {
        // A null style is stored as is and leaves linePaint with its earlier settings.
        this.lineStyle = lineStyle;

        // Apply directly
        if (lineStyle != null)
            lineStyle.applySettings(linePaint);
    }

    // Fill style
    public TCDFillStyle getFillStyleFirst() {
        return fillStyleFirst;
    }
    public TCDFillStyle getFillStyleSecond() { return fillStyleSecond; }

    public void setFillStyleFirst(TCDFillStyle fillStyle) {
        this.fillStyleFirst = fillStyle;
    }
    public void setFillStyleSecond(TCDFillStyle fillStyle) { this.fillStyleSecond = fillStyle; }

    // Draw (override)
    @Override
    public void draw(Canvas canvas) {
        TCDDataSeries firstSerie = this.dataSeriesFirst;
        TCDDataSeries secondSerie = this.dataSeriesSecond;

        // getFirstDrawIndex returns Integer.MAX_VALUE when nothing is drawable; the loop is then
        // skipped and only the empty fill paths are drawn.
        final int firstIndex = this.getFirstDrawIndex();
        final int lastIndex = firstSerie.getCount() - 1;

        if (firstIndex != Integer.MAX_VALUE) {
            final int countToDraw = firstSerie.getCount();
            boolean drawStarted = false;

            for (int index = firstIndex; index < countToDraw; index ++) {
                float firstValue = firstSerie.getValueAtIndex(index);

                float secondValue = secondSerie.getValueAtIndex(index);

                // An index where either series is NaN is skipped completely, so neither the points
                // nor pendingPoints change.
                if (Float.isNaN(firstValue) || Float.isNaN(secondValue))
                    continue;

                setPointAtIndex(index, firstSerie, firstPoint);
                setPointAtIndex(index, secondSerie, secondPoint);

                // The first drawn index opens a region unless it is also the last. If the lines
                // cross before the next index, the region is the triangle first point, crossing,
                // second point.
                if (!drawStarted) {
                    drawStarted = true;
                    // A first drawable point at the last index has no next point to pair with, so
                    // no region is built.
                    if (index == lastIndex)
                        break;
                    // Leading series is fixed when a region opens, from the screen y of its first
                    // pair.
                    updateLeadingSeries(firstPoint.y, secondPoint.y);

                    // Access the next points (required for line intersect computation)
                    int nextIndex = index + 1;
                    // The crossing test uses only the two segments from index to index+1, one per
                    // series.
                    setPointAtIndex(nextIndex, firstSerie, nextFirstPoint);
                    setPointAtIndex(nextIndex, secondSerie, nextSecondPoint);

                    // START PATH
                    // NOTE: only set if there is an intersection with the line (first and second segment)
                    intersectionPoint = GeometryUtil.getIntersectionPoint(firstPoint, nextFirstPoint, secondPoint, nextSecondPoint);

                    if (intersectionPoint != null) {
                        // Build the entire segment (from first point, intersection, second point)
                        currentSegment.moveTo(firstPoint.x, firstPoint.y);
                        currentSegment.lineTo(intersectionPoint.x, intersectionPoint.y);
                        currentSegment.lineTo(secondPoint.x, secondPoint.y);
                        flushPath(currentSegment);
                    } else {
                        // With no crossing, the region opens along the first series toward its
                        // next point, and the second-series side is added later when it closes.
                        currentSegment.moveTo(firstPoint.x, firstPoint.y);
                        currentSegment.lineTo(nextFirstPoint.x, nextFirstPoint.y);
                        // No intersection. Add a pending points
                        pendingPoints++;
                    }

                } else if (index < lastIndex) {
                    // Access the next points (required for line intersect computation)
                    int nextIndex = index + 1;
                    setPointAtIndex(nextIndex, firstSerie, nextFirstPoint);
                    setPointAtIndex(nextIndex, secondSerie, nextSecondPoint);

                    // An empty path with a stored crossing means the previous index closed a
                    // region at that crossing, so the new region starts from the crossing point.
                    if (currentSegment.isEmpty() && intersectionPoint != null) {
                        // START PATH (from intersection period)
                        updateLeadingSeries(firstPoint.y, secondPoint.y);

                        currentSegment.moveTo(intersectionPoint.x, intersectionPoint.y);
                        currentSegment.lineTo(firstPoint.x, firstPoint.y);

                        // Compute the next intersection
                        intersectionPoint = GeometryUtil.getIntersectionPoint(firstPoint, nextFirstPoint, secondPoint, nextSecondPoint);

                        // If the lines cross again before the next index, the region is the
                        // quadrilateral made of the previous crossing, the first point, the new
                        // crossing and the second point.
                        if (intersectionPoint != null) {
                            currentSegment.lineTo(intersectionPoint.x, intersectionPoint.y);
                            currentSegment.lineTo(secondPoint.x, secondPoint.y);
                            flushPath(currentSegment);
                        } else {
                            currentSegment.lineTo(nextFirstPoint.x, nextFirstPoint.y);
                            // No second-series points are pending before this one, because
                            // flushPath reset the count to zero.
                            pendingPoints += 1;
                        }

                    } else {
                        // COMPUTE INTERSECTION
                        intersectionPoint = GeometryUtil.getIntersectionPoint(firstPoint, nextFirstPoint, secondPoint, nextSecondPoint);

                        // The region is already open, and a crossing before the next index closes
                        // it: the outline goes to the crossing, then back along the second series.
                        if (intersectionPoint != null) {
                            // 1. Intersection detected. Close the path with the intersection point
                            currentSegment.lineTo(intersectionPoint.x, intersectionPoint.y);
                            currentSegment.lineTo(secondPoint.x, secondPoint.y);

                            // Example: a region opens at 3 with no crossing (pendingPoints 1),
                            // index 4 adds first5 (2), and index 5 finds crossing X before 6; the
                            // outline first3, first4, first5, X, second5 then gets second4 and
                            // second3 from this loop.
                            int pendingCount = 1;
                            // Add some additional points (before the current index) if needed
                            while (pendingPoints > 0) {
                                pendingPoints--;
                                setPointAtIndex(index - pendingCount, secondSerie, previousSecondPoint);
                                currentSegment.lineTo(previousSecondPoint.x, previousSecondPoint.y);
                                pendingCount += 1;
                            }

                            flushPath(currentSegment);
                        } else {
                            // No crossing yet, so the first-series edge is extended to the next
                            // point.
                            currentSegment.lineTo(nextFirstPoint.x, nextFirstPoint.y);
                            // No intersection. Add a pending points
                            pendingPoints += 1;
                        }
                    }
                } else {
                    // The leading series is recomputed at the last index, so the final pair
                    // decides which fill path gets the last region.
                    updateLeadingSeries(firstPoint.y, secondPoint.y);

                    // A crossing carried from the previous index makes the last region the
                    // triangle formed by the crossing, the first point and the second point.
                    if (intersectionPoint != null) {
                        currentSegment.moveTo(intersectionPoint.x, intersectionPoint.y);
                        currentSegment.lineTo(firstPoint.x, firstPoint.y);
                        currentSegment.lineTo(secondPoint.x, secondPoint.y);
                    } else {
                        // Otherwise the open region is closed through the last second-series point
                        // and walked back as in the crossing case.
                        currentSegment.lineTo(secondPoint.x, secondPoint.y);
                        int pendingCount = 1;

                        // Add some additional points (before the current index) if needed
                        while (pendingPoints > 0) {
                            pendingPoints--;
                            setPointAtIndex(index - pendingCount, secondSerie, previousSecondPoint);
                            currentSegment.lineTo(previousSecondPoint.x, previousSecondPoint.y);
                            pendingCount += 1;
                        }
                    }

                    flushPath(currentSegment);
                }

                // The last index always ends the loop, whatever branch ran.
                if (index == lastIndex)
                    break;
            }
        }

        // A region still open here (NaN at the last index) is dropped.
        currentSegment.reset();
        // Clears the count so the next draw starts without leftover pending points.
        pendingPoints = 0;

        // FILL
        if (fillStyleFirst != null) {
            // The true flag asks for exact bounds; the fill style gets them together with the
            // paint.
            fillPathFirst.computeBounds(boundsFirst, true);
            fillStyleFirst.applySettings(fillPaint, boundsFirst);
        }
        // The path is drawn even when fillStyleFirst is null, using whatever settings fillPaint
        // already holds.
        canvas.drawPath(fillPathFirst, fillPaint);

        if (fillStyleSecond != null) {
            fillPathSecond.computeBounds(boundsSecond, true);
            fillStyleSecond.applySettings(fillPaint, boundsSecond);
        }
        canvas.drawPath(fillPathSecond, fillPaint);

        // rewind empties the paths but keeps their storage, so regions do not pile up across
        // frames.
        fillPathFirst.rewind();
        fillPathSecond.rewind();
    }

    @Override
    public boolean handleTapGesture(TCDTapGesture tapGesture) {
        PointF tapLocation = new PointF(tapGesture.getMotionEvent().getX(), tapGesture.getMotionEvent().getY());

        // The tap's x becomes an index over the master series; Integer.MAX_VALUE means no data
        // point lies there.
        int indexOfVisibleDataPointTapped = this.getPanel().getChart().getDateScale().getIndexOfDataPointAtXLocation(tapLocation.x, masterDataSeries);

        if (indexOfVisibleDataPointTapped != Integer.MAX_VALUE) {
            TCDDataSeries dataSeriesInput = this.getDataSeriesFirst();
            // Only the first series line is hit-tested; the second line and the filled area never
            // count as a tap.
            float yValueOfPointTapped = dataSeriesInput.getValueAtIndex(indexOfVisibleDataPointTapped);

            PointF locationOfPointTapped = this.getPanel().getLocationOfDataPointAtIndex(indexOfVisibleDataPointTapped, masterDataSeries, yValueOfPointTapped);

            // Get neighbors points
            // to check if one of the two segment has been tapped
            // note: a line breaks if its neighbors are NaN
            int previousIndexFound = Integer.MAX_VALUE;
            float previousValue = Float.NaN;

            // Skips back over NaN values to the nearest valid earlier point, because the line
            // joins the valid points on either side of a gap.
            for (int currentIndex = indexOfVisibleDataPointTapped - 1; currentIndex >= 0; currentIndex--) {
                float currentValue = dataSeriesInput.getValueAtIndex(currentIndex);

                // Continue if necessary
                if (Float.isNaN(currentValue))
                    continue;

                previousIndexFound = currentIndex;
                previousValue = currentValue;
                break;
            }

            if (previousIndexFound != Integer.MAX_VALUE) {
                // Check if previous segment tapped
                PointF previousPoint = this.getPanel().getLocationOfDataPointAtIndex(previousIndexFound, masterDataSeries, previousValue);
                // Only the half of the segment next to the tapped point is tested, from its
                // midpoint to that point. Example: with index 8 NaN, previous valid 7 and tapped
                // 9, the half runs from mid(7,9) to point 9.
                PointF middlePointToCheck = TCDGeometry.TCDPointGetMiddlePoint(previousPoint, locationOfPointTapped);

                if (TCDGeometry.StxPointIsNearLine(tapLocation, middlePointToCheck, locationOfPointTapped)) {
                    notifyPlotTappedOnDataPointAtIndex(indexOfVisibleDataPointTapped);
                    return true;
                }
            }

            // Get the next value
            int nextValueIndexFound = Integer.MAX_VALUE;
            float nextYValue = Float.NaN;

            int countMax = dataSeriesInput.getCount();

            // Forward search mirrors the backward one, skipping NaN values up to the end of the
            // series.
            for (int nextIndex = indexOfVisibleDataPointTapped + 1; nextIndex < countMax; nextIndex++) {
                float currentValue = dataSeriesInput.getValueAtIndex(nextIndex);
                // Continue if necessary
                if (Float.isNaN(currentValue))
                    continue;

                nextValueIndexFound = nextIndex;
                nextYValue = currentValue;
                break;
            }

            if (nextValueIndexFound != Integer.MAX_VALUE) {
                PointF rightPoint = this.getPanel().getLocationOfDataPointAtIndex(nextValueIndexFound, masterDataSeries, nextYValue);
                PointF middlePointToCheck = TCDGeometry.TCDPointGetMiddlePoint(locationOfPointTapped, rightPoint);

                // The tested half runs from the tapped point to the midpoint toward the next valid
                // point.
                if (TCDGeometry.StxPointIsNearLine(tapLocation, locationOfPointTapped, middlePointToCheck)) {
                    notifyPlotTappedOnDataPointAtIndex(indexOfVisibleDataPointTapped);
                    return true;
                }
            }
        }
        // Returns false when the x maps to no index, or when the tap is near neither half segment.
        return false;
    }

    /**
     * Compares screen y values, and equal values give SECOND.
     */
    public final void updateLeadingSeries(float firstValue, float secondValue) {
        if (firstValue < secondValue)
            leadingSeries = LeadingSeries.FIRST;
        else
            leadingSeries = LeadingSeries.SECOND;
    }

    /**
     * An empty path is ignored, and pendingPoints is then left unchanged.
     */
    public final void flushPath(Path path) {
        if (!path.isEmpty()) {
            // close joins the last point back to the first, completing the outline of the region.
            path.close();

            if (leadingSeries == LeadingSeries.FIRST)
                fillPathFirst.addPath(path);
            else
                fillPathSecond.addPath(path);

            this.pendingPoints = 0;
            path.reset();
        }
    }

    /**
     * x comes from the chart's date scale by index and y from the panel's y scale by value; the
     * result goes into the passed point so that no object is allocated per index.
     */
    public final void setPointAtIndex(int index, TCDDataSeries dataSeries, PointF pointFToSet) {
        float value = dataSeries.getValueAtIndex(index);
        pointFToSet.set(
                this.getPanel().getChart().getDateScale().getXLocationOfDataPointAtIndex(index),
                this.getPanel().getYScalePanel().getYPointAtValue(value));
    }

    /**
     * Picks the fill path for a region: FIRST sends it to fillPathFirst and SECOND to
     * fillPathSecond.
     */
    public enum LeadingSeries {
        FIRST,
        SECOND
    }
}
