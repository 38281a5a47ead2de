/*
 * Draws a user-placed rectangle on a chart panel, defined by two chart points, filled, bordered
 * and overlaid with an optional bitmap stretched to fit. It is created by two taps:
 * handleTapGesture stores firstPoint, then secondPoint, and draw shows a single marker until the
 * second point exists. After creation, handleTouchBeginEvent picks a corner, an edge or the whole
 * figure with hitTest, and handlePanGesture then records the start position, reshapes or moves the
 * rectangle through handlePanGestureChanged, and clears the choice on release. Points are held as
 * chart points and converted to panel pixels each time they are used; toJSONObject and the JSON
 * constructor carry styles and points.
 */
package com.zentenex.TradingChartDesigner.drawings.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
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
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.TCDPanGesture;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;

import org.json.JSONException;
import org.json.JSONObject;

/**
 Description: The Bitmap drawing class.
 */

public class TCDBitmapDrawing extends TCDDrawing {
    /**
     * Anchor set by the first creation tap; together with secondPoint it spans the rectangle, and
     * either may be the visual top or bottom because getCornerPoints sorts them on each call.
     */
    public TCDPoint firstPoint;
    public TCDPoint secondPoint;
    /**
     * Optional image drawn over the fill; it is not written by toJSONObject, so a drawing built
     * from JSON has no icon until setIcon is called.
     */
    public Bitmap icon;
    /**
     * Reset and rebuilt on every draw call, so no transform carries over between frames.
     */
    public Matrix bitmapMatrix = new Matrix();
    public TCDFillStyle fillStyle;
    public TCDLineStyle borderLineStyle;

    /**
     Key for the first point in the JSONObject
     */
    public static final String TCDBITMAP_DRAWING_FIRST_POINT_KEY = "first_point";
    /**
     Key for the second point in the JSONObject
     */
    public static final String TCDBITMAP_DRAWING_SECOND_POINT_KEY = "second_point";
    /**
     Key for the border line style in the JSONObject
     */
    public static final String TCDBITMAP_DRAWING_BORDER_STYLE_KEY = "border_style";
    /**
     Key for the fill style in the JSONObject
     */
    public static final String TCDBITMAP_DRAWING_FILL_STYLE_KEY = "fill_style";

    /**
     * Reused paints; the styles overwrite their settings right before each drawRect call.
     */
    public Paint borderPaint = new Paint();
    public Paint fillPaint = new Paint();
    public Paint bitmapPaint = new Paint();

    /**
     * Handle picked by hitTest at touch begin; it decides how pan Changed events reshape or move
     * the rectangle and is cleared to None when the pan ends.
     */
    public TCDDrawingActionRectangleEnum rectangleAction = TCDDrawingActionRectangleEnum.None;
    /**
     * Pointer position from the previous pan event; edge and whole-figure drags move by the
     * difference from it, while corner drags use the absolute pointer position instead.
     */
    public float lastTouchX = 0.0F;
    public float lastTouchY = 0.0F;

    /**
     * Both points start null, so draw shows nothing until the first tap sets firstPoint.
     */
    public TCDBitmapDrawing(TradingChartDesignerView parentView, TCDChartPanel parentPanel) {
        super(parentView, parentPanel);
        secondPoint = null;
        firstPoint = null;

        borderLineStyle = new TCDLineStyle();
        // cyan
        borderLineStyle.setColor(0xFF00FFFF);

        fillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
        // gray
        fillStyle.setColor(0xFF888888);

    }

    /**
     Instantiate a Bitmap drawing from a JSONObject

     @param parentView The parent chart view
     @param descriptionJSONObject The json object
     @param applyOriginalColors Specifies applying the original colors to the drawing
     @exception JSONException If there is an error parsing the json object
     */
    public TCDBitmapDrawing(TradingChartDesignerView parentView, JSONObject descriptionJSONObject, boolean applyOriginalColors) throws JSONException {
        // Each getJSONObject call throws JSONException when its key is absent, so all four entries
        // written by toJSONObject must be present.
        super(parentView, descriptionJSONObject, applyOriginalColors);

        borderLineStyle = new TCDLineStyle(descriptionJSONObject.getJSONObject(TCDBITMAP_DRAWING_BORDER_STYLE_KEY));
        fillStyle = new TCDFillStyle(descriptionJSONObject.getJSONObject(TCDBITMAP_DRAWING_FILL_STYLE_KEY));

        firstPoint = TCDPoint.createFromJSONObject(descriptionJSONObject.getJSONObject(TCDBITMAP_DRAWING_FIRST_POINT_KEY));
        secondPoint = TCDPoint.createFromJSONObject(descriptionJSONObject.getJSONObject(TCDBITMAP_DRAWING_SECOND_POINT_KEY));

        // When stored colors are not wanted, the same defaults as the plain constructor replace
        // them after parsing, leaving other style settings from the JSON in place.
        if (!applyOriginalColors) {
            borderLineStyle.setColor(0xFF00FFFF);
            fillStyle.setColor(0xFF888888);
        }
    }

