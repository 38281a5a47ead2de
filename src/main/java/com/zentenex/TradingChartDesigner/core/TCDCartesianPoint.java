/*
 * A point given directly in pixel coordinates, so getPointForPanel ignores the panel. It writes x,
 * y and a type tag to JSON, which lets TCDPoint.createFromJSONObject pick this class.
 */
package com.zentenex.TradingChartDesigner.core;

import android.graphics.PointF;

import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDCartesianPoint extends TCDPoint {

    public static final String TCDCARTESIANPOINT_X_KEY = "x";
    public static final String TCDCARTESIANPOINT_Y_KEY = "y";
    public float x;
    public float y;

    public TCDCartesianPoint(PointF aPoint) {
        this(aPoint.x, aPoint.y);
    }

    public TCDCartesianPoint(float aX, float aY) {

        x = aX;
        y = aY;
    }

    /**
     * Reads both values as doubles and narrows them to float; a missing key throws JSONException.
     */
    public static TCDCartesianPoint createFromJSONObject(JSONObject jsonObject) throws JSONException {
        double x = jsonObject.getDouble(TCDCARTESIANPOINT_X_KEY);
        double y = jsonObject.getDouble(TCDCARTESIANPOINT_Y_KEY);

        TCDCartesianPoint cartesianPoint = new TCDCartesianPoint((float)x, (float)y);
        return cartesianPoint;
    }

    public float getX() {
        return  x;
    }

    public void setX(float aX) {
        x = aX;
    }

    public float getY() {
        return y;
    }

    public void setY(float aY) {
        y = aY;
    }

    /**
     * Returns a new PointF on every call, so callers may change it without moving this point.
     */
    public PointF getPoint() {
        return new PointF(x, y);
    }

    @Override
    public PointF getPointForPanel(TCDChartPanel aChartPanel) {
        return new PointF(x, y);
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put(TCDCARTESIANPOINT_X_KEY, x);
        jsonObject.put(TCDCARTESIANPOINT_Y_KEY, y);

        // The type tag is what TCDPoint.createFromJSONObject matches on to choose this class.
        jsonObject.put(TCDPOINT_TYPE_KEY, TCDCARTESIANPOINT_TYPE);

        return jsonObject;
    }
}
