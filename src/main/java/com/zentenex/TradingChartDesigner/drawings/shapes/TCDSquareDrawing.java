package com.zentenex.TradingChartDesigner.drawings.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.zentenex.TradingChartDesigner.core.TCDCartesianPoint;
import com.zentenex.TradingChartDesigner.core.TCDGeometry;
import com.zentenex.TradingChartDesigner.core.TCDPoint;
import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.drawings.geometric.enums.TCDDrawingActionRectangleEnum;
import com.zentenex.TradingChartDesigner.drawings.prototype.TCDDrawing;
import com.zentenex.TradingChartDesigner.drawings.prototype.enums.TCDDrawingActionDrawingEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillModeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.TCDPanGesture;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;
import com.zentenex.android.tradingchartdesigner.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * square drawing - draws a filled square around its point
 */
public class TCDSquareDrawing extends TCDDrawing {

    /**
     * JObject key word for square radius
     */
    public static final String TCDSQUARE_RADIUS = "radius";

    /**
     * JObject key word for first point
     */
    public static final String TCDSQUARE_FIRST_POINT_KEY = "first_point";

    /**
     * JObject key word for fill style
     */
    public static final String TCDSQUARE_FILL_STYLE_KEY = "fill_style";

    /**
     * action for rectangle
     */
    public TCDDrawingActionRectangleEnum rectangleAction = TCDDrawingActionRectangleEnum.None;

    /**
     * saved last touch view coordinate x for moving line action
     */
    public float lastTouchX = 0;

    /**
     * saved last touch view coordinate y for moving line action
     */
    public float lastTouchY = 0;

    /**
     * drawing main point in time basis
     */
    public TCDPoint firstPoint;

    /**
     * fill style
     */
    public TCDFillStyle fillStyle;

    /**
     * android obj for drawing fill style
     */
    public Paint fillPaint = new android.graphics.Paint();

    /**
     * figure radius
     */
    public float radius;

    /**
     * we should save all drawing parametrs to file
     *
     * @return JSON object with drawing values
     * @throws JSONException
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = super.toJSONObject();
        // firstPoint and fillStyle must be non-null here, so serializing a square that was never
        // placed throws a NullPointerException.
        jsonObject.put(TCDSQUARE_FIRST_POINT_KEY, firstPoint.toJSONObject());
        jsonObject.put(TCDSQUARE_RADIUS, radius);
        jsonObject.put("type", "square_type");
        jsonObject.put(TCDSQUARE_FILL_STYLE_KEY, fillStyle.toJSONObject());
        return jsonObject;
    }

    /**
     * draw simple square drawing
     */
    @Override
    public void draw(Canvas context) {
        // firstPoint stays null until the placing tap, so nothing is drawn before then.
        if (getFirstPoint() == null) {
            return;
        }

        if (fillStyle != null) {
            fillStyle.applySettings(fillPaint, null);
        }

        // Paired with restore() at the end, so canvas state changed while drawing this square does
        // not carry over to later drawings.
        context.save();

        PointF nPoint = getFirstPoint().getPointForPanel(getPanel());
        // Square of side 2 × radius centred on the anchor. With radius 4 it spans from (x-4, y-4)
        // to (x+4, y+4).
        context.drawRect(TCDGeometry.TCDMakeRect(new PointF(nPoint.x - radius, nPoint.y - radius), new PointF(nPoint.x + radius, nPoint.y + radius)), fillPaint);

        if (isSelected()) {
            selectionMarker.drawAtPoint(nPoint, context);

            TCDCartesianPoint aPoint = new TCDCartesianPoint(nPoint.x + getControlsOffset(), nPoint.y + getControlsOffset());

            drawControls(context, aPoint);
        }

        context.restore();
    }