    /**
     Check if the drawing has chosen action

     @return True if the drawing has chosen action
     */
    public boolean hasChosenAction() {
        // True for each of the nine Chosen values listed; None and any other value give false,
        // which makes the pan handlers ignore the gesture.
        boolean retVal;
        switch (rectangleAction) {
            case ChosenBottomLeft:
            case ChosenBottomRight:
            case ChosenTopLeft:
            case ChosenTopRight:
            case ChosenTop:
            case ChosenBottom:
            case ChosenLeft:
            case ChosenRight:
            case ChosenFigure:
                retVal = true;
                break;
            default:
                retVal = false;
        }
        return retVal;
    }

    /**
     Transforms the drawing to JSONObject
     *
     @exception JSONException If there is an error building the json object
     @return The drawing JSONObject
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {
        // Needs both points set, because toJSONObject is called on each of them.
        JSONObject retVal = super.toJSONObject();
        retVal.put(TCDBITMAP_DRAWING_BORDER_STYLE_KEY, borderLineStyle.toJSONObject());
        retVal.put(TCDBITMAP_DRAWING_FILL_STYLE_KEY, fillStyle.toJSONObject());
        retVal.put(TCDBITMAP_DRAWING_FIRST_POINT_KEY, firstPoint.toJSONObject());
        retVal.put(TCDBITMAP_DRAWING_SECOND_POINT_KEY, secondPoint.toJSONObject());
        // Type tag written next to the base fields; the JSON constructor itself does not read it.
        retVal.put("type", "bitmap_type");

        return retVal;
    }

    /**
     Draw the drawing inside a canvas

     @param canvas The canvas
     */
    @Override
    public void draw(Canvas canvas) {
        // Nothing exists to draw before the first creation tap.
        if (firstPoint == null) {
            return;
        }

        canvas.save();

        TCDChartPanel parentPanel = getPanel();
        PointF firstPointPosition = firstPoint.getPointForPanel(parentPanel);

        // With only the first point set the drawing is mid-creation, so the else branch shows just
        // a marker at that point.
        if (secondPoint != null) {
            PointF secondPointPosition = secondPoint.getPointForPanel(parentPanel);
            RectF rect = TCDGeometry.TCDMakeRect(firstPointPosition, secondPointPosition);
            if (fillStyle != null) {
                fillStyle.applySettings(fillPaint, rect);
                canvas.drawRect(rect, fillPaint);
            }
            if (borderLineStyle != null) {
                borderLineStyle.applySettings(borderPaint);
                canvas.drawRect(rect, borderPaint);
            }

            if (icon != null) {
                // Scale stretches the bitmap to the rectangle in each axis independently; for a
                // 200 by 100 pixel rectangle and a 50 by 50 icon the factors are 4 and 2.
                float scaleWidth = (float) (this.getWidth() / icon.getWidth());
                float scaleHeight = (float) (this.getHeight() / icon.getHeight());
                bitmapMatrix.reset();
                bitmapMatrix.postScale(scaleWidth, scaleHeight);
                // Translation is applied after scaling, so the offset itself is not scaled and the
                // image's top-left lands on the rectangle's top-left corner.
                bitmapMatrix.postTranslate(rect.left, rect.top);

                canvas.drawBitmap(icon, bitmapMatrix, bitmapPaint);
            }

            // The four corner markers match the handles hitTest recognises, and the controls are
            // placed just past the bottom-right corner by getControlsOffset in both axes.
            if (isSelected) {
                PointF bottomLeft = new PointF();
                PointF topRight = new PointF();
                getCornerPoints(bottomLeft, topRight);
                PointF bottomRight = new PointF(topRight.x, bottomLeft.y);
                PointF topLeft = new PointF(bottomLeft.x, topRight.y);
                selectionMarker.drawAtPoint(bottomLeft, canvas);
                selectionMarker.drawAtPoint(bottomRight, canvas);
                selectionMarker.drawAtPoint(topRight, canvas);
                selectionMarker.drawAtPoint(topLeft, canvas);
                drawControls(canvas, new TCDCartesianPoint(topRight.x + getControlsOffset(), bottomLeft.y + getControlsOffset()));
            }
        } else {
            // Marks the pending first point while the user has yet to tap the second one.
            selectionMarker.drawAtPoint(firstPointPosition, canvas);
        }
        canvas.restore();
    }

