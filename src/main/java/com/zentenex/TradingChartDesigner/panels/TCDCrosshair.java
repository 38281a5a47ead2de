/*
 * Draws a dashed crosshair over the chart: a vertical line at a data index of the master series
 * and a horizontal line at a price on one panel's Y scale, each with a marker on its scale, plus
 * an X-shaped target where they meet. While the crosshair is on, taps move both lines and refresh
 * a title annotation with the master symbol's open, high, low and close at that index. The panel
 * must be set, by setPanel or a tap, before draw or updateOhlcText runs, because both read its Y
 * scale. Position, on state, markers and title text round-trip through JSON.
 */
package com.zentenex.TradingChartDesigner.panels;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zentenex.TradingChartDesigner.annotations.TCDTextAnnotation;
import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.core.scales.TCDDateScale;
import com.zentenex.TradingChartDesigner.core.scales.TCDYScalePanel;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.TradingChartDesigner.drawings.TCDDateMarker;
import com.zentenex.TradingChartDesigner.drawings.TCDValueMarker;
import com.zentenex.TradingChartDesigner.graphics.TCDDashPathEffect;
import com.zentenex.TradingChartDesigner.graphics.TCDFillModeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDTextStyle;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;
import com.zentenex.android.tradingchartdesigner.R;

import java.math.BigDecimal;
import java.text.NumberFormat;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatterBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used to draw/handle/update the crosshair and all its components on the chart
 */
public class TCDCrosshair {

	/**
	 * Chart whose master data series, date scale and frames give every position computed here; its
	 * main panel title also holds titleAnnotation.
	 */
	public TradingChartDesignerView chart;

	/*
	 * ####################################################################
	 * Data:
	 * ####################################################################
	 */

	// data index of the crosshair's vertical line (Integer.MAX_VALUE when not yet set)
	public int dataIndex = Integer.MAX_VALUE;

	/**
	 * Price of the horizontal line in the units of panel's Y scale; set from the tapped Y
	 * coordinate and saved to JSON.
	 */
	public float value;

	/**
	 * Panel whose Y scale and frames place the horizontal line; replaced on each handled tap and
	 * null until then unless setPanel is called.
	 */
	public TCDChartPanel panel;

	/*
	 * ####################################################################
	 * Constants:
	 * ####################################################################
	 */

	public static final String TCDCROSSHAIR_DATA_INDEX_KEY = "data_index";
	/**
	 * Keys shared by toJSONObject and restoreFromJSON; renaming one stops state saved under the
	 * old name from being read.
	 */
	public static final String TCDCROSSHAIR_VALUE_KEY = "value";
	public static final String TCDCHART_CROSSHAIR_IS_ON_KEY = "crosshair_is_on";
	public static final String TCDCROSSHAIR_VALUE_MARKER_KEY = "value_marker";
	public static final String TCDCROSSHAIR_DATE_MARKER_KEY = "date_marker";
	public static final String TCDCROSSHAIR_OHCL_STRING_KEY = "ohcl_string";

	// crosshair linestyle used to draw the crosshair lines
	public TCDLineStyle crosshairLineStyle;

	// pricemarker linestyle used to draw the target rect
	public TCDLineStyle priceMarkerLineStyle;

	// size(square side size) of pricemarker/target rect
	public float targetRectSize;

	// paint used to draw the crosshair lines
	public Paint crosshairPaint;

	// paint used to draw the target rect lines
	public Paint priceMarkerPaint;

	// ##################################################################
	// Value and date markers
	// ##################################################################

	// value marker which indicates the current value of the crosshair
	public TCDValueMarker valueMarker;

	// date marker which indicates the current date of the crosshair
	public TCDDateMarker dateMarker;

	// ##################################################################
	// Misc
	// ##################################################################

	// display OHLC data in the title of a chart
	public TCDTextAnnotation titleAnnotation;

	// the server (current) time
	public DateTime serverDateTime;

	// used to format the date time to a string
	public DateTimeFormatterBuilder formatterBuilder;

	/**
	 * Gates draw and handleTapGesture, and is mirrored into titleAnnotation's visibility by setOn
	 * and restoreFromJSON.
	 */
	public boolean on = false;

