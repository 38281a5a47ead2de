package com.zentenex.TradingChartDesigner.core.plots;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zentenex.TradingChartDesigner.core.scales.TCDDateScale;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A histogram plot drawing the bars of two data series from a base value.
 * The bars of the first series are filled with the up fill style, the bars of the second series with the down fill style.
 */

public class TCDHistogramColoredPlot extends TCDDualSeriePlot {

	/**
	 * A bunch of costants defined for JSONExport methods
	 */
	public static final String TCDHISTORGRAMPLOT_BASE_VALUE_KEY = "base_value";
	/**
	 * These keys are read and written by the JSON constructor and toJSONObject.
	 */
	public static final String TCDHISTORGRAMPLOT_MIN_WIDTH_KEY = "min_width";
	public static final String TCDHISTORGRAMPLOT_BORDER_LINE_UP_STYLE_KEY = "border_line_up_style";
	public static final String TCDHISTORGRAMPLOT_BORDER_LINE_DOWN_STYLE_KEY = "border_line_down_style";
	public static final String TCDHISTORGRAMPLOT_FILL_UP_STYLE_KEY = "fill_up_style";
	public static final String TCDHISTORGRAMPLOT_FILL_DOWN_STYLE_KEY = "fill_down_style";
	/**
	 * The default minimum width of the bar
	 */	
	public final static float StxHistogramDefaultMinWidth = 10.0f;
	/**
	 * Creates a new colored histogram plot.
	 * 
	 * @param src the master dataseries
	 * @param openSeries the first source dataseries
	 * @param closeSeries the second source dataseries
	 * @return the new histogram plot object
	 */
	public static TCDHistogramColoredPlot seriesHistogramColoredPlot(TCDDataSeries src, TCDDataSeries openSeries, TCDDataSeries closeSeries) {
		return new  TCDHistogramColoredPlot(src, openSeries,closeSeries);
	}

	//cached paints
	public final Paint fillPaint = new Paint();
	public final Paint borderPaint = new Paint();
	//the base value the bars are drawn from
	public float baseValue;
	//border styles
	public TCDLineStyle borderLineUpStyle;
	public TCDLineStyle borderLineDownStyle;
	//fill styles
	public TCDFillStyle fillUpStyle;
	public TCDFillStyle fillDownStyle;
	//minimum width of a bar
	public float minWidth;
	//cached rect
	public final RectF bodyRect = new RectF();
	/**
	 * Create a new histogram bar plot from a JSONObject.
	 * 
	 * @param json the json object. It must contain one of the TCHISTOGRAMPLOT constants.
	 * @throws JSONException if a required key is missing
	 */
	public TCDHistogramColoredPlot(JSONObject json) throws JSONException {

		super(json);
		// All six keys are required, and a missing one throws JSONException. The fill styles are
		// assigned directly rather than through setters.
		baseValue = (float)json.getDouble(TCDHISTORGRAMPLOT_BASE_VALUE_KEY);
		setBorderLineUpStyle(new TCDLineStyle(json.getJSONObject(TCDHISTORGRAMPLOT_BORDER_LINE_UP_STYLE_KEY)));		
		setBorderLineDownStyle(new TCDLineStyle(json.getJSONObject(TCDHISTORGRAMPLOT_BORDER_LINE_DOWN_STYLE_KEY)));
		fillUpStyle = new TCDFillStyle(json.getJSONObject(TCDHISTORGRAMPLOT_FILL_UP_STYLE_KEY));
		fillDownStyle = new TCDFillStyle(json.getJSONObject(TCDHISTORGRAMPLOT_FILL_DOWN_STYLE_KEY));
		minWidth = (float)json.getDouble(TCDHISTORGRAMPLOT_MIN_WIDTH_KEY);		
	}

	
	public TCDHistogramColoredPlot(TCDDataSeries masterDataSeries, TCDDataSeries openSeries, TCDDataSeries closeSeries) {
		// The border styles fall back to green and red. The fill styles stay null and must be set
		// before drawing or exporting.
		this(masterDataSeries, openSeries,closeSeries,null,null, null,null);
	}
	
