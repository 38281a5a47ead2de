/*
 * Holds the styles for one kind of candlestick: a shadow line, a body border line and an optional
 * body fill. It draws nothing itself. Instances come from the constructors, from the red and green
 * factories, or from JSON written by toJSONObject.
 */
package com.zentenex.TradingChartDesigner.core.plots;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.graphics.TCDFillModeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDHollowCandlestick {

	public TCDLineStyle shadowLineStyle;
	public TCDLineStyle bodyBorderLineStyle;

	public TCDFillStyle bodyFillStyle;
	/**
	 * Leaves bodyFillStyle null; the three-style constructor chains here and then sets the fill.
	 */
	public TCDHollowCandlestick(TCDLineStyle shadowLineStyle,
			TCDLineStyle bodyBorderLineStyle)
	{
		setShadowLineStyle(shadowLineStyle);
		setBodyBorderLineStyle(bodyBorderLineStyle);
		setBodyFillStyle(null);
	}

	public TCDHollowCandlestick(TCDLineStyle shadowLineStyle,
			TCDLineStyle bodyBorderLineStyle,
			TCDFillStyle bodyFillStyle)
	{
		this(shadowLineStyle, bodyBorderLineStyle);
		setBodyFillStyle(bodyFillStyle);
	}

	/**
	 * Each style is read only when its key is present, so a missing key leaves that field null.
	 * The key border_line_style holds the body border style.
	 */
	public TCDHollowCandlestick (JSONObject json) throws JSONException {
		if (json.has("body_fill_style"))
			setBodyFillStyle(new TCDFillStyle(json.getJSONObject("body_fill_style")));
		if (json.has("border_line_style"))
			setBodyBorderLineStyle(new TCDLineStyle(json.getJSONObject("border_line_style")));
		if (json.has("shadow_line_style"))
			setShadowLineStyle(new TCDLineStyle(json.getJSONObject("shadow_line_style")));
	}
	/**
	 * The shadow and the border get separate red solid line style objects, so changing one leaves
	 * the other alone. The body is filled with solid pure red.
	 */
	public static TCDHollowCandlestick redCandleStick()
	{
		TCDLineStyle lineStyle = TCDLineStyle.redSolidLineStyle();
		TCDLineStyle borderStyle = TCDLineStyle.redSolidLineStyle();
		TCDFillStyle fillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
		fillStyle.setColor(Color.rgb(0xff, 0x00, 0x00));
		return new TCDHollowCandlestick(lineStyle, borderStyle, fillStyle);
	}

	/**
	 * Built the same way as redCandleStick, with green solid line styles and a solid green body
	 * colour.
	 */
	public static TCDHollowCandlestick greenCandleStick()
	{
		TCDLineStyle lineStyle = TCDLineStyle.greenSolidLineStyle();
		TCDLineStyle borderStyle = TCDLineStyle.greenSolidLineStyle();
		TCDFillStyle fillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
		fillStyle.setColor( Color.rgb(0x4a, 0xb0, 0x77));
		return new TCDHollowCandlestick(lineStyle, borderStyle, fillStyle);
	}

	/**
	 * Writes only the non-null styles, under the keys the JSON constructor reads, so a round trip
	 * restores the same fields as null.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		if (getBodyFillStyle() != null)
			json.put("body_fill_style",getBodyFillStyle().toJSONObject());
		if (getBodyBorderLineStyle() != null)
			json.put("border_line_style", getBodyBorderLineStyle().toJSONObject());
		if (getShadowLineStyle() != null)
			json.put("shadow_line_style", getShadowLineStyle().toJSONObject());
		return json;
	}
	public TCDLineStyle getShadowLineStyle() {
		return shadowLineStyle;
	}
	public void setShadowLineStyle(TCDLineStyle shadowLineStyle) {
		this.shadowLineStyle = shadowLineStyle;
	}
	public TCDLineStyle getBodyBorderLineStyle() {
		return bodyBorderLineStyle;
	}
	public void setBodyBorderLineStyle(TCDLineStyle bodyBorderLineStyle) {
		this.bodyBorderLineStyle = bodyBorderLineStyle;
	}
	public TCDFillStyle getBodyFillStyle() {
		return bodyFillStyle;
	}
	public void setBodyFillStyle(TCDFillStyle bodyFillStyle) {
		this.bodyFillStyle = bodyFillStyle;
	}
}
