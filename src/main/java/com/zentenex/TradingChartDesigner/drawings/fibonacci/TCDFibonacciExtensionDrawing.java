/*
 * Draws a Fibonacci extension from three chart points: the first two set the height of one full
 * swing, and the levels are laid out from the third point using that height. Each enabled level is
 * drawn as a line with a label and a faint fill up to the previous level. The points are placed by
 * three taps that step drawingAction from first to next to last, after which the drawing is
 * selected and reported complete. Later touches hit-test the points, the edges and the triangle
 * interior into triangleAction; a pan then drags one point or the whole figure, and the end of the
 * pan clears that choice. Points are stored as chart points and converted to panel pixels on every
 * draw, drag and hit test.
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
import com.zentenex.TradingChartDesigner.drawings.geometric.enums.TCDDrawingActionTriangleEnum;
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
 * Relies on the base class for the level list, text size, selection marker, controls and the
 * gating checks canMove, canSelect and canHandleUserInput.
 */
public class TCDFibonacciExtensionDrawing extends TCDFibonacciDrawing {

    /**
     * These keys match the literal names the JSON constructor reads, so a saved object can be
     * loaded back.
     */
    public static final String TCDFIBONACCI_EXTENSION_FIRST_POINT_KEY = "first_point";
    public static final String TCDFIBONACCI_EXTENSION_SECOND_POINT_KEY = "second_point";
    public static final String TCDFIBONACCI_EXTENSION_THIRD_POINT_KEY = "third_point";

    /**
     * Shared paints reconfigured on every draw: levelPaint for level lines, labels and fills,
     * borderPaint for the two legs.
     */
    public Paint levelPaint = new Paint();
    public Paint borderPaint = new Paint();

    /**
     * Both constructors take its colour from a theme attribute and set it to stroke.
     */
    public TCDLineStyle bordersLineStyle;

    /** First point of Fibonacci Extension. */
    public TCDPoint firstPoint;
    /** Second point of Fibonacci Extension. */
    public TCDPoint secondPoint;
    /** Third point of Fibonacci Extension. */
    public TCDPoint thirdPoint;

    //last coordinates for x and y during moving or resizing
    public float lastTouchX = 0.0f;
    public float lastTouchY = 0.0f;

    /**
     * Which part of the figure the last touch began on; set in handleTouchBeginEvent, read by the
     * pan handlers and reset to None when a pan ends.
     */
    public TCDDrawingActionTriangleEnum triangleAction = TCDDrawingActionTriangleEnum.None;

    /**
     * Starts with no points, so draw shows nothing until the first tap in handleTapGesture sets
     * firstPoint.
     */
    public TCDFibonacciExtensionDrawing(TradingChartDesignerView stockChart, TCDChartPanel panel) {
        super(stockChart, panel);
        thirdPoint = null;
        secondPoint= null;
        firstPoint = null;

        bordersLineStyle = new TCDLineStyle();
        bordersLineStyle.setColor(stockChart.getColor(R.attr.drawing_fibonacci_extension_border));
        bordersLineStyle.setLineStyle(Paint.Style.STROKE);
    }

    /**
     * Loads all three points, so a loaded drawing is already complete; getJSONObject throws
     * JSONException if any of the three keys is missing.
     */
    public TCDFibonacciExtensionDrawing(TradingChartDesignerView stockChart, JSONObject jsonObject, boolean applyColors) throws JSONException {
        super(stockChart, jsonObject, applyColors);

        firstPoint = TCDPoint.createFromJSONObject(jsonObject.getJSONObject("first_point"));
        secondPoint = TCDPoint.createFromJSONObject(jsonObject.getJSONObject("second_point"));
        thirdPoint = TCDPoint.createFromJSONObject(jsonObject.getJSONObject("third_point"));

        bordersLineStyle = new TCDLineStyle();
        bordersLineStyle.setColor(stockChart.getColor(R.attr.drawing_fibonacci_extension_border));
        bordersLineStyle.setLineStyle(Paint.Style.STROKE);
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = super.toJSONObject();

        // All three points are serialized here, so this expects a finished drawing.
        jsonObject.put(TCDFIBONACCI_EXTENSION_FIRST_POINT_KEY, firstPoint.toJSONObject());
        jsonObject.put(TCDFIBONACCI_EXTENSION_SECOND_POINT_KEY, secondPoint.toJSONObject());
        jsonObject.put(TCDFIBONACCI_EXTENSION_THIRD_POINT_KEY, thirdPoint.toJSONObject());

        // Put after super.toJSONObject, so this tag replaces any type value the base class wrote.
        jsonObject.put("type", "fibonacci_extension_type");
        return jsonObject;
    }

