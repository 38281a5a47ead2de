/*
 * Draws two data series as paired columns that rise or fall from a horizontal base line, and saves
 * its styling to and from JSON. The constructors fix the two border styles, defaulting to green
 * and red solid lines, and point the zero-height line style at the first border style, which also
 * sets up zeroLinePaint. In draw, each index from the first draw index to the master series' last
 * visible index is drawn only when both series have values there. Such an index becomes a short
 * flat line, two filled and bordered rectangles, or two vertical lines, depending on whether the
 * first value sits on the base line and whether both fill styles are set.
 */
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

public class TCDElderRayPlot extends TCDDualSeriePlot {
	public static final String TCDELDERRAYPLOT_BASE_VALUE_KEY = "base_value";
	public static final String TCDELDERRAYPLOT_MIN_WIDTH_KEY = "min_width";
	public static final String TCDELDERRAYPLOT_BORDER_LINE_FIRST_STYLE_KEY = "border_line_first_style";
	public static final String TCDELDERRAYPLOT_BORDER_LINE_SECOND_STYLE_KEY = "border_line_second_style";
	public static final String TCDELDERRAYPLOT_FILL_FIRST_STYLE_KEY = "fill_first_style";
	public static final String TCDELDERRAYPLOT_FILL_SECOND_STYLE_KEY = "fill_second_style";

	/**
	 * Used as minWidth by the three-series constructors; draw never makes a rectangle narrower
	 * than this.
	 */
	public static final float TCDElderRayPlotDefaultMinWidth  = 10; 
	
	/**
	 * These paints are set again from their styles for every column, so only the styles need
	 * changing to restyle the plot.
	 */
	public final Paint firstFillPaint = new Paint();
	public final Paint secondFillPaint = new Paint();
	public final Paint firstBorderPaint = new Paint();
	public final Paint secondBorderPaint = new Paint();
	public final Paint zeroLinePaint = new Paint();
	
	/**
	 * The data value whose screen y becomes the base line that every column starts from.
	 */
	public float baseValue = 0;
	public TCDLineStyle borderLineFirstStyle = null;
	public TCDLineStyle borderLineSecondStyle = null;
	public TCDLineStyle zeroHeightLineStyle = null;
	public TCDFillStyle fillStyleFirst = null;
	public TCDFillStyle fillStyleSecond = null;
	public float minWidth = 0;
	
	/**
	 * Reused for each column instead of allocating new rectangles on every draw.
	 */
	public final RectF firstRect = new RectF();
	public final RectF secondRect = new RectF();
	
	/**
	 * Passes a null master series to the three-series overload.
	 */
	public static TCDElderRayPlot seriesLinePlot(TCDDataSeries firstDataSeries, TCDDataSeries secondDataSeries) {
		return seriesLinePlot(firstDataSeries, secondDataSeries, null);
	}
	
	public static TCDElderRayPlot seriesLinePlot(TCDDataSeries firstDataSeries, TCDDataSeries secondDataSeries, TCDDataSeries masterDataSeries) {
		// All styles are null here, so the constructor substitutes the green and red border
		// defaults and leaves both fills unset.
		TCDElderRayPlot result = new TCDElderRayPlot(firstDataSeries, secondDataSeries, masterDataSeries, null, null, null, null);
		return result;
	}	
	
	public TCDElderRayPlot(TCDDataSeries firstDataSeries, TCDDataSeries secondDataSeries, TCDDataSeries masterDataSeries) {
		this(firstDataSeries, secondDataSeries, masterDataSeries, null, null, null, null);
	}
	
	
	public TCDElderRayPlot(TCDDataSeries firstDataSeries, TCDDataSeries secondDataSeries, TCDDataSeries masterDataSeries, TCDLineStyle borderLineFirstStyle, TCDLineStyle borderLineSecondStyle, TCDFillStyle fillStyleFirst, TCDFillStyle fillStyleSecond) {
		super(firstDataSeries, secondDataSeries, masterDataSeries);
		if(borderLineFirstStyle == null) {
			borderLineFirstStyle = TCDLineStyle.greenSolidLineStyle();
		}
		this.setBorderLineFirstStyle(borderLineFirstStyle);
		if(borderLineSecondStyle == null) {
			borderLineSecondStyle = TCDLineStyle.redSolidLineStyle();
		}
		this.setBorderLineSecondStyle(borderLineSecondStyle);
		// The zero-height style is the same object as the first border style, so editing that
		// object changes both; the setters below do not keep the two in step.
		this.setZeroHeightLineStyle(this.getBorderLineFirstStyle());
		this.fillStyleFirst = fillStyleFirst;
		this.fillStyleSecond = fillStyleSecond;
		this.baseValue = 0;
		this.minWidth  = TCDElderRayPlotDefaultMinWidth;	
	}
	