	/**
	 * Crosshair contructor
	 * 
	 * @param chart
	 *            (Reference to the crosshair's chart)
	 */
	public TCDCrosshair(TradingChartDesignerView chart) {
		super();
		this.chart = chart;
		this.crosshairLineStyle = new TCDLineStyle(chart.getColor(R.attr.crosshair_color),
				chart.getDimen(R.dimen.crosshair_line_width));
		// Dash intervals of 10 and 5 with phase 0.
		this.crosshairLineStyle.setDashPathEffect(new TCDDashPathEffect(new float[] { 10, 5 }, 0));

		this.priceMarkerLineStyle = new TCDLineStyle(chart.getColor(R.attr.crosshair_marker_color),
				chart.getDimen(R.dimen.crosshair_rect_line_width));
		this.priceMarkerPaint = new Paint();
		// The paints take the styles' settings once, here; draw uses only the paints.
		this.priceMarkerLineStyle.applySettings(this.priceMarkerPaint);
		this.crosshairPaint = new Paint();
		this.crosshairLineStyle.applySettings(this.crosshairPaint);

		this.targetRectSize = chart.getDimen(R.dimen.crosshair_terget_rect_size);
		// Starts as the device's current time; updateOhlcText only uses it as a template whose
		// millis it replaces.
		this.serverDateTime = new DateTime(System.currentTimeMillis());

		// The same fill style and border style objects are passed to both markers.
		TCDFillStyle markerFillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
		markerFillStyle.setColor(chart.getColor(R.attr.crosshair_marker_color));
		markerFillStyle.setFillMode(TCDFillModeEnum.SollidColor);

		TCDLineStyle markerLineStyle = new TCDLineStyle();
		markerLineStyle.setColor(chart.getColor(R.attr.crosshair_marker_color));

		TCDTextStyle textStyle = new TCDTextStyle();
		textStyle.TextSize = chart.getDimen(R.dimen.y_scale_text_size);
		textStyle.Color = chart.getColor(R.attr.crosshair_marker_text_color);

		// Value marker starts at 0 and hides its own horizontal line, since draw paints the
		// crosshair's line itself.
		this.valueMarker = new TCDValueMarker(chart, 0);
		this.valueMarker.setShowHorizontalLine(false);
		this.valueMarker.setFillStyle(markerFillStyle);
		this.valueMarker.setBorderLineStyle(markerLineStyle);
		this.valueMarker.setTextStyle(textStyle);

		this.dateMarker = new TCDDateMarker(chart);
		this.dateMarker.setFillStyle(markerFillStyle);
		this.dateMarker.setBorderLineStyle(markerLineStyle);
		TCDTextStyle timeTextStyle = new TCDTextStyle();
		timeTextStyle.TextSize = chart.getDimen(R.dimen.date_scale_text_size);
		timeTextStyle.Color = chart.getColor(R.attr.crosshair_marker_text_color);
		this.dateMarker.setTextStyle(timeTextStyle);

		TCDTextStyle titleTextStyle = new TCDTextStyle();
		titleTextStyle.Color = chart.getColor(R.attr.title_color);
		titleTextStyle.TextSize = chart.getDimen(R.dimen.title_text_size);
		// Title annotation starts empty and not selectable, visible only while on, and is added to
		// the main panel's title annotation list.
		this.titleAnnotation = new TCDTextAnnotation(chart, "", titleTextStyle);
		this.titleAnnotation.setSelectable(false);
		this.titleAnnotation.setVisible(this.on);
		this.chart.getMainPanel().getTitleAnnotation().getAnnotations().add(this.titleAnnotation);

		// Long date, a literal space, then short time.
		this.formatterBuilder = new DateTimeFormatterBuilder();
		this.formatterBuilder.append(DateTimeFormat.longDate()).appendLiteral(" ").append(DateTimeFormat.shortTime());
	}

	/**
	 * Get the crosshair's parent chart panel
	 * 
	 * @return the parent chart panel
	 */
	public TCDChartPanel getPanel() {
		return panel;
	}

