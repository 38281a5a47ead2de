package com.zentenex.TradingChartDesigner.drawings;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.core.scales.TCDDateScalePanel;
import com.zentenex.TradingChartDesigner.core.scales.TCDDateScalePositionEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillModeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDTextStyle;
import com.zentenex.TradingChartDesigner.utils.TCDPadding;
import com.zentenex.TradingChartDesigner.utils.TCDTextUtils;
import com.zentenex.android.tradingchartdesigner.R;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatterBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
  Класс для реализации строки даты на шкале времени.
 */
public class TCDDateMarker {
    /**
      Значение даты, по которому устанавливается позиция.
     */
    public DateTime date;

    /**
      Параметры чтения данных из json.
     */
    public static final String TCDDATEMARKER_DATE_KEY = "date";
    /**
     * These keys are shared by toJSONObject and restoreFromJSON, so renaming one stops saved
     * markers from being read.
     */
    public static final String TCDDATEMARKER_BORDER_LINE_STYLE_KEY = "border_line";
    public static final String TCDDATEMARKER_TEXT_STYLE_KEY = "text_style";
    public static final String TCDDATEMARKER_FILL_STYLE_KEY = "fill_style";
    public static final String TCDDATEMARKER_PADDING_KEY = "padding";

    /**
      Возвращает значение даты.
      @return - значение даты.
     */
    public DateTime getDate() {
        return date;
    }

    /**
      Устанавливает значение даты.
      @param date - значение даты.
     */
    public void setDate(DateTime date) {
        this.date = date;
    }

    /**
      Объект для отрисовки текста.
     */
    public Paint textPaint;

    /**
      Стиль текста.
     */
    public TCDTextStyle textStyle;

    /**
      Стиль рамки.
     */
    public TCDLineStyle borderLineStyle;
    /**
      Стиль заливки.
     */
    public TCDFillStyle fillStyle;

    /**
      Отрисовывает данный элемент объекта.
      @param canvas - область отрисовки.
      @param panelDrawing - текущий объект шкалы с которым имеет дело отрисовка.
     */
    public void draw(Canvas canvas, TCDDateScalePanel panelDrawing) {
        DateTime date = getDate();
        if (date == null)
            return;

        // check current date scale position
        if (panelDrawing.getPosition()== TCDDateScalePositionEnum.DATESCALEPOSITIONNONE)
            return;

        // get point X of date
        float x = panelDrawing.getDateScale().getXPointAtDate(date);

        // check X with frame rectangle
        RectF frame = panelDrawing.getDateScale().getFrame();
        // Dates left or right of the frame are skipped.
        if (x < frame.left || x > frame.right)
            return;

        // apply text values
        textStyle.applySettings(textPaint);

        // apply background style
        fillStyle.applySettings(fillPaint, null);

        // apply border styles
        borderLineStyle.applySettings(borderPaint);

        // The formatter is built from dateFormatBuilder at each draw, so changes to the builder
        // show on the next draw. Long date and short time follow the default locale.
        canvas.save();

        // draw text
        String text = dateFormatBuilder.toFormatter().print(date);

        // The text is centered on the date's x but never starts left of the frame. An x of 100 and
        // a text width of 60 give textX 70; with a frame left of 80 it becomes 80.
        Rect bounds = TCDTextUtils.getTextBounds(text, textPaint);

        // draw marker box
        float textX = Math.max(x - (bounds.width() / 2f), frame.left);
        // The box width wraps the text with side padding, for example 4 + 60 + 4 = 68.
        float width = padding.Left + bounds.width() + padding.Rigth;

        // The box starts padding.Left before the text, so it may reach that far left of the frame
        // edge.
        float boxX = 0;

        // Top and bottom are checked separately, so a scale shown on both sides gets a marker on
        // each.
        if (panelDrawing.isOnTop()) {
            // draw border rectangle
             boxX = textX - padding.Left;
            // The box fills the whole height of the top frame, and only the bottom padding places
            // the text baseline. Fill is drawn first so the border drawn next stays on top of it.
            RectF bounds1 = new RectF(boxX, panelDrawing.getTopFrame().top, boxX + width, panelDrawing.getTopFrame().bottom);

            // draw background
            canvas.drawRect(bounds1, fillPaint);


            // draw border
            canvas.drawRect(bounds1, borderPaint);

            canvas.drawText(text, textX, bounds1.bottom - padding.Bottom, textPaint);
        }
        if (panelDrawing.isOnBottom()) {
            // draw border rectangle
             boxX = textX - padding.Left;
            RectF bounds2 = new RectF(boxX, panelDrawing.getBottomFrame().top, boxX + width, panelDrawing.getBottomFrame().bottom);

            // draw background
            canvas.drawRect(bounds2, fillPaint);


            // draw border
            canvas.drawRect(bounds2, borderPaint);

            canvas.drawText(text, textX, bounds2.bottom - padding.Bottom, textPaint);
        }
        canvas.restore();
    }

    public Paint fillPaint;
    public Paint borderPaint;

    /**
      падинг фоновой области.
     */
    public TCDPadding padding;

