/*
 * Keeps a vertical value axis for one chart panel. It holds the visible value range, converts
 * values to y pixels and back through pixelsPerValue, picks tick values, and draws a scale strip
 * on the left and/or right edge. Touch, pan, pinch and double-tap gestures move, stretch or reset
 * that range. layout() drives each pass in this order: optional autoscale from the panel's plots,
 * updateScaleFactor, frame placement, determineValues, then narrowing the frames to the chosen
 * width. draw() renders from what that pass left behind, and conversions agree with the range only
 * after updateScaleFactor has run for the current range and frame.
 */
package com.zentenex.TradingChartDesigner.core.scales;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.core.plots.TCDPlot;
import com.zentenex.TradingChartDesigner.drawings.TCDValueMarker;
import com.zentenex.TradingChartDesigner.graphics.TCDFillModeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDTextStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.MinMaxResult;
import com.zentenex.TradingChartDesigner.utils.TCDPadding;
import com.zentenex.TradingChartDesigner.utils.TCDPanGesture;
import com.zentenex.TradingChartDesigner.utils.TCDScaleGesture;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;
import com.zentenex.android.tradingchartdesigner.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Y scale panel
 */
public class TCDYScalePanel {

    /**
     * Keys for the JSON form written by toJSONObject and read by the JSON constructor. The visible
     * and limit values, the automatic offset and the manual interval are written only when not
     * NaN, and readers treat an absent key as NaN.
     */
    public static final String TCDYSCALE_PANEL_PADDING_KEY="yscale_panel_padding";
    public static final String TCDYSCALE_PANEL_MIN_VIS_VALUE_KEY="yscale_panel_min_visible_value";
    public static final String TCDYSCALE_PANEL_MAX_VIS_VALUE_KEY="yscale_panel_max_visible_value";
    public static final String TCDYSCALE_PANEL_MAX_VALUE_KEY="yscale_panel_max_value";
    public static final String TCDYSCALE_PANEL_MIN_VALUE_KEY="yscale_panel_min_value";
    public static final String TCDYSCALE_PANEL_VALUE_INTERVAL_KIND_KEY="yscale_panel_value_interval_kind";
    public static final String TCDYSCALE_PANEL_AUTOMATIC_VALUES_OFFSET_KEY="yscale_panel_automatic_values_offset";
    public static final String TCDYSCALE_PANEL_MANUAL_VALUE_INTERVAL_KEY="yscale_panel_manula_value_interval";

    /**
     * Digit-count keys for valuesFormat; applyDigitsSettings reads each one only if it is present
     * and truncates the stored number to an int.
     */
    public static final String TCDYSCALE_PANEL_MIN_FRAC_DIGITS_KEY="panel_min_frac_digits";
    public static final String TCDYSCALE_PANEL_MAX_FRAC_DIGITS_KEY="panel_max_frac_digits";
    public static final String TCDYSCALE_PANEL_MIN_INT_DIGITS_KEY="panel_min_int_digits";
    public static final String TCDYSCALE_PANEL_MAX_INT_DIGITS_KEY="panel_max_int_digits";

    public static final String TCDYSCALE_PANEL_FILL_STYLE_KEY="yscale_panel_fill_style";
    public static final String TCDYSCALE_PANEL_TEXT_STYLE_KEY="yscale_panel_text_style";
    public static final String TCDYSCALE_PANEL_AUTOSCALE_KEY="yscale_panel_autoscale";
    public static final String TCDYSCALE_PANEL_DISABLE_AUTOSCALE_KEY="yscale_panel_disable_autoscale";
    public static final String TCDYSCALE_PANEL_HIDE_SCALE_VALUES_KEY="yscale_panel_hide_scale_values";

    /**
     * Layout keys; the JSON constructor reads all three with getters that throw JSONException when
     * the key is absent.
     */
    public static final String TCDYSCALE_SIZE_MODE_KEY = "size_mode";
    public static final String TCDYSCALE_POSITION_KEY = "position";
    public static final String TCDYSCALE_WIDTH_KEY = "width";

    public static final String TCDYSCALE_VALUE_LINE_COLOR_KEY = "value_line_color";
    public static final String TCDYSCALE_VALUE_LINE_WIDTH_KEY = "value_line_width";
    public static final String TCDYSCALE_VALUE_LINE_LENGTH_KEY = "value_line_length";

    /**
     * The multiplier key is required when reading, because the constructor calls getDouble without
     * a has() check.
     */
    public static final String TCDYSCALE_MULTIPLIER_KEY = "multiplier";

    /**
     * Paints reused on every draw. textPaint also measures labels in getRectForValue and
     * getPanelWidth, so it must carry the current text style before any measuring.
     */
    public final Paint textPaint = new Paint();
    public final Paint fillPaint = new Paint();

    /**
     * Visible range at the bottom and top of the plotted area. It is NaN until autoscale, JSON or
     * a setter supplies it, and determineValues produces no labels while either end is NaN.
     */
    public float minVisible;
    public float maxVisible;

    /**
     * Optional hard limits used by scale() and scrollOnOffset(); NaN means no limit on that side.
     */
    public float minValue;
    public float maxValue;

    /**
     * Scale strips. layout() first sets each active side to the whole panel frame and then narrows
     * it to the scale width. An inactive side stays empty, so isPointInScales never matches it.
     */
    public final RectF leftFrame = new RectF();
    public final RectF rightFrame = new RectF();

    /**
     * Drag state shared by onTouchEvent and handlePanGesture. lastTouchY is the y of the last
     * applied move, and dragThreshold is the minimum pixel movement before the range shifts.
     */
    public boolean dragging;
    public int pointerId;
    public float lastTouchY;
    public float dragThreshold;

    public TCDChartPanel chartPanel;

    public ArrayList<TCDValueMarker> valueMarkers = new ArrayList<>();

    /**
     * Pixels per value unit along y, set by updateScaleFactor as the panel height minus both
     * insets, divided by the visible span.
     */
    public float pixelsPerValue;
    /**
     * One-shot request: layout() autoscales while this is true and then clears it, so each request
     * affects a single layout pass.
     */
    public boolean autoScale;
    /**
     * Fixed strip width, used only when sizeMode is not Auto.
     */
    public float width;
    public TCDPadding padding;
    public YScalePosition position;
    public TCDYScaleSizeMode sizeMode;

