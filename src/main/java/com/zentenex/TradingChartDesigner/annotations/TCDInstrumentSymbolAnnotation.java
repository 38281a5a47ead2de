/*
 * Draws a single text string centered horizontally on its location point, with the point's y as
 * the text baseline, and reports its size from the same paint. The style is applied to the shared
 * paint at the start of draw, so getSize and getHeight measure with whatever settings the last
 * draw applied. Touch and tap handlers all return false, so the annotation never consumes input.
 */
package com.zentenex.TradingChartDesigner.annotations;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.zentenex.TradingChartDesigner.core.TCDPoint;
import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.graphics.TCDTextStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.Size;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;
import com.zentenex.TradingChartDesigner.utils.TCDTextUtils;
import com.zentenex.android.tradingchartdesigner.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDInstrumentSymbolAnnotation extends TCDAnnotation {

    public static final String TCD_TEXT_ANNOTATION_TEXT_KEY = "text";
    public static final String TCD_TEXT_ANNOTATION_STYLE_KEY = "style";
    public String text;
    public TCDTextStyle style;
    /**
     * Theme color painted over the style's own color at draw time, so the style's color does not
     * reach the drawn text.
     */
    public int color;

    public TCDInstrumentSymbolAnnotation(TradingChartDesignerView chartDesigner, TCDChartPanel panel, TCDPoint location) {
        super(chartDesigner, panel, location);
        color = chartDesigner.getColor(R.attr.instrument_logo_annotation_text_color);
        float size = chartDesigner.getDimen(R.dimen.instrument_logo_annotation_text_size);
        TCDTextStyle defaultTextStyle = new TCDTextStyle.Builder()
                .setColor(color)
                .setTextSize(size)
                .create();
        // A style is set only later, by the JSON constructor, so this resolves to the default
        // built from the theme color and the dimension size.
        this.style = (this.style != null) ? this.style : defaultTextStyle;
    }

    /**
     * Text and style are optional keys and stay null when absent. The color field is not read from
     * JSON and takes the theme's text color.
     */
    public TCDInstrumentSymbolAnnotation(TradingChartDesignerView chartDesigner, JSONObject jsonObject, boolean applyColors) throws JSONException {
        super(chartDesigner, jsonObject, applyColors);
        color = chartDesigner.getColor(R.attr.instrument_logo_annotation_text_color);
        if (jsonObject.has(TCD_TEXT_ANNOTATION_TEXT_KEY)) {
            text = jsonObject.getString(TCD_TEXT_ANNOTATION_TEXT_KEY);
        }
        if (jsonObject.has(TCD_TEXT_ANNOTATION_STYLE_KEY)) {
            style = new TCDTextStyle(jsonObject.getJSONObject(TCD_TEXT_ANNOTATION_STYLE_KEY));
        }
    }

    public void setInstrumentSymbolText(String masterContractSymbol) {
        this.text = masterContractSymbol;
    }

    /**
     * Reused on every draw and measurement instead of being allocated per frame; its settings
     * carry over between calls.
     */
    public final Paint paint = new Paint();

    @Override
    public void draw(Canvas canvas) {
        TCDTextStyle style = this.style;
        // Settings are applied even when the annotation is hidden or has no text, so later size
        // queries still see the style.
        if (style != null) {
            style.applySettings(paint);
        }
        if (!isVisible()) return;
        if (text == null) return;

        canvas.save();

        // text is centered horizontally on the location
        float width = TCDTextUtils.getTextBounds(text, paint).width();
        float y = getLocation().getPointForPanel(getPanel()).y;
        // Example: a location x of 100 and a text width of 40 give a start x of 80.
        float x = getLocation().getPointForPanel(getPanel()).x - width / 2f;


        paint.setColor(color);
        canvas.drawText(text, x, y, paint);

        canvas.restore();
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = super.toJSONObject();
        jsonObject.put(TCD_TEXT_ANNOTATION_TEXT_KEY, text);
        jsonObject.put(TCD_TEXT_ANNOTATION_STYLE_KEY, style.toJSONObject());
        return jsonObject;
    }

    @Override
    public Size getSize() {
        if (text != null) {
            // Zero size when text is null; otherwise the tight bounds of the string, which can be
            // shorter than the line height from getHeight.
            Rect textBounds = TCDTextUtils.getTextBounds(this.text, paint);
            return new Size(textBounds.width(), textBounds.height());
        }
        return Size.ZeroSize();
    }

    @Override
    public boolean handleTouchBeginEvent(MotionEvent aEvent, PointF aLocation) {
        return false;
    }

    @Override
    public boolean handleTouchEndEvent(MotionEvent aEvent, PointF aLocation) {
        return false;
    }

    public TCDTextStyle getStyle() {
        return style;
    }

    @Override
    public boolean handleTapGesture(TCDTapGesture tapGesture) {
        return false;
    }

    @Override
    public float getHeight() {
        // Line height from font metrics, independent of the text: an ascent of -20 and a descent
        // of 5 give 25, even when text is null.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float height = fontMetrics.descent - fontMetrics.ascent;
        return height;
    }
}