    /**
     * Tells whether a touch began on some part of the figure; None and any value not listed give
     * false.
     */
    public boolean hasChosenTriangleAction() {
        switch (triangleAction) {
            case ChosenFirstPoint:
            case ChosenSecondPoint:
            case ChosenThirdPoint:
            case ChosenFirstLine:
            case ChosenSecondLine:
            case ChosenThirdLine:
            case ChosenFigure:
                return true;

            default:
                return false;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // With no first point nothing has been placed yet, so there is nothing to draw.
        if (firstPoint == null) {
            return;
        }
        canvas.save();

        TCDChartPanel panel = getPanel();
        PointF firstPointForPanel = firstPoint.getPointForPanel(panel);

        // During creation only markers appear: one after the first tap, two after the second.
        if (secondPoint == null) {
            selectionMarker.drawAtPoint(firstPointForPanel, canvas);
        } else {

            if (thirdPoint == null) {
                selectionMarker.drawAtPoint(getFirstPoint().getPointForPanel(getPanel()), canvas);
                selectionMarker.drawAtPoint(getSecondPoint().getPointForPanel(getPanel()), canvas);

            } else {
                PointF secondPointForPanel = getSecondPoint().getPointForPanel(getPanel());
                PointF thirdPointForPanel = getThirdPoint().getPointForPanel(getPanel());

                if (bordersLineStyle != null) {
                    bordersLineStyle.applySettings(borderPaint);
                }

                RectF rectangle = new RectF();

                if (rectangle.top > rectangle.bottom) {
                }

                // Signed pixel height of the first swing; it is negative when the second point is
                // above the first, because screen y grows downward.
                float considerLevel = secondPointForPanel.y - firstPointForPanel.y;

                // The band spans horizontally from the second point's x to the third's; its top is
                // the third point's y, which is the level-zero line.
                rectangle.set(secondPointForPanel.x, thirdPointForPanel.y, thirdPointForPanel.x, thirdPointForPanel.y - considerLevel);

                ArrayList<TCDFibonacciPrototype> data = getFibonacciData();
                // Float.MAX_VALUE marks that no enabled level has been drawn yet.
                float previousLevel = Float.MAX_VALUE;
                for (TCDFibonacciPrototype prototype : data) {
                    if (!prototype.isEnabled()) {
                        continue;
                    }

                    float level = prototype.getLevel();
                    TCDLineStyle style = prototype.getStyle();

                    // Worked example: first y 300, second y 100 and third y 200 give considerLevel
                    // -200, so level 0 sits at 200, level 0.618 at about 323.6 and level 1 at 400.
                    float y = rectangle.top - considerLevel * level;

                    // The first enabled level has no earlier line, so the fill drawn for it has
                    // zero height.
                    if (previousLevel == Float.MAX_VALUE) {
                        previousLevel = y;
                    }

                    style.applySettings(levelPaint);
                    canvas.drawLine(rectangle.left, y, rectangle.right, y, levelPaint);

                    levelPaint.setTextSize(textSize);
                    levelPaint.setStyle(Paint.Style.FILL);
                    // The label shows the level as a percent and the value the y-scale panel maps
                    // this pixel row to, placed 10 pixels right of the band's right-most edge.
                    canvas.drawText("" + prototype.getLevelInPercents() + "% (" + this.getPanel().getYScalePanel().getValueForYPoint(y) +")", Math.max(rectangle.left, rectangle.right) + 10, y, levelPaint);

                    // Alpha is lowered only after the line and label are drawn, so just the band
                    // fill between this level and the previous one is faint.
                    levelPaint.setAlpha(50);
                    canvas.drawRect(rectangle.left, y, rectangle.right, previousLevel, levelPaint);

                    previousLevel = y;
                }

                bordersLineStyle.applySettings(borderPaint);

                // The legs from first to second and second to third, the three markers and the
                // controls anchored at the third point appear only while selected.
                if (isSelected) {
                    canvas.drawLine(firstPointForPanel.x, firstPointForPanel.y, secondPointForPanel.x, secondPointForPanel.y, borderPaint);
                    canvas.drawLine(secondPointForPanel.x, secondPointForPanel.y, thirdPointForPanel.x, thirdPointForPanel.y, borderPaint);

                    selectionMarker.drawAtPoint(getFirstPoint().getPointForPanel(getPanel()), canvas);
                    selectionMarker.drawAtPoint(getSecondPoint().getPointForPanel(getPanel()), canvas);
                    selectionMarker.drawAtPoint(getThirdPoint().getPointForPanel(getPanel()), canvas);

                    TCDCartesianPoint topPoint = new TCDCartesianPoint(getThirdPoint().getPointForPanel(getPanel()).x, getThirdPoint().getPointForPanel(getPanel()).y);
                    drawControls(canvas, topPoint);
                }
            }
        }

        canvas.restore();
    }

    @Override
    public void tryToMoveOn(float freshDX, float freshDY) {

        // Each point moves only if every earlier point exists, so a partly placed drawing moves
        // just the points it has.
        if (firstPoint == null) {
            return;
        }

        PointF firstPoinFForPanel = firstPoint.getPointForPanel(getPanel());
        PointF movingPointF = new PointF(firstPoinFForPanel.x + freshDX, firstPoinFForPanel.y + freshDY);
        // The offset is applied in panel pixels, and the panel turns the shifted location back
        // into a chart point.
        firstPoint = getPanel().getTimePointAtLocation(movingPointF);

        if (secondPoint == null) {
            return;
        }

        PointF secondPoinFForPanel = secondPoint.getPointForPanel(getPanel());
        movingPointF = new PointF(secondPoinFForPanel.x + freshDX, secondPoinFForPanel.y + freshDY);
        secondPoint = getPanel().getTimePointAtLocation(movingPointF);

        if (thirdPoint == null) {
            return;
        }

        PointF thirdPoinFForPanel = thirdPoint.getPointForPanel(getPanel());
        movingPointF = new PointF(thirdPoinFForPanel.x + freshDX, thirdPoinFForPanel.y + freshDY);
        thirdPoint = getPanel().getTimePointAtLocation(movingPointF);
    }

    @Override
    public boolean handleTapGesture(TCDTapGesture tapRecognizer) {
        if (!canHandleUserInput()) {
            return false;
        }

        MotionEvent mp = tapRecognizer.getMotionEvent();
        PointF tapPoint = new PointF(mp.getX(), mp.getY());

        // Creation takes three taps, each storing one point and advancing drawingAction; the last
        // tap ends drawing mode, selects the drawing and notifies completion.
        switch (drawingAction) {
            case DrawingActionWaitingDrawingPointFirst:
                firstPoint = getPointAtLoction(tapPoint);
                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionWaitingDrawingPointNext;

                invalidateChart();
                return true;

            case DrawingActionWaitingDrawingPointNext:
                secondPoint = getPointAtLoction(tapPoint);
                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionWaitingDrawingPointLast;

                invalidateChart();
                return true;

            case DrawingActionWaitingDrawingPointLast:
                thirdPoint = getPointAtLoction(tapPoint);
                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                setSelected(true);

                notifyUserDrawingCompleted();

                invalidateChart();
                return true;

            default:
                // Outside creation, the tap is checked against the controls first and then against
                // the figure.
                if (!canSelect()) {
                    return false;
                }

                if (handleTapGestureControls(tapRecognizer)) {
                    return true;
                }

                TCDDrawingActionTriangleEnum triangleAction = getTriangleActionAt(tapPoint);

                // Any hit consumes the tap; a double tap is also reported, and an unselected
                // drawing becomes selected.
                if (triangleAction != TCDDrawingActionTriangleEnum.None) {
                    // If it has been tapped twice
                    if (tapRecognizer.getNumberOfTaps() == 2) {
                        notifyDrawingDoubleTapped();
                    }

                    if (!isSelected()) {
                        setSelected(true);
                        return true;
                    }

                    return true;
                }

                return false;
        }
    }

    @Override
    public boolean handleTouchBeginEvent(MotionEvent event, PointF scalePanelPoint) {
        if (!canMove()) {
            return false;
        }

        // Cleared here so a position from an earlier pan is not reused; the pan Began case records
        // a fresh one.
        lastTouchY = 0.0f;
        lastTouchX = 0.0f;

        // Every touch begin overwrites triangleAction, so a miss sets it to None. It is also
        // cleared when a pan ends.
        this.triangleAction = getTriangleActionAt(scalePanelPoint);

        // Returning false leaves the touch unconsumed even when a part was hit; the hit only
        // prepares the pan handlers.
        return false;
    }

    @Override
    public boolean handleTouchEndEvent(MotionEvent event, PointF scalePanelPoint) {
        return false;
    }

    @Override
    public boolean handlePanGesture(TCDPanGesture panRecognizer) {
        if (!canMove()) {
            return false;
        }

        switch (panRecognizer.GestureState) {

            // A pan is claimed only if the touch began on a point, an edge or the interior; the
            // start position seeds the delta for moving the whole figure.
            case Began:
                if (hasChosenTriangleAction()) {
                    lastTouchX = panRecognizer.getMotionEvent().getX();
                    lastTouchY = panRecognizer.getMotionEvent().getY();

                    return true;
                }
                return false;

            case Changed:
                return handlePanGestureChanged(panRecognizer);

            case Ended:
                // A pan that did not start on the figure is left to other handlers.
                if (!hasChosenTriangleAction()) {
                    return false;
                }

                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                // Clearing triangleAction ends the drag, so a later pan does nothing until a new
                // touch begins on the figure.
                triangleAction = TCDDrawingActionTriangleEnum.None;
                return true;

            default:
                return false;
        }
    }

    public boolean handlePanGestureChanged(TCDPanGesture panRecognizer) {
        if (!hasChosenTriangleAction()) {
            return false;
        }

        // All three points are converted, so this expects a completed drawing.
        PointF firstPointForPanel = getFirstPoint().getPointForPanel(getPanel());
        PointF secondPointForPanel = getSecondPoint().getPointForPanel(getPanel());
        PointF thirdPointForPanel = getThirdPoint().getPointForPanel(getPanel());

        switch (triangleAction) {
            case ChosenFirstPoint:
                // The point cases place the chosen point at the current finger position rather
                // than shifting it by a delta.
                firstPointForPanel.x = panRecognizer.getMotionEvent2().getX();
                firstPointForPanel.y = panRecognizer.getMotionEvent2().getY();

                firstPoint = getPointAtLoction(firstPointForPanel);
                break;

            case ChosenSecondPoint:
                secondPointForPanel.x = panRecognizer.getMotionEvent2().getX();
                secondPointForPanel.y = panRecognizer.getMotionEvent2().getY();

                secondPoint = getPointAtLoction(secondPointForPanel);
                break;

            case ChosenThirdPoint:
                thirdPointForPanel.x = panRecognizer.getMotionEvent2().getX();
                thirdPointForPanel.y = panRecognizer.getMotionEvent2().getY();

                thirdPoint = getPointAtLoction(thirdPointForPanel);
                break;

            case ChosenFigure:
                // Moves all three points by the finger's travel since the previous pan event: for
                // lastTouchX 100 and a current x of 112, rdx is 12; rdy equals the current y minus
                // lastTouchY.
                final float rdx = panRecognizer.getMotionEvent2().getX() - lastTouchX;
                final float rdy = -(lastTouchY - panRecognizer.getMotionEvent2().getY());

                firstPoint = getPointAtLoction(TCDGeometry.PointWithOffset(firstPointForPanel, rdx, rdy));
                secondPoint = getPointAtLoction(TCDGeometry.PointWithOffset(secondPointForPanel, rdx, rdy));
                thirdPoint = getPointAtLoction(TCDGeometry.PointWithOffset(thirdPointForPanel, rdx, rdy));

                break;

            default:
                // Edge hits end up here, so touching a leg or the closing edge selects the drawing
                // but dragging it changes nothing.
                return false;
        }

        // Stored after every handled change so the next figure move uses only the new travel.
        lastTouchX = panRecognizer.getMotionEvent2().getX();
        lastTouchY = panRecognizer.getMotionEvent2().getY();

        invalidateChart();
        return true;
    }

    //region Public

    public TCDLineStyle getBordersLineStyle() {
        return bordersLineStyle;
    }

    public void setBordersLineStyle(TCDLineStyle value) {
        bordersLineStyle = value;
    }

    public TCDPoint getFirstPoint() {
        return firstPoint;
    }

    public void setFirstPoint(TCDPoint value) {
        firstPoint = value;
    }

    public TCDPoint getSecondPoint() {
        return secondPoint;
    }

    public void setSecondPoint(TCDPoint value) {
        secondPoint = value;
    }

    public TCDPoint getThirdPoint() {
        return thirdPoint;
    }

    public void setThirdPoint(TCDPoint value) {
        thirdPoint = value;
    }

    //endregion

    public final TCDDrawingActionTriangleEnum getTriangleActionAt(PointF scalePanelPoint) {
        // Reads all three points, so it needs a completed drawing. Tests run in priority order:
        // points, then edges, then the interior, so a touch near a point wins over an edge that
        // ends there.
        PointF firstPointForPanel = firstPoint.getPointForPanel(getPanel());
        PointF secondPointForPanel = secondPoint.getPointForPanel(getPanel());
        PointF thirdPointForPanel = thirdPoint.getPointForPanel(getPanel());

        if (TCDGeometry.StxPointIsNearPoint(scalePanelPoint, firstPointForPanel)) {
            return TCDDrawingActionTriangleEnum.ChosenFirstPoint;
        }
        if (TCDGeometry.StxPointIsNearPoint(scalePanelPoint, secondPointForPanel)) {
            return TCDDrawingActionTriangleEnum.ChosenSecondPoint;
        }
        if (TCDGeometry.StxPointIsNearPoint(scalePanelPoint, thirdPointForPanel)) {
            return TCDDrawingActionTriangleEnum.ChosenThirdPoint;
        }
        if (TCDGeometry.StxPointIsNearLine(scalePanelPoint, firstPointForPanel, secondPointForPanel)) {
            return TCDDrawingActionTriangleEnum.ChosenFirstLine;
        }
        if (TCDGeometry.StxPointIsNearLine(scalePanelPoint, secondPointForPanel, thirdPointForPanel)) {
            return TCDDrawingActionTriangleEnum.ChosenSecondLine;
        }
        // This closing edge is not drawn by draw but can still be hit.
        if (TCDGeometry.StxPointIsNearLine(scalePanelPoint, thirdPointForPanel, firstPointForPanel)) {
            return TCDDrawingActionTriangleEnum.ChosenThirdLine;
        }

        // Check whether the tap hits the triangle itself
        ArrayList<PointF> polygon = new ArrayList<PointF>();
        polygon.add(getFirstPoint().getPointForPanel(getPanel()));
        polygon.add(getSecondPoint().getPointForPanel(getPanel()));
        polygon.add(getThirdPoint().getPointForPanel(getPanel()));

        // The interior test uses the same three panel points and is checked last, after every
        // point and edge has missed.
        if (TCDGeometry.StxPointIsNearPolligon(scalePanelPoint, polygon)) {
            return TCDDrawingActionTriangleEnum.ChosenFigure;
        }

        return TCDDrawingActionTriangleEnum.None;
    }
}