    public boolean scaling;
    public float lastScale;
    public float scaleSensitivity;

    public TCDFillStyle fillStyle;
    public TCDTextStyle textStyle;

    public Paint linePaint;
    public float valueLineLength;
    public TCDLineStyle lineStyle;

    /**
     * Tick values chosen by determineValues and drawn by draw(), in the order they were generated.
     */
    public ArrayList<Float> values = new ArrayList<>();
    public TCDYScaleIntervalEnum valuesIntervalKind;
    /**
     * Tick spacing in value units for ManualInterval, where NaN or a non-positive value yields no
     * ticks. automaticValuesOffset is the pixel gap added to the label height between AutoInterval
     * ticks.
     */
    public float manualValuesInterval;
    public float automaticValuesOffset;

    public String postfix = "";
    public boolean autoScaleDisabled;
    public boolean hideScaleValues;
    /**
     * Zero leaves values unscaled in getFormattedValue; any other number multiplies them before
     * formatting.
     */
    public float multiplier = 0F;

    public NumberFormat valuesFormat;
    /**
     * Values that the autoscaled range is stretched to include. Setting them also makes the marker
     * insets count; NaN turns off both effects.
     */
    public float maxVisibleValueWithAutoscale = Float.NaN;
    public float minVisibleValueWithAutoscale = Float.NaN;

    /**
     * Builds a right-hand, auto-sized scale with theme colours and dimensions, an unset visible
     * range, two-decimal labels and automatic tick spacing. Autoscale is requested for the first
     * layout.
     */
    public TCDYScalePanel(TCDChartPanel panel, TradingChartDesignerView chart) {
        this.chartPanel = panel;
        this.width = 0F;
        this.position = YScalePosition.YSCALEPOSITIONRIGHT;
        this.sizeMode = TCDYScaleSizeMode.Auto;

        lineStyle = new TCDLineStyle();
        lineStyle.setColor(chart.getColor(R.attr.grid_line_color));
        lineStyle.setWidth(chart.getDimen(R.dimen.grid_line_width));
        linePaint = new Paint();
        lineStyle.applySettings(linePaint);
        valueLineLength = chart.getDimen(R.dimen.y_scale_value_line_length);

        fillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
        fillStyle.setColor(chart.getColor(R.attr.y_scale_fill_color));
        textStyle = new TCDTextStyle();
        textStyle.TextSize = chart.getDimen(R.dimen.y_scale_text_size);
        textStyle.Color = chart.getColor(R.attr.y_scale_text_color);
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        textStyle.applySettings(textPaint);
        minVisible = Float.NaN;
        maxVisible = Float.NaN;

        this.minValue = Float.NaN;
        this.maxValue =Float.NaN;

        // Uses the default locale, so with two fraction digits fixed, 3.5 is shown as 3.50 where
        // that locale uses a dot as the decimal separator.
        this.valuesFormat = new DecimalFormat();
        valuesFormat.setMinimumFractionDigits(2);
        valuesFormat.setMaximumFractionDigits(2);
        // One pixel of finger movement is enough to shift the range in onTouchEvent.
        dragThreshold = 1;
        padding = new TCDPadding(
                chart.getDimen(R.dimen.y_scale_padding_top),
                chart.getDimen(R.dimen.y_scale_padding_bottom),
                chart.getDimen(R.dimen.y_scale_padding_left),
                chart.getDimen(R.dimen.y_scale_padding_right));
        this.autoScale = true;
        // Factor applied to each pinch step in scale().
        this.scaleSensitivity = 10F;
        scaling = false;
        lastScale = 0;


        valuesIntervalKind = TCDYScaleIntervalEnum.AutoInterval;
        manualValuesInterval = Float.NaN;
        automaticValuesOffset = chart.getDimen(R.dimen.y_scale_automatic_offset);
    }

