/*
 * An abstract location that each subclass maps to pixels for a given panel. JSON carries a type
 * tag, and createFromJSONObject uses it to choose the subclass that reads the rest.
 */
package com.zentenex.TradingChartDesigner.core;

import android.graphics.PointF;

import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TCDPoint {

    public static final String TCDPOINT_TYPE_KEY = "type";
    public static final String TCDCARTESIANPOINT_TYPE = "cartesian_point";
    public static final String TCDTIMEPOINT_TYPE = "time_point";

    public abstract PointF  getPointForPanel(TCDChartPanel aChartPanel);

    /**
     * A missing type key throws JSONException; an unknown type returns null.
     */
    public static TCDPoint createFromJSONObject(JSONObject jsonObject) throws JSONException {
        TCDPoint aPoint = null;

        String pointType = jsonObject.getString(TCDPOINT_TYPE_KEY);
        if(pointType.equals(TCDCARTESIANPOINT_TYPE)){
            aPoint = TCDCartesianPoint.createFromJSONObject(jsonObject);
        }
        else if(pointType.equals(TCDTIMEPOINT_TYPE)) {
            aPoint = TCDTimePoint.createFromJSONObject(jsonObject);
        }

        return aPoint;
    }

    public abstract JSONObject toJSONObject() throws JSONException;
}
