/*
 * Draws a circle defined by two chart points, a center and a point on its rim, and handles
 * creating, selecting, resizing, moving and saving it. Creation takes two taps: in state
 * WaitingDrawingPointFirst a tap places the center. In WaitingDrawingPointLast the next tap places
 * the rim point, selects the circle and reports completion. After that, handleTouchBeginEvent
 * hit-tests each touch into touchAction, which handlePanGesture reads to move the rim point
 * (resize) or shift both points (move). The radius is never stored; it is the pixel distance
 * between the two points, recomputed at every draw and hit test.
 */
package com.zentenex.TradingChartDesigner.drawings.geometric;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.zentenex.TradingChartDesigner.core.TCDCartesianPoint;
import com.zentenex.TradingChartDesigner.core.TCDGeometry;
import com.zentenex.TradingChartDesigner.core.TCDPoint;
import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.drawings.geometric.enums.TCDDrawingActionCircleActionsEnum;
import com.zentenex.TradingChartDesigner.drawings.prototype.TCDDrawing;
import com.zentenex.TradingChartDesigner.drawings.prototype.enums.TCDDrawingActionDrawingEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillModeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.TCDPanGesture;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;
import com.zentenex.android.tradingchartdesigner.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDCircleDrawing extends TCDDrawing {

    /**
     * Null until the first creation tap; draw and tryToMoveOn return early while it is null.
     */
    public TCDPoint centerPoint;
    public TCDLineStyle borderLineStyle;
    public TCDFillStyle fillStyle;

    /**
     * Any point on the rim. It is null between the two creation taps, and during that time only a
     * marker at the center is drawn.
     */
    public TCDPoint radiusPoint;
    /**
     * Fill and border use separate paints so each keeps its own style settings across the two
     * drawCircle calls.
     */
    public Paint borderPaint = new Paint();
    public Paint fillPaint = new Paint();

    public static final String TCDCIRLE_FILL_STYLE_KEY = "fill_style";
    public static final String TCDCIRCLE_BORDER_STYLE_KEY = "border_style";
    public static final String TCDCIRCLE_CENTER_POINT_KEY = "center_point";
    public static final String TCDCIRCLE_RADIUS_POINT_KEY = "radius_point";
    /**
     * Finger position of the previous pan event, the base for the move delta.
     */
    public float lastX = 0;
    public float lastY = 0;
    /**
     * Hit-test result from the latest touch begin: ChosenBorder means resize, ChosenCircle means
     * move, and None makes pans ignored.
     */
    public TCDDrawingActionCircleActionsEnum touchAction = TCDDrawingActionCircleActionsEnum.None;


    /**
     * Starts with no points, so the circle is built by taps; border width and color and the solid
     * fill color come from the chart's theme resources.
     */
    public TCDCircleDrawing(TradingChartDesignerView chart, TCDChartPanel panel){
        super(chart,panel);

        radiusPoint = null;
        centerPoint = null;
        TCDLineStyle newLineStyle  = new TCDLineStyle();

        borderLineStyle = newLineStyle;
        borderLineStyle.setWidth(this.getPanel().getChart().getDimen(R.dimen.drawing_circle_border_line));
        fillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
        borderLineStyle.setColor(this.getPanel().getChart().getColor(R.attr.drawing_circle_border_line));
        fillStyle.setColor(this.getPanel().getChart().getColor(R.attr.drawing_circle_fill));
    }

    /**
     * Rebuilds a saved circle; all four keys must be present, or JSONException is thrown. Unless
     * applyTemporaryColor is set, the saved border and fill colors are replaced with the current
     * theme colors, while the other saved style settings are kept.
     */
    public TCDCircleDrawing(TradingChartDesignerView chart, JSONObject JSONObject, boolean applyTemporaryColor) throws JSONException
    {
        super(chart, JSONObject, applyTemporaryColor);

        this.centerPoint = TCDPoint.createFromJSONObject(JSONObject.getJSONObject(TCDCIRCLE_CENTER_POINT_KEY));
        this.radiusPoint = TCDPoint.createFromJSONObject(JSONObject.getJSONObject(TCDCIRCLE_RADIUS_POINT_KEY));

        this.fillStyle = new TCDFillStyle(JSONObject.getJSONObject(TCDCIRLE_FILL_STYLE_KEY));
        this.borderLineStyle = new TCDLineStyle(JSONObject.getJSONObject(TCDCIRCLE_BORDER_STYLE_KEY));

        if(!applyTemporaryColor)
        {
            this.borderLineStyle.setColor(chart.getColor(R.attr.drawing_circle_border_line));
            this.fillStyle.setColor(chart.getColor(R.attr.drawing_circle_fill));
        }
    }

    @Override
    public JSONObject toJSONObject() throws JSONException
    {
        JSONObject JSONObject = super.toJSONObject();

        JSONObject.put(TCDCIRCLE_CENTER_POINT_KEY, this.centerPoint.toJSONObject());
        JSONObject.put(TCDCIRCLE_RADIUS_POINT_KEY, this.radiusPoint.toJSONObject());

        JSONObject fillStyleJsonObject = this.fillStyle.toJSONObject();
        JSONObject.put(TCDCIRLE_FILL_STYLE_KEY, fillStyleJsonObject);

        JSONObject borderStyleJsonObject = this.borderLineStyle.toJSONObject();
        JSONObject.put(TCDCIRCLE_BORDER_STYLE_KEY, borderStyleJsonObject);

        JSONObject.put("type", "circle_type");
        return JSONObject;
    }


    /**
     * True when the latest touch begin hit either the rim or the interior; pan Began and Changed
     * act only then, and Ended uses it to clear the choice.
     */
    public boolean isShapeChosen(){
        return  this.touchAction == TCDDrawingActionCircleActionsEnum.ChosenCircle ||
                this.touchAction == TCDDrawingActionCircleActionsEnum.ChosenBorder;
    }

    @Override
    public void draw(Canvas context) {
        if (centerPoint == null)
            return;

        context.save();
        TCDChartPanel panel = this.getPanel();
        PointF centerPointForPanel = centerPoint.getPointForPanel(panel);

        if (radiusPoint != null) {
            // The radius is the screen distance to the rim point; for example, center (100, 200)
            // and rim point (130, 240) give 50.
            float radius = (float)TCDGeometry.TCDSegmentLength(centerPointForPanel, radiusPoint.getPointForPanel(panel));

            if (fillStyle != null) {
                fillStyle.applySettings(fillPaint, null);
            }

            // The fill is drawn first so the border stroke lands on top of it.
            context.drawCircle(centerPointForPanel.x, centerPointForPanel.y, radius, fillPaint);

            if (borderLineStyle != null) {
                borderLineStyle.applySettings(borderPaint);
            }
            context.drawCircle(centerPointForPanel.x, centerPointForPanel.y, radius, borderPaint);

            // Markers sit at the four axis extremes. With the example above they are at (50, 200),
            // (100, 250), (150, 200) and (100, 150), and the controls go at the bounding square's
            // lower-right corner (150, 250).
            if (isSelected) {
                selectionMarker.drawAtPoint(new PointF(centerPointForPanel.x - radius, centerPointForPanel.y), context);
                selectionMarker.drawAtPoint(new PointF(centerPointForPanel.x, centerPointForPanel.y + radius), context);
                selectionMarker.drawAtPoint(new PointF(centerPointForPanel.x + radius, centerPointForPanel.y), context);
                selectionMarker.drawAtPoint(new PointF(centerPointForPanel.x, centerPointForPanel.y - radius), context);
                TCDCartesianPoint controlsAtPoint = new TCDCartesianPoint((float)centerPointForPanel.x + radius,
                        (float)centerPointForPanel.y + radius);
                this.drawControls(context, controlsAtPoint);

            }

        } else {
            // Between the two creation taps only the center is known, so a single marker shows it
            // whether or not the circle is selected.
            selectionMarker.drawAtPoint(centerPointForPanel, context);
        }

        context.restore();
    }


    @Override
    public void tryToMoveOn(float dx, float dy) {
        if (centerPoint == null)
            return;
        PointF point = centerPoint.getPointForPanel(getPanel());
        centerPoint = (getPanel().getTimePointAtLocation(new PointF(point.x + dx, point.y + dy)));
        if (radiusPoint == null)
            return;
        PointF point1 = radiusPoint.getPointForPanel(getPanel());
        radiusPoint = (getPanel().getTimePointAtLocation(new PointF(point1.x + dx, point1.y + dy)));
    }

    /**
     * Dereferences both points, so it expects a completed circle. The rim is tested before the
     * interior, so a touch that passes both checks resizes rather than moves.
     */
    public final TCDDrawingActionCircleActionsEnum actionAtPoint(PointF point) {
        TCDChartPanel panel = this.getPanel();
        PointF centerPoint = this.centerPoint.getPointForPanel(panel);
        float radius = TCDGeometry.TCDSegmentLength(centerPoint, radiusPoint.getPointForPanel(panel));
        if (TCDGeometry.TCDPointIsOnCircleBorder(point, centerPoint, radius))
            return TCDDrawingActionCircleActionsEnum.ChosenBorder;
        if (TCDGeometry.TCDPointIsNearCircle(point, centerPoint, radius))
        return TCDDrawingActionCircleActionsEnum.ChosenCircle;
        return TCDDrawingActionCircleActionsEnum.None;
    }

    @Override
    public boolean handleTapGesture(TCDTapGesture sender) {
        if (!canHandleUserInput())
            return false;
        MotionEvent motionEvent = sender.getMotionEvent();
        PointF touchLocation = new PointF((float)(motionEvent.getX()), (float)(motionEvent.getY()));
        switch(drawingAction){
            default:
                 if (!canSelect())
                     return false;

                if (this.handleTapGestureControls(sender))
                    return true;

                if (this.actionAtPoint(touchLocation) == TCDDrawingActionCircleActionsEnum.None)
                    return false;

                if (sender.getNumberOfTaps() == 2)
                    notifyDrawingDoubleTapped();

                if (!this.isSelected()) {
                    this.setSelected(true);
                    return true;
                }
                return true;
            case DrawingActionWaitingDrawingPointLast:
                // Second creation tap: the tap location becomes the rim point, and creation ends
                // with the circle selected.
                this.radiusPoint = this.getPointAtLoction(touchLocation);
                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                this.setSelected(true);
                notifyUserDrawingCompleted();
                invalidateChart();
                return true;
            case DrawingActionWaitingDrawingPointFirst: {
                // A center that is already set is kept; only the state advances.
                if (centerPoint == null)
                    this.centerPoint = this.getPointAtLoction(touchLocation);
                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionWaitingDrawingPointLast;

                invalidateChart();
            }
                return true;
        }
    }

    @Override
    public boolean handleTouchBeginEvent(MotionEvent aEvent, PointF aLocation) {
        // When the drawing cannot move, touchAction keeps its previous value and is not
        // recomputed.
        if (!canMove())
         return false;
        lastX = 0;
        lastY = 0;
        // A miss clears touchAction. The method returns false whether or not the touch
        // hits.
        this.touchAction = this.actionAtPoint(aLocation);
        return false;
    }

    @Override
    public boolean handleTouchEndEvent(MotionEvent aEvent, PointF aLocation) {
        return  false;
    }

    @Override
    public boolean handlePanGesture(TCDPanGesture sender) {
        if (!canMove())
            return false;
        switch (sender.GestureState) {
            case Began: {
                // The gesture is claimed only if the touch begin hit the circle, and the start
                // position is recorded only then.
                boolean result = isShapeChosen();
                if (result) {
                    lastX = sender.getMotionEvent().getX();
                    lastY = sender.getMotionEvent().getY();
                }
                return result;
            }
            case Changed: {
                if (isShapeChosen()) {
                    PointF point = new PointF((float) sender.getMotionEvent2().getX(), (float) sender.getMotionEvent2().getY());
                    switch (this.touchAction) {
                        case ChosenBorder:
                            // Resizing: the rim point follows the finger while the center stays
                            // put, so the radius becomes the finger's distance from the center.
                            this.radiusPoint = this.getPointAtLoction(point);
                            break;
                        case ChosenCircle: {
                            // dY equals the current y minus lastY, the same form as dX: last (300,
                            // 400) and now (310, 390) give (10, -10). Both points shift by that
                            // amount, so the radius is unchanged.
                            float dX = sender.getMotionEvent2().getX() - lastX;
                            float dY = -(lastY - sender.getMotionEvent2().getY());
                            TCDChartPanel panel = getPanel();
                            PointF oldCenter = centerPoint.getPointForPanel(panel);
                            PointF oldRadius = radiusPoint.getPointForPanel(panel);
                            PointF newCenter = TCDGeometry.PointWithOffset(oldCenter, dX, dY);
                            PointF newRadius = TCDGeometry.PointWithOffset(oldRadius, dX, dY);
                            this.centerPoint = this.getPointAtLoction(newCenter);
                            this.radiusPoint = this.getPointAtLoction(newRadius);
                        }
                            break;
                        default:
                            return false;
                    }

                    // Advancing the base after each event makes every delta cover only the
                    // movement since the previous event.
                    lastX = sender.getMotionEvent2().getX();
                    lastY = sender.getMotionEvent2().getY();
                    this.invalidateChart();
                    return true;
                }
            }
            // With no shape chosen, Changed has no break and falls into this case, whose check
            // also fails, so the method returns false. Ended clears touchAction, so later pans are
            // ignored until a new touch begin hits the circle.
            case Ended: {
                if (this.isShapeChosen()) {
                    touchAction = TCDDrawingActionCircleActionsEnum.None;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The style objects are used as given; draw applies them to fillPaint and borderPaint on every
     * frame, and a null style leaves that paint with its previous settings.
     */
    public void setFillStyle(TCDFillStyle fillStyle){
        this.fillStyle = fillStyle;
    }
    public TCDFillStyle getFillStyle(){
        return fillStyle;
    }

    public void setBorderLineStyle(TCDLineStyle borderLineStyle){
        this.borderLineStyle = borderLineStyle;
    }

    public TCDLineStyle getBorderLineStyle(){
        return borderLineStyle;
    }

    /**
     * Setting only the center leaves radiusPoint where it is, so the radius changes unless the rim
     * point is moved as well.
     */
    public void setCenterPoint(TCDPoint centerPoint){
        this.centerPoint = centerPoint;
    }
    public TCDPoint getCenterPoint(){
        return  centerPoint;
    }

    public void setRadiusPoint(TCDPoint radiusPoint){
        this.radiusPoint = radiusPoint;
    }

    public TCDPoint getRadiusPoint(){
        return  radiusPoint;
    }
}
