package com.zentenex.TradingChartDesigner.drawings;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.core.scales.TCDYScalePanel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 Класс на основе которого создается "кружок опорной точки" на шкале Y.
 */
public class TCDValueCircleMarker extends TCDValueMarker {
    /**
     * Reused between draws and returned by getMarkerBounds.
     */
    public RectF bounds = new RectF();
    public Rect   textBounds = new Rect();

    /**
      Параметры заливки фона маркера.
     */
    public Paint fillPaint2 = new Paint();

    public TCDValueCircleMarker(TradingChartDesignerView chart, float value) {
        super(chart, value);
    }

    /**
      Отрисовывает текст и линию.
      @param cnvs - область отрисовки.
      @param panel - панель отрисовки шкалы.
     */
    @Override
    public void draw(Canvas cnvs, TCDYScalePanel panel) {
        // check
        if (Float.isNaN(value))
            return;

        // apply text values
        textStyle.applySettings(textPaint);

        // apply background style
        fillStyle.applySettings(fillPaint2, null);

        fillPaint2.setAntiAlias(true);

        // layout
        if (needsLayout) {
            layout(panel);
        }

        // draw horizontal line
        float y = panel.getYPointAtValue(value);
        drawHorizontalLine(panel, cnvs, y);

        if (showMarker) {

            // The right scale wins. If the panel is on neither side, left and right stay 0.
            float left = 0;
            if (panel.isOnRight()) {
                left = panel.getRightScaleFrame().left + margin;
            } else if (panel.isOnLeft()) {
                left = panel.getLeftScaleFrame().left + margin;
            }

            float right = 0;
            if (panel.isOnRight()) {
                right = panel.getRightScaleFrame().right - margin;
            } else if (panel.isOnLeft()) {
                right = panel.getLeftScaleFrame().right - margin;
            }

            float centerX = left + Math.abs(right - left) / 2;

            // draw marker box
            String text = panel.getFormattedValue(value);

            textPaint.getTextBounds(text, 0, text.length(), textBounds);

            // This is the full text height, so the box is twice the text height. A text height of
            // 10 gives y - 10 to y + 10, and a corner radius of 10 rounds the ends fully.
            float halfHeight = (float) Math.ceil(textBounds.height());

            // The margin is applied a second time, so the box sits 2 × margin inside the frame. A
            // frame of 0..100 and a margin of 5 give 10..90.
            bounds.set(left + margin,
                    y - halfHeight,
                    right - margin,
                    y + halfHeight);

            cnvs.drawRoundRect(bounds, halfHeight, halfHeight, fillPaint2);

            // The baseline sits half a text height below y, which centers the text on the line.
            cnvs.drawText(text,
                    centerX - (float) Math.ceil(textBounds.width()/2f),
                    y + (float) Math.ceil(textBounds.height()/2f), textPaint);
        }
    }

    /**
      Преобразует данный объект в json объект.
      @return - json объект с данными представления объекта.
      @exception JSONException сбой парсирования.
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {
        return super.toJSONObject();
    }

    /**
      Отрисовывает линию.
      @param panel - используемая панель шкалы.
      @param canvas - "поверхность отрисовки".
      @param y - позиция по Y.
     */
    @Override
    public void drawHorizontalLine(TCDYScalePanel panel, Canvas canvas, float y) {
        // check
        if (!isShowHorizontalLine())
            return;

        horizontalLineStyle.applySettings(horizontalLinePaint);

        float left = 0;
        float right = 0;

        if (!panel.getRightScaleFrame().isEmpty()) {
            right = panel.getRightScaleFrame().left;
        }
        // A non-empty left frame makes the line run from it to the canvas width, replacing the
        // right-frame end. With both frames empty the line has zero length.
        if (!panel.getLeftScaleFrame().isEmpty()) {
            left = panel.getLeftScaleFrame().right;
            right = canvas.getWidth();
        }


        canvas.drawLine(left, y, right, y, horizontalLinePaint);
    }

    @Override
    public RectF getMarkerBounds() {
        // Before the first draw the bounds are estimated from the text "0.0" at the origin.
        // Afterwards the last drawn box is returned, as the same object that later draws change.
        if (bounds.isEmpty()) {
            Rect bounds1 = new Rect();
            textStyle.applySettings(textPaint);
            textPaint.getTextBounds("0.0", 0, 3, bounds1);
            bounds.set(bounds1);
        }

        return bounds;
    }
}