	@Override
	public void draw(Canvas canvas) {	
		TCDDataSeries firstDataSeries = this.getDataSeriesFirst();
		TCDDataSeries secondDataSeries = this.getDataSeriesSecond();
		float halfColumnWidth = 0;
		float rectWidth = 0;
		int firstDrawIndex = this.getFirstDrawIndex();
		
	    // A first draw index of Integer.MAX_VALUE means nothing is drawn.
	    if (firstDrawIndex != Integer.MAX_VALUE) {
			int lastDrawIndex = this.masterDataSeries.getLastVisibleIndex();
			
			TCDChartPanel panel = this.getPanel();
			
			float value = this.baseValue;
			// Every column is anchored at this y, so changing baseValue moves all columns
			// together.
			float zeroY = panel.getYScalePanel().getYPointAtValue(value);
			
			TCDDateScale dateScale = panel.getChart().getDateScale();
			boolean isMonoSpacedDateScale = dateScale.hasMonoSpacedColumns();
			
			float x,y1,y2;
			
			// With mono-spaced columns the width is measured once from the first draw index. For
			// example, a column width of 60 gives halfColumnWidth 60 / 2 / 3 = 10 and rectWidth
			// max(20, 10) = 20.
			if(isMonoSpacedDateScale) {
				halfColumnWidth = (float) (dateScale.getWidthOfColumnAtIndex(firstDrawIndex) / 2.0 / 3.0);
				rectWidth = Math.max(halfColumnWidth * 2, this.minWidth);
			}
					
			int i= firstDrawIndex;
			while(i <= lastDrawIndex) {
				value = firstDataSeries.getValueAtIndex(i);
				float value2 = secondDataSeries.getValueAtIndex(i);
				// An index where either series is NaN draws nothing and gets no points from the
				// panel.
				if(!Float.isNaN(value) && !Float.isNaN(value2)) {
					PointF point1 = panel.getLocationOfDataPointAtIndex(i, firstDataSeries, value);
					PointF point2 = panel.getLocationOfDataPointAtIndex(i, secondDataSeries, value2);
					x = point1.x;
					y1 = point1.y;
					y2 = point2.y;
					if(!isMonoSpacedDateScale) {
						// Otherwise each column is measured separately. A width of 24 gives
						// halfColumnWidth 4 and rectWidth max(8, 10) = 10, so the rectangle spans
						// x - 4 to x + 6 and is not centred on x.
						halfColumnWidth = (float) (dateScale.getWidthOfColumnAtIndex(i) / 2.0 / 3.0);
						rectWidth = Math.max(halfColumnWidth * 2, this.minWidth);
					}
					
					// When the first value lands exactly on the base line, a flat line of width 2
					// * halfColumnWidth is drawn instead of a zero-height rectangle.
					if(y1 == zeroY) {
						this.getZeroHeightLineStyle().applySettings(this.zeroLinePaint);
						canvas.drawLine(x - halfColumnWidth, zeroY, x + halfColumnWidth, point1.y, this.zeroLinePaint);
					}
					else if((this.fillStyleFirst != null) && (this.fillStyleSecond != null)) {
						float left = x - halfColumnWidth;
						firstRect.set(left, y1, left + rectWidth, zeroY);
						
						this.fillStyleFirst.applySettings(this.firstFillPaint, firstRect);
						this.getBorderLineFirstStyle().applySettings(this.firstBorderPaint);
						// Forces stroke so the border paint draws an outline over the filled
						// rectangle.
						this.firstBorderPaint.setStyle(Paint.Style.STROKE);
						
						secondRect.set(left, y2, left + rectWidth, zeroY);
						this.fillStyleSecond.applySettings(this.secondFillPaint, secondRect);
						this.getBorderLineSecondStyle().applySettings(this.secondBorderPaint);
						this.secondBorderPaint.setStyle(Paint.Style.STROKE);
						
						// Both points are below the base line on screen, since Android y grows
						// downward: the second rectangle is drawn last and sits on top. In every
						// other case the first rectangle sits on top.
						if((point1.y > zeroY) && (point2.y > zeroY)) {
							canvas.drawRect(firstRect, this.firstFillPaint);
							canvas.drawRect(firstRect, this.firstBorderPaint);							
							canvas.drawRect(secondRect, this.secondFillPaint);
							canvas.drawRect(secondRect, this.secondBorderPaint);
						}
						else {
							canvas.drawRect(secondRect, this.secondFillPaint);
							canvas.drawRect(secondRect, this.secondBorderPaint);
							canvas.drawRect(firstRect, this.firstFillPaint);
							canvas.drawRect(firstRect, this.firstBorderPaint);
						}												
					}
					else {
						// Without both fill styles, each series is drawn as a vertical line from
						// the base line with the zero-line paint.
						canvas.drawLine(x, zeroY, x, point1.y, this.zeroLinePaint);
						canvas.drawLine(point2.x, zeroY, point2.x, point2.y, this.zeroLinePaint);
					}
					// Both points go back to the chart's PointF pool once their coordinates have
					// been read.
					this.panel.getChart().getPointFObjectsPool().giveBack(point1);
					this.panel.getChart().getPointFObjectsPool().giveBack(point2);
					if(i == lastDrawIndex) {
						break;
					}
				}	
				i++;
			}
	    }     
	   	   	    
	}
	
