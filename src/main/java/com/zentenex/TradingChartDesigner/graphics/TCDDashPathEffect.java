/*
 * Describes a dash pattern for stroked lines as an intervals array plus a phase, and turns it into
 * an Android DashPathEffect on demand. It also round-trips the pattern through a JSON object that
 * holds a phase number and an intervals array. Instances come from the two-argument constructor,
 * from the empty constructor followed by fromJSONObject, or from the nested Builder, whose
 * withJSOn reads the same two keys that toJSONObject writes.
 */
package com.zentenex.TradingChartDesigner.graphics;

import android.graphics.DashPathEffect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TCDDashPathEffect {

  public static final String DASH_PATH_EFFECT_INTERVALS = "dash_path_effect_intervals";
  public static final String DASH_PATH_EFFECT_PHASE = "dash_path_effect_phase";

  public float[] intervals = null;
  public float phase = 0;

  public  float[] getIntervals() {
    return intervals;
  }

  public float getPhase() {
    return phase;
  }

  /**
   * Each call builds a new native effect, so reassigning intervals or phase later affects only
   * effects created after that.
   */
  public DashPathEffect getNativeDashPathEffect() {
      return new DashPathEffect(intervals, phase);
  }

  public TCDDashPathEffect(float[] intervals, float phase) {
    this.intervals = intervals;
    this.phase = phase;
  }

  public TCDDashPathEffect() {
  }

  /**
   * Creates instance of the class
   * @param builder specific builder for the class
   */
  public TCDDashPathEffect(Builder builder) {
    this.intervals = builder.getIntervals();
    this.phase = builder.getPhase();
  }

  /**
   * A null intervals array is written as an empty JSON array, so phase 2 with no intervals gives a
   * phase of 2 and an empty interval list.
   */
  public JSONObject toJSONObject() throws JSONException{
    JSONObject result = new JSONObject();
    JSONArray arr = new JSONArray();
    if (getIntervals() != null)
        for( float item : getIntervals()){
          arr.put(item);
        }
    result.put(DASH_PATH_EFFECT_PHASE,this.getPhase());
    result.put(DASH_PATH_EFFECT_INTERVALS,arr);
    return result;
  }

  public void fromJSONObject(JSONObject jsonObject) throws JSONException{
    this.phase =  (float)jsonObject.getDouble(DASH_PATH_EFFECT_PHASE);

    JSONArray arr = jsonObject.getJSONArray(DASH_PATH_EFFECT_INTERVALS);
    // An empty array leaves intervals as it was, which is null on an instance made with the empty
    // constructor.
    if (arr.length() > 0) {
      this.intervals = new float[arr.length()];
      int i;
      for(i = 0; i < arr.length(); ++i)
        this.intervals[i] = (float)arr.getDouble(i);
    }
  }

  public static class Builder {
    public float[] intervals = null;
    public float phase = 0;

    public Builder() {
    }

    private float[] getIntervals() {
      return intervals;
    }

    private float getPhase() {
      return phase;
    }

    public Builder setIntervals(float[] intervals) {
      this.intervals = intervals;
      return this;
    }

    public Builder setPhase(float phase) {
      this.phase = phase;
      return this;
    }
      public Builder withJSOn(JSONObject json) throws JSONException {
          this.phase =  (float)json.getDouble(DASH_PATH_EFFECT_PHASE);

          JSONArray arr = json.getJSONArray(DASH_PATH_EFFECT_INTERVALS);
          if (arr.length() > 0) {
              this.intervals = new float[arr.length()];
              int i;
              for(i = 0; i < arr.length(); ++i)
                  this.intervals[i] = (float)arr.getDouble(i);
          }
          return this;
      }
    public TCDDashPathEffect create() {
      return new TCDDashPathEffect(this);
    }
  }
}
