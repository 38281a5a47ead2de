/*
 * Draws a data series as columns from a base line at baseValue, styled differently for values
 * above and below that line, and widens the autoscaled range so it includes the base line. Two
 * border line styles and two optional fill styles choose the look of each column; the zero-height
 * style defaults to the up border style. On each draw the plot walks the master series' visible
 * indices, maps each non-NaN value to a screen point, and draws a flat stroke, a coloured line or
 * a filled rectangle. handleTapGesture rebuilds the same column box for the tapped index, and the
 * JSON constructor reads the keys that toJSONObject writes.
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

public class TCDHistogramUpDownPlot extends TCDSingleSeriePlot {

	public final static String TCDHISTORGRAMPLOT_BASE_VALUE_KEY="base_value";
	public final static String TCDHISTORGRAMPLOT_MIN_WIDTH_KEY="min_width";
	public final static String TCDHISTORGRAMPLOT_BORDER_LINE_UP_STYLE_KEY="border_line_up_style";
	public final static String TCDHISTORGRAMPLOT_BORDER_LINE_DOWN_STYLE_KEY="border_line_down_style";
	public final static String TCDHISTORGRAMPLOT_FILL_UP_STYLE_KEY="fill_up_style";
	public final static String TCDHISTORGRAMPLOT_FILL_DOWN_STYLE_KEY="fill_down_style";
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
	public TCDLineStyle borderLineUpStyle = null;
	public TCDLineStyle borderLineDownStyle = null;

	public TCDLineStyle zeroHeightLineStyle = null;
	/**
	 * Filled rectangles are drawn only when both fill styles are non-null; otherwise each column
	 * is a line.
	 */
	public TCDFillStyle fillUpStyle = null;
	public TCDFillStyle fillDownStyle = null;
	/**
	 * Lower bound on the drawn column width, in the date scale's width units.
	 */
	public float minWidth = 0.0f;
	/**
	 * One rectangle reused for every filled column and overwritten on each pass of the draw loop.
	 */
	public final RectF columnRect = new RectF();
	public static TCDHistogramUpDownPlot seriesHistogramUpDownPlot(TCDDataSeries dataSeries, TCDDataSeries masterDataSeries)
	{
		return new TCDHistogramUpDownPlot(dataSeries, masterDataSeries);
	}

	public TCDHistogramUpDownPlot(TCDDataSeries dataSeries, TCDDataSeries masterDataSeries)
	{
		this(dataSeries, masterDataSeries, null, null, null, null);
	}

	/**
	 * Null border styles fall back to green for up and red for down. The zero-height style is the
	 * same object as the up border style. Only setZeroHeightLineStyle pushes its style into a
	 * paint here; the border setters just store theirs.
	 */
	public TCDHistogramUpDownPlot(TCDDataSeries dataSeries,
								  TCDDataSeries masterDataSeries,
								  TCDLineStyle borderLineUpStyle,
								  TCDLineStyle borderLineDownStyle,
								  TCDFillStyle fillUpStyle,
								  TCDFillStyle fillDownStyle)
	{
		super(dataSeries, masterDataSeries);
		if (borderLineUpStyle == null)
			borderLineUpStyle = TCDLineStyle.greenSolidLineStyle();
		setBorderLineUpStyle(borderLineUpStyle);
		if (borderLineDownStyle == null)
			borderLineDownStyle = TCDLineStyle.redSolidLineStyle();
		setBorderLineDownStyle(borderLineDownStyle);
		setZeroHeightLineStyle(getBorderLineUpStyle());
		this.fillUpStyle = fillUpStyle;
		this.fillDownStyle = fillDownStyle;
		baseValue = 0.0f;
		minWidth = StxHistogramDefaultMinWidth;
	}

	public TCDHistogramUpDownPlot(JSONObject json) throws JSONException {
		super(json);
		// The other keys must be present, or org.json throws JSONException; the fill styles may be absent.
		baseValue = (float)json.getDouble(TCDHISTORGRAMPLOT_BASE_VALUE_KEY);
		setBorderLineUpStyle(new TCDLineStyle(json.getJSONObject(TCDHISTORGRAMPLOT_BORDER_LINE_UP_STYLE_KEY)));

		setBorderLineDownStyle(new TCDLineStyle(json.getJSONObject(TCDHISTORGRAMPLOT_BORDER_LINE_DOWN_STYLE_KEY)));
		JSONObject fillUpJson = json.optJSONObject(TCDHISTORGRAMPLOT_FILL_UP_STYLE_KEY);
		fillUpStyle = fillUpJson == null ? null : new TCDFillStyle(fillUpJson);
		JSONObject fillDownJson = json.optJSONObject(TCDHISTORGRAMPLOT_FILL_DOWN_STYLE_KEY);
		fillDownStyle = fillDownJson == null ? null : new TCDFillStyle(fillDownJson);
		// Runs after both border styles are read, so the zero-height style is the restored up
		// border style; it has no JSON key of its own.
		setZeroHeightLineStyle(getBorderLineUpStyle());
		minWidth = (float)json.getDouble(TCDHISTORGRAMPLOT_MIN_WIDTH_KEY);
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = super.toJSONObject();
		json.put(TCDHISTORGRAMPLOT_BASE_VALUE_KEY, baseValue);
		json.put(TCDHISTORGRAMPLOT_BORDER_LINE_UP_STYLE_KEY, getBorderLineUpStyle().toJSONObject());
		json.put(TCDHISTORGRAMPLOT_BORDER_LINE_DOWN_STYLE_KEY,getBorderLineDownStyle().toJSONObject());
		if (fillUpStyle != null)
			json.put(TCDHISTORGRAMPLOT_FILL_UP_STYLE_KEY, fillUpStyle.toJSONObject());
		if (fillDownStyle != null)
			json.put(TCDHISTORGRAMPLOT_FILL_DOWN_STYLE_KEY, fillDownStyle.toJSONObject());
		json.put(TCDHISTORGRAMPLOT_MIN_WIDTH_KEY, minWidth);
		// Written after the superclass fields, so this tag replaces any plot_type value the
		// superclass stored.
		json.put("plot_type", "histogram_up_down_plot");
		return json;
	}

	@Override
	public void draw(Canvas canvas) {
		int firstIndex = getFirstDrawIndex();
		// Integer.MAX_VALUE from getFirstDrawIndex means there is nothing to draw.
		if (firstIndex == Integer.MAX_VALUE)
		{
			return;
		}
		int lastIndex = masterDataSeries.getLastVisibleIndex();
		TCDChartPanel panel = getPanel();
		// Screen y of the base line; each column spans between this and its value's y, and
		// comparing the two decides up or down.
		float zeroHeight = panel.getYScalePanel().getYPointAtValue(baseValue);
		TCDDateScale dateScale = panel.getChart().getDateScale();
		boolean monoSpacedColumns = dateScale.hasMonoSpacedColumns();
		TCDDataSeries dataSeries = getDataSeries();
		float rectOffset = 0.0f, rectWidth = 0.0f;
		// With mono-spaced columns the width is computed once from the first index and reused;
		// otherwise the loop recomputes it per index. A 30-wide column gives rectOffset 5 and
		// rectWidth max(10, 10) = 10, and a 60-wide one gives 10 and 20.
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
				// A value equal to baseValue lies exactly on the base line and is drawn as a
				// horizontal stroke 2*rectOffset wide, always in the zero-height style whatever
				// the direction.
				if (point.y == zeroHeight) {

					getZeroHeightLineStyle().applySettings(zeroHeightPaint);
					canvas.drawLine(point.x - rectOffset, zeroHeight, point.x + rectOffset, point.y, zeroHeightPaint);

				}
				else
				if (fillUpStyle == null || fillDownStyle == null)
				{
					// With either fill style missing, each value is a vertical line from base to
					// value. It takes the up border style when its y is smaller than the base
					// line's y, which is above it on screen, and the down style otherwise. The
					// style is applied to borderPaint per column because the border setters never
					// touch the paint.
					TCDLineStyle lineStyle = point.y < zeroHeight ? getBorderLineUpStyle() : getBorderLineDownStyle();
					lineStyle.applySettings(borderPaint);
					canvas.drawLine(point.x, zeroHeight, point.x, point.y, borderPaint);
				}
				else {
					// The rectangle starts rectOffset left of x and is rectWidth wide: a 12-wide
					// column gives rectOffset 2 and rectWidth 10, spanning x-2 to x+8.
					columnRect.set(point.x - rectOffset, point.y, point.x - rectOffset + rectWidth, zeroHeight);
					if (point.y<zeroHeight) { //if data point is above the base line, use the same stroke and fill colors
						fillUpStyle.applySettings(fillPaint, columnRect);
						fillUpStyle.applySettings(borderPaint, columnRect);
					} else { //if data point is below, use the same stroke and fill colors
						fillDownStyle.applySettings(fillPaint, columnRect);
						fillDownStyle.applySettings(borderPaint, columnRect);
					}

					// The fill is drawn first and the border stroked on top. At this point
					// borderPaint holds the chosen fill style's settings, not a border line style.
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
		// the value; a hit notifies listeners and consumes the tap.
		if (TCDGeometry.TCDPointIsNearRect(tapPoint, rectLowerRightCorner, rectUpperLeftCorner)) {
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
		// Widens the range so it includes baseValue: 5..20 with baseValue 0 becomes 0..20, and
		// -3..-1 becomes -3..0.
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
	 * Applies the style to zeroHeightPaint at once; null stores null and leaves the paint
	 * unchanged. draw also reapplies it before each flat column.
	 */
	public void setZeroHeightLineStyle(TCDLineStyle zeroHeightLineStyle) {
		this.zeroHeightLineStyle = zeroHeightLineStyle;
		if (zeroHeightLineStyle != null)
			zeroHeightLineStyle.applySettings(zeroHeightPaint);
	}

	public TCDLineStyle getBorderLineUpStyle() {
		return borderLineUpStyle;
	}

	/**
	 * Only stores the style; draw applies the up or down border style to borderPaint for each line
	 * column.
	 */
	public void setBorderLineUpStyle(TCDLineStyle borderLineUpStyle) {
		this.borderLineUpStyle = borderLineUpStyle;
	}

	public TCDLineStyle getBorderLineDownStyle() {
		return borderLineDownStyle;
	}

	public void setBorderLineDownStyle(TCDLineStyle borderLineDownStyle) {
		this.borderLineDownStyle = borderLineDownStyle;
	}

	public TCDFillStyle getFillUpStyle() {
		return fillUpStyle;
	}

	/**
	 * Read on every draw; setting either fill style to null switches all columns to lines.
	 */
	public void setFillUpStyle(TCDFillStyle fillUpStyle) {
		this.fillUpStyle = fillUpStyle;
	}

	public TCDFillStyle getFillDownStyle() {
		return fillDownStyle;
	}

	public void setFillDownStyle(TCDFillStyle fillDownStyle) {
		this.fillDownStyle = fillDownStyle;
	}
}