    /**
     * Starts from the base constructor's defaults and overrides them from JSON. Width, size mode,
     * position, padding, interval kind, line length and multiplier are required and throw
     * JSONException when missing; the other keys fall back to NaN or defaults.
     */
    public TCDYScalePanel(TCDChartPanel panel, TradingChartDesignerView chart, JSONObject jsonObject, boolean applyColors) throws JSONException {
        this(panel, chart);
        this.width = (float)jsonObject.getDouble(TCDYSCALE_WIDTH_KEY);
        this.sizeMode = TCDYScaleSizeMode.valueOf(jsonObject.getString(TCDYSCALE_SIZE_MODE_KEY));
        this.position = YScalePosition.valueOf(jsonObject.getString(TCDYSCALE_POSITION_KEY));
        padding = new TCDPadding(jsonObject.getJSONObject(TCDYSCALE_PANEL_PADDING_KEY));
        // An absent key becomes NaN, which elsewhere means an unset range or no limit.
        minVisible = jsonObject.has(TCDYSCALE_PANEL_MIN_VIS_VALUE_KEY)
                ? (float)jsonObject.getDouble(TCDYSCALE_PANEL_MIN_VIS_VALUE_KEY)
                : Float.NaN;
        maxVisible = jsonObject.has(TCDYSCALE_PANEL_MAX_VIS_VALUE_KEY)
                ? (float)jsonObject.getDouble(TCDYSCALE_PANEL_MAX_VIS_VALUE_KEY)
                : Float.NaN;

        this.minValue = jsonObject.has(TCDYSCALE_PANEL_MIN_VALUE_KEY)
                ? (float)jsonObject.getDouble(TCDYSCALE_PANEL_MIN_VALUE_KEY)
                : Float.NaN;

        this.maxValue = jsonObject.has(TCDYSCALE_PANEL_MAX_VALUE_KEY)
                ? (float)jsonObject.getDouble(TCDYSCALE_PANEL_MAX_VALUE_KEY)
                : Float.NaN;

        valuesIntervalKind = TCDYScaleIntervalEnum.valueOf(jsonObject.getString(TCDYSCALE_PANEL_VALUE_INTERVAL_KIND_KEY));
        valueLineLength = (float)jsonObject.getDouble(TCDYSCALE_VALUE_LINE_LENGTH_KEY);
        multiplier = (float) jsonObject.getDouble(TCDYSCALE_MULTIPLIER_KEY);

        this.automaticValuesOffset = jsonObject.has(TCDYSCALE_PANEL_AUTOMATIC_VALUES_OFFSET_KEY)
                ? (float)jsonObject.getDouble(TCDYSCALE_PANEL_AUTOMATIC_VALUES_OFFSET_KEY)
                : Float.NaN;
        this.manualValuesInterval = jsonObject.has(TCDYSCALE_PANEL_MANUAL_VALUE_INTERVAL_KEY)
                ? (float)jsonObject.getDouble(TCDYSCALE_PANEL_MANUAL_VALUE_INTERVAL_KEY)
                : Float.NaN;


        // Stored styles are used only when applyColors is true. Otherwise the current theme's fill
        // colour and a light sans-serif text style are built instead.
        if (jsonObject.has(TCDYSCALE_PANEL_FILL_STYLE_KEY) && applyColors)
            this.fillStyle = new TCDFillStyle(jsonObject.getJSONObject(TCDYSCALE_PANEL_FILL_STYLE_KEY));
        else
            this.fillStyle =
                    new TCDFillStyle.Builder()
                            .setFillMode(TCDFillModeEnum.SollidColor)
                            .setFillColor(chart.getColor(R.attr.y_scale_fill_color))
                            .create();

        if (jsonObject.has(TCDYSCALE_PANEL_TEXT_STYLE_KEY) && applyColors)
            this.textStyle = new TCDTextStyle(jsonObject.getJSONObject(TCDYSCALE_PANEL_TEXT_STYLE_KEY));
        else
            this.textStyle =
                new TCDTextStyle.Builder()
                        .setTypefaceInstance(Typeface.create("sans-serif-light", Typeface.NORMAL))
                        .setTextSize(chart.getContext().getResources().getDimension(R.dimen.y_scale_text_size))
                        .setAntiAlias(true)
                        .setColor(chart.getColor(R.attr.y_scale_text_color))
                        .create();
        // textPaint is refreshed because textStyle was just replaced, and later measuring in
        // determineValues and getPanelWidth reads textPaint.
        textStyle.applySettings(textPaint);

        // The autoscale flag is applied before the disable flag. setAutoScale is ignored only once
        // autoScaleDisabled is true, so a stored autoscale value still takes effect when the same
        // object also disables autoscale.
        boolean shouldAutoScale = jsonObject.has(TCDYSCALE_PANEL_AUTOSCALE_KEY) ? jsonObject.getBoolean(TCDYSCALE_PANEL_AUTOSCALE_KEY) : true;
        setAutoScale(shouldAutoScale);

        boolean disableAutoScale = jsonObject.has(TCDYSCALE_PANEL_DISABLE_AUTOSCALE_KEY) ? jsonObject.getBoolean(TCDYSCALE_PANEL_DISABLE_AUTOSCALE_KEY) : false;
        setDisableAutoScale(disableAutoScale);

        boolean hideScaleValues = jsonObject.has(TCDYSCALE_PANEL_HIDE_SCALE_VALUES_KEY) ? jsonObject.getBoolean(TCDYSCALE_PANEL_HIDE_SCALE_VALUES_KEY) : false;
        setHideScaleValues(hideScaleValues);

        // Digit settings come last, so they override the two-decimal default built by the base
        // constructor; absent keys keep that default.
        applyDigitsSettings(jsonObject);
    }

    /**
     * Returns JSON representation of the object
     * @return - JSON represantation of the object
     * @throws JSONException
     */
    public JSONObject toJSONObject() throws JSONException {
        // NaN fields are left out so the JSON constructor's has() checks restore them as NaN. The
        // four digit counts are written from valuesFormat so that applyDigitsSettings can restore
        // them.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(TCDYSCALE_PANEL_PADDING_KEY, padding.toJSONObject());
        jsonObject.put(TCDYSCALE_POSITION_KEY, position);
        jsonObject.put(TCDYSCALE_SIZE_MODE_KEY,sizeMode);
        jsonObject.put(TCDYSCALE_WIDTH_KEY, width);
        if (!Float.isNaN(getMinVisibleValue())) jsonObject.put(TCDYSCALE_PANEL_MIN_VIS_VALUE_KEY, getMinVisibleValue());
        if (!Float.isNaN(getMaxVisibleValue())) jsonObject.put(TCDYSCALE_PANEL_MAX_VIS_VALUE_KEY, getMaxVisibleValue());
        if (!Float.isNaN(getMaxValue()))jsonObject.put(TCDYSCALE_PANEL_MAX_VALUE_KEY, getMaxValue());
        if (!Float.isNaN(getMinValue())) jsonObject.put(TCDYSCALE_PANEL_MIN_VALUE_KEY, getMinValue());

        jsonObject.put(TCDYSCALE_PANEL_VALUE_INTERVAL_KIND_KEY, getValuesIntervalKind());
        if (!Float.isNaN(automaticValuesOffset)) jsonObject.put(TCDYSCALE_PANEL_AUTOMATIC_VALUES_OFFSET_KEY, automaticValuesOffset);
        if (!Float.isNaN(manualValuesInterval)) jsonObject.put(TCDYSCALE_PANEL_MANUAL_VALUE_INTERVAL_KEY, manualValuesInterval);
        if (fillStyle != null)
            jsonObject.put(TCDYSCALE_PANEL_FILL_STYLE_KEY, fillStyle.toJSONObject());
        if (textStyle != null)
            jsonObject.put(TCDYSCALE_PANEL_TEXT_STYLE_KEY, textStyle.toJSONObject());
        jsonObject.put(TCDYSCALE_PANEL_AUTOSCALE_KEY, getAutoScale());
        jsonObject.put(TCDYSCALE_PANEL_DISABLE_AUTOSCALE_KEY, isAutoScaleDisabled());
        jsonObject.put(TCDYSCALE_PANEL_HIDE_SCALE_VALUES_KEY, hideScaleValues);
        jsonObject.put(TCDYSCALE_VALUE_LINE_LENGTH_KEY, valueLineLength);
        jsonObject.put(TCDYSCALE_MULTIPLIER_KEY, multiplier);
        jsonObject.put(TCDYSCALE_PANEL_MIN_FRAC_DIGITS_KEY, valuesFormat.getMinimumFractionDigits());
        jsonObject.put(TCDYSCALE_PANEL_MAX_FRAC_DIGITS_KEY, valuesFormat.getMaximumFractionDigits());
        jsonObject.put(TCDYSCALE_PANEL_MIN_INT_DIGITS_KEY, valuesFormat.getMinimumIntegerDigits());
        jsonObject.put(TCDYSCALE_PANEL_MAX_INT_DIGITS_KEY, valuesFormat.getMaximumIntegerDigits());

        return jsonObject;
    }

