/*
 * Describes how to stroke a line on an Android Paint: width, color, paint style, antialiasing and
 * an optional dash pattern. The dash is held twice, as a TCDDashPathEffect for copying and JSON
 * and as the native DashPathEffect that applySettings hands to the paint. setDashPathEffect keeps
 * the two in step, while the Builder constructor copies each one as the builder holds it.
 * toJSONObject writes the keys that the JSON constructor and Builder.withJSOn read, and it adds
 * the dash entry only when a dash pattern is set.
 */
package com.zentenex.TradingChartDesigner.graphics;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class containing line style properties
 */
public class TCDLineStyle {

  public static final String LINESTYLE_WIDTH = "line_width";
  public static final String LINESTYLE_COLOR = "line_color";
  public static final String LINESTYLE_ANTIALIASING = "line_antialiasing";
  public static final String LINESTYLE_STYLE = "line_style";
  public static final String LINESTYLE_DASH_PATH_EFFECT = "dash_path_effect";

  public boolean antialiasing = false;
  public DashPathEffect nativeDashPathEffect;


  public static TCDLineStyle greenSolidLineStyle(){
      return new TCDLineStyle(Color.rgb(74, 176, 119), 1);
  }

    public static TCDLineStyle redSolidLineStyle(){
        return new TCDLineStyle(Color.rgb(255, 0, 0),1);
    }

    public static TCDLineStyle stxLineStyle(int color, float width){
      return new TCDLineStyle(color, width);
    }

    /**
     * Starts from the defaults, then overrides only width and color, leaving STROKE, antialiasing
     * off and no dash.
     */
    public TCDLineStyle(int color, float width) {
      this();
      this.setWidth(width);
      this.setColor(color);
    }

    /**
     * The new dash wrapper receives the same intervals array reference, so the copy and the source
     * share that array. setDashPathEffect then builds a fresh native effect for the copy.
     */
    public TCDLineStyle(TCDLineStyle from){
      this();
        if (from.getDashPathEffect() != null)
            this.setDashPathEffect(new TCDDashPathEffect(from.getDashPathEffect().getIntervals(),from.getDashPathEffect().getPhase()));
        this.setAntialiasing(from.isAntialiasing());
        this.setColor(from.getColor());
        this.setWidth(from.getWidth());
        this.setLineStyle(from.getLineStyle());

    }


    /**
     * These are the defaults that the other constructors start from through this(): width 1,
     * green, STROKE, antialiasing off and no dash.
     */
    public TCDLineStyle(){
        this.setWidth(1);
        this.setAntialiasing(false);
        this.setColor(Color.GREEN);
        this.setLineStyle(Paint.Style.STROKE);
        this.setDashPathEffect(null);
    }

    /**
     * This constructor does not call this(), so without a dash key both dash fields stay null. The
     * style text must name a Paint.Style constant, such as STROKE, as toJSONObject writes it via
     * toString.
     */
    public TCDLineStyle(JSONObject json) throws JSONException {
    this.setWidth((float)json.getDouble(LINESTYLE_WIDTH));
    this.setColor(json.getInt(LINESTYLE_COLOR));
    this.setLineStyle(Paint.Style.valueOf(json.getString(LINESTYLE_STYLE)));
    this.setAntialiasing(json.getBoolean(LINESTYLE_ANTIALIASING));
    if (json.has(LINESTYLE_DASH_PATH_EFFECT))
        this.setDashPathEffect(new TCDDashPathEffect.Builder().withJSOn(json.getJSONObject(LINESTYLE_DASH_PATH_EFFECT)).create());
    }

