/*
 * Draws a horizontal price-level marker: a line across the plot at the Y position of a float
 * value, plus an arrow-shaped label showing the formatted value in each non-empty Y scale frame.
 * The constructor fills default styles from view resources, and restoreFromJSON and toJSONObject
 * move the settings to and from JSON. layout builds the label outlines around y = 0 from the text
 * height and padding. draw reapplies the styles, calls layout while needsLayout is set, and then
 * shifts the outlines to the value's Y.
 */
package com.zentenex.TradingChartDesigner.drawings;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.core.scales.TCDYScalePanel;
import com.zentenex.TradingChartDesigner.graphics.TCDFillModeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDTextStyle;
import com.zentenex.TradingChartDesigner.utils.TCDPadding;
import com.zentenex.android.tradingchartdesigner.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDValueMarker {
    public static final String TCDVALUEMARKER_VALUE_KEY = "value";
    public static final String TCDVALUEMARKER_BORDER_LINE_STYLE_KEY = "border_line";
    public static final String TCDVALUEMARKER_HORIZONTAL_LINE_STYLE_KEY = "horizontal_line";
    public static final String TCDVALUEMARKER_TEXT_STYLE_KEY = "text_style";
    public static final String TCDVALUEMARKER_FILL_STYLE_KEY = "fill_style";
    public static final String TCDVALUEMARKER_PADDING_KEY = "padding";
    public static final String TCDVALUEMARKER_MARGIN_KEY = "margin";
    public static final String TCDVALUEMARKER_SHOW_MARKER_KEY = "show_marker";
    public static final String TCDVALUEMARKER_SHOW_HORIZONTAL_LINE_KEY = "show_horizontal_line";

    /**
     * Reused output rectangle for getMarkerBounds, so that method allocates nothing.
     */
    public RectF markerBounds = new RectF();
    public float value;
    public TCDLineStyle borderLineStyle;
    public Paint borderPaint;
    public TCDLineStyle horizontalLineStyle;
    public Paint horizontalLinePaint;
    public TCDTextStyle textStyle;
    public Paint textPaint;
    public TCDFillStyle fillStyle;
    public Paint fillPaint;
    public TCDPadding padding;
    public float margin;
    public boolean showMarker = true;
    public boolean showHorizontalLine = true;
    public String name;

    /**
     * Checked by draw; while true, every draw call rebuilds the label paths.
     */
    public boolean needsLayout;
    /**
     * Label outlines built around y = 0, or null when the matching scale frame was empty at layout
     * time; draw skips a side whose path is null.
     */
    public Path rightPath;
    public Path leftPath;
    /**
     * Text anchors for each label: X is the frame's horizontal centre, and Y is an offset added to
     * the value's screen Y to get the baseline.
     */
    public float leftLabelX;
    public float leftLabelY;
    public float rightLabelX;
    public float rightLabelY;

    public TCDValueMarker(TradingChartDesignerView context) {
        this(context, 0);
    }

    /**
     * Builds every style and paint from view resources so a marker can be drawn with no further
     * setup; the one-argument constructor passes value 0.
     */
    public TCDValueMarker(TradingChartDesignerView context, float value) {
        super();

        this.value = value;
        needsLayout = true;
        leftPath = rightPath = null;

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        horizontalLinePaint = new Paint();

        textStyle = new TCDTextStyle();

        Typeface typefaceInstance1 = Typeface.create("sans-serif-light", Typeface.BOLD);

        textStyle.TypefaceInstance = typefaceInstance1;
        textStyle.TextSize = context.getDimen(R.dimen.value_marker_text_size);
        textStyle.Color = context.getColor(R.attr.value_marker_text_color);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        // Copies the text style's typeface, size and colour onto the antialiased paint.
        textStyle.applySettings(textPaint);


        TCDFillStyle fillStyle0 = new TCDFillStyle(TCDFillModeEnum.SollidColor);
        fillStyle = fillStyle0;
        fillStyle0.setColor(context.getColor(R.attr.value_marker_fill_color));

        borderLineStyle = new TCDLineStyle(context.getColor(R.attr.value_marker_border_line_color),
                context.getDimen(R.dimen.value_marker_border_line_width));

        horizontalLineStyle = new TCDLineStyle(context.getColor(R.attr.value_marker_border_line_color),
                context.getDimen(R.dimen.value_marker_line_width));
        padding = new TCDPadding(context.getDimen(R.dimen.value_marker_padding_top),
                context.getDimen(R.dimen.value_marker_padding_bottom),
                context.getDimen(R.dimen.value_marker_padding_left),
                context.getDimen(R.dimen.value_marker_padding_right));
        margin = context.getDimen(R.dimen.value_marker_margin);
    }

    /**
     * Reads value, padding, margin and both visibility flags, and throws JSONException if any is
     * missing. The four styles are replaced only when adjustColors is true; otherwise the current
     * colours and line widths stay.
     */
    public void restoreFromJSON(JSONObject jsonValueMarkers, boolean adjustColors) throws JSONException {
        value = (float) jsonValueMarkers.getDouble(TCDVALUEMARKER_VALUE_KEY);
        padding = new TCDPadding(jsonValueMarkers.getJSONObject(TCDVALUEMARKER_PADDING_KEY));
        margin = (float) jsonValueMarkers.getDouble(TCDVALUEMARKER_MARGIN_KEY);
        showMarker = jsonValueMarkers.getBoolean(TCDVALUEMARKER_SHOW_MARKER_KEY);
        showHorizontalLine = jsonValueMarkers.getBoolean(TCDVALUEMARKER_SHOW_HORIZONTAL_LINE_KEY);

        if (adjustColors) {
            borderLineStyle = new TCDLineStyle(jsonValueMarkers.getJSONObject(TCDVALUEMARKER_BORDER_LINE_STYLE_KEY));
            horizontalLineStyle = new TCDLineStyle(jsonValueMarkers.getJSONObject(TCDVALUEMARKER_HORIZONTAL_LINE_STYLE_KEY));
            textStyle = new TCDTextStyle(jsonValueMarkers.getJSONObject(TCDVALUEMARKER_TEXT_STYLE_KEY));
            fillStyle = new TCDFillStyle(jsonValueMarkers.getJSONObject(TCDVALUEMARKER_FILL_STYLE_KEY));
        }
    }

    /**
     * Writes every key that restoreFromJSON reads, so its output can be passed back in with
     * adjustColors true.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonValueMarkers = new JSONObject();

        jsonValueMarkers.put(TCDVALUEMARKER_VALUE_KEY, value);
        jsonValueMarkers.put(TCDVALUEMARKER_BORDER_LINE_STYLE_KEY, borderLineStyle.toJSONObject());
        jsonValueMarkers.put(TCDVALUEMARKER_HORIZONTAL_LINE_STYLE_KEY, horizontalLineStyle.toJSONObject());
        jsonValueMarkers.put(TCDVALUEMARKER_TEXT_STYLE_KEY, textStyle.toJSONObject());
        jsonValueMarkers.put(TCDVALUEMARKER_FILL_STYLE_KEY, fillStyle.toJSONObject());
        jsonValueMarkers.put(TCDVALUEMARKER_PADDING_KEY, padding.toJSONObject());
        jsonValueMarkers.put(TCDVALUEMARKER_MARGIN_KEY, margin);
        jsonValueMarkers.put(TCDVALUEMARKER_SHOW_MARKER_KEY, showMarker);
        jsonValueMarkers.put(TCDVALUEMARKER_SHOW_HORIZONTAL_LINE_KEY, showHorizontalLine);

        return jsonValueMarkers;
    }

    /**
     * Measures the height of the sample "0.0" with the current text paint, adds the top and bottom
     * padding, and halves that value, rounding up. Example: top 4, text 11, bottom 4 gives 19, so
     * halfHeight is ceil(9.5) = 10.
     */
    public void layout(TCDYScalePanel yScalePanel) {
        Rect rect1 = new Rect();
        textPaint.getTextBounds("0.0", 0, "0.0".length(), rect1);

        float num = padding.Top + rect1.height() + padding.Bottom;
        float halfHeight = (float) Math.ceil(num / 2);

        if (!yScalePanel.getRightScaleFrame().isEmpty()) {
            // posX is the frame's left edge, where the arrow tip sits; paddingFactor holds the
            // frame's right edge.
            float posX = yScalePanel.getRightScaleFrame().left;
            float paddingFactor = yScalePanel.getRightScaleFrame().right;

            // Arrow-shaped label pointing left, anchored at y = 0 and translated when drawn
            rightPath = new Path();
            rightPath.moveTo(posX, 0);
            // With the example numbers, each slanted edge rises 14 (10 + top padding) over a run
            // of 10, and the vertical edge drops 28, so the outline closes back at the tip when
            // top and bottom padding are equal.
            rightPath.rLineTo(halfHeight, -(halfHeight + padding.Top));
            rightPath.rLineTo(paddingFactor - posX - halfHeight, 0);
            rightPath.rLineTo(0, (halfHeight + padding.Bottom) * 2f);
            rightPath.rLineTo(-(paddingFactor - posX - halfHeight), 0);
            rightPath.rLineTo(-halfHeight, -(halfHeight + padding.Top));

            rightLabelX = posX + (float) (paddingFactor - posX) / 2f;
            // Puts the baseline halfHeight minus bottom padding below the line, 6 in the example,
            // so the text sits roughly centred in the box.
            rightLabelY = halfHeight - (padding.Bottom);
        }

        if (!yScalePanel.getLeftScaleFrame().isEmpty()) {
            float posX = yScalePanel.getLeftScaleFrame().left;
            float paddingFactor = yScalePanel.getLeftScaleFrame().right;

            // Arrow-shaped label pointing right, anchored at y = 0 and translated when drawn
            leftPath = new Path();
            // Mirror of the right label: the tip sits at the left frame's right edge and the box
            // extends left to the frame's left edge.
            leftPath.moveTo(paddingFactor, 0);
            leftPath.rLineTo(-halfHeight, -(halfHeight + padding.Top));
            leftPath.rLineTo(posX - paddingFactor + halfHeight, 0);
            leftPath.rLineTo(0, (halfHeight + padding.Bottom) * 2);
            leftPath.rLineTo(-(posX - paddingFactor + halfHeight), 0);
            leftPath.rLineTo(halfHeight, -(halfHeight + padding.Top));

            leftLabelX = posX + (float) (paddingFactor - posX) / 2f;
            leftLabelY = halfHeight - padding.Bottom;
        }
    }

    /**
     * A NaN value hides the marker entirely. The styles are reapplied on every call, so a style
     * swapped in through a setter takes effect on the next draw without a relayout.
     */
    public void draw(Canvas canvas, TCDYScalePanel yScalePanel) {
        if (Float.isNaN(value))
            return;

        textStyle.applySettings(textPaint);
        fillStyle.applySettings(fillPaint, null);
        borderLineStyle.applySettings(borderPaint);

        if (needsLayout)
            layout(yScalePanel);

        // When no scale frame is non-empty there is nowhere to place a label, and the horizontal
        // line is skipped too.
        if (leftPath == null && rightPath == null)
            return;

        String valueStr = yScalePanel.getFormattedValue(value);
        float valueY =  yScalePanel.getYPointAtValue(value);

        if (leftPath != null) {
            // Centre alignment matches label X being the midpoint of the frame.
            textPaint.setTextAlign(Paint.Align.CENTER);
            drawHorizontalLine(yScalePanel, canvas, valueY);

            if(showMarker) {
                drawBackground(leftPath, canvas, valueY);
                canvas.drawText(valueStr, leftLabelX, valueY + leftLabelY, textPaint);
            }
        }

        if (rightPath != null) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            drawHorizontalLine(yScalePanel, canvas, valueY);
            if(showMarker) {
                drawBackground(rightPath, canvas, valueY);
                canvas.drawText(valueStr, rightLabelX, valueY + rightLabelY, textPaint);
            }
        }
    }

    /**
     * The path was built around y = 0, so the canvas is shifted to the value's Y and restored
     * afterwards so later drawing is unaffected. The fill is drawn before the border so the
     * outline stays visible.
     */
    public void drawBackground(Path path, Canvas canvas, float linePosY) {
        canvas.save();
        canvas.translate(0, linePosY);
        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, borderPaint);
        canvas.restore();
    }

    public void drawHorizontalLine(TCDYScalePanel yScalePanel, Canvas canvas, float linePosY) {
        if(!showHorizontalLine)
            return;

        horizontalLineStyle.applySettings(horizontalLinePaint);

        float lineStartX = 0;
        float lineEndX = 0;

        // With only a right frame, the line runs from x = 0 to padding.Left past that frame's left
        // edge, just under the arrow tip. When a left frame exists, that branch sets the start to
        // its right edge minus padding.Rigth and the end to the canvas width, overriding the
        // right-frame end.
        if (!yScalePanel.getRightScaleFrame().isEmpty()) {
            lineEndX = yScalePanel.getRightScaleFrame().left + padding.Left;
        }
        if (!yScalePanel.getLeftScaleFrame().isEmpty()) {
            lineStartX = yScalePanel.getLeftScaleFrame().right - padding.Rigth;
            lineEndX = canvas.getWidth();
        }
        canvas.drawLine(lineStartX, linePosY, lineEndX, linePosY, horizontalLinePaint);
    }

    /**
     * Each computeBounds call overwrites markerBounds, so when both paths exist the right path's
     * box is returned. The box is in untranslated y = 0 coordinates.
     */
    public RectF getMarkerBounds() {
        if (leftPath != null)
            leftPath.computeBounds(markerBounds, true);

        if (rightPath != null)
            rightPath.computeBounds(markerBounds, true);

        return markerBounds;
    }

    /**
     * No relayout is needed, because the paths do not depend on the value; draw converts it to Y
     * each time.
     */
    public void setValue(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public TCDLineStyle getBorderLineStyle() {
        return borderLineStyle;
    }

    public void setBorderLineStyle(TCDLineStyle borderLineStyle) {
        this.borderLineStyle = borderLineStyle;
    }

    public TCDTextStyle getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(TCDTextStyle textStyle) {
        this.textStyle = textStyle;
    }

    public void setFillStyle(TCDFillStyle fillStyle) {
        this.fillStyle = fillStyle;
    }

    public TCDFillStyle getFillStyle() {
        return fillStyle;
    }

    public void setHorizontalLineStyle(TCDLineStyle horizontalLineStyle) {
        this.horizontalLineStyle = horizontalLineStyle;
    }

    public TCDLineStyle getHorizontalLineStyle() {
        return horizontalLineStyle;
    }

    public float getMargin() {
        return margin;
    }

    public void setMargin(float margin) {
        this.margin = margin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowMarker(boolean showMarker) {
        this.showMarker = showMarker;
    }

    public boolean isShowMarker() {
        return showMarker;
    }

    public void setShowHorizontalLine(boolean showHorizontalLine) {
        this.showHorizontalLine = showHorizontalLine;
    }

    public boolean isShowHorizontalLine() {
        return showHorizontalLine;
    }

    public boolean isNeedsLayout() {
        return needsLayout;
    }
}
