/*
 * Stores four edge insets as floats and converts them to and from a JSONObject keyed by the
 * padding_* constants. The no-argument constructor, the float constructor and Create all go
 * through set, while the JSON constructor writes the fields directly. A round trip works because
 * toJSONObject and the JSON constructor use the same four keys.
 */
package com.zentenex.TradingChartDesigner.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDPadding {
    public float Rigth;
    public float Left;
    public float Bottom;
    public float Top;

    public static final String TCDPADDING_TOP = "padding_top";
    public static final String TCDPADDING_BOTTOM = "padding_bottom";
    public static final String TCDPADDING_LEFT = "padding_left";
    public static final String TCDPADDING_RIGHT = "padding_right";

    public TCDPadding() {
        this(0.0f, 0.0f, 0.0f, 0.0f);
    }

    /**
     * Argument order is top, bottom, left, right, which is not the clockwise order.
     */
    public TCDPadding(float top, float bottom, float left, float right)
    {
        set(top, bottom, left, right);
    }

    /**
     * getDouble throws JSONException when any of the four keys is missing or cannot be read as a
     * number, so partial JSON fails outright.
     */
    public TCDPadding(JSONObject json) throws JSONException {
        this.Top = (float) json.getDouble(TCDPADDING_TOP);
        this.Bottom = (float) json.getDouble(TCDPADDING_BOTTOM);
        this.Left = (float) json.getDouble(TCDPADDING_LEFT);
        this.Rigth = (float) json.getDouble(TCDPADDING_RIGHT);
    }

    public static TCDPadding Create(float top, float bottom, float left, float right)
    {
        return new TCDPadding(top, bottom, left, right);
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put(TCDPADDING_TOP, this.Top);
        object.put(TCDPADDING_BOTTOM, this.Bottom);
        object.put(TCDPADDING_LEFT, this.Left);
        object.put(TCDPADDING_RIGHT, this.Rigth);
        return object;
    }

    public void set(float top, float bottom, float left, float right)
    {
        this.Top = top;
        this.Bottom = bottom;
        this.Left = left;
        this.Rigth = right;
    }
}