    /**
     Move the drawing

     @param dX The x-axis direction to move onto
     @param dY The y-axis direction to move onto
     */
    @Override
    public void tryToMoveOn(float dX, float dY) {
        // Each point is moved in panel pixels and then converted back to a chart point, so the
        // shift follows the panel's current scale.
        if (this.firstPoint == null) {
            return;
        }
        PointF onPoint = this.firstPoint.getPointForPanel(getPanel());
        this.firstPoint = getPanel().getTimePointAtLocation(new PointF(onPoint.x + dX, onPoint.y + dY));

        // During creation only the first point exists, and moving it alone is enough.
        if (this.secondPoint == null) {
            return;
        }
        onPoint = this.secondPoint.getPointForPanel(getPanel());
        this.secondPoint = getPanel().getTimePointAtLocation(new PointF(onPoint.x + dX, onPoint.y + dY));
    }

    /**
     Handles tap gesture

     @param event The tap gesture
     @return True if the tap gesture is handled by the drawing
     */
    @Override
    public boolean handleTapGesture(TCDTapGesture event) {
        // Creation taps and selection taps both go through this check first.
        if (!canHandleUserInput()) {
            return false;
        }
        MotionEvent rawPoint = event.getMotionEvent();
        PointF tapPoint = new PointF(rawPoint.getX(), rawPoint.getY());
        // Creation runs as a two-step state machine: the first tap stores firstPoint and waits for
        // the last point, the second stores secondPoint, ends drawing, selects the figure and
        // notifies listeners.
        switch (drawingAction) {
            case DrawingActionWaitingDrawingPointLast: {
                secondPoint = getPointAtLoction(tapPoint);
                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                rectangleAction = TCDDrawingActionRectangleEnum.None;
                setSelected(true);
                notifyUserDrawingCompleted();
                invalidateChart();
                return true;
            }
            case DrawingActionWaitingDrawingPointFirst: {
                firstPoint = getPointAtLoction(tapPoint);
                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionWaitingDrawingPointLast;
                invalidateChart();
                return true;
            }
            default: {
                if (!canSelect()) {
                    return false;
                }
                // Controls drawn next to a selected figure get the tap before the figure itself,
                // so a tap on them never reaches hitTest.
                if (handleTapGestureControls(event)) {
                    return true;
                }
                // A tap that misses the corners, edges and interior is left for other drawings.
                TCDDrawingActionRectangleEnum nearWhat = hitTest(tapPoint);
                if (nearWhat == TCDDrawingActionRectangleEnum.None) {
                    return false;
                }
                // The double-tap notice is sent whether or not the drawing was already selected.
                if (event.getNumberOfTaps() == 2) {
                    notifyDrawingDoubleTapped();
                }

                // First tap on an unselected figure only selects it; a tap on an already selected
                // figure falls through and is still consumed by returning true.
                if (!isSelected()) {
                    setSelected(true);
                    return true;
                }
                break;
            }
        }
        return true;
    }

    /**
     Handle touch begin event

     @param motionEvent The motion event
     @param tapPoint The tap point
     @return True if the touch begin event is handled by the drawing
     */
    @Override
    public boolean handleTouchBeginEvent(MotionEvent motionEvent, PointF tapPoint) {
        // Only picks the handle; returning false leaves the touch for other handlers, and the pan
        // gesture acts on the stored choice later.
        if (!canMove()) {
            return false;
        }
        // Cleared here and set again by the pan Began event from its own pointer position.
        lastTouchY = 0;
        lastTouchX = 0;
        // A miss clears any earlier handle choice.
        rectangleAction = hitTest(tapPoint);
        return false;
    }

