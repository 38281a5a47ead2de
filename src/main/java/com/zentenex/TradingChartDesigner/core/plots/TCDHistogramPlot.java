/*
 * Draws a data series as vertical columns that rise or fall from a horizontal base line at
 * baseValue, and keeps that base line inside the autoscaled value range. Styling comes from a
 * border line style, a zero-height line style and an optional fill style, each pushed into a
 * reusable Paint. The JSON constructor reads the keys that toJSONObject writes, so a plot can be
 * saved and rebuilt. On each draw the plot walks the master series' visible indices, maps each
 * non-NaN value to a screen point, and draws a flat stroke, a thin line or a filled rectangle for
 * it. handleTapGesture rebuilds the same column geometry for the tapped index to decide whether
 * the tap hit.
 */
package com.zentenex.TradingChartDesigner.core.plots;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zentenex.TradingChartDesigner.core.TCDGeometry;
import com.zentenex.TradingChartDesigner.core.scales.TCDDateScale;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.MinMaxResult;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDHistogramPlot extends TCDSingleSeriePlot {
    public final static String TCDHISTORGRAMPLOT_BASE_VALUE_KEY="base_value";
    public final static String TCDHISTORGRAMPLOT_MIN_WIDTH_KEY="min_width";
    public final static String TCDHISTORGRAMPLOT_BORDER_LINE_STYLE_KEY="border_line_style";
    public final static String TCDHISTORGRAMPLOT_FILL_STYLLE_KEY="fill_style";
    /**
     * Default minimum column width set by the series constructors; the JSON constructor reads
     * min_width instead.
     */
    public final static float StxHistogramDefaultMinWidth = 10.0f;
    public final Paint fillPaint = new Paint(); //column fill paint
    public final Paint borderPaint = new Paint(); //column border paint
    public final Paint zeroHeightPaint = new Paint(); //paint used for drawing zero height column
    /**
     * Value whose screen y is the base of every column; the constructors set it to 0.
     */
    public float baseValue = 0.0f;
    public TCDLineStyle borderLineStyle = null;

    public TCDLineStyle zeroHeightLineStyle = null;
    public TCDFillStyle fillStyle = null;
    /**
     * Lower bound on the drawn column width, in the same units as the date scale's column widths;
     * a narrower column is widened to this.
     */
    public float minWidth = 0.0f;
    /**
     * One rectangle reused for every filled column and overwritten on each pass of the draw loop.
     */
    public final RectF columnRect = new RectF();
    public static TCDHistogramPlot seriesHistogramPlot(TCDDataSeries dataSeries, TCDDataSeries masterDataSeries)
    {
        return new TCDHistogramPlot(dataSeries, masterDataSeries);
    }

    public TCDHistogramPlot(TCDDataSeries dataSeries, TCDDataSeries masterDataSeries)
    {
        this(dataSeries, masterDataSeries, null, null);
    }

    /**
     * A null border style falls back to a red solid line. The zero-height style is set to that
     * same object, not a copy. fillStyle may stay null, which makes draw use plain lines instead
     * of rectangles.
     */
    public TCDHistogramPlot(TCDDataSeries dataSeries, TCDDataSeries masterDataSeries, TCDLineStyle borderLineStyle, TCDFillStyle fillStyle)
    {
        super(dataSeries, masterDataSeries);
        if (borderLineStyle == null)
            borderLineStyle = TCDLineStyle.redSolidLineStyle();
        setBorderLineStyle(borderLineStyle);
        setZeroHeightLineStyle(getBorderLineStyle());
        this.fillStyle = fillStyle;
        baseValue = 0.0f;
        minWidth = StxHistogramDefaultMinWidth;
    }

    public TCDHistogramPlot(JSONObject json) throws JSONException {
        super(json);
        // All keys but the fill style must be present; org.json's getDouble and getJSONObject throw
        // JSONException for a missing key. A missing fill style leaves fillStyle null.
        baseValue = (float)json.getDouble(TCDHISTORGRAMPLOT_BASE_VALUE_KEY);
        setBorderLineStyle(new TCDLineStyle(json.getJSONObject(TCDHISTORGRAMPLOT_BORDER_LINE_STYLE_KEY)));
        JSONObject fillStyleJson = json.optJSONObject(TCDHISTORGRAMPLOT_FILL_STYLLE_KEY);
        fillStyle = fillStyleJson == null ? null : new TCDFillStyle(fillStyleJson);
        // Runs after the border style is read, so the zero-height style becomes the restored
        // border style; it has no JSON key of its own.
        setZeroHeightLineStyle(getBorderLineStyle());
        minWidth = (float)json.getDouble(TCDHISTORGRAMPLOT_MIN_WIDTH_KEY);
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        json.put(TCDHISTORGRAMPLOT_BASE_VALUE_KEY, baseValue);
        json.put(TCDHISTORGRAMPLOT_BORDER_LINE_STYLE_KEY, getBorderLineStyle().toJSONObject());
        if (fillStyle != null)
            json.put(TCDHISTORGRAMPLOT_FILL_STYLLE_KEY, fillStyle.toJSONObject());
        json.put(TCDHISTORGRAMPLOT_MIN_WIDTH_KEY, minWidth);
        // Written after the superclass fields, so this tag replaces any plot_type value the
        // superclass stored.
        json.put("plot_type", "histogram_plot");
        return json;
    }

    @Override
    public void draw(Canvas canvas) {
        int firstIndex = getFirstDrawIndex();
        // Integer.MAX_VALUE from getFirstDrawIndex marks that there is nothing to draw.
        if (firstIndex == Integer.MAX_VALUE)
        {
           return;
        }
        int lastIndex = masterDataSeries.getLastVisibleIndex();
        TCDChartPanel panel = getPanel();
        // Screen y of the base line; each column spans between this and its value's y.
        float zeroHeight = panel.getYScalePanel().getYPointAtValue(baseValue);
        TCDDateScale dateScale = panel.getChart().getDateScale();
        boolean monoSpacedColumns = dateScale.hasMonoSpacedColumns();
        TCDDataSeries dataSeries = getDataSeries();
        float rectOffset = 0.0f, rectWidth = 0.0f;
        // With mono-spaced columns the width is taken once from the first index and reused for all
        // columns; otherwise the loop recomputes it per index. The half-offset is a sixth of the
        // column width: a 30-wide column gives rectOffset 5 and rectWidth max(10, 10) = 10, and a
        // 60-wide one gives 10 and 20.
        if (monoSpacedColumns) {
            rectOffset = (float)(dateScale.getWidthOfColumnAtIndex(firstIndex)/2.0/3.0);
            rectWidth = Math.max(2*rectOffset, minWidth);
        }
        for (int i = firstIndex; i <= lastIndex; i++) {
            float value = dataSeries.getValueAtIndex(i);
            // NaN values are skipped and leave a gap.
            if (!Float.isNaN(value)) {
                PointF point = panel.getLocationOfDataPointAtIndex(i, this.dataSeries, value);
                if (!monoSpacedColumns) {
                    rectOffset = (float) (dateScale.getWidthOfColumnAtIndex(i)/2.0/3.0);
                    rectWidth = Math.max(2 * rectOffset, minWidth);
                }
                // A value equal to baseValue maps exactly onto the base line, where a rectangle
                // would have no height, so it is drawn as a horizontal stroke 2*rectOffset wide
                // and centred on x.
                if (point.y == zeroHeight) {

                    getZeroHeightLineStyle().applySettings(zeroHeightPaint);
                    canvas.drawLine(point.x - rectOffset, zeroHeight, point.x + rectOffset, point.y, zeroHeightPaint);

                }
                else
                if (fillStyle == null) //in this simple case we only need to draw line from zero height point to the new height point
                {
                    // Without a fill style each value is a vertical line at x from the base to the
                    // value, drawn with zeroHeightPaint, which holds the zero-height style's
                    // settings.
                    canvas.drawLine(point.x, zeroHeight, point.x, point.y, zeroHeightPaint);
                }
                else {
                    // The rectangle starts rectOffset left of x and is rectWidth wide, so it is
                    // not centred when minWidth wins: a 12-wide column gives rectOffset 2 and
                    // rectWidth 10, spanning x-2 to x+8.
                    columnRect.set(point.x - rectOffset, point.y, point.x - rectOffset + rectWidth, zeroHeight);
                    // The fill style receives the column bounds, so its settings can depend on
                    // them. The border is then stroked over the fill with borderPaint.
                    this.fillStyle.applySettings(fillPaint, columnRect);
                    canvas.drawRect(columnRect, fillPaint);
                    canvas.drawRect(columnRect, borderPaint);
                }
                // Hands the point back to the chart's PointF pool; it must not be used after this.
                this.panel.getChart().getPointFObjectsPool().giveBack(point);
            }
        }
    }

    @Override
    public boolean handleTapGesture(TCDTapGesture tapGesture) {

        PointF tapPoint = new PointF(tapGesture.getMotionEvent().getX(), tapGesture.getMotionEvent().getY());
        int tappedCandleIndex = getPanel().getChart().getDateScale().getIndexOfDataPointAtXLocation(tapPoint.x, masterDataSeries);
        // Integer.MAX_VALUE means no data point lies under the tap's x, so the tap is not
        // consumed.
        if (tappedCandleIndex == Integer.MAX_VALUE)
            return false;
        int index = tappedCandleIndex;
        TCDDataSeries series = getDataSeries();
        float value = series.getValueAtIndex(index);
        // Uses the same sizing rule as draw: the half-width is a sixth of the column width, and
        // the full width is widened to minWidth.
        float halfColumnWidth = (float)(getPanel().getChart().getDateScale().getWidthOfColumnAtIndex(index)/3.0/2.0);
        float columnWidth = Math.max(2*halfColumnWidth, getMinWidth());
        PointF point = getPanel().getLocationOfDataPointAtIndex(index, masterDataSeries, value);
        float zeroHeight = getPanel().getYScalePanel().getYPointAtValue(baseValue);
        PointF rectLowerRightCorner = new PointF(point.x-halfColumnWidth, zeroHeight);
        PointF rectUpperLeftCorner = new PointF(point.x-halfColumnWidth+columnWidth, point.y);
        // The hit area runs from x-halfColumnWidth to x-halfColumnWidth+columnWidth and between the base line and
        // the value.
        if (TCDGeometry.TCDPointIsNearRect(tapPoint, rectLowerRightCorner, rectUpperLeftCorner)) {
            // On a hit the index is passed to notifyPlotTappedOnDataPointAtIndex and the tap is
            // consumed; a miss returns false.
            notifyPlotTappedOnDataPointAtIndex(index);
            return true;
        }


        return false;
    }

    public float getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(float minWidth) {
        this.minWidth = minWidth;
    }

    @Override
    public MinMaxResult autoscaled() {
        MinMaxResult minmax = super.autoscaled();
        // When the superclass finds no range, Scaled is false and the result is returned
        // unchanged.
        if(!minmax.Scaled)
        {
            return minmax;
        }
        // Widens the range so it includes baseValue: a data range of 5..20 with baseValue 0
        // becomes 0..20, and -3..-1 becomes -3..0.
        if (minmax.Min>baseValue) {
            minmax.Min = baseValue;
        }
        if (minmax.Max<baseValue) {
            minmax.Max = baseValue;
        }
        return minmax;
    }

    public TCDLineStyle getZeroHeightLineStyle() {
        return zeroHeightLineStyle;
    }

    /**
     * Applies the style to zeroHeightPaint at once; null stores null and leaves the paint as it
     * was. draw also reapplies this style before each flat column.
     */
    public void setZeroHeightLineStyle(TCDLineStyle zeroHeightLineStyle) {
        this.zeroHeightLineStyle = zeroHeightLineStyle;
        if (zeroHeightLineStyle != null)
            zeroHeightLineStyle.applySettings(zeroHeightPaint);
    }

    public TCDLineStyle getBorderLineStyle() {
        return borderLineStyle;
    }

    /**
     * borderPaint is configured only here and never in draw, so changing how column borders look
     * needs this setter. Null leaves the paint unchanged.
     */
    public void setBorderLineStyle(TCDLineStyle borderLineStyle) {
        this.borderLineStyle = borderLineStyle;
        if (borderLineStyle != null)
            getBorderLineStyle().applySettings(borderPaint);

    }

    public TCDFillStyle getFillStyle() {
        return fillStyle;
    }

    /**
     * Read on every draw, so a change takes effect at the next draw; null switches the columns to
     * plain lines.
     */
    public void setFillStyle(TCDFillStyle fillStyle) {
        this.fillStyle = fillStyle;
    }

}