    /**
     * Get the text style for scale labels
     * @return Text style
     */
    public TCDTextStyle getTextStyle() {
        return textStyle;
    }

    /**
     * Get the fill style for scale area
     * @return Fill style
     */
    public TCDFillStyle getFillStyle() {
        return fillStyle;
    }

    /**
     * Get the formatter for the value labels
     * @return Numeric formatter
     */
    public NumberFormat getValuesFormat() {
        return valuesFormat;
    }

    /**
     * Set the formatter for the value labels
     * @param valuesFormat New formatter
     */
    public void setValuesFormat(NumberFormat valuesFormat) {
        this.valuesFormat = valuesFormat;
    }

    /**
     * Layout the scale frame
     * @throws Throwable
     */
    public void layout() throws Throwable {

        // A scale with no position does nothing here: frames, factor and values keep whatever the
        // last layout left.
        if(this.position == YScalePosition.YSCALEPOSITIONNONE) return;
        // Autoscale runs before updateScaleFactor so that pixelsPerValue reflects the newly chosen
        // range.
        layoutValues();
        updateScaleFactor();

        RectF frame = chartPanel.getFrame();

        leftFrame.setEmpty();
        rightFrame.setEmpty();

        // Each active strip first takes the full panel frame, because determineValues reads the
        // strip's top and bottom; the width is narrowed only afterwards.
        if (isOnRight()) {
            rightFrame.set(frame);
        }
        if (isOnLeft()) {
            leftFrame.set(frame);
        }

        determineValues();

        // In Auto mode the width comes from getYScalePreferredWidth on the chart's panel
        // collection; otherwise the fixed width field is used.
        float width = sizeMode == TCDYScaleSizeMode.Auto
                ? chartPanel.getChart().getChartPanels().getYScalePreferredWidth()
                : this.width;

        // The right strip hugs the panel's right edge and the left strip its left edge, each
        // spanning the full height. With width 60 and a frame from 0 to 400, the right strip
        // covers 340 to 400.
        if (isOnRight()) {
            rightFrame.set(
                    frame.right - width,
                    frame.top,
                    frame.right,
                    frame.bottom);
        }

        if (isOnLeft()) {
            leftFrame.set(
                    frame.left,
                    frame.top,
                    frame.left + width,
                    frame.bottom);
        }

        // Clearing the flag makes autoscale a one-time action per request, so later gestures can
        // change the range without the next layout overwriting it.
        if (autoScale) autoScale = false;
    }

    /**
     * Layout the value labels
     */
    public void layoutValues() {
        // Replaces the visible range with the plots' extent only while an autoscale request is
        // pending.
        if (autoScale)
            autoscaleToPlots();
    }

    /**
     * Tests the position's bit mask. A position that carries both the left and right bits makes
     * both methods true and gives two strips.
     */
    public boolean isOnLeft() {
        return (this.position.position & YScalePosition.YSCALEPOSITIONLEFT.position) == YScalePosition.YSCALEPOSITIONLEFT.position;
    }

    public boolean isOnRight() {
        return (this.position.position & YScalePosition.YSCALEPOSITIONRIGHT.position) == YScalePosition.YSCALEPOSITIONRIGHT.position;
    }

    public float getWidth() {
        return width;
    }
    public void setWidth(float newWidth) {
        this.width = newWidth;
    }

    public YScalePosition getPosition() {
        return position;
    }
    public void setPosition(YScalePosition newPosition) {
        this.position = newPosition;
    }

    public TCDYScaleSizeMode getSizeMode() {
        return sizeMode;
    }
    public void setSizeMode(TCDYScaleSizeMode newSizeMode) {
        this.sizeMode = newSizeMode;
    }

    /**
     * Calculates a Y-coordinate for a value.
     * @param aValue - value
     * @return - Y-coordinate in pixels
     */
    public float getYPointAtValue(float aValue) {
        // Measures upward from the bottom inset. With frame bottom 500, inset 10, minVisible 100
        // and pixelsPerValue 4, the value 110 maps to 500 - 10 - 40 = 450.
        return chartPanel.getFrame().bottom
                - getMarkerBottomInset()
                - ((aValue-minVisible) * pixelsPerValue);
    }

    /**
     * Calculates a value for a Y-coordinate.
     * @param aPoint - Y-coordinate in pixels
     * @return - value for the passed coordinate in pixels
     */
    public float getValueForYPoint(float aPoint){
        // Inverse of getYPointAtValue for the same pixelsPerValue: y 450 with the numbers above
        // gives (500 - 10 - 450) / 4 + 100 = 110. Before updateScaleFactor has run, pixelsPerValue
        // is 0 and the division gives an infinite or NaN value.
        return (chartPanel.getFrame().bottom - getMarkerBottomInset()-aPoint)/ pixelsPerValue + minVisible;
    }