	/**
	 * Create a new bar plot with source series. 
	 * 
	 * @param src the master dataseries containing the x values
	 * @param s1 the source dataseries 1
	 * @param s2 the source dataseries 2
	 * @param borderUp the border style
	 * @param borderDown the border style
	 * @param fillUp the fill style
	 * @param fillDown the fill style
	 */
	public TCDHistogramColoredPlot(TCDDataSeries src,
			TCDDataSeries s1, TCDDataSeries s2, TCDLineStyle borderUp,
			TCDLineStyle borderDown,TCDFillStyle fillUp,
			TCDFillStyle fillDown) {
		super(s1, s2, src);
		TCDDataSeries serie;
		serie = s1;
		// Only the first series is aligned to the master visible range, and only once at
		// construction.
		serie.setFirstVisibleIndex(src.getFirstVisibleIndex());
		serie.setLastVisibleIndex(src.getLastVisibleIndex());
		if (borderUp == null)
			borderUp = TCDLineStyle.greenSolidLineStyle();
		setBorderLineUpStyle(borderUp);
		if (borderDown == null)
			borderDown = TCDLineStyle.redSolidLineStyle();
		setBorderLineDownStyle(borderDown);
		fillUpStyle = fillUp;
		fillDownStyle = fillDown;
		// Bars grow from 0 unless baseValue is changed.
		baseValue = 0.0f;
		minWidth = StxHistogramDefaultMinWidth;
	}


	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = super.toJSONObject();

		json.put(TCDHISTORGRAMPLOT_BASE_VALUE_KEY, baseValue);
		json.put(TCDHISTORGRAMPLOT_BORDER_LINE_UP_STYLE_KEY,getBorderLineUpStyle().toJSONObject());
		json.put(TCDHISTORGRAMPLOT_BORDER_LINE_DOWN_STYLE_KEY,getBorderLineDownStyle().toJSONObject());
		json.put(TCDHISTORGRAMPLOT_FILL_UP_STYLE_KEY,fillUpStyle.toJSONObject());
		json.put(TCDHISTORGRAMPLOT_FILL_DOWN_STYLE_KEY,fillDownStyle.toJSONObject());
		json.put(TCDHISTORGRAMPLOT_MIN_WIDTH_KEY, minWidth);

		json.put("plot_type","histogram_colored_plot");

