/*
 * Describes how to fill an area on an Android Paint with a mode, a solid color and two gradient
 * end colors. applySettings resets the paint and then sets either the solid color or a mirrored
 * linear gradient spanning the given rectangle. The JSON constructor and toJSONObject use the same
 * keys and store the gradient colors only for gradient modes. The Builder and the copy constructor
 * fill the same four fields.
 */
package com.zentenex.TradingChartDesigner.graphics;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDFillStyle {

    public static final String TCDFILL_STYLE_FILL_MODE = "fill_mode";
    public static final String TCDFILL_STYLE_FILL_COLOR = "fill_color";
    public static final String TCDFILL_STYLE_FIRST_FILL_COLOR = "first_fill_color";
    public static final String TCDFILL_STYLE_SECOND_FILL_COLOR = "second_fill_color";
    public static final String TCDFILL_STYLE_ALPHA_COLOR = "alpha_color";

    public TCDFillModeEnum getFillMode() {
        return fillMode;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int value) { this.color = value;}
    public void setFillMode(TCDFillModeEnum value) {
        this.fillMode = value;
    }

    /**
     * Reset clears anything a previous style left on the paint, including its shader. Gradient
     * modes need rect; with a null rect no shader is set, and the paint keeps its reset state
     * apart from dither and fill style.
     */
    public void applySettings(Paint target, RectF rect) {
        if(target==null) return;
        target.reset();
        target.setDither(true);
        target.setStyle(Paint.Style.FILL);
        // fillMode must be non-null here, because switching on a null enum throws a
        // NullPointerException; a Builder with no mode set leads to that case.
        switch (this.fillMode) {
            case SollidColor:
                target.setColor(this.color);
                break;
            case HorizontalGradient:
                // gradient runs from top to bottom
                if (rect != null) {
                    // MIRROR reflects the gradient past the rectangle: with top 10 and bottom 110,
                    // the first color sits at y 10, the second at y 110, and y 160 is back halfway
                    // between them.
                    target.setShader(new LinearGradient(rect.left, rect.top, rect.left, rect.bottom, this.firstFillColor, this.secondFillColor, Shader.TileMode.MIRROR));
                }
                break;
            case VerticalGradient:
                // gradient runs from left to right
                if (rect != null) {
                    target.setShader(new LinearGradient(rect.left, rect.top, rect.right, rect.top, this.firstFillColor, this.secondFillColor, Shader.TileMode.MIRROR));
                }
                break;
            default:
                break;
        }

    }

    public int color;
    public TCDFillModeEnum fillMode;
    public int firstFillColor;
    public int secondFillColor;

    public int getFirstFillColor() {
        return firstFillColor;
    }

    public void setFirstFillColor(int firstFillColor) {
        this.firstFillColor = firstFillColor;
    }

    public int getSecondFillColor() {
        return secondFillColor;
    }

    public void setSecondFillColor(int secondFillColor) {
        this.secondFillColor = secondFillColor;
    }

    public TCDFillStyle(TCDFillModeEnum fillMode){
        this.fillMode = fillMode;
    }
    /**
     * Creates instance of the class
     * @param builder specific builder for the class
     */
    public TCDFillStyle(Builder builder) {
        this.fillMode = builder.getFillMode();
        this.color = builder.getColor();
        this.firstFillColor = builder.getFirstFillColor();
        this.secondFillColor = builder.getSecondFillColor();
    }

    /**
     * The mode, solid color and both gradient colors are copied.
     */
    public TCDFillStyle(TCDFillStyle from){
        this(from.fillMode);
        this.color = from.color;
        this.firstFillColor = from.firstFillColor;
        this.secondFillColor = from.secondFillColor;
    }

    public TCDFillStyle(JSONObject json) throws JSONException {
        // valueOf needs the exact constant name, such as SollidColor, and throws
        // IllegalArgumentException for any other text.
        TCDFillModeEnum fillmode = TCDFillModeEnum.valueOf(json.getString(TCDFILL_STYLE_FILL_MODE));
        this.setFillMode(fillmode);
        this.setColor(json.getInt(TCDFILL_STYLE_FILL_COLOR));
        // The gradient colors are read only for gradient modes and stay 0 for SollidColor, while
        // fill_color is required in every mode.
        if (fillmode != TCDFillModeEnum.SollidColor){
            this.setFirstFillColor(json.getInt(TCDFILL_STYLE_FIRST_FILL_COLOR));
            this.setSecondFillColor(json.getInt(TCDFILL_STYLE_SECOND_FILL_COLOR));
        }
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject result = new JSONObject();
        // The enum itself is stored, and the JSON constructor reads it back by its constant name
        // through valueOf.
        result.put(TCDFILL_STYLE_FILL_MODE, this.fillMode);
        result.put(TCDFILL_STYLE_FILL_COLOR, this.color);
        if (this.fillMode != TCDFillModeEnum.SollidColor){
            result.put(TCDFILL_STYLE_FIRST_FILL_COLOR, this.firstFillColor);
            result.put(TCDFILL_STYLE_SECOND_FILL_COLOR, this.secondFillColor);
        }
        return result;
    }

    /**
     * Fields left unset keep Java defaults, a null mode and colors of 0, so calling create without
     * setFillMode yields a style that applySettings cannot switch on.
     */
    public static class Builder {

        public TCDFillModeEnum fillMode;
        public int color;
        public int firstFillColor;
        public int secondFillColor;

        public TCDFillModeEnum getFillMode() {
            return fillMode;
        }

        public int getColor() {
            return color;
        }

        public int getFirstFillColor() {
            return firstFillColor;
        }

        public int getSecondFillColor() {
            return secondFillColor;
        }

        public Builder setFillMode(TCDFillModeEnum fillMode) {
            this.fillMode = fillMode;
            return this;
        }

        public Builder setFillColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setFirstFillColor(int firstFillColor) {
            this.firstFillColor = firstFillColor;
            return this;
        }

        public Builder setSecondFillColor(int secondFillColor) {
            this.secondFillColor = secondFillColor;
            return this;
        }

        public TCDFillStyle create() {
            return new TCDFillStyle(this);
        }
    }
}