    /**
     * Draw the scale frame
     * @param canvas - Canvas to draw on
     */
    public void draw(Canvas canvas) {

        // Backgrounds are painted first so ticks, labels and markers land on top; a non-null
        // fillStyle sets fillPaint's colour and bounds for each strip.
        if (isOnRight()) {
            if(fillStyle != null) fillStyle.applySettings(fillPaint, rightFrame);
            canvas.drawRect(rightFrame, fillPaint);
        }
        if (isOnLeft()) {
            if(fillStyle != null) fillStyle.applySettings(fillPaint, leftFrame);
            canvas.drawRect(leftFrame, fillPaint);
        }

        if(textStyle != null)
            textStyle.applySettings(textPaint);

        // Ticks and labels are skipped when values are hidden or none were computed; value markers
        // below are drawn in either case.
        if(hideScaleValues || values.size() == 0) {
        } else {
            if(textStyle != null)
                textStyle.applySettings(textPaint);

            // Text height is measured from the maximum visible label. Adding a quarter of it to
            // the tick's y as the baseline moves each label down so it sits roughly centred on its
            // tick.
            Rect maxRect = getRectForValue(maxVisible);
            // textTop holds the x where left-side labels start and textRight the x where
            // right-side labels end, each inset by the padding.
            float textTop = leftFrame.left + padding.Left;
            float textRight = rightFrame.right - padding.Rigth;
            int textHeight = (int)Math.ceil(maxRect.height());

            linePaint.setStyle(Paint.Style.STROKE);
            // Right-strip labels are right-aligned at textRight and left-strip labels left-aligned
            // at textTop; when both sides are active, the later LEFT alignment is the one in
            // effect.
            if (isOnRight()) textPaint.setTextAlign(Paint.Align.RIGHT);
            if (isOnLeft()) textPaint.setTextAlign(Paint.Align.LEFT);
            for(Float v:values) {
                float y = getYPointAtValue(v);

                String text = getFormattedValue(v);

                if (isOnRight()) {
                    // Each tick runs valueLineLength pixels from the strip's inner edge, the edge
                    // that faces the plot.
                    canvas.drawLine(rightFrame.left,y,rightFrame.left + valueLineLength, y ,linePaint);
                    canvas.drawText(text, textRight, y + textHeight/4F,textPaint);
                }

                if (isOnLeft()) {
                    canvas.drawLine(leftFrame.right - valueLineLength, y, leftFrame.right, y ,linePaint);
                    canvas.drawText(text, textTop, y + textHeight/4F,textPaint);
                }
            }
        }
        // Markers are drawn last, over the labels, and each is handed this scale panel.
        for(TCDValueMarker m:valueMarkers)
            m.draw(canvas, this);
    }

    /**
     * Получает прямоугольник, в который заключается строка со значениями шкалы
     * @param value
     * @return прямоугольник
     */
    public Rect getRectForValue(float value) {
        // Bounds are measured on the upper-cased text with the current textPaint, giving callers
        // the label's pixel height for spacing; the length passed is that of the original string.
        String text = getFormattedValue(value);
        Rect rect = new Rect();
        textPaint.getTextBounds(text.toUpperCase(), 0, text.length(), rect);
        return rect;
    }

    public RectF getLeftScaleFrame() {
        return leftFrame;
    }

    public RectF getRightScaleFrame() {
        return rightFrame;
    }

    public TCDChartPanel getChartPanel() {
        return chartPanel;
    }

    public void setChartPanel(TCDChartPanel value) {
        this.chartPanel = value;
    }

    /**
     * Minimum visible value
     * @return
     */
    public float getMinVisibleValue() {
        return minVisible;
    }

    public void setMinVisibleValue(float value) {
        minVisible = value;
    }

    /**
     * Maximum visible value
     * @return
     */
    public float getMaxVisibleValue() {
        return maxVisible;
    }

    public void setMaxVisibleValue(float value) {
        maxVisible = value;
    }

    public int getPanelWidth() {
        // Returns 0 before any ticks exist. Otherwise it is the wider of the minVisible and
        // maxVisible labels plus left and right padding, truncated to whole pixels: labels of 40.6
        // and 52.3 pixels with 4 pixels of padding on each side give 60.
        if(values == null || values.size() == 0) return 0;
        int minSize=0, maxSize = 0;
        float textMin = padding.Left
                + textPaint.measureText(getFormattedValue(minVisible).toUpperCase())
                + padding.Rigth;
        minSize = (int) textMin;
        if( minSize <= 0) minSize = 0;
        float textMax = padding.Left
                + textPaint.measureText((getFormattedValue(maxVisible)).toUpperCase())
                + padding.Rigth;
        maxSize = (int)textMax;

        if( maxSize <= minSize) maxSize = minSize; // takes the larger of the two sizes

        return maxSize;
    }

    /**
     * Format value with currently set parameters
     * @param value - value to format
     * @return string representation of the value
     */
    public String getFormattedValue(float value) {

        float trueValue = multiplier != 0F  // a zero multiplier means the value is not multiplied
                ? value * multiplier
                : value;

        // With multiplier 100, the value 0.25 becomes 25 before formatting, and the postfix is
        // appended after the formatted number.
        return valuesFormat.format(trueValue) + postfix;
    }

    /**
     * Get list of value markers rendered on the scale panel
     * @return list of value markers
     */
    public ArrayList<TCDValueMarker> getValueMarkers() { return valueMarkers; }

    /**
     * Get list of current value labels
      * @return list of values
     */
    public ArrayList<Float> getValues() {
        return values;
    }

    /**
     * Scales the panel to fit all plots
     */
    public void autoscale() {
        // Unlike the layout path, this also widens the range by the marker and padding insets. It
        // then clears the autoscale request so the next layout keeps this range.
        autoscaleToPlots();
        adjustValuesToPadding();
        setAutoScale(false);
    }

    /**
     * Shift value labels according to calculated gap sizes
     */
    public void adjustValuesToPadding() {
        // Widens the visible range by the inset amounts, converted to value units, and recomputes
        // pixelsPerValue so the conversions match the new range.
        updateScaleFactor();
        // With a bottom inset of 10 pixels and 5 pixels per value, minVisible drops by 2; the
        // second updateScaleFactor then recomputes the factor for the widened span.
        minVisible -= getMarkerBottomInset() / pixelsPerValue;
        maxVisible += getMarkerTopInset() / pixelsPerValue;
        updateScaleFactor();
    }