    /**
     Handle touch end event

     @param motionEvent The motion event
     @param tapPoint The tap point
     @return Always false
     */
    @Override
    public boolean handleTouchEndEvent(MotionEvent motionEvent, PointF tapPoint) {
        // Touch end needs no work, since the pan Ended event clears the handle choice.
        return false;
    }

    /**
     Handle pan gesture

     @param gesture The pan gesture
     @return True if the pan gesture is handled by the drawing
     */
    @Override
    public boolean handlePanGesture(TCDPanGesture gesture) {
        if (!canMove()) {
            return false;
        }
        // Began stores the pointer start, Changed reshapes or moves, Ended resets both action
        // fields; without a chosen handle each state returns false so the pan can go elsewhere.
        switch (gesture.GestureState) {
            case Began:
                // Recording the start here gives the first Changed event a delta from the real
                // touch position rather than from the zeros set at touch begin.
                if (hasChosenAction()) {
                    lastTouchX = gesture.getMotionEvent().getX();
                    lastTouchY = gesture.getMotionEvent().getY();
                } else {
                    return false;
                }
                break;
            case Changed:
                return handlePanGestureChanged(gesture);
            case Ended:
                if (hasChosenAction()) {
                    drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                    rectangleAction = TCDDrawingActionRectangleEnum.None;
                    return true;
                } else {
                    return false;
                }
            default:
                return false;
        }
        return true;
    }

    /**
     * Works on copies of the current corners so the original corner values stay available for the
     * crossing checks; the edited copies become the new points and are sorted again by
     * getCornerPoints on the next call.
     */
    public boolean handlePanGestureChanged(TCDPanGesture gesture) {
        if (!hasChosenAction()) {
            return false;
        }

        PointF bottomLeft = new PointF();
        PointF topRight = new PointF();

        this.getCornerPoints(bottomLeft, topRight);

        // Copies are edited while bottomLeft and topRight keep the values from before this event.
        PointF bottomLeftCopy = new PointF(bottomLeft.x, bottomLeft.y);
        PointF topRightCopy = new PointF(topRight.x, topRight.y);

        float displacement;
        float topRightX;
        float topRightY;
        float bottomLeftX;
        float bottomLeftY;

        // The four corner cases write the pointer's absolute position from the second motion event
        // into one coordinate of each copy; the nested checks compare it with the original corners
        // and may relabel rectangleAction to another corner once the pointer passes the opposite
        // side, which changes the coordinates that later events write.
        switch (rectangleAction) {
            case ChosenBottomLeft:
                bottomLeftCopy.x = gesture.getMotionEvent2().getX();
                topRightCopy.y = gesture.getMotionEvent2().getY();

                if (bottomLeftCopy.x > topRight.x) {
                    if (topRightCopy.y < bottomLeft.y)
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenTopRight;
                    else
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenBottomRight;
                } else {
                    if (topRightCopy.y > bottomLeft.y)
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenBottomLeft;
                }
                break;

            case ChosenBottomRight:
                topRightCopy.x = gesture.getMotionEvent2().getX();
                topRightCopy.y = topRightY = gesture.getMotionEvent2().getY();

                if (topRightY > bottomLeft.y) {
                    if (topRightCopy.x < bottomLeft.x)
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenBottomLeft;
                    else
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenBottomRight;
                } else {
                    if (topRightCopy.x < bottomLeft.x)
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenTopLeft;
                }
                break;

            case ChosenTopLeft:
                topRightCopy.x = gesture.getMotionEvent2().getX();
                bottomLeftCopy.y = topRightY = gesture.getMotionEvent2().getY();

                if (topRightCopy.x < bottomLeft.x) {
                    if (topRightY < topRight.y)
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenTopLeft;
                    else
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenBottomLeft;
                } else {
                    if (topRightY < topRight.y)
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenTopRight;
                }
                break;

            case ChosenTopRight:
                bottomLeftCopy.x = gesture.getMotionEvent2().getX();
                bottomLeftCopy.y = bottomLeftY = gesture.getMotionEvent2().getY();

                if (bottomLeftY < topRight.y) {
                    if (bottomLeftCopy.x < topRight.x)
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenTopLeft;
                    else
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenTopRight;
                } else {
                    if (bottomLeftCopy.x > topRight.x)
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenBottomRight;
                }
                break;

            case ChosenBottom:
                // Edge cases shift one coordinate by the pointer's movement since the last event;
                // with lastTouchY 200 and the pointer at 215, the copy's y grows by 15 pixels.
                displacement = gesture.getMotionEvent2().getY() - lastTouchY;
                topRightY = topRightCopy.y + displacement;
                topRightCopy.y = topRightY;
                if (topRightY > bottomLeftCopy.y)
                    rectangleAction = TCDDrawingActionRectangleEnum.ChosenBottom;
                break;

            case ChosenLeft:
                displacement = gesture.getMotionEvent2().getX() - lastTouchX;
                topRightX = topRightCopy.x + displacement;
                topRightCopy.x = topRightX;
                if (topRightX < bottomLeftCopy.x)
                    rectangleAction = TCDDrawingActionRectangleEnum.ChosenLeft;
                break;

            case ChosenTop:
                displacement = gesture.getMotionEvent2().getY() - lastTouchY;
                bottomLeftY = bottomLeftCopy.y + displacement;
                bottomLeftCopy.y = bottomLeftY;
                if (topRightCopy.y > bottomLeftY)
                    rectangleAction = TCDDrawingActionRectangleEnum.ChosenTop;
                break;

            case ChosenRight:
                displacement = gesture.getMotionEvent2().getX() - lastTouchX;
                bottomLeftX = bottomLeftCopy.x + displacement;
                bottomLeftCopy.x = bottomLeftX;
                if (topRightCopy.x < bottomLeftX)
                    rectangleAction = TCDDrawingActionRectangleEnum.ChosenRight;
                break;

            case ChosenFigure:
                // Whole-figure move shifts both copies by the same offset; with last touch (100,
                // 200) and pointer (110, 190) the offset is (10, -10), since the negated
                // difference equals pointer y minus last y.
                bottomLeftX = gesture.getMotionEvent2().getX() - lastTouchX;
                bottomLeftY = -(lastTouchY - gesture.getMotionEvent2().getY());
                bottomLeftCopy = TCDGeometry.PointWithOffset(bottomLeftCopy, bottomLeftX, bottomLeftY);
                topRightCopy = TCDGeometry.PointWithOffset(topRightCopy, bottomLeftX, bottomLeftY);
                break;

            default:
                return false;
        }

        // Panel pixels are converted back to chart points here, so the rectangle keeps its chart
        // position when the view scrolls or zooms.
        firstPoint = this.getPointAtLoction(bottomLeftCopy);
        secondPoint = this.getPointAtLoction(topRightCopy);
        // Stored after each change so the next event's delta counts only new movement, not the
        // total since the pan began.
        lastTouchX = gesture.getMotionEvent2().getX();
        lastTouchY = gesture.getMotionEvent2().getY();
        invalidateChart();
        return true;
    }

