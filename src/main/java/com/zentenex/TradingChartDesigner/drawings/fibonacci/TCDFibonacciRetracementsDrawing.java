/*
 * Draws and edits a Fibonacci retracement on a chart panel, anchored by two chart points
 * (firstPoint, secondPoint) that are kept as panel time points and converted to screen pixels on
 * each use. A new drawing starts with no points, and two taps place them; a drawing can also be
 * rebuilt from JSON with the same keys that toJSONObject writes. draw puts one horizontal line,
 * label and translucent band at each enabled level between the two points' y values. When both
 * points are set, a touch begin records which corner, edge or body was hit (rectangleAction).
 * Later pan events drag that part and rewrite both points from the new screen corners, using
 * lastTouchX/lastTouchY to turn absolute touch positions into deltas.
 */
package com.zentenex.TradingChartDesigner.drawings.fibonacci;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.zentenex.TradingChartDesigner.core.TCDCartesianPoint;
import com.zentenex.TradingChartDesigner.core.TCDGeometry;
import com.zentenex.TradingChartDesigner.core.TCDPoint;
import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.drawings.geometric.enums.TCDDrawingActionRectangleEnum;
import com.zentenex.TradingChartDesigner.drawings.prototype.enums.TCDDrawingActionDrawingEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.TCDPanGesture;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;
import com.zentenex.android.tradingchartdesigner.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reversed flag picks which point's y holds the 0% level: the first point when true, the
 * second when false.
 */
public class TCDFibonacciRetracementsDrawing extends TCDFibonacciDrawing {

    /**
     * key for first point
     */
    public static final String TCDFIBONACCI_RETRACMENTS_FIRST_POINT_KEY = "first_point";
    /**
     * key for second point
     */
    public static final String TCDFIBONACCI_RETRACMENTS_SECOND_POINT_KEY = "second_point";
    /**
     * key for diagonal style
     */
    public static final String TCDFIBONACCI_RETRACMENTS_DIAGONAL_LINE_STYLE_KEY = "diagonal_line_style";
    /**
     * key for the reversed flag
     */
    public static final String TCDFIBONACCI_RETRACMENTS_REVERSED_KEY = "reversed";

    /**
     * diagonal line style
     */
    public TCDLineStyle diagonalStyle;

    /**
     * first location point
     */
    public TCDPoint firstPoint = null;

    /**
     * second location point
     */
    public TCDPoint secondPoint = null;

    /**
     * rectangle action
     */
    public TCDDrawingActionRectangleEnum rectangleAction;

    /**
     * is reversed
     */
    public boolean reversed = true;

    /**
     * level paint
     */
    public Paint levelPaint = new Paint();
    /**
     * diagonal paint
     */
    public Paint diagonalPaint = new Paint();
    /**
     * last touch points
     */
    public float lastTouchX = 0;
    /**
     * The previous pan position, used by edge and whole-figure drags to get per-event deltas. It
     * is reset to 0 at each touch begin and set to the real position only when a pan begins on a
     * chosen part.
     */
    public float lastTouchY = 0;


    /**
     * init with parameters
     *
     * @param view  source view
     * @param panel parent panel
     */
    public TCDFibonacciRetracementsDrawing(TradingChartDesignerView view, TCDChartPanel panel) {
        super(view, panel);

        // Both anchors start unset, so draw does nothing and tryToMoveOn returns at once until the
        // first tap places firstPoint.
        firstPoint = secondPoint = null;
        diagonalStyle = new TCDLineStyle();
        // The diagonal colour comes from the view's theme attribute, not from any saved setting.
        diagonalStyle.setColor(view.getColor(R.attr.drawing_fibonacci_retracements_diagonal));
    }