	/**
	 * Parent panel setter
	 */
	public void setPanel(TCDChartPanel panel) {
		this.panel = panel;
	}

	public TCDLineStyle getCorsshairLineStyle() {
		return this.crosshairLineStyle;
	}

	public TCDLineStyle getPriceMarkerLineStyle() {
		return this.priceMarkerLineStyle;
	}

	/**
	 * Saves position, on state, both markers and the current OHLC title text; dataIndex is written
	 * even while it still holds Integer.MAX_VALUE.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject result = new JSONObject();

		result.put(TCDCROSSHAIR_DATA_INDEX_KEY, this.dataIndex);
		result.put(TCDCROSSHAIR_VALUE_KEY, this.value);
		result.put(TCDCHART_CROSSHAIR_IS_ON_KEY, this.on);
		result.put(TCDCROSSHAIR_VALUE_MARKER_KEY, this.valueMarker.toJSONObject());
		result.put(TCDCROSSHAIR_DATE_MARKER_KEY, this.dateMarker.toJSONObject());
		result.put(TCDCROSSHAIR_OHCL_STRING_KEY, this.titleAnnotation.getText());

		return result;
	}

	/**
	 * Every key must be present or a JSONException is thrown. Only the chart reference is swapped;
	 * markers and title keep the instances built in the constructor and reload their state, with
	 * keep passed on to both markers.
	 */
	public void restoreFromJSON(TradingChartDesignerView chart, JSONObject json, boolean keep) throws JSONException {
		this.chart = chart;

		this.dataIndex = json.getInt(TCDCROSSHAIR_DATA_INDEX_KEY);
		this.value = (float) json.getDouble(TCDCROSSHAIR_VALUE_KEY);
		this.on = json.getBoolean(TCDCHART_CROSSHAIR_IS_ON_KEY);
		this.valueMarker.restoreFromJSON(json.getJSONObject(TCDCROSSHAIR_VALUE_MARKER_KEY), keep);
		this.dateMarker.restoreFromJSON(json.getJSONObject(TCDCROSSHAIR_DATE_MARKER_KEY), keep);
		this.titleAnnotation.setText(json.getString(TCDCROSSHAIR_OHCL_STRING_KEY));
		this.titleAnnotation.setVisible(this.on);
	}

