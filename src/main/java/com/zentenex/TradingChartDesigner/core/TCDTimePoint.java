/*
 * A point in data space: a date and a value. The panel turns it into pixels through
 * getLocationOfTimePoint. JSON stores the date as epoch milliseconds, and createFromJSONObject
 * reads it back into a Joda DateTime.
 */
package com.zentenex.TradingChartDesigner.core;

import android.graphics.PointF;

import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class TCDTimePoint extends TCDPoint {

    public static final String TCDTIMEPOINT_DATE_KEY = "date";
    public static final String TCDTIMEPOINT_VALUE_KEY = "value";

    public DateTime date;
    public float value;

    public TCDTimePoint(DateTime aDate, float aValue) {
        date = aDate;
        value = aValue;
    }

    public static TCDTimePoint createFromJSONObject(JSONObject jsonObject) throws JSONException {
        long dateValue = jsonObject.getLong(TCDTIMEPOINT_DATE_KEY);
        double valueValue = jsonObject.getDouble(TCDTIMEPOINT_VALUE_KEY);

        // The DateTime(long) constructor interprets the milliseconds in the default time zone.
        TCDTimePoint timePoint = new TCDTimePoint(new DateTime(dateValue), (float)valueValue);
        return timePoint;
    }

    @Override
    public PointF getPointForPanel(TCDChartPanel aChartPanel) {
        // The pixel position comes from the panel, so a non-null panel is needed.
        return aChartPanel.getLocationOfTimePoint(this);
    }

    public DateTime getDate() {
        return date;
    }

    public float getValue() {
        return value;
    }

    public void setDate(DateTime aDate) {
        date = aDate;
    }

    public void setValue(float aValue) {
        value = aValue;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // date must be non-null here, since getMillis is called on it.
        jsonObject.put(TCDTIMEPOINT_DATE_KEY,  date.getMillis());
        jsonObject.put(TCDTIMEPOINT_VALUE_KEY, value);

        jsonObject.put(TCDPOINT_TYPE_KEY, TCDTIMEPOINT_TYPE);

        return jsonObject;
    }
}