    /**
     * init with drawings choice
     *
     * @param view             source view
     * @param drawingsSettings drawings settings
     * @param ignoreColors     ignore colors
     * @throws JSONException exception
     */
    public TCDFibonacciRetracementsDrawing(TradingChartDesignerView view, JSONObject drawingsSettings, boolean ignoreColors) throws JSONException {
        super(view, drawingsSettings, ignoreColors);

        // getJSONObject throws JSONException when a point or style key is missing, while the
        // reversed flag is optional and falls back to true.
        firstPoint = TCDPoint.createFromJSONObject(drawingsSettings.getJSONObject(TCDFIBONACCI_RETRACMENTS_FIRST_POINT_KEY));
        secondPoint = TCDPoint.createFromJSONObject(drawingsSettings.getJSONObject(TCDFIBONACCI_RETRACMENTS_SECOND_POINT_KEY));
        diagonalStyle = new TCDLineStyle(drawingsSettings.getJSONObject(TCDFIBONACCI_RETRACMENTS_DIAGONAL_LINE_STYLE_KEY));
        reversed = drawingsSettings.optBoolean(TCDFIBONACCI_RETRACMENTS_REVERSED_KEY, true);

        // When ignoreColors is false, the theme colour overwrites the diagonal colour just loaded
        // from JSON. When it is true, the saved colour is kept.
        if (!ignoreColors) {
            diagonalStyle.setColor(view.getColor(R.attr.drawing_fibonacci_retracements_diagonal));
        }
    }

    /**
     * get flag of rectangle that should be repositioned, resized, etc
     *
     * @return has action
     */
    public boolean hasChosenRectangle() {
        // rectangleAction stays null until the first touch begin or a completed drawing assigns
        // it, which counts as nothing chosen.
        boolean hasChosen = null != rectangleAction;
        if (!hasChosen) return false;

        // actions with ordinals 1 to 10 mark a chosen part of the rectangle
        int actionIndex = rectangleAction.ordinal();
        return actionIndex >= 1 && actionIndex <= 10;
    }


    // JSON

