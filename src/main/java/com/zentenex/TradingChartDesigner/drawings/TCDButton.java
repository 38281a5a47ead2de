package com.zentenex.TradingChartDesigner.drawings;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.zentenex.TradingChartDesigner.core.TCDCartesianPoint;
import com.zentenex.TradingChartDesigner.core.TCDGeometry;
import com.zentenex.TradingChartDesigner.core.TCDPoint;
import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.utils.TCDPadding;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;
import com.zentenex.android.tradingchartdesigner.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 Класс с реализацией кнопки управления элементами графика.
 */
public class TCDButton {
    public Matrix matrix;
    public Paint paint;

    public TCDPadding padding;

    /**
      Ширина кнопки. (в пикселях)
     */
    public float width;

    /**
      Высота кнопки. (в пикселях)
     */
    public float height;

    /**
      Локация. Точка относительно которой рисуется блок
     */
    public TCDPoint location = new TCDCartesianPoint(0, 0);


    public Bitmap icon;
    public Bitmap getIcon() {
        return icon;
    }
    /**
      Устанавливает иконку.
      @param icon - иконка.
     */
    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public int iconColor;

    /**
      Возвращает Цвет иконки.
      @return - цвет.
     */
    public int getIconColor() {
        return iconColor;
    }

    /**
      Устанавливает цвет иконки.
      @param iconColor - цвет.
     */
    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public void setPadding(TCDPadding padding) {
        this.padding = padding;
    }

    public TCDPadding getPadding() {
        return padding;
    }


    /**
      Конструктор.
      @param chart - основной объект отрисовки.
     */
    public TCDButton(TradingChartDesignerView chart) {
        matrix = new Matrix();
        paint = new Paint();
        width = chart.getDimen(R.dimen.control_button_width);
        height = chart.getDimen(R.dimen.control_button_height);
        // TCDPadding takes its values in the order top, bottom, left, right.
        float Top = chart.getDimen(R.dimen.control_button_padding_top);
        float Bottom =  chart.getDimen(R.dimen.control_button_padding_bottom);
        float Left = chart.getDimen(R.dimen.control_button_padding_left);
        float Rigth = chart.getDimen(R.dimen.control_button_padding_right);
        padding = new TCDPadding(Top, Bottom, Left, Rigth);
        iconColor = chart.getColor(R.attr.controls_color);
    }


    /**
      Восстанавливает объект из внутреннего состояния из json объекта.
      @param object - json объект из которого идет чтение данных.
      @exception JSONException сбой парсирования данных.
     */
    public void restore(JSONObject object) throws JSONException {
        // Keys match toJSONObject. Fields are assigned in order, so a missing later key throws
        // after location and width are already replaced. The icon is not stored in json and keeps
        // its current value.
        this.location = TCDPoint.createFromJSONObject(object.getJSONObject("location"));
        this.width = (float) object.getDouble("width");
        this.height = (float) object.getDouble("height");
        this.padding = new TCDPadding(object.getJSONObject("padding"));
        this.iconColor = object.getInt("iconColor");
    }


    /**
      Метод отрисовывает объект.
      @param cnvs - область отрисовки.
     */
    public void draw(Canvas cnvs) {
        cnvs.save();

        // Each icon pixel's RGB is multiplied by iconColor, so a white icon is drawn in iconColor.
        // The added value 1 raises only the blue channel, by one step.
        LightingColorFilter filter = new LightingColorFilter(iconColor, 1);
        paint.setColorFilter(filter);

        PointF point = location.getPointForPanel(null);
        float x = point.x + padding.Left;
        float y = point.y + padding.Top;

        // draw icon
        if (icon != null) {
            // The icon is stretched to fill the box inside the padding. A width of 40 with left
            // and right padding of 5 each and a 60 px icon gives Dx = 30 / 60 = 0.5.
            float Dx = (width - padding.Left - padding.Rigth) / icon.getWidth();
            float Dy = (height - padding.Top - padding.Bottom) / icon.getHeight();

            // The matrix is shared between draws, so it must be reset before this transform is
            // built.
            matrix.reset();
            // Scale is applied before the translation, so the offset stays in canvas pixels. With
            // the order swapped, the offset would be scaled too.
            matrix.postScale(Dx, Dy);
            matrix.postTranslate(x, y);
            cnvs.drawBitmap(icon, matrix, paint);
        }
        cnvs.restore();
    }


    /**
      Преобразует объект в json объект.
      @return - json объект с данными.
      @exception JSONException сбой парсирования.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("height", height);
        obj.put("width", width);
        obj.put("location", location.toJSONObject());
        obj.put("padding", padding.toJSONObject());
        obj.put("iconColor", iconColor);
        return obj;
    }

    /**
      Возвращает ширину.
      @return - ширина.
     */
    public float getWidth() {
        return width;
    }


    /**
      устанавливает ширину.
      @param width - ширина. (в пикселях).
     */
    public void setWidth(float width) {
        this.width = width;
    }

    /**
      Возвращает высоту.
      @return - высота.
     */
    public float getHeight() {
        return height;
    }

    /**
      Устанавливает высоту.
      @param height - высота. (в пикселях).
     */
    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * gets location
     * @return TCDPoint - location
     */
    public TCDPoint getLocation() {
        return location;
    }

    /**
     * sets location
     */
    public void setLocation(TCDPoint location) {
        this.location = location;
    }

    /**
     * Handles tap gesture on itself
     * @param tap - current tap gesture event
     * @return boolean - tap is handled or not
     */
    public boolean handleTapGesture(TCDTapGesture tap) {
        // Without a location nothing can be hit.
        if (location == null)
            return false;

        MotionEvent event = tap.getMotionEvent();
        float x = event.getX();
        float y = event.getY();
        PointF tapPoint = new PointF(x, y);

        // The hit area spans the full width and height from location, padding included, while the
        // icon is drawn inside the padding. Taps on the padding still count.
        PointF drawingLocation = location.getPointForPanel(null);
        PointF topLeft = drawingLocation;
        PointF bottonRight = new PointF(drawingLocation.x + width, drawingLocation.y + height);

        if (TCDGeometry.StxPointIsInsideRectangle(tapPoint, topLeft, bottonRight))
            return true;
        return false;
     }
}
