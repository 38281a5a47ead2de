/*
 * Draws a logo bitmap from the drawable resources, tinted with the theme color and scaled to the
 * text's height, followed by a text string. The location is the bottom-left anchor: the text
 * baseline sits the bottom padding above it and the left padding to its right, and the logo's
 * bottom edge sits on that baseline. getSize adds padding on all four sides and getHeight reports
 * that padded height, so a stacking container reserves the padding too. Touches and taps are
 * declined by returning false.
 */
package com.zentenex.TradingChartDesigner.annotations;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.zentenex.TradingChartDesigner.core.TCDCartesianPoint;
import com.zentenex.TradingChartDesigner.core.TCDPoint;
import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.graphics.TCDTextStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.Size;
import com.zentenex.TradingChartDesigner.utils.TCDPadding;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;
import com.zentenex.TradingChartDesigner.utils.TCDTextUtils;
import com.zentenex.android.tradingchartdesigner.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDPanelLogoAnnotation extends TCDAnnotation {
    public static final String TCDTEXTANNOTATION_TEXT_KEY = "text";
    public static final String TCDTEXTANNOTATION_STYLE_KEY = "style";
    public String text;
    public int color;
    public TCDTextStyle style;
    /**
     * Built in top, bottom, left, right order; the right value is read back as Rigth.
     */
    public TCDPadding padding;
    /**
     * Gap between the logo's right edge and the start of the text.
     */
    public float interval;
    public Bitmap logoBitmap;
    public Matrix logoMatrix=new Matrix();
    public Paint logoPaint=new Paint();

    public TCDPanelLogoAnnotation(TradingChartDesignerView chartDesigner, String text, TCDTextStyle style) {
        this(chartDesigner, null, null, style);
    }

    public TCDPanelLogoAnnotation(TradingChartDesignerView chartDesigner, TCDChartPanel panel, TCDPoint location) {
        this(chartDesigner, panel, location, null);
    }

    public TCDPanelLogoAnnotation(TradingChartDesignerView chartDesigner, TCDChartPanel panel, TCDPoint location, TCDTextStyle style) {
        super(chartDesigner, panel, location);
        text = chartDesigner.getResources().getString(R.string.logo_text);
        color = chartDesigner.getColor(R.attr.logo_annotation_text_color);
        float textSize = chartDesigner.getDimen(R.dimen.logo_annotation_text_size);
        TCDTextStyle defaultTextStyle = new TCDTextStyle.Builder()
                .setColor(color)
                .setTextSize(textSize)
                .create();
        this.style = (style != null) ? style : defaultTextStyle;
        this.interval = chartDesigner.getDimen(R.dimen.logo_annotation_interval);
        float top = chartDesigner.getDimen(R.dimen.logo_annotation_padding_top);
        float bottom = chartDesigner.getDimen(R.dimen.logo_annotation_padding_bottom);
        float left = chartDesigner.getDimen(R.dimen.logo_annotation_padding_left);
        float right = chartDesigner.getDimen(R.dimen.logo_annotation_padding_right);
        this.padding = new TCDPadding(top, bottom, left, right);
        color = chartDesigner.getColor(R.attr.logo_annotation_text_color);
        // Only this constructor decodes the bitmap, so an annotation restored from JSON draws its
        // text without a logo.
        logoBitmap= BitmapFactory.decodeResource(chartDesigner.getResources(), R.drawable.ic_action_logo_zentenex);

    }

    /**
     * Only location, text and style are restored, and both keys are required: a missing one throws
     * JSONException. Padding is taken from the dimension resources; interval, color and the bitmap
     * are not restored.
     */
    public TCDPanelLogoAnnotation(TradingChartDesignerView chartDesigner, JSONObject jsonObject, boolean applyColors) throws JSONException {
        super(chartDesigner, jsonObject, applyColors);
        text = jsonObject.getString(TCDTEXTANNOTATION_TEXT_KEY);
        style = new TCDTextStyle(jsonObject.getJSONObject(TCDTEXTANNOTATION_STYLE_KEY));
        padding = new TCDPadding(chartDesigner.getDimen(R.dimen.logo_annotation_padding_top),
                chartDesigner.getDimen(R.dimen.logo_annotation_padding_bottom),
                chartDesigner.getDimen(R.dimen.logo_annotation_padding_left),
                chartDesigner.getDimen(R.dimen.logo_annotation_padding_right));
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = super.toJSONObject();
        jsonObject.put(TCDTEXTANNOTATION_TEXT_KEY, text);
        jsonObject.put(TCDTEXTANNOTATION_STYLE_KEY, style.toJSONObject());
        return jsonObject;
    }

    /**
     * Shared by draw and getSize; measurement uses the style settings applied in the latest draw.
     */
    public final Paint paint = new Paint();

    @Override
    public void draw(Canvas canvas) {
        TCDTextStyle style = this.style;
        if (style != null) {
            style.applySettings(paint);
        }
        if (!isVisible()) return;
        if (text == null) return;

        canvas.save();

        TCDCartesianPoint point = new TCDCartesianPoint(
                getLocation().getPointForPanel(getPanel()).x,
                getLocation().getPointForPanel(getPanel()).y
        );

        float x = point.getX() + padding.Left;
        // Example: a location of (10, 200) with a left padding of 4 and a bottom padding of 6
        // starts the baseline at (14, 194).
        float y = point.getY() - padding.Bottom;
        float height = TCDTextUtils.getTextBounds(text, paint).height();

        // Multiplies the bitmap's color channels by the theme color's to tint the logo; alpha is
        // set separately because this filter ignores the alpha of its arguments.
        LightingColorFilter filter = new LightingColorFilter(color, 1);
        logoPaint.setColorFilter(filter);
        logoPaint.setAlpha(Color.alpha(color));

        // logo is scaled to a square of the text height, left of the text
        if(logoBitmap!=null){
            // Separate x and y factors force a square even for a non-square bitmap: a 96 by 96
            // bitmap with a text height of 24 scales by 0.25 and lands with its top-left at (x, y
            // - 24).
            float sx = height / logoBitmap.getWidth();
            float sy = height / logoBitmap.getHeight();
            // Cleared first because the matrix is kept between draws, and post operations would
            // otherwise stack on the previous transform.
            logoMatrix.reset();
            logoMatrix.postScale(sx, sy);
            logoMatrix.postTranslate(x, y - height);
            canvas.drawBitmap(logoBitmap, logoMatrix, logoPaint);
        }

        // The text starts after the logo square and the interval even when there is no bitmap,
        // leaving an empty gap.
        canvas.drawText(text, x + height + interval, y, paint);

        canvas.restore();
    }

    @Override
    public Size getSize() {
        if (text != null) {
            Rect textBounds = TCDTextUtils.getTextBounds(this.text, paint);
            float h = 0;
            if(logoBitmap!=null){
                // Adds the side of the logo square, equal to the text height, plus the interval.
                h = textBounds.height()+interval;
            }
            // Example: paddings of 4, text bounds of 60 by 20, an interval of 6 and a bitmap give
            // 4 + 26 + 60 + 4 = 94 wide and 4 + 20 + 4 = 28 high.
            return new Size(
                    padding.Left+h+textBounds.width()+padding.Rigth,
                    padding.Top+textBounds.height()+padding.Bottom);
        }
        return Size.ZeroSize();

    }

    public TCDTextStyle getStyle() {
        return style;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public boolean handleTouchBeginEvent(MotionEvent aEvent, PointF aLocation) {
        return false;
    }

    @Override
    public boolean handleTouchEndEvent(MotionEvent aEvent, PointF aLocation) {
        return false;
    }

    @Override
    public boolean handleTapGesture(TCDTapGesture tapGesture) {
        return false;
    }

    @Override
    public float getHeight() {
        // Includes the top and bottom padding, so a stacking container advances by the padded
        // height.
        Size size = getSize();
        return size.Height;
    }
}