    /**
     * Sets the panel to the autoscaling mode
     * @param value - TRUE to enable autoscaling
     */
    public void setAutoScale(boolean value) {
        // Ignored while autoscale is disabled, which covers both double-tap resets and the
        // clearing done in autoscale().
        if (!autoScaleDisabled) autoScale = value;
    }
    /**
     * Gets autoscaling mode for the panel
     * @return Autoscaling mode
     */
    public boolean getAutoScale() {
        return autoScale;
    }

    /**
     * Calculates value labels
     */
    public void determineValues() {

        // Needs a placed scale and a known range; otherwise the previous values list stays as it
        // was.
        if(this.position == YScalePosition.YSCALEPOSITIONNONE) return;

        if(Float.isNaN(getMinVisibleValue()) || Float.isNaN(getMaxVisibleValue())) return;

        switch (valuesIntervalKind) {
            case AutoInterval: // calculates best values
                values.clear();
                float currentY = 0F;
                int textHeight = 0;
                // Uses the strip frame, which layout() has set to the full panel frame by this
                // point; the left frame is used when both sides are active.
                RectF frame = rightFrame; // gets frame
                if (isOnLeft()) frame = leftFrame;

                // AutoInterval places labels at fixed pixel steps of offset plus text height, from
                // the bottom inset up to the top inset. With a frame from 0 to 500, insets of 10,
                // text height 12 and offset 8, it steps through y = 490, 470, ..., 10 and yields
                // 25 values converted back to numbers.
                Rect boundRect = getRectForValue(minVisible);
                textHeight = (int)Math.ceil(boundRect.height());

                float offset = automaticValuesOffset;
                currentY = frame.bottom - getMarkerBottomInset();

                float topY = frame.top + getMarkerTopInset();
                while(currentY >=  topY)
                {
                    values.add(getValueForYPoint(currentY));
                    currentY -= (offset + textHeight);
                }
                break;

            case ManualInterval: // calculates best values with set interval

                values.clear();

                // ManualInterval picks multiples of the interval, starting at the interval times
                // the truncated quotient of minVisible. minVisible 103 with interval 5 starts at
                // 100, and minVisible -7 starts at -5 because int truncation goes toward zero.
                Rect boundRectManual = getRectForValue(maxVisible);
                float textHeightManual = (int)Math.ceil(boundRectManual.height());

                float interval = manualValuesInterval;
                // The negated test also rejects NaN, so an unset interval yields an empty list.
                if (!(interval > 0F)) break;
                currentY = chartPanel.getFrame().bottom;


                for(float i=interval * (int)(minVisible/interval); i<maxVisible;i+=interval)
                {
                    float y = getYPointAtValue(i) + textHeightManual/4F;
                    // A multiple is kept only if its label sits more than one text height above
                    // the last kept label, starting from the panel bottom, so crowded multiples
                    // are skipped rather than overlapped.
                    if (currentY - y > textHeightManual)
                    {
                        currentY = y;
                        values.add(i);
                    }
                    // Stops when adding the interval no longer changes i, which happens once i is
                    // so large relative to the interval that the float sum rounds back to i.
                    if (i + interval == i) break;
                }
                break;
        }
    }

    public boolean handleTapGesture(TCDTapGesture aTapGesture) {
        boolean result = false;
        // A double tap inside a strip requests autoscale and lays the chart out again. If
        // autoscale is disabled the request is ignored, but the tap is still reported as handled.
        if (aTapGesture.getNumberOfTaps() == 2) {
            float x = aTapGesture.getMotionEvent().getX(), y = aTapGesture.getMotionEvent().getY();
            if (isPointInScales(x, y)) {
                setAutoScale(true);
                chartPanel.getChart().layoutAndInvalidate();
                result = true;
            }
        }
        return result;
    }

    /**
     * Only meaningful after layout() has sized the frames; an empty frame never contains a point.
     */
    public final boolean isPointInScales(float pointX, float pointY){
        return leftFrame.contains(pointX, pointY)
                || rightFrame.contains(pointX, pointY);
    }

    public boolean handleScaleGesture(TCDScaleGesture aScaleGesture) {
        boolean result = false;
        switch (aScaleGesture.GestureState){
            case Began:

                // A pinch counts only if it starts inside a strip; later Changed events are
                // applied even if the fingers leave it.
                PointF aPoint = aScaleGesture.Location;
                if(isPointInScales(aPoint.x, aPoint.y)) {
                    scaling = true;
                    lastScale = aScaleGesture.Scale;
                    result = true;
                }
                break;
            case Changed:
                if(scaling) {
                    // Events that change the gesture scale by less than 0.01 are not applied.
                    // lastScale follows every event, so the threshold compares consecutive events
                    // rather than the distance from the last applied scale, and scale() receives
                    // the gesture's scale itself, not the step.
                    if (Math.abs(lastScale - aScaleGesture.Scale) >= 0.01f) {
                        result = true;
                        scale(aScaleGesture.Scale);
                    }
                    lastScale = aScaleGesture.Scale;
                }
                break;
            case Ended:
                if(scaling) {
                    scaling = false;
                    lastScale = 0;
                }
                break;

        }
        return result;
    }

