/*
 * Draws a Fibonacci fan from two anchor points and lets the user place, select and drag it.
 * Placement runs through handleTapGesture as a two-tap state machine that fills firstPoint and
 * then secondPoint; until both exist, draw shows only the first marker. Editing depends on call
 * order. handleTouchBeginEvent hit-tests the touch and stores the grabbed part in lineAction. The
 * pan Began state records the start position only when a part was grabbed, each Changed step moves
 * points by the delta since lastTouchX/Y, and Ended clears lineAction. Anchors are stored as
 * TCDPoint and converted to panel pixels with getPointForPanel on every draw, move and hit test.
 */
package com.zentenex.TradingChartDesigner.drawings.fibonacci;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.zentenex.TradingChartDesigner.core.TCDCartesianPoint;
import com.zentenex.TradingChartDesigner.core.TCDGeometry;
import com.zentenex.TradingChartDesigner.core.TCDPoint;
import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.drawings.geometric.enums.TCDDrawingActionLineActionsEnum;
import com.zentenex.TradingChartDesigner.drawings.prototype.enums.TCDDrawingActionDrawingEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.TCDPanGesture;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDFibonacciFanDrawing extends TCDFibonacciDrawing {

    /**
     * Anchor of every fan ray; null until the first placement tap.
     */
    public TCDPoint firstPoint;
    /**
     * Sets each ray's slope through its vertical offset from firstPoint; null until the second
     * placement tap.
     */
    public TCDPoint secondPoint;

    /**
     * Applied to the inherited paint in draw and saved under line_style; the rays themselves use
     * each level's own style.
     */
    public TCDLineStyle lineStyle;

    /**
     * Reused for every level's ray and label, so the level style is re-applied on it before each
     * draw.
     */
    public Paint linePaint = new Paint();
    /**
     * Reused for each wedge fill; its alpha is forced to 100 out of 255 after the level style is
     * applied.
     */
    public Paint fillPaint = new Paint();

    /**
     * Finger position at the previous pan step, used to turn absolute positions into per-step
     * deltas when the whole drawing is dragged; reset to zero on each touch begin.
     */
    public float lastTouchX = 0.0f;
    public float lastTouchY = 0.0f;

    /**
     * Which part of the drawing the current gesture grabbed; null is treated as None.
     */
    public TCDDrawingActionLineActionsEnum lineAction;

    public static final String TCDFIBONACCI_FAN_DRAWING_FIRST_POINT_KEY = "first_point";
    public static final String TCDFIBONACCI_FAN_DRAWING_SECOND_POINT_KEY = "second_point";
    public static final String TCDFIBONACCI_FAN_DRAWING_LINE_STYLE_KEY = "line_style";

    public TCDFibonacciFanDrawing(TradingChartDesignerView chart, TCDChartPanel panel) {
        super(chart, panel);

        this.secondPoint = null;
        this.firstPoint = null;

        this.lineStyle = new TCDLineStyle();
    }

    /**
     * Restores a saved fan; getJSONObject throws JSONException if any of the three keys is
     * missing, so a stored fan must carry both points and the style.
     */
    public TCDFibonacciFanDrawing(TradingChartDesignerView chart, JSONObject json, boolean applyColors) throws JSONException
    {
        super(chart, json, applyColors);

        this.lineStyle = new TCDLineStyle(json.getJSONObject(TCDFIBONACCI_FAN_DRAWING_LINE_STYLE_KEY));

        this.firstPoint = TCDPoint.createFromJSONObject(json.getJSONObject(TCDFIBONACCI_FAN_DRAWING_FIRST_POINT_KEY));
        this.secondPoint = TCDPoint.createFromJSONObject(json.getJSONObject(TCDFIBONACCI_FAN_DRAWING_SECOND_POINT_KEY));
    }

    /**
     * Both points must be set before saving, since each is dereferenced; the type tag is added
     * after the superclass fields.
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        json.put(TCDFIBONACCI_FAN_DRAWING_FIRST_POINT_KEY, this.firstPoint.toJSONObject());
        json.put(TCDFIBONACCI_FAN_DRAWING_SECOND_POINT_KEY, this.secondPoint.toJSONObject());

        json.put(TCDFIBONACCI_FAN_DRAWING_LINE_STYLE_KEY, this.lineStyle.toJSONObject());

        json.put("type", "fibonacci_fan_type");
        return json;
    }

    /**
     * Draws each enabled level as a ray from the first point through (secondPoint.x, firstPoint.y
     * + yLength * level), extended to a vertical edge chosen by the angle between the anchors.
     * Behind it goes a translucent wedge back to the previous enabled ray, and at its end a label
     * with the percentage and the scale value.
     */
    @Override
    public void draw(Canvas aCanvas) {
        if (this.firstPoint == null) {
            return;
        }

        TCDChartPanel yPanel = this.getPanel();
        PointF firstPoint = this.getFirstPoint().getPointForPanel(yPanel);

        if (this.getSecondPoint() != null) {
            this.lineStyle.applySettings(this.paint);

            PointF secondPoint = this.getSecondPoint().getPointForPanel(yPanel);

            // Negative when the second point is above the first, since screen y grows downward.
            float yLength = secondPoint.y - firstPoint.y;
            float angle = (float) TCDGeometry.StxGetRotateAngle(firstPoint, secondPoint);

            // Sentinel meaning no enabled level has been drawn yet; the first enabled level then
            // uses its own endY, so its wedge has zero area.
            float pastvalue = Float.MAX_VALUE;
            ArrayList<TCDFibonacciPrototype> linesToDraw = this.getFibonacciData();
            // Fan lines extend to the right edge of the canvas
            if (angle >= 90 && angle <= 270) {
                float endX = aCanvas.getWidth() - 10;

                for (int i = 0; i < linesToDraw.size(); ++i) {
                    TCDFibonacciPrototype fibo = linesToDraw.get(i);

                    if (!fibo.isEnabled()) {
                        continue;
                    }

                    float level = fibo.getLevel();
                    TCDLineStyle fiboStyle = fibo.getStyle();
                    fiboStyle.applySettings(linePaint);
                    float fiboPointY = firstPoint.y + yLength * level;
                    linePaint.setTextSize(textSize);
                    linePaint.setTypeface(Typeface.MONOSPACE);
                    // Slope of the ray through (secondPoint.x, fiboPointY). For example, first
                    // (100,200), second (300,100) and level 0.5 give fiboPointY 150 and k =
                    // -50/200 = -0.25. With endX 990, endY is 890 * -0.25 + 200 = -22.5.
                    float k = (fiboPointY - firstPoint.y) / (secondPoint.x - firstPoint.x);
                    float endY = (endX - firstPoint.x) * k + firstPoint.y;
                    if (pastvalue == Float.MAX_VALUE) {
                        pastvalue = endY;
                    }
                    // Label shows the level as a percentage and the y-scale value at the ray's
                    // end; for example, level 0.382 gives about 38.2%.
                    String text = fibo.getLevelInPercents() + "% ("+getPanel().getYScalePanel().getValueForYPoint(endY)+")";
                    aCanvas.drawLine(firstPoint.x, firstPoint.y, endX, endY, linePaint);
                    // Triangle from the anchor to this ray's end and the previous enabled ray's
                    // end, filling the band between adjacent levels.
                    Path path = new Path();
                    path.moveTo(firstPoint.x, firstPoint.y);
                    path.lineTo(endX, endY);
                    path.lineTo(endX, pastvalue);
                    path.close();
                    path.setFillType(Path.FillType.WINDING);
                    fiboStyle.applySettings(fillPaint);
                    fillPaint.setStyle(Paint.Style.FILL);
                    fillPaint.setAlpha(100);
                    aCanvas.drawPath(path, fillPaint);
                    Rect bound = new Rect();
                    linePaint.setTextSize(textSize);
                    linePaint.setStyle(Paint.Style.FILL);
                    linePaint.getTextBounds(text, 0, text.length(), bound);
                    // Right-aligns the label so its right edge sits 50 pixels left of endX, using
                    // the measured text width.
                    aCanvas.drawText(text, endX - 50.0f - (bound.right - bound.left), endY, linePaint);
                    pastvalue = endY;
                }
            }
            // Fan lines extend to the left edge of the canvas
            else {
                // At the left edge the label starts at x 0 with no width adjustment.
                float endX = 0;
                for (int i = 0; i < linesToDraw.size(); ++i) {
                    TCDFibonacciPrototype fibo = linesToDraw.get(i);

                    if (!fibo.isEnabled()) {
                        continue;
                    }

                    float level = fibo.getLevel();
                    TCDLineStyle fiboStyle = fibo.getStyle();
                    fiboStyle.applySettings(linePaint);
                    float fiboPointY = firstPoint.y + yLength * level;
                    linePaint.setTextSize(textSize);
                    linePaint.setTypeface(Typeface.MONOSPACE);
                    float k = (fiboPointY - firstPoint.y) / (secondPoint.x - firstPoint.x);
                    float endY = (endX - firstPoint.x) * k + firstPoint.y;
                    if (pastvalue == Float.MAX_VALUE) {
                        pastvalue = endY;
                    }
                    String text = fibo.getLevelInPercents() + "% ("+getPanel().getYScalePanel().getValueForYPoint(endY)+")";
                    aCanvas.drawLine(firstPoint.x, firstPoint.y, endX, endY, linePaint);
                    Path path = new Path();
                    path.moveTo(firstPoint.x, firstPoint.y);
                    path.lineTo(endX, endY);
                    path.lineTo(endX, pastvalue);
                    path.close();
                    path.setFillType(Path.FillType.WINDING);
                    fiboStyle.applySettings(fillPaint);
                    fillPaint.setStyle(Paint.Style.FILL);
                    fillPaint.setAlpha(100);
                    aCanvas.drawPath(path, fillPaint);
                    linePaint.setTextSize(textSize);
                    linePaint.setStyle(Paint.Style.FILL);
                    aCanvas.drawText(text, endX, endY, linePaint);
                    pastvalue = endY;
                }
            }
            // Markers are drawn at both anchors and the controls are anchored at the second point.
            if (this.isSelected()) {
                this.selectionMarker.drawAtPoint(firstPoint, aCanvas);
                this.selectionMarker.drawAtPoint(secondPoint, aCanvas);

                TCDCartesianPoint firstTopMarkerPoint = new TCDCartesianPoint(secondPoint.x, secondPoint.y);
                this.drawControls(aCanvas, firstTopMarkerPoint);
            }
        } else {
            // While waiting for the second tap, only the first anchor is shown.
            this.selectionMarker.drawAtPoint(firstPoint, aCanvas);
        }
    }

    /**
     * Moves the anchors by a pixel offset, converting each back to a chart point at the shifted
     * location; the second anchor moves only if it exists.
     */
    @Override
    public void tryToMoveOn(float offsetX, float offsetY) {
        if (firstPoint == null)
            return;

        TCDChartPanel yPanel = this.getPanel();
        PointF firstPoint = this.firstPoint.getPointForPanel(yPanel);

        PointF translatedPoint = new PointF(firstPoint.x + offsetX, firstPoint.y + offsetY);

        this.firstPoint = getPanel().getTimePointAtLocation(translatedPoint);

        if (this.secondPoint == null)
            return;

        PointF secondPoint = this.secondPoint.getPointForPanel(yPanel);

        translatedPoint = new PointF(secondPoint.x + offsetX, secondPoint.y + offsetY);

        this.secondPoint = getPanel().getTimePointAtLocation(translatedPoint);
    }

    /**
     * Also turns a null lineAction into None, so the switch in handlePanGestureChanged never
     * switches on null.
     */
    public boolean isLineActionActive() {
        if (this.lineAction == null) {
            this.lineAction = TCDDrawingActionLineActionsEnum.None;
        }

        return (this.lineAction == TCDDrawingActionLineActionsEnum.ChosenPoint1
                || this.lineAction == TCDDrawingActionLineActionsEnum.ChosenPoint2
                || this.lineAction == TCDDrawingActionLineActionsEnum.ChosenLine);
    }

    /**
     * In the placement states a tap always sets a point and returns true. Otherwise a tap is
     * consumed only if it hits the controls or the drawing, and any hit leaves the drawing
     * selected.
     */
    @Override
    public boolean handleTapGesture(TCDTapGesture tapGesture) {
        if (!this.canHandleUserInput()) {
            return false;
        }

        MotionEvent aEvent = tapGesture.getMotionEvent();
        PointF aLocation = new PointF(aEvent.getX(), aEvent.getY());

        switch (this.drawingAction) {
            case DrawingActionWaitingDrawingPointFirst: {
                this.lineAction = TCDDrawingActionLineActionsEnum.None;
                this.firstPoint = getPointAtLoction(aLocation);
                this.drawingAction = TCDDrawingActionDrawingEnum.DrawingActionWaitingDrawingPointLast;
                this.invalidateChart();
                return true;

            }
            case DrawingActionWaitingDrawingPointLast: {
                this.secondPoint = getPointAtLoction(aLocation);
                // Placement is complete: the drawing leaves the waiting states, becomes selected
                // and notifies that drawing finished.
                this.drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                this.setSelected(true);
                this.notifyUserDrawingCompleted();
                this.invalidateChart();
                return true;
            } default: {
                if (!this.canSelect()) {
                    return false;
                }

                if (this.handleTapGestureControls(tapGesture)) {
                    return true;
                }

                TCDDrawingActionLineActionsEnum action = this.getLineActionAtLocation(aLocation);
                if (action == TCDDrawingActionLineActionsEnum.None) {
                    return false;
                }

                // A double tap is reported in addition to the selection.
                if (tapGesture.getNumberOfTaps() == 2) {
                    this.notifyDrawingDoubleTapped();
                }

                if (!isSelected()) {
                    this.setSelected(true);
                    return true;
                }
                return true;
            }
        }
    }

    /**
     * Began claims the gesture only when handleTouchBeginEvent already found a grabbed part.
     * Changed moves that part, and Ended releases it, returning true only if a part was held.
     */
    @Override
    public boolean handlePanGesture(TCDPanGesture aPanGesture) {
        if (!this.canMove()) {
            return false;
        }

        switch (aPanGesture.GestureState) {
            case Began: {
                boolean isActive = this.isLineActionActive();
                //保证滑动时初始位置在图形上
                if (isActive) {
                    this.lastTouchX = aPanGesture.getMotionEvent().getX();
                    this.lastTouchY = aPanGesture.getMotionEvent().getY();
                }
                return isActive;
            } case Changed:{
                return this.handlePanGestureChanged(aPanGesture);
            } case Ended:
                if (this.isLineActionActive()) {
                    this.drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                    this.lineAction = TCDDrawingActionLineActionsEnum.None;
                    return true;
                }
                return false;
            default: {
                return false;
            }
        }
    }

    /**
     * A point grab moves that anchor to the finger's current position, taken from the second
     * motion event. A line grab shifts both anchors by the finger movement since the last step.
     */
    public boolean handlePanGestureChanged(TCDPanGesture aPanGesture) {
        if (!isLineActionActive()) {
            return false;
        }

        PointF aLocation = new PointF(aPanGesture.getMotionEvent2().getX(), aPanGesture.getMotionEvent2().getY());

        if (this.lineAction == null) {
            this.lineAction = TCDDrawingActionLineActionsEnum.None;
        }
        switch (this.lineAction) {
            case ChosenPoint1: {
                this.firstPoint = getPointAtLoction(aLocation);
                break;
            }
            case ChosenPoint2: {
                this.secondPoint = getPointAtLoction(aLocation);
                break;
            }
            case ChosenLine: {
                // translationY is measured upward and then subtracted from y, so the net change
                // equals the finger's screen-y movement. For example, last y 400 and current y 430
                // give translationY -30, and both anchors move 30 pixels down.
                float translationX = aPanGesture.getMotionEvent2().getX() - this.lastTouchX;
                float translationY = this.lastTouchY - aPanGesture.getMotionEvent2().getY(); // Y转换一下获取移动距离
                TCDChartPanel yPanel = this.getPanel();
                PointF firstPoint = this.getFirstPoint().getPointForPanel(yPanel);
                PointF translatedPoint = new PointF(firstPoint.x + translationX, firstPoint.y - translationY);
                this.setFirstPoint(this.getPointAtLoction(translatedPoint));

                PointF secondPoint = this.getSecondPoint().getPointForPanel(yPanel);
                translatedPoint = new PointF(secondPoint.x + translationX, secondPoint.y - translationY);
                this.setSecondPoint(this.getPointAtLoction(translatedPoint));
                break;
            }
            default: {
                return false;
            }
        }
        //记录当前移动坐标
        this.lastTouchX = aPanGesture.getMotionEvent2().getX();
        this.lastTouchY = aPanGesture.getMotionEvent2().getY();
        this.invalidateChart();
        return true;
    }

    /**
     * Only records which part was touched and always returns false.
     */
    @Override
    public boolean handleTouchBeginEvent(MotionEvent aEvent, PointF aLocation) {
        if (!this.canMove()) {
            return false;
        }

        //重置当前移动坐标
        this.lastTouchY = 0.0f;
        this.lastTouchX = 0.0f;

        //获取当前的点击操作区域
        // A touch off the drawing clears the previous lineAction.
        this.lineAction = this.getLineActionAtLocation(aLocation);

        return false;
    }

    /**
     * Touch end does nothing here; the pan Ended state releases the grab.
     */
    @Override
    public boolean handleTouchEndEvent(MotionEvent aEvent, PointF aLocation) {
        return false;
    }

    public void setFirstPoint(TCDPoint firstPoint) {
        this.firstPoint = firstPoint;
    }

    public TCDPoint getFirstPoint() {
        return this.firstPoint;
    }

    public void setSecondPoint(TCDPoint secondPoint) {
        this.secondPoint = secondPoint;
    }

    public TCDPoint getSecondPoint() {
        return this.secondPoint;
    }

    public TCDLineStyle getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(TCDLineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    /**
     * Hit-tests in priority order: first anchor, then second anchor, then the segment between
     * them. The fan rays are not tested, so a touch on a ray away from that segment returns None.
     * Both points must be set.
     */
    public final TCDDrawingActionLineActionsEnum getLineActionAtLocation(PointF aLocation) {
        TCDChartPanel yPanel = this.getPanel();
        PointF fPoint = this.firstPoint.getPointForPanel(yPanel);
        //判断是否为第一个点
        if (TCDGeometry.StxPointIsNearPoint(aLocation, fPoint)) {
            return TCDDrawingActionLineActionsEnum.ChosenPoint1;
        }
        PointF sPoint = this.secondPoint.getPointForPanel(yPanel);
        //判断是否为第二个点
        if (TCDGeometry.StxPointIsNearPoint(aLocation, sPoint)) {
            return TCDDrawingActionLineActionsEnum.ChosenPoint2;
        }
        //判断是否选择线
        if (TCDGeometry.StxPointIsNearLine(aLocation, fPoint, sPoint)) {
            return TCDDrawingActionLineActionsEnum.ChosenLine;
        }
        //不属于图形操作区域
        return TCDDrawingActionLineActionsEnum.None;
    }
}