    /**
     * try to move first point on
     */
    @Override
    public void tryToMoveOn(float dX, float dY) {
        if (firstPoint == null) {
            return;
        }

        PointF prevScreenPointOnPanel = firstPoint.getPointForPanel(getPanel());
        PointF nextScreenPointOnPanel = new PointF(prevScreenPointOnPanel.x + dX, prevScreenPointOnPanel.y + dY);
        // dX and dY are screen pixels. The point is shifted on screen, then mapped back to chart
        // time coordinates.
        firstPoint = getPanel().getTimePointAtLocation(nextScreenPointOnPanel);
    }

    /**
     * handle tap gesture event from view
     *
     * @param aGesture - tap gesture object contains or not contains motion event
     * @return - if event was handled
     */
    @Override
    public boolean handleTapGesture(TCDTapGesture aGesture) {
        if (canHandleUserInput() == false) {
            return false;
        }

        MotionEvent motionEvent = aGesture.getMotionEvent();
        PointF tapPoint = new PointF(motionEvent.getX(), motionEvent.getY());

        switch (drawingAction) {
            case DrawingActionWaitingDrawingPointFirst: {
                // A single tap in placing mode fixes the anchor at the tap and finishes the
                // drawing. Selection is set before the completion notice and the redraw.
                firstPoint = getPointAtLoction(tapPoint);

                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                rectangleAction = TCDDrawingActionRectangleEnum.None;

                setSelected(true);
                notifyUserDrawingCompleted();
                invalidateChart();

                return true;
            }
            default: {
                if (canSelect() == false) {
                    return false;
                }

                // A tap on a control takes priority over the shape hit test.
                if (handleTapGestureControls(aGesture)) {
                    return true;
                }

                TCDDrawingActionRectangleEnum hitted = hitTest(tapPoint);

                if (hitted == TCDDrawingActionRectangleEnum.None) {
                    return false;
                }

                // A double tap both notifies and selects. A single tap only selects.
                if (aGesture.getNumberOfTaps() == 2) {
                    notifyDrawingDoubleTapped();
                }

                if (isSelected() == false) {
                    setSelected(true);
                }
                return true;
            }
        }
    }

    /**
     * handle touch begin event from view
     *
     * @param aEvent    - motion event from view
     * @param aLocation - calculated real location on drawing base
     * @return - if event was handled
     */
    @Override
    public boolean handleTouchBeginEvent(MotionEvent aEvent, PointF aLocation) {
        if (canMove() == false) {
            return false;
        }

        // This only records which part was hit. Returning false lets the same touch continue to
        // pan handling, where the move happens.
        lastTouchX = 0;
        lastTouchY = 0;

        rectangleAction = hitTest(aLocation);

        return false;
    }

    /**
     * handle touch end event from view
     *
     * @param aEvent    - motion event from view
     * @param aLocation - calculated real location on drawing base
     * @return - if event was handled
     */
    @Override
    public boolean handleTouchEndEvent(MotionEvent aEvent, PointF aLocation) {
        return false;
    }

    /**
     * handle pan gesture event from view
     *
     * @param aGesture - pan gesture object contains or not contains motion event
     * @return - if event was handled
     */
    @Override
    public boolean handlePanGesture(TCDPanGesture aGesture) {
        if (canMove() == false) {
            return false;
        }

        switch (aGesture.GestureState) {
            case Began: {
                boolean handled = isMovingAction();

                if (handled) {
                    // Sets the baseline for the incremental offsets in handlePanGestureChanged. It
                    // is set only when the touch-begin hit test chose a moving action.
                    lastTouchX = aGesture.getMotionEvent().getX();
                    lastTouchY = aGesture.getMotionEvent().getY();
                }

                return handled;
            }
            case Changed: {
                return handlePanGestureChanged(aGesture);
            }
            case Ended: {
                boolean handled = isMovingAction();

                if (handled) {
                    // Clearing both actions ends the drag, so a later pan moves the square only if
                    // a new touch lands on it.
                    drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                    rectangleAction = TCDDrawingActionRectangleEnum.None;
                }

                return handled;
            }
            default:
                return false;
        }
    }