		return json;
	}

	/**
	 * Returns the minimum width of a bar
	 */
	public float getMinWidth() {
		return minWidth;
	}

	/**
	 * Sets the minimum width of a bar
	 * 
	 * @param value the minimum width of a bar
	 */
	public void setMinWidth(float value) {
		minWidth = value;
	}	

	@Override
	public void draw(Canvas canvas) {
		TCDChartPanel panel;
		TCDDateScale scale;
		int i, index, lastDrawIdx;
		PointF pt1, pt2;
		float width, baselinePoint, pointVal, pointValSeries1, padding;
		TCDDataSeries serie1, serie2;
		boolean monoSpaced;

		serie1 =  getDataSeriesFirst();
		serie2 = getDataSeriesSecond();
		index = masterDataSeries.getFirstVisibleIndex();
		// Integer.MAX_VALUE means the master series has nothing visible.
		if (index == Integer.MAX_VALUE) // no value to draw
			return;
		lastDrawIdx = masterDataSeries.getLastVisibleIndex();		

		panel = this.getPanel();
		// The baseline's pixel y is computed once per draw and shared by both series' bars.
		baselinePoint = panel.getYScalePanel().getYPointAtValue(baseValue);		
		//compute the bar width
		scale = panel.getChart().getDateScale();
		monoSpaced = scale.hasMonoSpacedColumns();

		width = 0.0f;
		padding = 0.0f;
		if (monoSpaced) {

			// Padding is a sixth of the column, and the width is at least minWidth. A 60 px column
			// gives padding 10 and width 20, so the bar spans x-10 to x+10. A 24 px column gives
			// padding 4 and width 10, so the bar spans x-4 to x+6 and minWidth extends it to the
			// right only.
			padding = (float)(scale.getWidthOfColumnAtIndex(index) / 2.0 / 3.0);					
			width = Math.max(padding * 2, minWidth);					
		}

		for (i = index; i <= lastDrawIdx; i++) {

			pointVal = serie1.getValueAtIndex(i);
			pointValSeries1 = serie2.getValueAtIndex(i);
			// A NaN in either series skips the whole index, including both bars.
			if (Float.isNaN(pointVal) || Float.isNaN(pointValSeries1))
				continue;

			pt1 = panel.getLocationOfDataPointAtIndex(i, serie1, pointVal);
			pt2 = panel.getLocationOfDataPointAtIndex(i, serie2, pointValSeries1);

			// With variable-width columns, padding and width are recomputed for each index.
			if (!monoSpaced) {
				padding = (float)(scale.getWidthOfColumnAtIndex(i) / 2.0 / 3.0);
				width = Math.max(padding * 2, minWidth);
			}			

			// A value lying exactly on the baseline draws no bar, avoiding a zero-height
			// rectangle.
			if (pt1.y != 	baselinePoint) {

				if (fillUpStyle == null)
					return;
				bodyRect.set(pt1.x - padding, pt1.y, pt1.x - padding + width, baselinePoint);
				fillUpStyle.applySettings(fillPaint, bodyRect);
				borderLineUpStyle.applySettings(borderPaint);
				canvas.drawRect(bodyRect,fillPaint);
				canvas.drawRect(bodyRect,borderPaint);
			} 

			if (pt2.y != baselinePoint) {

				if (fillDownStyle == null)
					return;

				bodyRect.set(pt2.x - padding, pt2.y, pt2.x - padding + width, baselinePoint);
				fillDownStyle.applySettings(fillPaint, bodyRect);
				borderLineDownStyle.applySettings(borderPaint);
				canvas.drawRect(bodyRect,fillPaint);
				canvas.drawRect(bodyRect,borderPaint);
			} 

			// Both points are handed back to the chart's PointF pool after each index.
			this.panel.getChart().getPointFObjectsPool().giveBack(pt1);
			this.panel.getChart().getPointFObjectsPool().giveBack(pt2);
		}	
	}
	
	/**
	 * Returns the border line style of the up bars
	 */
	public TCDLineStyle getBorderLineUpStyle() {
		return borderLineUpStyle;
	}

	/**
	 * Sets the border line style of the up bars
	 */
	public void setBorderLineUpStyle(TCDLineStyle lineUpStyle) {
		this.borderLineUpStyle = lineUpStyle;
	}

	/**
	 * Returns the border line style of the down bars
	 */
	public TCDLineStyle getBorderLineDownStyle() {
		return borderLineDownStyle;
	}

	/**
	 * Sets the border line style of the down bars
	 */
	public void setBorderLineDownStyle(TCDLineStyle lineDownStyle) {
		this.borderLineDownStyle = lineDownStyle;
	}

	/**
	 * Returns the fill style of the bars of the first series
	 */
	public TCDFillStyle getFillUpStyle() {
		return fillUpStyle;
	}

	/**
	 * Sets the fill style of the bars of the first series
	 */
	public void setFillUpStyle(TCDFillStyle fillUpStyle) {
		this.fillUpStyle = fillUpStyle;
	}

	/**
	 * Returns the fill style of the bars of the second series
	 */
	public TCDFillStyle getFillDownStyle() {
		return fillDownStyle;
	}

	/**
	 * Sets the fill style of the bars of the second series
	 */
	public void setFillDownStyle(TCDFillStyle fillDownStyle) {
		this.fillDownStyle = fillDownStyle;
	}

}