    /**
     Set the first point of the drawing

     @param firstPoint The first point
     */
    public void setFirstPoint(TCDPoint firstPoint) {
        this.firstPoint = firstPoint;
    }

    /**
     Get the first point of the drawing

     @return The first point
     */
    public TCDPoint getFirstPoint() {
        return firstPoint;
    }

    /**
     Set the second point of the drawing

     @param secondPoint The second point
     */
    public void setSecondPoint(TCDPoint secondPoint) {
        this.secondPoint = secondPoint;
    }

    /**
     Get the second point of the drawing

     @return The second point
     */
    public TCDPoint getSecondPoint() {
        return secondPoint;
    }


    /**
     Set the drawing icon

     @param icon The drawing icon
     */
    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    /**
     Get the drawing icon

     @return The drawing icon
     */
    public Bitmap getIcon() {
        return icon;
    }

    /**
     Set a fill style for the drawing rectangle

     @param fillStyle The fill style of the drawing rectangle
     */
    public void setFillStyle(TCDFillStyle fillStyle) {
        this.fillStyle = fillStyle;
    }

    /**
     Get the fill style of the drawing rectangle

     @return The fill style of the drawing rectangle
     */
    public TCDFillStyle getFillStyle() {
        return fillStyle;
    }

    /**
     Set a border line style for the drawing rectangle

     @param borderLineStyle The border line style of the drawing rectangle
     */
    public void setBorderLineStyle(TCDLineStyle borderLineStyle) {
        this.borderLineStyle = borderLineStyle;
    }

    /**
     Get the border line style of the drawing rectangle

     @return The border line style of the drawing rectangle
     */
    public TCDLineStyle getBorderLineStyle() {
        return borderLineStyle;
    }

