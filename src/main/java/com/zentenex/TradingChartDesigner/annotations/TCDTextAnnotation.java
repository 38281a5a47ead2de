/*
 * Draws a one-line text label at a chart point and saves and restores it as JSON. While the label
 * is selected, a remove button and a settings button are drawn to the left of the text. Each
 * constructor sets the text, applies the style to the shared Paint, builds padding from dimension
 * resources and creates both buttons. draw places the buttons again on every pass, so they hold
 * their current positions when taps arrive. Button taps are forwarded to the
 * TitleControlsListener. getSize and getHeight measure with the same Paint, so they reflect the
 * last style applied.
 */
package com.zentenex.TradingChartDesigner.annotations;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.zentenex.TradingChartDesigner.core.TCDCartesianPoint;
import com.zentenex.TradingChartDesigner.core.TCDPoint;
import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.drawings.TCDButton;
import com.zentenex.TradingChartDesigner.graphics.TCDTextStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.Size;
import com.zentenex.TradingChartDesigner.utils.TCDPadding;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;
import com.zentenex.TradingChartDesigner.utils.TCDTextUtils;
import com.zentenex.android.tradingchartdesigner.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDTextAnnotation extends TCDAnnotation {

    /**
     * Keys shared by toJSONObject and the JSON constructor; renaming any of them stops saved
     * annotations written with the old key from loading.
     */
    public static final String TCDTEXTANNOTATION_TEXT_KEY     = "text";
    public static final String TCDTEXTANNOTATION_STYLE_KEY    = "style";
    public static final String TCDTEXTANNOTATION_SETTINGS_BUTTON_KEY = "settings_button";
    public static final String TCDTEXTANNOTATION_REMOVE_BUTTON_KEY = "remove_button";

    public String text;
    public TCDTextStyle style;

    public TCDPadding padding;
    public TCDButton settingsButton;
    public TCDButton removeButton;

    /**
     * Single Paint that the style configures; drawing and both size methods read its font settings
     * from here.
     */
    public final Paint paint = new Paint();

    /**
     * Callbacks for the two control buttons; they fire only from handleTapGestureControls, which
     * needs the annotation to be selected.
     */
    public interface TitleControlsListener {
        void onSettingsButtonClick();
        void onRemoveButtonClick();
    }

    public TitleControlsListener titleControlsListener;

    /**
     * Passes a null panel and location; while location stays null, draw and handleTapGesture
     * return early.
     */
    public TCDTextAnnotation(TradingChartDesignerView aChartView, String aText, TCDTextStyle aStyle) {
        this(aChartView, null, null, aText, aStyle);
    }

    /**
     * Passes a null style, which the main constructor replaces with a default TCDTextStyle.
     */
    public TCDTextAnnotation(TradingChartDesignerView aChartView, TCDChartPanel aChartPanel, TCDPoint aLocation, String aText) {
        this(aChartView, aChartPanel, aLocation, aText, null);
    }

    public TCDTextAnnotation(TradingChartDesignerView aChartView, TCDChartPanel aChartPanel, TCDPoint aLocation, String aText, TCDTextStyle aStyle) {
        super(aChartView, aChartPanel, aLocation);

        text = aText;
        // Substituting a default keeps the Paint configured and keeps toJSONObject from
        // dereferencing a null style right after construction.
        if (aStyle == null) aStyle = new TCDTextStyle();
        setStyle(aStyle);

        // Padding comes from resources rather than the style, so it is not written to JSON and is
        // rebuilt on restore.
        float padding_top = aChartView.getDimen(R.dimen.text_annotation_padding_top);
        float padding_bottom = aChartView.getDimen(R.dimen.text_annotation_padding_bottom);
        float padding_left = aChartView.getDimen(R.dimen.text_annotation_padding_left);
        float padding_right = aChartView.getDimen(R.dimen.text_annotation_padding_right);

        padding = new TCDPadding(padding_top, padding_bottom, padding_left, padding_right);

        settingsButton = new TCDButton(aChartView);
        removeButton = new TCDButton(aChartView);

        setControlColors(aChartView);
    }

    /**
     * Rebuilds an annotation from toJSONObject output after the superclass reads its own fields; a
     * missing text or style key throws JSONException, and the button keys are read only when
     * restoreColors is true.
     */
    public TCDTextAnnotation(TradingChartDesignerView aChartView, JSONObject jsonObject, boolean restoreColors) throws JSONException {
        super(aChartView, jsonObject, restoreColors);

        text  = jsonObject.getString(TCDTEXTANNOTATION_TEXT_KEY);

        JSONObject style_dic = jsonObject.getJSONObject(TCDTEXTANNOTATION_STYLE_KEY);
        TCDTextStyle aStyle  = new TCDTextStyle(style_dic);
        setStyle(aStyle);

        padding = new TCDPadding(aChartView.getDimen(R.dimen.text_annotation_padding_top),
                aChartView.getDimen(R.dimen.text_annotation_padding_bottom),
                aChartView.getDimen(R.dimen.text_annotation_padding_left),
                aChartView.getDimen(R.dimen.text_annotation_padding_right));

        settingsButton = new TCDButton(aChartView);
        removeButton = new TCDButton(aChartView);

        // Only the icons are set here, not the controls_color tint; when restoreColors is true,
        // the saved button state is restored on top.
        setControlIcons(aChartView);

        if (restoreColors == true) {
            JSONObject settings_button_dic = jsonObject.getJSONObject(TCDTEXTANNOTATION_SETTINGS_BUTTON_KEY);
            settingsButton.restore(settings_button_dic);

            JSONObject remove_button_dic = jsonObject.getJSONObject(TCDTEXTANNOTATION_REMOVE_BUTTON_KEY);
            removeButton.restore(remove_button_dic);
        }
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        // Button state is always written, so this output can be read back with restoreColors
        // either true or false.
        JSONObject jsonObject = super.toJSONObject();
        jsonObject.put(TCDTEXTANNOTATION_TEXT_KEY, text);
        jsonObject.put(TCDTEXTANNOTATION_STYLE_KEY, style.toJSONObject());
        jsonObject.put(TCDTEXTANNOTATION_SETTINGS_BUTTON_KEY, settingsButton.toJSONObject());
        jsonObject.put(TCDTEXTANNOTATION_REMOVE_BUTTON_KEY, removeButton.toJSONObject());

        return jsonObject;
    }

    @Override
    public void draw(Canvas aCanvas) {
        if (!isVisible()) return;
        if (text == null) return;
        if (location == null) return;

        // apply style
        TCDTextStyle aStyle = style;
        if (aStyle != null) {
            // Re-applying the style on every draw picks up changes made to the style object after
            // setStyle was called.
            aStyle.applySettings(paint);
        }

        aCanvas.save();

        // For a TCDCartesianPoint this is a fresh PointF, so the offsets below do not move the
        // stored location.
        PointF point = location.getPointForPanel(getPanel());

        point.y += padding.Top;
        point.x += padding.Left;

        // calculate text origin
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Line height from ascent (negative) to descent; for example, ascent -28 and descent 8
        // give 36, and textXO becomes 18, the middle of the text row below its top.
        float fontSize = fm.descent - fm.ascent;

        float textXO  = fontSize/2.0f;

        if (isSelected()) {
            TCDCartesianPoint buttonLocation;
            // Centres the button on the row middle; with top 10, textXO 18 and button height 24,
            // the button starts at y 16 and its centre falls at 28.
            buttonLocation = new TCDCartesianPoint(point.x, point.y + textXO - removeButton.getHeight()/2.0f);
            removeButton.setLocation(buttonLocation);
            removeButton.draw(aCanvas);

            // The remove button sits leftmost, then settings, then right padding, and the text
            // starts after them; when not selected, the text starts right after the left padding.
            point.x += removeButton.getWidth();
            buttonLocation = new TCDCartesianPoint(point.x, point.y + textXO - settingsButton.getHeight()/2.0f);
            settingsButton.setLocation(buttonLocation);
            settingsButton.draw(aCanvas);
            point.x += settingsButton.getWidth();
            point.x += padding.Rigth;
        }

        // Offset from the baseline to the glyphs' visual centre; with ascent -28 and descent 8 it
        // is -10.
        float textYO  = (fm.descent + fm.ascent)/2.0f;

        // prepare main text
        point.y += textXO - textYO;

        // draw text
        aCanvas.drawText(text, point.x, point.y, paint);

        aCanvas.restore();
    }

    @Override
    public Size getSize() {
        if (text != null) {
            // Measures the uppercased text, so width does not depend on letter case and does not
            // include the button widths added by draw while selected.
            Rect boundRect = TCDTextUtils.getTextBounds(text.toUpperCase(), paint);
            return new Size(padding.Left + boundRect.width() + padding.Rigth, padding.Top + boundRect.height() + padding.Bottom);
        }
        return Size.ZeroSize();
    }

    @Override
    public float getHeight() {
        // Uses font metrics rather than glyph bounds, so the height stays the same whatever
        // characters the text holds, unlike the height from getSize.
        Paint.FontMetrics fm = paint.getFontMetrics();
        float fontSize = fm.descent - fm.ascent;
        return padding.Top + fontSize + padding.Bottom;
    }

    public TCDTextStyle getStyle() {
        return style;
    }

    /**
     * Applying the style at once lets getSize and getHeight reflect it before the next draw; a
     * null style leaves the Paint as it was.
     */
    public void setStyle(TCDTextStyle aStyle) {
        this.style = aStyle;
        if (aStyle != null) aStyle.applySettings(paint);
    }

    public void setText(String aText) {
        text = aText;
    }

    public String getText() {
        return text;
    }

    /**
     * Touches are never consumed here, so other handlers receive them.
     */
    @Override
    public boolean handleTouchBeginEvent(MotionEvent aEvent, PointF aLocation) {
        return false;
    }

    @Override
    public boolean handleTouchEndEvent(MotionEvent aEvent, PointF aLocation) {
        return false;
    }

    @Override
    public boolean handleTapGesture(TCDTapGesture aGesture) {

        if (!isVisible()) {
            return false;
        }

        if (location == null) {
            return false;
        }

        // Only taps on the control buttons are handled; a tap on the text itself returns false.
        if (handleTapGestureControls(aGesture) == true) {
            return true;
        }

        return false;
    }

    public void setTitleControlsListener(TitleControlsListener aListener) {
        titleControlsListener = aListener;
    }

    public TitleControlsListener getTitleControlsListener() {
        return titleControlsListener;
    }

    /**
     * The buttons are hit only while selected, which is when draw shows them; settings is checked
     * first, and a hit returns true even with no listener, so the tap is consumed.
     */
    public boolean handleTapGestureControls(TCDTapGesture aGesture) {
        if (!isSelected()) return false;

        if (settingsButton.handleTapGesture(aGesture) == true) {
            TitleControlsListener aListener = titleControlsListener;
            if (aListener != null) {
                aListener.onSettingsButtonClick();
            }
            return true;
        }

        if (removeButton.handleTapGesture(aGesture) == true) {
            TitleControlsListener aListener = titleControlsListener;
            if (aListener != null) {
                aListener.onRemoveButtonClick();
            }
            return true;
        }

        return false;
    }

    /**
     * Tints both icons with the theme's controls_color attribute and then loads the icons.
     */
    public final void setControlColors(TradingChartDesignerView aChartView) {
        settingsButton.setIconColor(aChartView.getColor(R.attr.controls_color));
        removeButton.setIconColor(aChartView.getColor(R.attr.controls_color));

        setControlIcons(aChartView);
    }

    /**
     * Decodes new bitmaps from resources on every call.
     */
    public final void setControlIcons(TradingChartDesignerView aChartView) {
        Bitmap settingsIcon = BitmapFactory.decodeResource(aChartView.getResources(),R.drawable.ic_action_panel_options);
        settingsButton.setIcon(settingsIcon);

        Bitmap removeIcon = BitmapFactory.decodeResource(aChartView.getResources(),R.drawable.ic_action_panel_remove);
        removeButton.setIcon(removeIcon);
    }
}