	/**
	 * Every key except the fill styles is read with getDouble or getJSONObject, so a missing key
	 * throws JSONException. A missing fill style stays null.
	 */
	public TCDElderRayPlot(JSONObject jsonObject) throws JSONException {
		// The superclass reads its own keys first; the keys below add this plot's settings.
		super(jsonObject);
		this.baseValue = (float) jsonObject.getDouble(TCDELDERRAYPLOT_BASE_VALUE_KEY);
		this.setBorderLineFirstStyle(new TCDLineStyle(jsonObject.getJSONObject(TCDELDERRAYPLOT_BORDER_LINE_FIRST_STYLE_KEY)));
		this.setBorderLineSecondStyle(new TCDLineStyle(jsonObject.getJSONObject(TCDELDERRAYPLOT_BORDER_LINE_SECOND_STYLE_KEY)));
		JSONObject fillFirst = jsonObject.optJSONObject(TCDELDERRAYPLOT_FILL_FIRST_STYLE_KEY);
		JSONObject fillSecond = jsonObject.optJSONObject(TCDELDERRAYPLOT_FILL_SECOND_STYLE_KEY);
		this.fillStyleFirst = fillFirst != null ? new TCDFillStyle(fillFirst) : null;
		this.fillStyleSecond = fillSecond != null ? new TCDFillStyle(fillSecond) : null;	
		// Must come after the first border style is set, or the zero-height style and
		// zeroLinePaint would take a null or stale style.
		this.setZeroHeightLineStyle(this.getBorderLineFirstStyle());
		this.minWidth = (float) jsonObject.getDouble(TCDELDERRAYPLOT_MIN_WIDTH_KEY);	
	}	
	
	@Override
	public JSONObject toJSONObject() throws JSONException {
		// Starts from the superclass's object, so the keys below sit beside its keys in one JSON
		// object.
		JSONObject result = super.toJSONObject();
		result.put(TCDELDERRAYPLOT_BASE_VALUE_KEY, this.baseValue);
		// Fill styles are written only when set. The three-series constructor leaves them null.
		result.put(TCDELDERRAYPLOT_BORDER_LINE_FIRST_STYLE_KEY, this.getBorderLineFirstStyle().toJSONObject());
		result.put(TCDELDERRAYPLOT_BORDER_LINE_SECOND_STYLE_KEY, this.getBorderLineSecondStyle().toJSONObject());
		if(this.fillStyleFirst != null) {
			result.put(TCDELDERRAYPLOT_FILL_FIRST_STYLE_KEY, this.fillStyleFirst.toJSONObject());
		}
		if(this.fillStyleSecond != null) {
			result.put(TCDELDERRAYPLOT_FILL_SECOND_STYLE_KEY, this.fillStyleSecond.toJSONObject());
		}
		result.put(TCDELDERRAYPLOT_MIN_WIDTH_KEY, this.minWidth);
		result.put("plot_type", "histogram_plot");
		return result;
	}
	public TCDLineStyle getZeroHeightLineStyle() {
		return zeroHeightLineStyle;
	}

	/**
	 * A null style leaves zeroLinePaint with its previous settings.
	 */
	public void setZeroHeightLineStyle(TCDLineStyle zeroHeightLineStyle) {
		this.zeroHeightLineStyle = zeroHeightLineStyle;
		if(this.zeroHeightLineStyle != null) {
			this.zeroHeightLineStyle.applySettings(this.zeroLinePaint);
		}
	}

	public TCDLineStyle getBorderLineFirstStyle() {
		return borderLineFirstStyle;
	}

	/**
	 * Only stores the style; the zero-height line style keeps whatever object it held before.
	 */
	public void setBorderLineFirstStyle(TCDLineStyle borderLineFirstStyle) {
		this.borderLineFirstStyle = borderLineFirstStyle;
	}

	public TCDLineStyle getBorderLineSecondStyle() {
		return borderLineSecondStyle;
	}

	public void setBorderLineSecondStyle(TCDLineStyle borderLineSecondStyle) {
		this.borderLineSecondStyle = borderLineSecondStyle;
	}

	public TCDFillStyle getFillStyleFirst() {
		return fillStyleFirst;
	}

	public void setFillStyleFirst(TCDFillStyle fillStyleFirst) {
		this.fillStyleFirst = fillStyleFirst;
	}

	public TCDFillStyle getFillStyleSecond() {
		return fillStyleSecond;
	}

	public void setFillStyleSecond(TCDFillStyle fillStyleSecond) {
		this.fillStyleSecond = fillStyleSecond;
	}
	
}