	/***
	 * Draws the crosshair and price marker lines
	 * 
	 * @param canvas
	 */
	public void draw(Canvas canvas) {
		if (!this.on) {
			return;
		}

		TCDDataSeries masterDataSeries = chart.getMasterDataSerie();

		if (this.dataIndex == Integer.MAX_VALUE) {
			// First draw after switching on snaps to the last visible date, or the last record when
			// that date lies past it. This needs panel to be set, since updateOhlcText reads its Y scale.
			this.dataIndex = Math.min(masterDataSeries.indexOfValueAtDate(chart.getDateScale().getLastVisibleDate()),
					masterDataSeries.getCount() - 1);
			updateOhlcText(this.dataIndex);
		}

		// draw vertical crosshair line

		if ((this.dataIndex < masterDataSeries.getFirstVisibleIndex())
				|| (this.dataIndex > masterDataSeries.getLastVisibleIndex())) {
			// An index outside the master series' visible range skips the whole crosshair,
			// horizontal line and target included, even when the value is on screen.
			return;
		}

		// Vertical line runs from the bottom of the chart area above the date scale to its top.
		RectF graphRectWoDateScale = chart.getFrameWithoutDateScale();
		float y1 = graphRectWoDateScale.bottom;
		float y2 = graphRectWoDateScale.top;

		TCDDateScale dateScale = chart.getDateScale();
		TCDYScalePanel yScalePanel = this.panel.getYScalePanel();

		float indexPointX = dateScale.getXLocationOfDataPointAtIndex(this.dataIndex);
		// Strict comparison, so a point exactly on the panel's left or right edge counts as
		// hidden.
		boolean indexIsInVisibleGraphPart = (indexPointX > this.panel.getFrameWithoutYScale().left
				&& indexPointX < this.panel.getFrameWithoutYScale().right);

		if (indexIsInVisibleGraphPart) {
			canvas.drawLine(indexPointX, y1, indexPointX, y2, this.crosshairPaint);

			// Date marker is drawn in the date scale panel at the date last set by updateOhlcText.
			this.dateMarker.draw(canvas, this.chart.getDateScalePanel());
		}

		// draw horizontal crosshair line

		RectF graphRectWoYScalePanel = chart.getFrameWithoutYScale();
		// Horizontal line spans the chart width left of the Y scale, while its height comes from
		// this panel's Y scale.
		float x1 = graphRectWoYScalePanel.left;
		float x2 = graphRectWoYScalePanel.right;

		float yPrice = yScalePanel.getYPointAtValue(this.value);
		// Visible only strictly inside this panel's plot frame, so a value scrolled above or below
		// it hides the line, the value marker and the target.
		boolean yIsInVisibleYSalePanelPart = (yPrice > this.panel.getPlotFrame().top
				&& yPrice < this.panel.getPlotFrame().bottom);

		if (yIsInVisibleYSalePanelPart) {
			canvas.drawLine(x1, yPrice, x2, yPrice, this.crosshairPaint);

			// The marker's value is set by handleTapGesture, not here.
			this.valueMarker.draw(canvas, yScalePanel);
		}

		// draw target rect
		float size = this.targetRectSize;

		// Target is an X made of a square's two diagonals, side targetRectSize, centred on the
		// crossing: with size 20 at (100, 200) this first diagonal runs from (90, 190) to (110,
		// 210).
		x1 = indexPointX - (size / 2);
		y1 = yPrice - (size / 2);
		x2 = indexPointX + (size / 2);
		y2 = yPrice + (size / 2);

		if (indexIsInVisibleGraphPart && yIsInVisibleYSalePanelPart) {
			canvas.drawLine(x1, y1, x2, y2, this.priceMarkerPaint);
		}

		// Second diagonal mirrors the first: (110, 190) to (90, 210) in the same example.
		x1 = indexPointX + (size / 2);
		x2 = indexPointX - (size / 2);
		y1 = yPrice - (size / 2);
		y2 = yPrice + (size / 2);

		if (indexIsInVisibleGraphPart && yIsInVisibleYSalePanelPart) {
			canvas.drawLine(x1, y1, x2, y2, this.priceMarkerPaint);
		}
	}

	/**
	 * Returns false when off or when the tapped X maps to no data index, and true after redrawing.
	 */
	public boolean handleTapGesture(TCDTapGesture tapGesture, TCDChartPanel panel) {
		if (!this.on) {
			return false;
		}

		// The tapped panel becomes the crosshair's panel, so later draws use its Y scale and
		// frames.
		this.setPanel(panel);

		PointF p = new PointF(tapGesture.getMotionEvent().getX(), tapGesture.getMotionEvent().getY());

		TCDDataSeries masterDataSeries = this.chart.getMasterDataSerie();

		// handle the click
		// calculate the attached value
		float v = panel.getYScalePanel().getValueForYPoint(p.y);
		// value and the marker change before the index check, so a tap off the data still moves
		// them although the method returns false.
		this.value = v;
		this.valueMarker.setValue(v);
		// calulcate the attached data index
		int dataIndex = this.chart.getDateScale().getIndexOfDataPointAtXLocation(p.x, masterDataSeries);
		// An index of Integer.MAX_VALUE from the date scale is treated as no data point under the
		// tap.
		if (dataIndex == Integer.MAX_VALUE) {
			return false;
		}

		// updateOhlcText, not this method, stores the index, and only when it lies below the high
		// series' count.
		updateOhlcText(dataIndex);

		// Flags the chart to redraw only its drawings layer, then asks it to draw.
		this.chart.DrawDrawingsLayerOnly = true;
		this.chart.draw();
		return true;
	}

	/**
	 * The server (current) time
	 * 
	 * @return the server date time
	 */
	public DateTime getServerDateTime() {
		return serverDateTime;
	}

	public void setServerDateTime(DateTime serverDateTime) {
		this.serverDateTime = serverDateTime;
	}

	public TCDLineStyle getCrosshairLinesStyle() {
		return crosshairLineStyle;
	}