    /**
     * get json object equivalent
     *
     * @return json object
     * @throws JSONException exception
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject result = super.toJSONObject();

        // Both points must already be set here, so a drawing still waiting for its taps cannot be
        // serialised.
        result.put(TCDFIBONACCI_RETRACMENTS_FIRST_POINT_KEY, firstPoint.toJSONObject());
        result.put(TCDFIBONACCI_RETRACMENTS_SECOND_POINT_KEY, secondPoint.toJSONObject());
        result.put(TCDFIBONACCI_RETRACMENTS_DIAGONAL_LINE_STYLE_KEY, diagonalStyle.toJSONObject());
        result.put(TCDFIBONACCI_RETRACMENTS_REVERSED_KEY, reversed);
        // This type tag is written after the superclass fields, so it replaces any "type" value
        // the superclass put.
        result.put("type", "fibonacci_retracements_type");
        return result;
    }


    // PRESENTATION

    @Override
    public void draw(Canvas canvas) {
        if (null == firstPoint) {
            return;
        }
        // Paired with restore at the end, so paint and canvas state changes made while drawing do
        // not leak to other drawings.
        canvas.save();

        TCDChartPanel panel = getPanel();
        PointF firstPlace = firstPoint.getPointForPanel(panel);
        if (null != secondPoint) {
            PointF secondPlace = getSecondPoint().getPointForPanel(getPanel());

            if (null != diagonalStyle) {
                diagonalStyle.applySettings(diagonalPaint);
            }
            RectF figureRect = new RectF();
            // diff is the signed vertical distance from the first point to the second. Subtracting
            // it makes the rectangle's bottom equal firstPlace.y, so figureRect has zero height
            // and is used only for the left and right ends of the lines and bands.
            float diff = secondPlace.y - firstPlace.y;
            figureRect.set(firstPlace.x, firstPlace.y, secondPlace.x, secondPlace.y - diff);

            // The sentinel marks that no level has been drawn yet.
            float previousDy = Float.MAX_VALUE;

            ArrayList<TCDFibonacciPrototype> fibonacciData = getFibonacciData();
            for (TCDFibonacciPrototype fibonacciPrototype : fibonacciData) {
                // Disabled levels get no line, label or band, and they do not become the previous
                // level for the next band.
                if (!fibonacciPrototype.isEnabled()) {
                    continue;
                }

                float levelValue = fibonacciPrototype.getLevel();

                TCDLineStyle levelStyle = fibonacciPrototype.getStyle();
                float topDy;
                // Example with first y = 100 and second y = 300 (diff 200) at level 0.382:
                // reversed gives 100 + 76.4 = 176.4, and non-reversed gives 300 − 76.4 = 223.6.
                // Level 0 sits on the first point when reversed and on the second point otherwise.
                if (!reversed) {
                    topDy = secondPlace.y - diff * levelValue;
                }
                else {
                    topDy = firstPlace.y + diff * levelValue;
                }
                // The first enabled level takes its own y as the previous one, so its band has
                // zero height and bands start from the second enabled level.
                if (previousDy == Float.MAX_VALUE) {
                    previousDy = topDy;
                }

                levelStyle.applySettings(levelPaint);
                canvas.drawLine(figureRect.left, topDy, figureRect.right, topDy, levelPaint);
                levelPaint.setTextSize(textSize);
                levelPaint.setStyle(Paint.Style.FILL);
                // The label shows the level percentage and the price that the Y scale panel maps
                // this pixel row to. Math.max keeps it 10 px right of the right-hand end whichever
                // way the points were placed.
                canvas.drawText("" + fibonacciPrototype.getLevelInPercents() + "% (" + getPanel().getYScalePanel().getValueForYPoint(topDy) + ")", Math.max(figureRect.left, figureRect.right) + 10, topDy, levelPaint);
                // The band between this level and the previous one is filled with the same paint
                // at alpha 50, after the opaque line and text are drawn.
                levelPaint.setAlpha(50);
                canvas.drawRect(figureRect.left, topDy, figureRect.right, previousDy, levelPaint);

                // Each band spans from the last enabled level to the current one, so it depends on
                // the order getFibonacciData returns.
                previousDy = topDy;
            }

            // The diagonal, corner markers and controls appear only while the drawing is selected.
            if (isSelected) {
                diagonalStyle.applySettings(diagonalPaint);
                if (!reversed) {
                    // Because figureRect.height() is zero and its width is secondPlace.x −
                    // firstPlace.x, this line runs from (secondPlace.x, firstPlace.y) to
                    // (firstPlace.x, secondPlace.y). That is the diagonal opposite to the one
                    // drawn when reversed.
                    canvas.drawLine(firstPlace.x + figureRect.width(), firstPlace.y + figureRect.height(), secondPlace.x - figureRect.width(), secondPlace.y - figureRect.height(), diagonalPaint);
                }
                else {
                    canvas.drawLine(firstPlace.x, firstPlace.y, secondPlace.x, secondPlace.y, diagonalPaint);
                }

                PointF first = new PointF();
                PointF second = new PointF();
                // first receives the smallest x and largest y, and second the largest x and
                // smallest y. Together with the two mixed points below, this places a marker on
                // all four corners.
                fillCorners(first, second);
                selectionMarker.drawAtPoint(first, canvas);
                selectionMarker.drawAtPoint(new PointF(second.x, first.y), canvas);
                selectionMarker.drawAtPoint(second, canvas);
                selectionMarker.drawAtPoint(new PointF(first.x, second.y), canvas);

                // The controls are placed 50 px right of the right edge and 50 px below the lower
                // corner (the largest y).
                drawControls(canvas, new TCDCartesianPoint(second.x + 50, first.y + 50));
            }
        }
        else {
            // Only the first tap has happened, so a single marker shows the placed point while the
            // second is awaited.
            selectionMarker.drawAtPoint(firstPlace, canvas);
        }
        canvas.restore();
    }

    @Override
    public void tryToMoveOn(float dx, float dy) {
        if (null == firstPoint) {
            return;
        }

        // Each point is moved in screen pixels and mapped back to a time point through the panel,
        // so the shift follows the current scale. The second point is skipped while still unset.
        PointF firstPointPlace = firstPoint.getPointForPanel(getPanel());
        firstPoint = getPanel().getTimePointAtLocation(new PointF(firstPointPlace.x + dx, firstPointPlace.y + dy));

        if (null == secondPoint) {
            return;
        }
        PointF secondPointPlace = secondPoint.getPointForPanel(getPanel());
        secondPoint = getPanel().getTimePointAtLocation(new PointF(secondPointPlace.x + dx, secondPointPlace.y + dy));
    }


    // Gesture handling

    @Override
    public boolean handleTapGesture(TCDTapGesture gesture) {
        if (!canHandleUserInput()) {
            return false;
        }

        PointF tapPoint = new PointF(gesture.getMotionEvent().getX(), gesture.getMotionEvent().getY());
        
        // Any action other than waiting for a point means the drawing is complete. A tap there
        // selects the drawing only when it lands on a control or near the figure.
        switch (drawingAction) {
            default: {
                if (!canSelect()) {
                    return false;
                }

                // Controls are tested before the figure, so a tap on a control is handled there
                // and never selects or double-tap-notifies.
                if (handleTapGestureControls(gesture)) {
                    return true;
                } else if (getActionAtPoint(tapPoint) == TCDDrawingActionRectangleEnum.None) {
                    return false;
                }

                if (gesture.getNumberOfTaps() == 2) {
                    notifyDrawingDoubleTapped();
                }
                if (!isSelected()) {
                    setSelected(true);
                }
                return true;
            }

            case DrawingActionWaitingDrawingPointFirst: {
                // The first tap stores the anchor and waits for the second. draw then shows just
                // one marker.
                firstPoint = getPointAtLoction(tapPoint);
                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionWaitingDrawingPointLast;
                invalidateChart();
                return true;
            }

            case DrawingActionWaitingDrawingPointLast: {
                secondPoint = getPointAtLoction(tapPoint);

                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                // Resetting rectangleAction to None means no part is chosen until the next touch
                // begin hits the figure.
                rectangleAction = TCDDrawingActionRectangleEnum.None;

                setSelected(true);
                notifyUserDrawingCompleted();
                invalidateChart();
                return true;
            }
        }
    }

    @Override
    public boolean handleTouchBeginEvent(MotionEvent motionEvent, PointF tapPoint) {
        if (!canMove()) {
            return false;
        }

        // Zeroing the last position ensures that edge drags only use a position recorded by the
        // following pan Began.
        lastTouchY = 0;
        lastTouchX = 0;
        // choose action
        TCDDrawingActionRectangleEnum action = getActionAtPoint(tapPoint);
        // A touch away from the figure clears the previously chosen part. The method always returns
        // false, leaving the touch unconsumed.
        rectangleAction = action;

        return false;
    }

    @Override
    public boolean handleTouchEndEvent(MotionEvent motionEvent, PointF tapPoint) {
        return false;
    }

    @Override
    public boolean handlePanGesture(TCDPanGesture gesture) {
        if (!canMove()) {
            return false;
        }

        switch (gesture.GestureState) {
            case Began: {
                // A pan is claimed only when the touch begin chose a corner, edge or body. The
                // start position is stored then, so the first Changed event gets a real delta.
                boolean handled = hasChosenRectangle();
                if (handled) {
                    lastTouchX = gesture.getMotionEvent().getX();
                    lastTouchY = gesture.getMotionEvent().getY();
                }
                return handled;
            }
            case Changed:
            // Ended runs the same update as Changed, so the last finger position is also applied.
            case Ended: {
                return handlePanGestureChanged(gesture);
            }
            case Cancelled: {
                if (!hasChosenRectangle()) {
                    return false;
                }

                // A cancelled pan clears both the drawing action and the chosen part, but keeps
                // the points from the last applied event.
                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                rectangleAction = TCDDrawingActionRectangleEnum.None;
                return true;

            }
            default: {
                return false;
            }
        }
    }

    /**
     * handle gesture changed
     *
     * @param gesture gesture
     * @return is handled
     */
    public boolean handlePanGestureChanged(TCDPanGesture gesture) {
        if (!hasChosenRectangle()) {
            return false;
        }

        // fillCorners gives topLeft the smallest x and largest y, which is the lower-left corner
        // on screen, and bottomRight the largest x and smallest y, the upper-right. Each case
        // moves only the x and y that belong to the dragged screen corner or edge.
        PointF topLeft = new PointF();
        PointF bottomRight = new PointF();
        fillCorners(topLeft, bottomRight);

        PointF tlPoint = new PointF(topLeft.x, topLeft.y);
        PointF brPoint = new PointF(bottomRight.x, bottomRight.y);

        float diff;
        switch (rectangleAction) {
            default:
                return false;
            // Corner drags use the absolute finger position. When the dragged corner crosses the
            // opposite edge, the chosen part switches to the corner it now occupies. A vertical
            // crossing also toggles reversed, while a horizontal crossing only changes the corner.
            case ChosenTopLeft:
                tlPoint.x = gesture.getMotionEvent2().getX();
                brPoint.y = gesture.getMotionEvent2().getY();

                if (tlPoint.x > bottomRight.x) {
                    if (brPoint.y < topLeft.y) {
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenTopRight;
                    }
                    else {
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenBottomRight;
                        reversed = !reversed;
                    }
                }
                else {
                    if (brPoint.y > topLeft.y) {
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenBottomLeft;
                        reversed = !reversed;
                    }
                }

                break;
            case ChosenTopRight:
                // The upper-right corner owns the largest x and the smallest y, both held in
                // brPoint.
                brPoint.x = gesture.getMotionEvent2().getX();
                brPoint.y = gesture.getMotionEvent2().getY();

                if (brPoint.y > topLeft.y) {
                    if (brPoint.x < topLeft.x) {
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenBottomLeft;
                        reversed = !reversed;
                    }
                    else {
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenBottomRight;
                        reversed = !reversed;
                    }
                }
                else {

                    if (brPoint.x < topLeft.x) {
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenTopLeft;
                    }
                }

                break;
            case ChosenBottomRight:
                // The lower-right corner owns the largest x and the largest y, so the new y goes
                // into tlPoint.
                brPoint.x = gesture.getMotionEvent2().getX();
                tlPoint.y = gesture.getMotionEvent2().getY();

                if (brPoint.x < topLeft.x) {
                    if (tlPoint.y < bottomRight.y) {
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenTopLeft;
                        reversed = !reversed;
                    }
                    else {
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenBottomLeft;
                    }
                }
                else {
                    if (tlPoint.y < bottomRight.y) {
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenTopRight;
                        reversed = !reversed;
                    }
                }
                break;
            case ChosenBottomLeft:
                // The lower-left corner owns the smallest x and the largest y, both held in
                // tlPoint.
                tlPoint.x = gesture.getMotionEvent2().getX();
                tlPoint.y = gesture.getMotionEvent2().getY();

                if (tlPoint.y < bottomRight.y) {
                    if (tlPoint.x < bottomRight.x) {
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenTopLeft;
                        reversed = !reversed;
                    }
                    else {
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenTopRight;
                        reversed = !reversed;
                    }
                }
                else {
                    if (tlPoint.x > bottomRight.x) {
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenBottomRight;
                    }
                }

                break;
            case ChosenTop:
                // Edge drags move by the delta since the last event. Example: lastTouchY = 200 and
                // the finger at 215 lifts the top edge's y by 15. Passing the bottom edge turns
                // the chosen part into ChosenBottom and toggles reversed.
                diff = gesture.getMotionEvent2().getY() - lastTouchY;

                brPoint.y += diff;

                if (brPoint.y > tlPoint.y) {
                    rectangleAction = TCDDrawingActionRectangleEnum.ChosenBottom;
                    reversed = !reversed;
                }

                break;
            case ChosenRight:
                // Horizontal edges swap left and right on crossing but never toggle reversed,
                // since the level order depends only on y.
                diff = gesture.getMotionEvent2().getX() - lastTouchX;

                brPoint.x += diff;

                if (brPoint.x < tlPoint.x) {
                    rectangleAction = TCDDrawingActionRectangleEnum.ChosenLeft;
                }

                break;
            case ChosenBottom:
                diff = gesture.getMotionEvent2().getY() - lastTouchY;

                tlPoint.y += diff;

                if (brPoint.y > tlPoint.y) {
                    rectangleAction = TCDDrawingActionRectangleEnum.ChosenTop;
                    reversed = !reversed;
                }

                break;
            case ChosenLeft:
                diff = gesture.getMotionEvent2().getX() - lastTouchX;

                tlPoint.x += diff;

                if (brPoint.x < tlPoint.x) {
                    rectangleAction = TCDDrawingActionRectangleEnum.ChosenRight;
                }

                break;
            case ChosenFigure:
                float xdiff = gesture.getMotionEvent2().getX() - lastTouchX;
                // This equals current y − lastTouchY. Example: lastTouchY 200 and current 230 move
                // both corners 30 px down, with xdiff moving them sideways by the same amount.
                float ydiff = - (lastTouchY - gesture.getMotionEvent2().getY());

                tlPoint = TCDGeometry.PointWithOffset(tlPoint, xdiff, ydiff);
                brPoint = TCDGeometry.PointWithOffset(brPoint, xdiff, ydiff);

                break;
        }

        // The points are always rewritten as these two corners, so after a crossing firstPoint may
        // not hold the smaller x. The next fillCorners call sorts them again.
        firstPoint = getPointAtLoction(tlPoint);
        secondPoint = getPointAtLoction(brPoint);

        // Storing the position makes the next event's delta relative to this one rather than to
        // where the pan began.
        lastTouchX = gesture.getMotionEvent2().getX();
        lastTouchY = gesture.getMotionEvent2().getY();
        invalidateChart();
        return true;
    }


