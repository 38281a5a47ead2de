/*
 * Holds the styles for one kind of candle: a shadow line, a body border line and an optional body
 * fill. It also converts these styles to and from JSON. Any style may be null, and the JSON form
 * simply leaves out the null ones.
 */
package com.zentenex.TradingChartDesigner.core.plots;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.graphics.TCDFillModeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDHeikenAshi {

	public static final String TCDHEIKEN_ASHI_SHADOW_LINE_STYLE_KEY = "shadow_line_style"; 
	public static final String TCDHEIKEN_ASHI_BORDER_LINE_STYLE_KEY = "border_line_style"; 
	public static final String TCDHEIKEN_ASHI_BODY_FILL_STYLE_KEY = "body_fill_style"; 
	
	public TCDLineStyle shadowLineStyle;
	public TCDLineStyle bodyBorderLineStyle;
	public TCDFillStyle bodyFillStyle;
	
	/**
	 * The body fill starts as null; the three-argument constructor sets it afterwards.
	 */
	public TCDHeikenAshi(TCDLineStyle shadowLineStyle, TCDLineStyle bodyBorderLineStyle) {
		this.setShadowLineStyle(shadowLineStyle);
		this.setBodyBorderLineStyle(bodyBorderLineStyle);
		this.setBodyFillStyle(null);
	}

	public TCDHeikenAshi(TCDLineStyle shadowLineStyle, TCDLineStyle bodyBorderLineStyle, TCDFillStyle bodyFillStyle) {
		this(shadowLineStyle, bodyBorderLineStyle);
		this.setBodyFillStyle(bodyFillStyle);
	}	
	
	/**
	 * Each key is optional and an absent key leaves its style null. A key that is present but not
	 * a JSON object makes getJSONObject throw JSONException.
	 */
	public TCDHeikenAshi(JSONObject jsonObject) throws JSONException {
		if(jsonObject.has(TCDHEIKEN_ASHI_BODY_FILL_STYLE_KEY)) {
			this.setBodyFillStyle(new TCDFillStyle(jsonObject.getJSONObject(TCDHEIKEN_ASHI_BODY_FILL_STYLE_KEY)));
		}
		if(jsonObject.has(TCDHEIKEN_ASHI_BORDER_LINE_STYLE_KEY)) {
			this.setBodyBorderLineStyle(new TCDLineStyle(jsonObject.getJSONObject(TCDHEIKEN_ASHI_BORDER_LINE_STYLE_KEY)));
		}
		if(jsonObject.has(TCDHEIKEN_ASHI_SHADOW_LINE_STYLE_KEY)) {
			this.setShadowLineStyle(new TCDLineStyle(jsonObject.getJSONObject(TCDHEIKEN_ASHI_SHADOW_LINE_STYLE_KEY)));
		}
	}
	
	/**
	 * Red solid shadow and border lines with a solid pure-red body fill.
	 */
	public static TCDHeikenAshi redStick() {
		TCDLineStyle lineStyle = TCDLineStyle.redSolidLineStyle();
		TCDLineStyle borderLineStyle = TCDLineStyle.redSolidLineStyle();
		TCDFillStyle fillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
		fillStyle.setColor(Color.rgb(255, 0, 00)); 
		return new TCDHeikenAshi(lineStyle, borderLineStyle, fillStyle);
	}
	
	/**
	 * Green solid lines with a solid green body fill of rgb(74, 176, 119).
	 */
	public static TCDHeikenAshi greenStick() {
		TCDLineStyle lineStyle = TCDLineStyle.greenSolidLineStyle();
		TCDLineStyle borderLineStyle = TCDLineStyle.greenSolidLineStyle();
		TCDFillStyle fillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
		fillStyle.setColor(Color.rgb(74, 176, 119)); 
		return new TCDHeikenAshi(lineStyle, borderLineStyle, fillStyle);
	}
	
	
	/**
	 * Styles that are null are left out, so reading the result back with the JSON constructor
	 * leaves them null again.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject result = new JSONObject();
		if(this.getBodyFillStyle() != null) {
			result.put(TCDHEIKEN_ASHI_BODY_FILL_STYLE_KEY, this.getBodyFillStyle().toJSONObject());
		}
		if(this.getBodyBorderLineStyle() != null) {
			result.put(TCDHEIKEN_ASHI_BORDER_LINE_STYLE_KEY, this.getBodyBorderLineStyle().toJSONObject());
		}
		if(this.getShadowLineStyle() != null) {
			result.put(TCDHEIKEN_ASHI_SHADOW_LINE_STYLE_KEY, this.getShadowLineStyle().toJSONObject());
		}
		return result;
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
