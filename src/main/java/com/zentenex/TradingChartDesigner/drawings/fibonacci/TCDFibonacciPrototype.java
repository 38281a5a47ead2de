/*
 * Holds one Fibonacci level: its fraction, a line style and an enabled flag that the fan's draw
 * loop checks to skip the level. The JSON form carries only the level and the style, so a restored
 * level is always enabled. Equality compares level, flag and style.
 */
package com.zentenex.TradingChartDesigner.drawings.fibonacci;

import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDFibonacciPrototype {

    public TCDLineStyle style;
    /**
     * 指标等级,以小数计算,即15% 就是0.15
     */
    public float level;
    /**
     * Not written to JSON, and the JSON constructor leaves this default of true.
     */
    public boolean enabled = true;


    public TCDFibonacciPrototype(TCDLineStyle style, float level)
    {
        this.style = style;
        this.level = level;
    }

    /**
     * Builds a fresh style that carries only color and width from the other level's style, so
     * later edits to one style do not change the other.
     */
    public TCDFibonacciPrototype(TCDFibonacciPrototype another)
    {
        this.style = new TCDLineStyle();
        this.style.setColor(another.getStyle().getColor());
        this.style.setWidth(another.getStyle().getWidth());
        this.level = another.getLevel();
        this.enabled = another.isEnabled();
    }

    private static final String TCDFIBONACCI_LEVEL_KEY = "fibonacci_level";
    private static final String TCDFIBONACCI_STYLE_KEY = "fibonacci_style";

    public TCDFibonacciPrototype(JSONObject json) throws JSONException {
        this.style = new TCDLineStyle(json.getJSONObject(TCDFIBONACCI_STYLE_KEY));
        this.level  = (float) json.getDouble(TCDFIBONACCI_LEVEL_KEY);
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();

        json.put(TCDFIBONACCI_LEVEL_KEY, this.level);
        json.put(TCDFIBONACCI_STYLE_KEY, this.style.toJSONObject());
        return json;
    }

    public void setStyle(TCDLineStyle aStyle) {
        this.style = aStyle;
    }

    public TCDLineStyle getStyle() {
        return this.style;
    }

    public void setLevel(float aLevel) {
        this.level = aLevel;
    }

    public float getLevel() {
        return this.level;
    }

    /**
     * Takes a percentage; for example, 61.8 stores about 0.618.
     */
    public void setLevelInPercents(float aValue) {
        this.level = aValue / 100.0f;
    }

    public float getLevelInPercents() {
        return this.level * 100.0f;
    }

    public void setEnabled(boolean aEnabled) {
        this.enabled = aEnabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || TCDFibonacciPrototype.class != obj.getClass()) return false;

        TCDFibonacciPrototype that = (TCDFibonacciPrototype) obj;

        // Float.compare treats NaN levels as equal and 0.0 as different from -0.0.
        if (Float.compare(that.level, level) != 0) return false;
        if (enabled != that.enabled) return false;
        return style.equals(that.style);
    }

    @Override
    public int hashCode() {
        int result = style.hashCode();
        result = 31 * result + (level != +0.0f ? Float.floatToIntBits(level) : 0);
        result = 31 * result + (enabled ? 1 : 0);
        return result;
    }
}