    // public getters
    public TCDPoint getFirstPoint() {
        return firstPoint;
    }

    public TCDPoint getSecondPoint() {
        return secondPoint;
    }

    // style

    public void setDiagonalStyle(TCDLineStyle style) {
        diagonalStyle = style;
    }

    public TCDLineStyle getDiagonalStyle() {
        return diagonalStyle;
    }
    

    // local

    public final void fillCorners(PointF topLeft, PointF bottomRight) {
        // Both points must be set. Either output argument may be null to skip it. Example: points
        // at (100, 300) and (250, 120) give topLeft (100, 300) and bottomRight (250, 120).
        TCDChartPanel panel = getPanel();
        PointF first = firstPoint.getPointForPanel(panel);
        PointF second = secondPoint.getPointForPanel(panel);

        if (null != topLeft) {
            topLeft.x = Math.min(first.x, second.x);
            topLeft.y = Math.max(first.y, second.y);
        }
        if (null != bottomRight) {
            bottomRight.x = Math.max(first.x, second.x);
            bottomRight.y = Math.min(first.y, second.y);
        }
    }

    public final TCDDrawingActionRectangleEnum getActionAtPoint(PointF point) {
        PointF topLeft = new PointF();
        PointF bottomRight = new PointF();
        fillCorners(topLeft, bottomRight);
        // topRight has the largest x and y (lower-right on screen), and bottomLeft has the
        // smallest x and y (upper-left on screen).
        PointF topRight = new PointF(bottomRight.x, topLeft.y);
        PointF bottomLeft = new PointF(topLeft.x, bottomRight.y);

        // The returned parts are named by screen position, where y grows downward, so the point
        // held in topLeft is the lower-left corner. Corners are tested before edges and edges
        // before the body, so a touch near a corner always picks the corner.
        if (TCDGeometry.StxPointIsNearPoint(point, topLeft)) {
            return TCDDrawingActionRectangleEnum.ChosenBottomLeft;
        }
        else if (TCDGeometry.StxPointIsNearPoint(point, bottomLeft)) {
            return TCDDrawingActionRectangleEnum.ChosenTopLeft;
        }
        else if (TCDGeometry.StxPointIsNearPoint(point, bottomRight)) {
            return TCDDrawingActionRectangleEnum.ChosenTopRight;
        }
        else if (TCDGeometry.StxPointIsNearPoint(point, topRight)) {
            return TCDDrawingActionRectangleEnum.ChosenBottomRight;
        }

        else if (TCDGeometry.StxPointIsNearLine(point, topRight, topLeft)) {
            return TCDDrawingActionRectangleEnum.ChosenBottom;
        }
        else if (TCDGeometry.StxPointIsNearLine(point, bottomLeft, bottomRight)) {
            return TCDDrawingActionRectangleEnum.ChosenTop;
        }
        else if (TCDGeometry.StxPointIsNearLine(point, topLeft, bottomLeft)) {
            return TCDDrawingActionRectangleEnum.ChosenLeft;
        }
        else if (TCDGeometry.StxPointIsNearLine(point, topRight, bottomRight)) {
            return TCDDrawingActionRectangleEnum.ChosenRight;
        }

        else if (TCDGeometry.TCDPointIsNearRect(point, bottomLeft, topRight)) {
            return TCDDrawingActionRectangleEnum.ChosenFigure;
        }

        else if (TCDGeometry.StxPointIsNearLine(point, topRight, topLeft)) {
            return TCDDrawingActionRectangleEnum.ChosenBottom;
        }
        else if (TCDGeometry.StxPointIsNearLine(point, bottomLeft, bottomRight)) {
            return TCDDrawingActionRectangleEnum.ChosenTop;
        }
        else if (TCDGeometry.StxPointIsNearLine(point, topLeft, bottomLeft)) {
            return TCDDrawingActionRectangleEnum.ChosenLeft;
        }
        else if (TCDGeometry.StxPointIsNearLine(point, topRight, bottomRight)) {
            return TCDDrawingActionRectangleEnum.ChosenRight;
        }

        // None makes a tap return false and leaves any pan unclaimed.
        return TCDDrawingActionRectangleEnum.None;
    }

}