    /**
     Get the width of the drawing

     @return the width of the drawing
     */
    public float getWidth() {
        // Zero while either point is missing, so an icon scale computed from it during creation
        // would be zero.
        if (firstPoint == null || secondPoint == null) {
            return 0;
        }
        // Pixel distance in panel coordinates; points at x 40 and 10 give a width of 30 whichever
        // point is first.
        return Math.abs(firstPoint.getPointForPanel(getPanel()).x - secondPoint.getPointForPanel(getPanel()).x);
    }

    /**
     Get the height of the drawing


     @return The Height of the drawing
     */
    public float getHeight() {
        if (firstPoint == null || secondPoint == null) {
            return 0;
        }
        return Math.abs(firstPoint.getPointForPanel(getPanel()).y - secondPoint.getPointForPanel(getPanel()).y);
    }

    /**
     * Needs both points set. It fills the given objects in place, with y growing downward, so
     * bottom-left takes the smaller x and larger y; points (10, 50) and (30, 20) give bottom-left
     * (10, 50) and top-right (30, 20).
     */
    public final void getCornerPoints(PointF bottomLeft, PointF topRight) {
        TCDChartPanel panel = getPanel();
        PointF firstPointPosition = firstPoint.getPointForPanel(panel);
        PointF secondPointPosition = secondPoint.getPointForPanel(panel);
        // Either output may be null when the caller needs only one corner.
        if (bottomLeft != null) {
            bottomLeft.x = Math.min(firstPointPosition.x, secondPointPosition.x);
            bottomLeft.y = Math.max(firstPointPosition.y, secondPointPosition.y);
        }
        if (topRight != null) {
            topRight.x = Math.max(firstPointPosition.x, secondPointPosition.x);
            topRight.y = Math.min(firstPointPosition.y, secondPointPosition.y);
        }
    }

    /**
     * Corners are checked before edges because a point near a corner is also near two edges, so a
     * corner grab takes priority; edges follow in the order bottom, top, left, right, and the
     * interior last.
     */
    public final TCDDrawingActionRectangleEnum hitTest(PointF tapPoint) {
        PointF bottomLeft = new PointF();
        PointF topRight = new PointF();

        this.getCornerPoints(bottomLeft, topRight);

        PointF bottomRight = new PointF(topRight.x, bottomLeft.y);
        PointF topLeft = new PointF(bottomLeft.x, topRight.y);

        // Array order is bottom-left, top-left, top-right, bottom-right, and the edge tests below
        // pair these indices.
        PointF[] points = {bottomLeft, topLeft, topRight, bottomRight};

        if (TCDGeometry.StxPointIsNearPoint(tapPoint, points[0])) {
            return TCDDrawingActionRectangleEnum.ChosenBottomLeft;
        }
        if (TCDGeometry.StxPointIsNearPoint(tapPoint, points[1])) {
            return TCDDrawingActionRectangleEnum.ChosenTopLeft;
        }

        if (TCDGeometry.StxPointIsNearPoint(tapPoint, points[2])) {
            return TCDDrawingActionRectangleEnum.ChosenTopRight;
        }
        if (TCDGeometry.StxPointIsNearPoint(tapPoint, points[3])) {
            return TCDDrawingActionRectangleEnum.ChosenBottomRight;
        }


        if (TCDGeometry.StxPointIsNearLine(tapPoint, points[3], points[0])) {
            return TCDDrawingActionRectangleEnum.ChosenBottom;
        }

        if (TCDGeometry.StxPointIsNearLine(tapPoint, points[1], points[2])) {
            return TCDDrawingActionRectangleEnum.ChosenTop;
        }

        if (TCDGeometry.StxPointIsNearLine(tapPoint, points[0], points[1])) {
            return TCDDrawingActionRectangleEnum.ChosenLeft;
        }

        if (TCDGeometry.StxPointIsNearLine(tapPoint, points[3], points[2])) {
            return TCDDrawingActionRectangleEnum.ChosenRight;
        }

        // Falls back to the whole figure only when no corner or edge is near, returning None
        // otherwise.
        if (TCDGeometry.StxPointIsInsideOrNearRectangle(tapPoint, topLeft, bottomRight)) {
            return TCDDrawingActionRectangleEnum.ChosenFigure;
        }
        return TCDDrawingActionRectangleEnum.None;
    }
}
