/*
 * Holds the two styles for one line-break stick: a border line style and a body fill style, both
 * public fields that are also reached through getters and setters. Instances come from the green
 * and red factories, from explicit styles, or from a JSON object. toJSONObject writes both styles
 * under the same two keys that the JSON constructor reads.
 */
package com.zentenex.TradingChartDesigner.core.plots;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.graphics.TCDFillModeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDLineBreak {

    public TCDLineStyle bodyBorderLineStyle;

    public TCDFillStyle bodyFillStyle;

    public static final String TCDLINE_BREAK_BORDER_LINE_STYLE_KEY = "border_line_style";
    public static final String TCDLINE_BREAK_BODY_FILL_STYLE_KEY = "body_fill_style";

    /**
     * Leaves the body fill null. toJSONObject calls toJSONObject on the fill, so a fill has to be
     * set before this stick is serialized.
     */
    public TCDLineBreak(TCDLineStyle borderStyle)
    {
        setBodyBorderLineStyle(borderStyle);
        setBodyFillStyle(null);
    }

    public TCDLineBreak(TCDLineStyle borderStyle, TCDFillStyle bodyFillStyle)
    {
        this.bodyBorderLineStyle = borderStyle;
        this.bodyFillStyle = bodyFillStyle;
    }

    /**
     * Solid green body fill (74, 176, 119) with the green solid border. TCDLineBreakPlot reads
     * this fill colour back each time it installs a rising stick.
     */
    public static TCDLineBreak greenStick()
    {
        TCDLineStyle style = TCDLineStyle.greenSolidLineStyle();
        TCDFillStyle fillstyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
        fillstyle.setColor(Color.rgb(74,176, 119));
        TCDLineBreak brk = new TCDLineBreak(style, fillstyle);
        return brk;
    }

    /**
     * Solid pure red body fill with the red solid border. TCDLineBreakPlot reads this fill colour
     * back each time it installs a falling stick.
     */
    public static TCDLineBreak redStick()
    {
        TCDLineStyle style = TCDLineStyle.redSolidLineStyle();
        TCDFillStyle fillstyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
        fillstyle.setColor(Color.rgb(255, 0, 0));

        TCDLineBreak brk = new TCDLineBreak(style, fillstyle);
        return brk;
    }

    /**
     * Each key is optional. A missing key leaves that style null instead of giving it a default.
     */
    public TCDLineBreak(JSONObject jsonObject) throws JSONException {

        if(jsonObject.has(TCDLINE_BREAK_BODY_FILL_STYLE_KEY))
            setBodyFillStyle(new TCDFillStyle(jsonObject.getJSONObject(TCDLINE_BREAK_BODY_FILL_STYLE_KEY)));

        if(jsonObject.has(TCDLINE_BREAK_BORDER_LINE_STYLE_KEY))
            setBodyBorderLineStyle(new TCDLineStyle(jsonObject.getJSONObject(TCDLINE_BREAK_BORDER_LINE_STYLE_KEY)));

    }

    public JSONObject toJSONObject() throws JSONException {

        JSONObject jsonObject = new JSONObject();

        jsonObject.put(TCDLINE_BREAK_BORDER_LINE_STYLE_KEY, getBodyBorderLineStyle().toJSONObject());
        jsonObject.put(TCDLINE_BREAK_BODY_FILL_STYLE_KEY, getBodyFillStyle().toJSONObject());

        return jsonObject;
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