    /**
     * handle pan gesture event from view
     *
     * @param aGesture - pan gesture object contains or not contains motion event
     * @return - if event was handled
     */
    public boolean handlePanGestureChanged(TCDPanGesture aGesture) {
        if (isMovingAction() == false) {
            return false;
        }

        PointF nPoint = getFirstPoint().getPointForPanel(getPanel());

        switch (rectangleAction) {
            case ChosenTopLeft:
            case ChosenTopRight:
            case ChosenBottomLeft:
            case ChosenBottomRight: {
                return false;
            }
            case ChosenFigure: {
                // Shifts the anchor by the screen distance since the last recorded touch (current
                // x - lastTouchX, current y - lastTouchY), then maps the result back to a chart
                // point.
                nPoint = TCDGeometry.PointWithOffset(nPoint,
                        aGesture.getMotionEvent2().getX() - lastTouchX, -(lastTouchY - aGesture.getMotionEvent2().getY()));
                firstPoint = getPointAtLoction(nPoint);

                // Storing the current position makes each Changed event apply only the new
                // increment. Without it the whole drag distance would be re-added on every event.
                lastTouchX = aGesture.getMotionEvent2().getX();
                lastTouchY = aGesture.getMotionEvent2().getY();

                invalidateChart();
                return true;
            }
            default:
                return false;
        }
    }

    public TCDPoint getFirstPoint() {
        return firstPoint;
    }

    public TCDFillStyle getFillStyle() {
        return fillStyle;
    }

    public void setFillColor(int aFillColor) {
        fillStyle.setColor(aFillColor);
    }

    /**
     * ChosenFigure and Inner count as moving. Corner actions never resize this shape.
     */
    public final boolean isMovingAction() {
        switch (rectangleAction) {
            case ChosenFigure:
            case Inner: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    public final TCDDrawingActionRectangleEnum hitTest(PointF aLocation) {
        PointF nPoint = getFirstPoint().getPointForPanel(getPanel());

        // Uses the same box as the drawn square, so the hit area matches what is visible.
        // getFirstPoint() must be non-null here because this method does not check it.
        PointF nPoint1 = new PointF(nPoint.x - radius, nPoint.y - radius);
        PointF nPoint2 = new PointF(nPoint.x + radius, nPoint.y + radius);

        if (TCDGeometry.TCDPointIsNearRect(aLocation, nPoint1, nPoint2)) {
            return TCDDrawingActionRectangleEnum.ChosenFigure;
        } else {
            return TCDDrawingActionRectangleEnum.None;
        }
    }

    public TCDSquareDrawing(TradingChartDesignerView aChartView, TCDChartPanel aPanel) {
        super(aChartView, aPanel);
        // The anchor is set later, by the placing tap in handleTapGesture.
        firstPoint = null;

        fillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
        fillStyle.setColor(aChartView.getColor(R.attr.drawing_shapes_fill));
        radius = aChartView.getDimen(R.dimen.drawing_dot_radius);
    }

    public TCDSquareDrawing(TradingChartDesignerView aChartView, JSONObject jsonObject, boolean isChangeTheme) throws JSONException {
        super(aChartView, jsonObject,isChangeTheme);
        radius = (float) jsonObject.getDouble(TCDSQUARE_RADIUS);

        firstPoint = TCDPoint.createFromJSONObject(jsonObject.getJSONObject(TCDSQUARE_FIRST_POINT_KEY));
        fillStyle = new TCDFillStyle(jsonObject.getJSONObject(TCDSQUARE_FILL_STYLE_KEY));

        // When isChangeTheme is false, the saved fill color is replaced with the current theme
        // color. When it is true, the loaded style is kept.
        if (!isChangeTheme) {
            fillStyle.setColor(aChartView.getColor(R.attr.drawing_shapes_fill));
        }
    }
}