	public void setCrosshairLinesStyle(TCDLineStyle crosshairLinesStyle) {
		this.crosshairLineStyle = crosshairLinesStyle;
	}

	public TCDLineStyle getPriceMarkerLinesStyle() {
		return priceMarkerLineStyle;
	}

	public void setPriceMarkerLinesStyle(TCDLineStyle priceMarkerLinesStyle) {
		this.priceMarkerLineStyle = priceMarkerLinesStyle;
	}

	/**
	 * crosshair on/off switch
	 * 
	 * @return crosshair状态
	 */
	public boolean isOn() {
		return on;
	}

	/**
	 * 设置crosshair显示状态
	 * 
	 * @param on
	 *            true:on
	 */
	public void setOn(boolean on) {
		if (this.on == on) {
			return;
		}

		this.on = on;

		this.titleAnnotation.setVisible(on);
		// Turning on does not reset dataIndex, so draw snaps to the last visible date only while
		// it still holds Integer.MAX_VALUE.
		this.chart.setNeedsLayout(true);

	}

	public TCDTextAnnotation getTitleAnnotation() {
		return this.titleAnnotation;
	}

	public float getValue() {
		return this.value;
	}

	/**
	 * Updates the OHLC title text and the date marker
	 * 
	 * @param dataIndex
	 *            更新指定索引处的OHLC
	 */
	public final void updateOhlcText(int dataIndex) {
		// All four series belong to the chart's master symbol and are read at the same index.
		TCDValueDataPointsDataSeries highDataSeries = this.chart.getDataSeriesForSymbol(
				this.chart.getMasterSymbol(), TCDDataSeriesTypeEnum.TCDHighDataseries);
		TCDValueDataPointsDataSeries lowDataSeries = this.chart.getDataSeriesForSymbol(
				this.chart.getMasterSymbol(), TCDDataSeriesTypeEnum.TCDLowDataseries);
		TCDValueDataPointsDataSeries openDataSeries = this.chart.getDataSeriesForSymbol(
				this.chart.getMasterSymbol(), TCDDataSeriesTypeEnum.TCDOpenDataseries);
		TCDValueDataPointsDataSeries closeDataSeries = this.chart.getDataSeriesForSymbol(
				this.chart.getMasterSymbol(), TCDDataSeriesTypeEnum.TCDCloseDataseries);
		// An index at or past the high series' count changes nothing: dataIndex, title text and
		// date marker stay as they were.
		if (dataIndex >= highDataSeries.getCount()) {
			return;
		}

		// Stored only after the bounds check; this is how a tapped index reaches draw.
		this.dataIndex = dataIndex;

		NumberFormat valuesFormat = this.panel.getYScalePanel().getValuesFormat();
		
		float data=openDataSeries.getValueAtIndex(dataIndex);
		// values are shown in the Y scale's format, so 98.84 shows as 98.84
		BigDecimal bd=new BigDecimal(data);
		String openString = "O: " + valuesFormat.format(bd);
		
		data=highDataSeries.getValueAtIndex(dataIndex);
		bd= new BigDecimal(data);
		String highString = "H: " + valuesFormat.format(bd);
		
		data=lowDataSeries.getValueAtIndex(dataIndex);
		bd = new BigDecimal(data);
		String lowString = "L: " + valuesFormat.format(bd);
		
		data=closeDataSeries.getValueAtIndex(dataIndex);
		bd = new BigDecimal(data);
		String closeString = "C: " + valuesFormat.format(bd);

		// the formatted date string is not used
		this.formatterBuilder.toFormatter()
				.print(this.serverDateTime.withMillis(closeDataSeries.getDateAtIndex(dataIndex).getMillis()));

		// Date marker takes the close series' date at the index, keeping it in step with the
		// title.
		this.dateMarker.setDate(closeDataSeries.getDateAtIndex(dataIndex));

		// Parts are joined by single spaces, for instance "O: 10 H: 12 L: 9 C: 11" when the format
		// prints whole numbers.
		String ohclText = openString + " " + highString + " " + lowString + " " + closeString;
		this.titleAnnotation.setText(ohclText);
	}
}