    public boolean onTouchEvent(MotionEvent m) {
        int action = m.getAction();
        boolean result = false;
        switch (action & MotionEvent.ACTION_MASK) {
            // A touch that starts inside a strip begins a drag and remembers the first pointer;
            // touches elsewhere are left unhandled.
            case MotionEvent.ACTION_DOWN: {
                final float x = m.getX(), y = m.getY();
                if(isPointInScales(x,y)) {
                    dragging = true;
                    lastTouchY = m.getY();
                    pointerId = m.getPointerId(0);
                    result = true;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {

                if(dragging){
                    int pointerIndex = m.findPointerIndex(pointerId);
                    float y = m.getY(pointerIndex);
                    // Moving down by offset pixels raises both bounds by offset times the span
                    // over the plot height; here the local named pixelsPerValue holds that
                    // value-per-pixel ratio. With span 100, plot height 500 and offset 10, both
                    // bounds rise by 2.
                    float offset = y - lastTouchY;

                    if(Math.abs(offset)>=dragThreshold){

                        float deltaX = offset;
                        float pixelsPerValue = (maxVisible-minVisible) / chartPanel.getPlotFrame().height();
                        float offsetValue = deltaX * pixelsPerValue;
                        setMinVisibleValue(getMinVisibleValue()+offsetValue);
                        setMaxVisibleValue(getMaxVisibleValue()+offsetValue);

                        // lastTouchY advances only when a shift is applied, so movements below the
                        // threshold add up until they reach it.
                        lastTouchY = y;

                        result = true;
                        chartPanel.getChart().layoutAndInvalidate();
                    }
                }
                break;
            }

            // Up and cancel end the drag and clear the tracked pointer.
            case MotionEvent.ACTION_UP: {
                pointerId = -1;
                dragging = false;
                lastTouchY = 0F;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                pointerId = -1;
                dragging = false;
                lastTouchY = 0F;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // When the tracked pointer lifts, tracking moves to index 1 if index 0 lifted and
                // to index 0 otherwise, so the drag continues with a remaining finger.
                final int pointerIndex = (m.getAction() &
                        MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = m.getPointerId(pointerIndex);
                if (pointerId == this.pointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    this.pointerId = m.getPointerId(newPointerIndex);
                }
                break;
            }
        }
        return result;
    }

    public boolean handlePanGesture(TCDPanGesture aPanGesture) {
        boolean result = false;
        switch (aPanGesture.GestureState) {
            case Began: {
                // A pan is taken only if it begins inside a strip, and it shifts the range through
                // scrollOnOffset with the negated vertical distance. Any state other than Began,
                // Changed or Ended ends the drag.
                PointF aPoint = new PointF(aPanGesture.getMotionEvent().getX(), aPanGesture.getMotionEvent().getY());
                if(isPointInScales(aPoint.x,aPoint.y)) {
                    dragging = true;
                    scrollOnOffset(-aPanGesture.DistanceY);
                    result = true;
                }
            }
            break;
            case Ended: {
                dragging = false;
            }
            break;
            case Changed: {
                if(dragging) {
                    scrollOnOffset(-aPanGesture.DistanceY);
                    result = true;
                }
            }
            break;
            default:
                dragging = false;
                break;
        }
        return result;
    }

    public void scale(float scale) {
        // A scale of at least 1 moves both bounds inward by the value-per-pixel ratio times the
        // scale; a smaller scale moves them outward by the ratio over the scale. Either way the
        // step is then multiplied by 5 and by scaleSensitivity. With span 100 and plot height 500
        // the ratio is 0.2, so scale 1.1 narrows each side by 11 and scale 0.9 widens each side by
        // about 11.1.
        float pixelsPerValue = (maxVisible - minVisible) / chartPanel.getPlotFrame().height();
        float delta = scale>=1.0F
                ? pixelsPerValue * scale
                : - pixelsPerValue/scale;
        delta = delta * 5F * scaleSensitivity;
        float min = minVisible + delta;
        float max = maxVisible - delta;

        float minValue = getMinValue(), maxValue = getMaxValue();

        // The limits clamp each side on its own. The change is dropped if the result is nearly
        // empty or inverted, which keeps minVisible below maxVisible.
        if(!Float.isNaN(minValue))
            if(min < minValue) min = minValue;
        if(!Float.isNaN(maxValue))
            if(max > maxValue) max = maxValue;

        if (Math.abs(max - min) < 1e-05) return;
        // assigns actually permitted values
        if(min < max) {
            minVisible = min;
            maxVisible = max;
            chartPanel.getChart().layoutAndInvalidate();
        }
    }

    public void scrollOnOffset(float anOffset){
        // Converts each bound to pixels, moves it by the offset and converts it back, which shifts
        // both bounds by offset / pixelsPerValue; at 5 pixels per value, an offset of 10 raises
        // both by 2. The whole scroll is refused if either new bound would reach its limit, so the
        // span stays unchanged.
        float minValue = getYPointAtValue(minVisible);
        float newMinVisible = getValueForYPoint(minValue - anOffset);
        if(!Float.isNaN(getMinValue()))
            if(newMinVisible <= getMinValue()) return;
        float maxValue = getYPointAtValue(maxVisible);
        float newMaxVisible = getValueForYPoint(maxValue - anOffset);
        if(!Float.isNaN(getMaxValue()))
            if(newMaxVisible >= getMaxValue()) return;
        setMinVisibleValue(newMinVisible);
        setMaxVisibleValue(newMaxVisible);
        getChartPanel().getChart().layoutAndInvalidate();
    }

    public TCDYScaleIntervalEnum getValuesIntervalKind() {
        return valuesIntervalKind;
    }

    public void setValuesInterval(TCDYScaleIntervalEnum value ) {
        valuesIntervalKind = value;
    }

    public float getMinValue() {
        return minValue;
    }

    public TCDPadding getPadding() {
        return padding;
    }

    public void setPadding(TCDPadding padding) {
        this.padding = padding;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setMaxVisibleValueWithAutoscale(float maxVisibleValueWithAutoscale) {
        this.maxVisibleValueWithAutoscale = maxVisibleValueWithAutoscale;
    }

    public void setMinVisibleValueWithAutoscale(float minVisibleValueWithAutoscale) {
        this.minVisibleValueWithAutoscale = minVisibleValueWithAutoscale;
    }

    public float getMaxVisibleValueWithAutoscale() {
        return maxVisibleValueWithAutoscale;
    }

    public float getMinVisibleValueWithAutoscale() {
        return minVisibleValueWithAutoscale;
    }

    public float getAutomaticValuesOffset() {
        return automaticValuesOffset;
    }
    public void setAutomaticValuesOffset(float automaticValuesOffset) {
        this.automaticValuesOffset = automaticValuesOffset;
    }

    /**
     * Set the postfix of scale labels
     * @param postfix New postfix
     */
    public void setPostfix(String postfix) {
        this.postfix = postfix;
    }

    /**
     * Forbid changes of the autoscaling mode
     * @param disable TRUE to ignore further setAutoScale calls
     */
    public void setDisableAutoScale(boolean disable){ autoScaleDisabled = disable; }

    /**
     * Check whether autoscaling is disabled
     * @return TRUE if disabled
     */
    public boolean isAutoScaleDisabled() {
        return autoScaleDisabled;
    }

    public void setManualValuesInterval(float manualValuesInterval) {
        this.manualValuesInterval = manualValuesInterval;
    }

    public void setHideScaleValues(boolean hideScaleValues) {
        this.hideScaleValues = hideScaleValues;
    }

    /**
     * Set a multiplier of scale figures
     * @param multiplier New multiplier
     */
    public void setMultiplier(float multiplier) {
        this.multiplier = multiplier;
    }

    public float getMultiplier() {
        return multiplier;
    }

    /**
     * Set minimum number of digits after the decimal point
     * @param minimumFractionDigits Digit number
     */
    public void setMinimumFractionDigits(int minimumFractionDigits) {
        valuesFormat.setMinimumFractionDigits(minimumFractionDigits);
    }

    /**
     * Set maximum number of digits after the decimal point
     * @param maximumFractionDigits Digit number
     */
    public void setMaximumFractionDigits(int maximumFractionDigits) {
        valuesFormat.setMaximumFractionDigits(maximumFractionDigits);
    }

    /**
     * Set minimum number of the digits before the decimal point
     * @param minimumIntegerDigits Digit number
     */
    public void setMinimumIntegerDigits(int minimumIntegerDigits) {
        valuesFormat.setMinimumIntegerDigits(minimumIntegerDigits);
    }

    /**
     * Set maximum number of digits before the decimal point
     * @param maximumIntegerDigits Digit number
     */
    public void setMaximumIntegerDigits(int maximumIntegerDigits) {
        valuesFormat.setMaximumIntegerDigits(maximumIntegerDigits);
    }

    /**
     * Each key is optional and is read as a double then truncated, so 2.9 becomes 2. A later
     * setValuesFormat replaces the format these settings were applied to.
     */
    public final void applyDigitsSettings(JSONObject jsonObject) throws JSONException {
        if(jsonObject.has(TCDYSCALE_PANEL_MIN_FRAC_DIGITS_KEY))
            valuesFormat.setMinimumFractionDigits((int)jsonObject.getDouble(TCDYSCALE_PANEL_MIN_FRAC_DIGITS_KEY));
        if(jsonObject.has(TCDYSCALE_PANEL_MAX_FRAC_DIGITS_KEY))
            valuesFormat.setMaximumFractionDigits((int)jsonObject.getDouble(TCDYSCALE_PANEL_MAX_FRAC_DIGITS_KEY));
        if(jsonObject.has(TCDYSCALE_PANEL_MIN_INT_DIGITS_KEY))
            valuesFormat.setMinimumIntegerDigits((int)jsonObject.getDouble(TCDYSCALE_PANEL_MIN_INT_DIGITS_KEY));
        if(jsonObject.has(TCDYSCALE_PANEL_MAX_INT_DIGITS_KEY))
            valuesFormat.setMaximumIntegerDigits((int)jsonObject.getDouble(TCDYSCALE_PANEL_MAX_INT_DIGITS_KEY));
    }
    /*
        Inner service functions
     */
    /**
     * Calculate scaling ratio for the current panel frame size and visible values
     */
    public final void updateScaleFactor()
    {
        float valuesLength = Math.max(
                maxVisible - minVisible,
                0.01F); // prevents zero length
        // With a 500-pixel frame, insets of 10 and 10 and a span of 96, the factor is 480 / 96 =
        // 5. A span below 0.01, including an empty 0..0 range, is treated as 0.01.
        pixelsPerValue = (chartPanel.getFrame().height()
                - getMarkerBottomInset()
                - getMarkerTopInset())
                / valuesLength;
    }

    public final void autoscaleToPlots() {
        // Starting from opposite infinities lets the first scaled plot set both bounds; plots
        // whose result is not Scaled are ignored.
        float min = Float.POSITIVE_INFINITY;
        float max = Float.NEGATIVE_INFINITY;

        for(TCDPlot tp : getChartPanel().getPlots()) {
            MinMaxResult r = tp.autoscaled();
            if(r.Scaled) {
                min = Math.min(min, r.Min);
                max = Math.max(max, r.Max);

                // The extra values only widen the range, and they are folded in only when at least
                // one plot has scaled.
                if(!Float.isNaN(maxVisibleValueWithAutoscale))
                    max = Math.max(max, maxVisibleValueWithAutoscale);

                if(!Float.isNaN(minVisibleValueWithAutoscale))
                    min = Math.min(min, minVisibleValueWithAutoscale);
            }
        }

        // If no plot scaled, min is still infinite and the range collapses to 0..0.
        if(Float.isInfinite(min)){
            setMinVisibleValue(0);
            setMaxVisibleValue(0);
        }
        else {
            setMinVisibleValue(min);
            setMaxVisibleValue(max);
        }
    }

    /**
     * The bottom inset is the bottom padding or, when minVisibleValueWithAutoscale is set and
     * markers exist, half the first marker's height rounded up plus its margin, whichever is
     * larger. A 15-pixel marker with margin 2 gives 8 + 2 = 10, which beats a padding of 6.
     */
    public final float getMarkerBottomInset() {
        float markersInset = 0F;
        if(!Float.isNaN(minVisibleValueWithAutoscale) && !getValueMarkers().isEmpty()) {
            TCDValueMarker tvc = getValueMarkers().get(0);
            markersInset = (float)Math.ceil(tvc.getMarkerBounds().height()/2F) + tvc.getMargin();
        }
        return Math.max(this.padding.Bottom, markersInset);
    }

    /**
     * Same rule as the bottom inset, keyed on maxVisibleValueWithAutoscale and compared with the
     * top padding.
     */
    public final float getMarkerTopInset() {
        float markersInset = 0F;
        if(!Float.isNaN(maxVisibleValueWithAutoscale) && !getValueMarkers().isEmpty()) {
            TCDValueMarker tvc = getValueMarkers().get(0);
            markersInset = (float)Math.ceil(tvc.getMarkerBounds().height()/2F) + tvc.getMargin();
        }
        return Math.max(this.padding.Top,markersInset);
    }
}
