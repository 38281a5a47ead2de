/*
 * Holds the three drawing styles for one kind of candle and converts them to and from a JSON
 * object. The three styles are a line style for the high-low shadow, a line style for the body
 * outline, and an optional fill for the body. The JSON constructor and toJSONObject use the same
 * three keys, and each reads or writes a style only when it is present, so a candle without a fill
 * is saved and loaded without one. The two static factories each build a complete set of solid
 * styles, red for falling prices and green for rising ones, and the candlestick plot uses them as
 * defaults.
 */
package com.zentenex.TradingChartDesigner.core.plots;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.graphics.TCDFillModeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDCandlestick {

    /**
     * These keys are shared by the JSON constructor and toJSONObject, so renaming one stops JSON
     * written with the old key from being read back.
     */
    public static final String TCDCANDLESTICK_SHADOW_LINE_STYLE_KEY = "shadow_line_style";
    public static final String TCDCANDLESTICK_BORDER_LINE_STYLE_KEY = "border_line_style";
    public static final String TCDCANDLESTICK_BODY_FILL_STYLE_KEY = "body_fill_style";

    public TCDLineStyle shadowLineStyle;
    public TCDLineStyle bodyBorderLineStyle;
    /**
     * May be null, in which case the plot draws the body outline only and toJSONObject leaves the
     * key out.
     */
    public TCDFillStyle bodyFillStyle;

    /**
     * Creates New Instance
     *
     * @param shadowLineStyle
     * @param bodyBorderLineStyle
     */
    public TCDCandlestick(TCDLineStyle shadowLineStyle, TCDLineStyle bodyBorderLineStyle){
        super();

        this.setShadowLineStyle(shadowLineStyle);
        this.setBodyBorderLineStyle(bodyBorderLineStyle);
        // Instances built from two styles start with no fill.
        this.setBodyFillStyle(null);
    }

    /**
     * Creates New Instance
     *
     * @param shadowLineStyle
     * @param bodyBorderLineStyle
     * @param bodyFillStyle
     */
    public TCDCandlestick(TCDLineStyle shadowLineStyle, TCDLineStyle bodyBorderLineStyle, TCDFillStyle bodyFillStyle){
        this(shadowLineStyle, bodyBorderLineStyle);

        // The chained constructor has already set the fill to null, and this replaces it.
        this.setBodyFillStyle(bodyFillStyle);
    }

    /**
     * Creates New Instance
     *
     * @param jsonObj
     */
    public TCDCandlestick(JSONObject jsonObj) throws JSONException {
        super();

        // A key missing from the object leaves the matching style null, while a key whose value is
        // not an object makes getJSONObject throw JSONException.
        if(jsonObj.has(TCDCANDLESTICK_BODY_FILL_STYLE_KEY))
            this.setBodyFillStyle(new TCDFillStyle(jsonObj.getJSONObject(TCDCANDLESTICK_BODY_FILL_STYLE_KEY)));
        if(jsonObj.has(TCDCANDLESTICK_BORDER_LINE_STYLE_KEY))
            this.setBodyBorderLineStyle(new TCDLineStyle(jsonObj.getJSONObject(TCDCANDLESTICK_BORDER_LINE_STYLE_KEY)));
        if(jsonObj.has(TCDCANDLESTICK_SHADOW_LINE_STYLE_KEY))
            this.setShadowLineStyle(new TCDLineStyle(jsonObj.getJSONObject(TCDCANDLESTICK_SHADOW_LINE_STYLE_KEY)));
    }

    /**
     * @return Returns a new instance of TCDCandleStick for falling prices
     */
    public static TCDCandlestick redCandleStick(){
        TCDLineStyle shadowLineStyle = TCDLineStyle.redSolidLineStyle();
        TCDLineStyle bodyBorderLineStyle = TCDLineStyle.redSolidLineStyle();
        // A solid-colour fill whose colour is set on the next line, because only the fill mode is
        // passed to its constructor.
        TCDFillStyle bodyFillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);

        bodyFillStyle.setColor(Color.rgb(0xff, 0, 0));

        TCDCandlestick newcandle = new TCDCandlestick(shadowLineStyle, bodyBorderLineStyle, bodyFillStyle);
        return newcandle;
    }

    /**
     * @return Returns a new instance of TCDCandleStick for rising prices
     */
    public static TCDCandlestick greenCandleStick(){
        TCDLineStyle shadowLineStyle = TCDLineStyle.greenSolidLineStyle();
        TCDLineStyle bodyBorderLineStyle = TCDLineStyle.greenSolidLineStyle();
        TCDFillStyle bodyFillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);

        bodyFillStyle.setColor(Color.rgb(0x4a, 0xb0, 0x77));

        TCDCandlestick newcandle = new TCDCandlestick(shadowLineStyle, bodyBorderLineStyle, bodyFillStyle);
        return newcandle;
    }

    /**
     * @return {JSONObject}
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // Null styles are skipped instead of being written as JSON null, which matches the has()
        // checks in the JSON constructor.
        if(this.getBodyFillStyle() != null)
            jsonObject.put(TCDCANDLESTICK_BODY_FILL_STYLE_KEY, this.getBodyFillStyle().toJSONObject());
        if(this.getBodyBorderLineStyle() != null)
            jsonObject.put(TCDCANDLESTICK_BORDER_LINE_STYLE_KEY, this.getBodyBorderLineStyle().toJSONObject());
        if(this.getShadowLineStyle() != null)
            jsonObject.put(TCDCANDLESTICK_SHADOW_LINE_STYLE_KEY, this.getShadowLineStyle().toJSONObject());

        return jsonObject;
    }

    /**
     * @return {TCDLineStyle}: {get:set}
     */
    public TCDLineStyle getShadowLineStyle(){
        return this.shadowLineStyle;
    }
    /**
     * The setters store the reference they are given, so later changes to the style object show
     * through this candle. One such change is the line width that the plot sets on every draw.
     */
    public void setShadowLineStyle(TCDLineStyle shadowLineStyle){
        this.shadowLineStyle = shadowLineStyle;
    }

    /**
     * @return {TCDLineStyle}: {get:set}
     */
    public TCDLineStyle getBodyBorderLineStyle(){
        return this.bodyBorderLineStyle;
    }
    public void setBodyBorderLineStyle(TCDLineStyle bodyBorderLineStyle){
        this.bodyBorderLineStyle = bodyBorderLineStyle;
    }

    /**
     * @return {TCDFillStyle}: {get:set}
     */
    public TCDFillStyle getBodyFillStyle(){
        return this.bodyFillStyle;
    }
    public void setBodyFillStyle(TCDFillStyle bodyFillStyle){
        this.bodyFillStyle = bodyFillStyle;
    }

}
