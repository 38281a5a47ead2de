package com.zentenex.TradingChartDesigner.drawings;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.graphics.TCDFillModeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.android.tradingchartdesigner.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 Класс для реализации маркера.
 */
public class TCDSelectionMarker {
    public TCDLineStyle borderStyle;

    /**
      Стиль заливки.
     */
    public TCDFillStyle fillStyle;

    /**
      Ширина фигуры диаметра маркера.
     */
    public float width;

    /**
      Высота фигуры диаметра маркера.
     */
    public float height;

    public static final String TCDSELECTIONMARKER_WIDTH_KEY = "width";
    /**
     * The stored key text is "hight"; changing it stops saved json from being read.
     */
    public static final String TCDSELECTIONMARKER_HIGHT_KEY    = "hight";
    public static final String TCDSELECTIONMARKER_FILL_STYLE_KEY = "fill_style";
    public static final String TCDSELECTIONMARKER_BORDER_STYLE_KEY = "border_style";


    /**
      Обьект живописи (для отрисовки).
     */
    public Paint paint;

    /**
      Отрисовывает данный объект.
      @param point  - точка вокруг которой отрисовывается объект.
      @param canvas - область отрисовки.
     */
    public void drawAtPoint(PointF point, Canvas canvas) {
        canvas.save();
        // x1 and y1 are the top-left corner, and the center below adds the half sizes back, so the
        // circle always sits on point. Its radius is width / 2 and height does not change the
        // shape; a width of 12 gives a circle of radius 6.
        float x1 = point.x - getWidth() / 2f;
        float y1 = point.y - getHeight() / 2f;
        // Fill and border share one paint, so the border settings are applied only after the
        // filled circle is drawn. The same circle is then stroked over it.
        getFillStyle().applySettings(paint, new RectF());


        // draw as circle
        canvas.drawCircle(x1 + getWidth()/2, y1 + getHeight()/2, getWidth()/2, paint);
        getBorderStyle().applySettings(paint);
        canvas.drawCircle(x1 + getWidth()/2, y1 + getHeight()/2, getWidth()/2, paint);

        canvas.restore();
    }

    /**
      Преобразует объект в json представление.
      @return - json объект с данными представления.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject object = new JSONObject();

        object.put(TCDSELECTIONMARKER_BORDER_STYLE_KEY, borderStyle.toJSONObject());
        object.put(TCDSELECTIONMARKER_FILL_STYLE_KEY, fillStyle.toJSONObject());
        object.put(TCDSELECTIONMARKER_HIGHT_KEY, height);
        object.put(TCDSELECTIONMARKER_WIDTH_KEY, width);

        return object;
    }

    /**
      Конструктор объекта.
      @param chart - основной объект отрисовки.
     */
    public TCDSelectionMarker(TradingChartDesignerView chart) {
        super();

        // With no chart the marker falls back to a 12 by 12 green circle with a default line
        // style.
        if (chart != null) {
            // Set up sizes
            setWidth(chart.getDimen(R.dimen.drawing_selection_marker_width));
            setHeight(chart.getDimen(R.dimen.drawing_selection_marker_height));

            // Create filling style
            setFillStyle(new TCDFillStyle(TCDFillModeEnum.SollidColor));
            getFillStyle().setColor(chart.getColor(R.attr.drawing_selection_marker_fill));

            TCDLineStyle lineStyle = new TCDLineStyle();
            lineStyle.setWidth(chart.getDimen(R.dimen.drawing_selection_marker_line_width));
            setBorderStyle(lineStyle);
            getBorderStyle().setColor(chart.getColor(R.attr.drawing_selection_marker_border));


            // Both branches create the paint, which drawAtPoint needs.
            paint = new Paint();
        }
        else {
            // just show green dot for this marker
            setWidth(12);
            setHeight(12);

            setBorderStyle(new TCDLineStyle());
            setFillStyle(new TCDFillStyle(TCDFillModeEnum.SollidColor));
            getFillStyle().setColor(Color.GREEN);

            paint = new Paint();
        }
    }

    /**
      Конструктор.
      @param chart - основной объект отрисовки.
      @param json - json описывающий объект.
      @exception JSONException сбой парсирования json.
     */
    public TCDSelectionMarker(TradingChartDesignerView chart, JSONObject json) throws JSONException {
        // Defaults from the chart are set first, then the four json keys override them. Each key
        // is required, and chart may be null.
        this(chart);

        this.borderStyle = new TCDLineStyle(json.getJSONObject(TCDSELECTIONMARKER_BORDER_STYLE_KEY));
        this.fillStyle = new TCDFillStyle(json.getJSONObject(TCDSELECTIONMARKER_FILL_STYLE_KEY));

        // Sizes are stored as doubles and narrowed to float.
        this.width  = (float)json.getDouble(TCDSELECTIONMARKER_WIDTH_KEY);
        this.height = (float)json.getDouble(TCDSELECTIONMARKER_HIGHT_KEY);
    }

    /**
     Возвращает стиль рамки.
     @return - стиль рамки.
     */
    public TCDLineStyle getBorderStyle() {
        return borderStyle;
    }

    /**
     Устанавливает стиль рамки.
     @param borderStyle - стиль рамки.
     */
    public void setBorderStyle(TCDLineStyle borderStyle) {
        this.borderStyle = borderStyle;
    }

    /**
      Возвращает стиль заливки.
      @return - стиль заливки.
     */
    public TCDFillStyle getFillStyle() {
        return fillStyle;
    }

    /**
      Устанавливает стиль заливки.
      @param fillStyle - стиль заливки.
     */
    public void setFillStyle(TCDFillStyle fillStyle) {
        this.fillStyle = fillStyle;
    }

    /**
      Возвращает ширину фигуры диаметра маркера.
      @return - ширина фигуры диаметра маркера.
     */
    public float getWidth() {
        return width;
    }

    /**
      Устанавливает ширину фигуры диаметра маркера.
      @param width - ширина фигуры диаметра маркера.
     */
    public void setWidth(float width) {
        this.width = width;
    }

    /**
      Возвращает высоту фигуры диаметра маркера.
      @return - высота фигуры диаметра маркера.
     */
    public float getHeight() {
        return height;
    }

    /**
      Устанавливает высоту фигуры диаметра маркера.
      @param height - высота фигуры диаметра маркера.
     */
    public void setHeight(float height) {
        this.height = height;
    }
}