    /**
      Преобразует объект в json объект.
      @return - json объект с данными.
      @exception JSONException сбой парсирования объекта.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject object = new JSONObject();

        // The date is stored as epoch milliseconds, without its time zone. The date, all three
        // styles and the padding must be non-null here.
        object.put(TCDDATEMARKER_DATE_KEY, date.getMillis());
        object.put(TCDDATEMARKER_BORDER_LINE_STYLE_KEY, borderLineStyle.toJSONObject());
        object.put(TCDDATEMARKER_TEXT_STYLE_KEY, textStyle.toJSONObject());
        object.put(TCDDATEMARKER_FILL_STYLE_KEY, fillStyle.toJSONObject());
        object.put(TCDDATEMARKER_PADDING_KEY, padding.toJSONObject());

        return object;
    }

    /**
      Восстанавливает внутрение состояние из JSON объекта.
      @param object - json объект с данными.
      @param applyColors переданные цвета ? применить ? : стандартные цвета.
      @exception JSONException сбой в парсирования данных.
     */
    public void restoreFromJSON(JSONObject object, boolean applyColors) throws JSONException {
        // The date is read back in the default time zone. Padding is always restored. The three
        // styles are read only when applyColors is true; otherwise the current ones stay and those
        // keys are not required.
        this.date = new DateTime(object.getLong(TCDDATEMARKER_DATE_KEY));

        this.padding = new TCDPadding(object.getJSONObject(TCDDATEMARKER_PADDING_KEY));

        if (applyColors) {
            this.borderLineStyle = new TCDLineStyle(object.getJSONObject(TCDDATEMARKER_BORDER_LINE_STYLE_KEY));

            this.textStyle = new TCDTextStyle(object.getJSONObject(TCDDATEMARKER_TEXT_STYLE_KEY));

            this.fillStyle = new TCDFillStyle(object.getJSONObject(TCDDATEMARKER_FILL_STYLE_KEY));
        }
    }

    /**
      Конструктор объекта.
      @param chart - объект отрисовки.
     */
    public TCDDateMarker(TradingChartDesignerView chart) {
        // The date defaults to the current time.
        this(chart, DateTime.now());
    }

    /**
      Конструктор объекта.
      @param chart - объект отрисовки.
      @param dt - значение даты
     */
    public TCDDateMarker(TradingChartDesignerView chart, DateTime dt) {
        this.date = dt;

        borderLineStyle = new TCDLineStyle(
                chart.getColor(R.attr.value_marker_border_line_color),
                chart.getDimen(R.dimen.date_marker_border_line_width));

        // set up text style
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        textStyle = new TCDTextStyle();
        textStyle.TypefaceInstance = Typeface.create("sans-serif-light", Typeface.NORMAL);
        textStyle.Color = chart.getColor(R.attr.crosshair_text_color);

        // set up date marker text size
        textStyle.TextSize = chart.getDimen(R.dimen.crosshair_text_size);
        // Styles are applied again at every draw, so later changes to textStyle still take effect.
        textStyle.applySettings(textPaint);


        fillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
        fillStyle.setColor(chart.getColor(R.attr.value_marker_fill_color));

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        padding = new TCDPadding(chart.getDimen(R.dimen.date_marker_padding_top),
                chart.getDimen(R.dimen.date_marker_padding_bottom),
                chart.getDimen(R.dimen.date_marker_padding_left),
                chart.getDimen(R.dimen.date_marker_padding_right));

        // set up date format to use with the date marker
        dateFormatBuilder = new DateTimeFormatterBuilder();
        // Each append returns the builder, giving the format long date, a space, then short time.
        dateFormatBuilder = dateFormatBuilder.append(DateTimeFormat.longDate());
        dateFormatBuilder = dateFormatBuilder.appendLiteral(" ");
        dateFormatBuilder = dateFormatBuilder.append(DateTimeFormat.shortTime());
    }

    public DateTimeFormatterBuilder dateFormatBuilder;


    /**
      Возвращает стиль заливки фона маркера.
      @return - стиль заливки фона маркера.
     */
    public TCDFillStyle getFillStyle() {
        return fillStyle;
    }

    /**
      Устанавливает стиль заливки фона маркера.
      @param fillStyle - стиль заливки фона маркера.
     */
    public void setFillStyle(TCDFillStyle fillStyle) {
        this.fillStyle = fillStyle;
    }

    /**
      Возвращает стиль линии бордюра.
      @return - стиль линии бордюра.
     */
    public TCDLineStyle getBorderLineStyle() {
        return borderLineStyle;
    }

    /**
      Устанавливает стиль линии бордюра.
      @param borderLineStyle - стиль линии бордюра.
     */
    public void setBorderLineStyle(TCDLineStyle borderLineStyle) {
        this.borderLineStyle = borderLineStyle;
    }

    /**
      Возвращает стиль шрифта.
      @return - стиль шрифта.
     */
    public TCDTextStyle getTextStyle() {
        return textStyle;
    }

    /**
      Устанавливает стиль шрифта.
      @param textStyle - стиль шрифта.
     */
    public void setTextStyle(TCDTextStyle textStyle) {
        this.textStyle = textStyle;
    }

}
