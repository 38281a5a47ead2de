/*
 * Describes how to draw text on an Android Paint: size, color, typeface and antialiasing.
 * applySettings copies these onto a paint without resetting it, and toJSONObject writes the keys
 * that the JSON constructor and Builder.withJSOn read. The typeface is stored only as its style
 * number from getStyle and restored with defaultFromStyle. A round trip therefore keeps bold or
 * italic but returns the default family, so a regular SERIF face comes back as the default regular
 * face.
 */
package com.zentenex.TradingChartDesigner.graphics;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class defining text style: size, color, typeface and antialiasing
 */
public class TCDTextStyle {
    public float TextSize;
    public int Color;
    public Typeface TypefaceInstance;
    public boolean AntiAlias;

    public static final String TCDTEXT_STYLE_TEXT_SIZE_KEY = "text_size";
    public static final String TCDTEXT_STYLE_TEXT_COLOR_KEY = "text_color";
    public static final String TCDTEXT_STYLE_TYPEFACE_KEY = "typeface";
    public static final String TCDTEXT_STYLE_ANTIALIAS_KEY = "antiAlias";

    public TCDTextStyle() {
        this.TextSize=14;
        this.Color= android.graphics.Color.BLACK;
        this.TypefaceInstance=Typeface.SERIF;
        this.AntiAlias = false;
    }

    public TCDTextStyle(float textSize, int color, Typeface typeface, boolean antiAlias) {
        this.TextSize = textSize;
        this.Color = color;
        this.TypefaceInstance = typeface;
        this.AntiAlias = antiAlias;
    }

    /**
     * All four keys are required, and a missing one makes its getter throw JSONException.
     */
    public TCDTextStyle(JSONObject json) throws JSONException {
        this.Color = json.getInt(TCDTEXT_STYLE_TEXT_COLOR_KEY);
        this.TextSize = (float) json.getDouble(TCDTEXT_STYLE_TEXT_SIZE_KEY);
        this.TypefaceInstance = Typeface.defaultFromStyle(json.getInt(TCDTEXT_STYLE_TYPEFACE_KEY));
        this.AntiAlias = json.getBoolean(TCDTEXT_STYLE_ANTIALIAS_KEY);
    }

    /**
     * Creates instance of the class
     * @param builder specific builder for the class
     */
    public TCDTextStyle(Builder builder){
        this.TextSize = builder.getTextSize();
        this.Color = builder.getColor();
        this.TypefaceInstance = builder.getTypeface();
        this.AntiAlias = builder.isAntiAlias();
    }

    /**
     * The paint is not reset, so settings this style does not touch, such as a path effect or
     * stroke width, stay as they were. A null typeface likewise leaves the paint's current one in
     * place. hdc must be non-null, since there is no guard.
     */
    public void applySettings(Paint hdc){
        hdc.setDither(true);
        hdc.setColor(Color);
        hdc.setTextSize(TextSize);
        hdc.setAntiAlias(AntiAlias);
        if (TypefaceInstance!=null) hdc.setTypeface(TypefaceInstance);
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject result = new JSONObject();
        result.put(TCDTEXT_STYLE_TEXT_COLOR_KEY,this.Color);
        result.put(TCDTEXT_STYLE_TEXT_SIZE_KEY,this.TextSize);
        // TypefaceInstance must be non-null here, and a Builder with no typeface set leaves it
        // null.
        result.put(TCDTEXT_STYLE_TYPEFACE_KEY,this.TypefaceInstance.getStyle());
        result.put(TCDTEXT_STYLE_ANTIALIAS_KEY,this.AntiAlias);
        return result;

    }

    /**
     * No constructor is declared, so unset fields keep Java defaults: size 0, color 0, a null
     * typeface and antialiasing off. These differ from the 14-point black SERIF defaults of the
     * no-argument constructor.
     */
    public static class Builder {

        public float textSize;
        public int color;
        public Typeface typeface;
        public boolean antiAlias;

        private float getTextSize() {
            return textSize;
        }

        private int getColor() {
            return color;
        }

        private Typeface getTypeface() {
            return typeface;
        }

        private boolean isAntiAlias() {
            return antiAlias;
        }

        public Builder withJSOn(JSONObject json) throws JSONException{
            this.color  =  json.getInt(TCDTEXT_STYLE_TEXT_COLOR_KEY);
            this.textSize  =  (float)json.getDouble(TCDTEXT_STYLE_TEXT_SIZE_KEY);
            this.typeface  = Typeface.defaultFromStyle(json.getInt(TCDTEXT_STYLE_TYPEFACE_KEY));
            this.antiAlias = json.getBoolean(TCDTEXT_STYLE_ANTIALIAS_KEY);
            return this;
        }

        public Builder setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setTypefaceInstance(Typeface value) {
            this.typeface = value;
            return this;
        }

        public Builder setAntiAlias(boolean antiAlias) {
            this.antiAlias = antiAlias;
            return this;
        }

        public TCDTextStyle create() {
            return new TCDTextStyle(this);
        }
    }
}