    /**
     * Because reset drops any path effect, a paint reused after a dashed line draws solid when
     * this style has no dash.
     */
    public void applySettings(Paint target) {
    if(target==null) return;
        target.reset();
        target.setDither(true);
        target.setStyle(this.getLineStyle());
        target.setStrokeWidth(this.getWidth());
        target.setColor(this.getColor());
        target.setAntiAlias(this.isAntialiasing());
        if(this.nativeDashPathEffect!=null)
            target.setPathEffect(this.nativeDashPathEffect);
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Paint.Style getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(Paint.Style lineStyle) {
        this.lineStyle = lineStyle;
    }

    public TCDDashPathEffect getDashPathEffect() {
        return dashPathEffect;
    }

    /**
     * Passing null clears both fields, so applySettings then sets no path effect.
     */
    public void setDashPathEffect(TCDDashPathEffect dashPathEffect) {
        this.dashPathEffect = dashPathEffect;
        this.nativeDashPathEffect = dashPathEffect != null ? dashPathEffect.getNativeDashPathEffect() : null;
    }

    public float width;
    public int color;
    public Paint.Style lineStyle;
    public TCDDashPathEffect dashPathEffect;


    /**
     * Creates instance of the class
     * @param builder specific builder for the class
     */
    public TCDLineStyle(Builder builder) {
        this.width = builder.getWidth();
        this.color = builder.getColor();
        this.lineStyle = builder.getLineStyle();
        this.dashPathEffect = builder.getDashPathEffect();
        // The native effect is taken as the builder holds it rather than derived from
        // dashPathEffect, so a builder that calls only setDashPathEffect yields a style whose
        // applySettings draws no dash.
        this.nativeDashPathEffect = builder.getNativeDashPathEffect();
        this.antialiasing = builder.isAntialiasing();

    }

    public JSONObject toJSONObject()  throws JSONException{
        JSONObject result = new JSONObject();
        result.put(LINESTYLE_WIDTH, this.getWidth());
        result.put(LINESTYLE_COLOR,this.getColor());
        // toString needs a non-null lineStyle, and a Builder left without setLineStyle produces
        // null.
        result.put(LINESTYLE_STYLE,this.getLineStyle().toString());
        result.put(LINESTYLE_ANTIALIASING,this.antialiasing);

        if (this.dashPathEffect != null)
            result.put(LINESTYLE_DASH_PATH_EFFECT,this.getDashPathEffect().toJSONObject());
        return result;

    }

    public boolean isAntialiasing() {
        return antialiasing;
    }

    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
    }

    /**
     * Unset fields keep Java defaults: width 0, color 0, a null style and no dash.
     */
    public static class Builder {
        public float width;
        public int color;
        public Paint.Style lineStyle;
        public TCDDashPathEffect dashPathEffect;
        public DashPathEffect nativeDashPathEffect;
        public boolean antialiasing = false;

        public Builder() {
        }

        private float getWidth() {
            return width;
        }

        private int getColor() {
            return color;
        }

        private Paint.Style getLineStyle() {
            return lineStyle;
        }

        private TCDDashPathEffect getDashPathEffect() {
            return dashPathEffect;
        }

        private DashPathEffect getNativeDashPathEffect() {
            return nativeDashPathEffect;
        }

        public Builder withJSOn(JSONObject jsonObject) throws JSONException{
            this.width = (float)jsonObject.getDouble(LINESTYLE_WIDTH);
            this.color  =  jsonObject.getInt(LINESTYLE_COLOR);
            this.lineStyle = Paint.Style.valueOf((jsonObject.getString(LINESTYLE_STYLE)));
            this.antialiasing = jsonObject.getBoolean(LINESTYLE_ANTIALIASING);
            // A dash wrapper is created even when the dash key is absent, holding null intervals
            // and phase 0, and the native effect is not set here.
            this.dashPathEffect = new TCDDashPathEffect();
            if (jsonObject.has(LINESTYLE_DASH_PATH_EFFECT))
                this.dashPathEffect.fromJSONObject(jsonObject.getJSONObject(LINESTYLE_DASH_PATH_EFFECT));
            return this;
        }

        public Builder setWidth(float width) {
            this.width = width;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setLineStyle(Paint.Style lineStyle) {
            this.lineStyle = lineStyle;
            return this;
        }

        public Builder setDashPathEffect(TCDDashPathEffect dashPathEffect) {
            this.dashPathEffect = dashPathEffect;
            return this;
        }
        public Builder setNativeDashPathEffect(DashPathEffect dashPathEffect) {
            this.nativeDashPathEffect = dashPathEffect;
            return this;
        }

        public Builder setAntialiasingOn(boolean antialiasingOn) {
            this.antialiasing = antialiasingOn;
            return this;
        }

        public TCDLineStyle create() {
            return new TCDLineStyle(this);
        }

        private boolean isAntialiasing() {
            return antialiasing;
        }


    }
}
