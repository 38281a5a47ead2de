/*
 * Draws and edits a Fibonacci circle anchored by a center point and a radius point held in chart
 * coordinates, so the shape follows the panel. Each draw converts both points to canvas positions
 * and takes their distance as the full radius. It then rings every enabled level at that fraction
 * of the radius, with a translucent band back to the previous ring and a percentage label. Two
 * taps create the drawing: the first places the center and the second places the radius point.
 * Later, touch begin picks circleAction by hit-testing, a pan then resizes or moves the circle,
 * and Ended clears the choice.
 */
package com.zentenex.TradingChartDesigner.drawings.fibonacci;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.zentenex.TradingChartDesigner.core.TCDCartesianPoint;
import com.zentenex.TradingChartDesigner.core.TCDGeometry;
import com.zentenex.TradingChartDesigner.core.TCDPoint;
import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.drawings.geometric.enums.TCDDrawingActionCircleActionsEnum;
import com.zentenex.TradingChartDesigner.drawings.prototype.enums.TCDDrawingActionDrawingEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.TCDPanGesture;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;
import com.zentenex.android.tradingchartdesigner.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDFibonacciCircleDrawing extends TCDFibonacciDrawing
{
    /**
     * Keys under which the JSON constructor reads and toJSONObject writes the two points and the
     * radius line style; both sides must use the same names for saved drawings to load.
     */
    public static final String TCDFIBONACCI_CIRCLE_CENTER_POINT_KEY = "center_point";
    public static final String TCDFIBONACCI_CIRCLE_RADIUS_POINT_KEY = "radius_point";
    public static final String TCDFIBONACCI_CIRCLE_ARROW_STYLE_KEY = "arrow_style";

    /**
     * Both points are in chart coordinates and are converted to canvas positions on every draw and
     * hit test. centerPoint is null until the first creation tap and radiusPoint until the second;
     * draw copes with either being null, but toJSONObject and getActionAtPoint expect both to be
     * set.
     */
    public TCDPoint centerPoint;
    public TCDPoint radiusPoint;
    public TCDLineStyle radiusLineStyle;
    /**
     * Reused by every draw for the radius line; radiusLineStyle is applied to it each time before
     * use.
     */
    public Paint linePaint;
    /**
     * Canvas position of the previous pan event, stored at pan Began and after each Changed so a
     * circle drag moves by the per-event difference; reset to zero on each touch begin.
     */
    public float lastTouchX;
    public float lastTouchY;
    /**
     * Drag target chosen at touch begin and read by the pan handler: ChosenBorder resizes,
     * ChosenCircle moves, and None leaves the pan unhandled.
     */
    public TCDDrawingActionCircleActionsEnum circleAction;

    //region init
    public TCDFibonacciCircleDrawing(TradingChartDesignerView tradingChartDesignerView, TCDChartPanel panel)
    {
        // Starts with both points null; the creation taps in handleTapGesture fill them in.
        super(tradingChartDesignerView, panel);
        linePaint = new Paint();
        lastTouchX = 0;
        lastTouchY = 0;
        circleAction = TCDDrawingActionCircleActionsEnum.None;
        radiusPoint = null;
        centerPoint = null;
        // The radius line takes its stroke colour and width from the theme; it is drawn only while
        // the drawing is selected.
        radiusLineStyle = new TCDLineStyle();
        radiusLineStyle.setColor(tradingChartDesignerView.getColor(R.attr.drawing_fibonacci_circle_radius_line));
        radiusLineStyle.setLineStyle(Paint.Style.STROKE);
        radiusLineStyle.setWidth(tradingChartDesignerView.getDimen(R.dimen.drawing_fibonacci_circle_radius_line));
    }

    public TCDFibonacciCircleDrawing(TradingChartDesignerView chartView, JSONObject jsonObject, boolean doNotOverrideColors) throws JSONException
    {
        // The superclass reads the levels and text size first. The points and radius line style
        // are required keys, since getJSONObject throws JSONException when one is absent.
        super(chartView, jsonObject, doNotOverrideColors);

        linePaint = new Paint();
        lastTouchX = 0;
        lastTouchY = 0;
        circleAction = TCDDrawingActionCircleActionsEnum.None;
        centerPoint = TCDPoint.createFromJSONObject(jsonObject.getJSONObject(TCDFIBONACCI_CIRCLE_CENTER_POINT_KEY));
        radiusPoint = TCDPoint.createFromJSONObject(jsonObject.getJSONObject(TCDFIBONACCI_CIRCLE_RADIUS_POINT_KEY));
        radiusLineStyle = new TCDLineStyle(jsonObject.getJSONObject(TCDFIBONACCI_CIRCLE_ARROW_STYLE_KEY));
        // Unless the caller keeps saved colours, the theme colour replaces the loaded radius line
        // colour; only the colour is changed.
        if (!doNotOverrideColors)
        {
            radiusLineStyle.setColor(chartView.getColor(R.attr.drawing_fibonacci_circle_radius_line));
        }
    }

    @Override
    public JSONObject toJSONObject() throws JSONException
    {
        JSONObject jsonObject = super.toJSONObject();
        // Both points are dereferenced here, so the drawing must have finished both creation taps
        // before it is saved.
        jsonObject.put(TCDFIBONACCI_CIRCLE_CENTER_POINT_KEY, centerPoint.toJSONObject());
        jsonObject.put(TCDFIBONACCI_CIRCLE_RADIUS_POINT_KEY, radiusPoint.toJSONObject());
        jsonObject.put(TCDFIBONACCI_CIRCLE_ARROW_STYLE_KEY, radiusLineStyle.toJSONObject());
        // Written after super.toJSONObject(), so this type tag replaces any type value the
        // superclass put under the same key.
        jsonObject.put("type", "fibonacci_circle_type");
        return jsonObject;
    }
    //endregion

    //region draw
    @Override
    public void draw(Canvas canvas)
    {
        // Nothing to draw before the first creation tap.
        if (centerPoint == null)
        {
            return;
        }

        // Paired with restore at the end, so canvas state changed while drawing does not carry
        // over to later drawing on the same canvas.
        canvas.save();

        TCDChartPanel panel = getPanel();
        PointF centerCanvasPoint = centerPoint.getPointForPanel(panel);
        if (radiusPoint != null)
        {
            PointF radiusCanvasPoint = radiusPoint.getPointForPanel(panel);
            // Every ring is scaled from this canvas distance; for example, a radius point 200
            // pixels from the center draws the 0.5 level at radius 100.
            float fullRadius = TCDGeometry.TCDSegmentLength(centerCanvasPoint, radiusCanvasPoint);

            ArrayList<TCDFibonacciPrototype> fibonacciData = getFibonacciData();
            if (fibonacciData != null)
            {
                // Float.MAX_VALUE marks that no enabled level has been drawn yet; disabled levels
                // are skipped without updating it.
                float lastOuterRadius = Float.MAX_VALUE;
                for (int i = 0; i < fibonacciData.size(); i ++)
                {
                    //Skip disabled levels data
                    if (!fibonacciData.get(i).isEnabled())
                    {
                        continue;
                    }

                    TCDLineStyle style = fibonacciData.get(i).getStyle();
                    float outerRadius = fibonacciData.get(i).getLevel() * fullRadius;

                    // For the first enabled level the previous radius is set to its own, so its
                    // band has zero width.
                    if (lastOuterRadius == Float.MAX_VALUE)
                    {
                        lastOuterRadius = outerRadius;
                    }

                    // Band width between this ring and the previous enabled one. With a full
                    // radius of 200 and consecutive levels 0.236 and 0.382, the radii are 47.2 and
                    // 76.4, so a stroke 29.2 wide centred at 61.8 fills exactly the gap; this
                    // relies on levels being in ascending order.
                    float fillRadius = outerRadius - lastOuterRadius;

                    //One more ring to fill the band of circle with low opacity
                    Paint fillPaint = new Paint();
                    style.applySettings(fillPaint);
                    fillPaint.setStyle(Paint.Style.STROKE);
                    fillPaint.setStrokeWidth(fillRadius);
                    // A fixed low alpha overrides the level's own alpha so the band stays
                    // translucent under the rings.
                    fillPaint.setAlpha(50);
                    canvas.drawCircle(centerCanvasPoint.x, centerCanvasPoint.y, ((outerRadius + lastOuterRadius) / 2), fillPaint);

                    //Main circle
                    Paint mainLinePaint = new Paint();
                    style.applySettings(mainLinePaint);
                    canvas.drawCircle(centerCanvasPoint.x, centerCanvasPoint.y, outerRadius, mainLinePaint);

                    // The same paint is switched to filled, centred text so each percentage label
                    // sits at the bottom of its ring, at the center x and center y plus that
                    // ring's radius.
                    mainLinePaint.setTextSize(textSize);
                    mainLinePaint.setTextAlign(Paint.Align.CENTER);
                    mainLinePaint.setStyle(Paint.Style.FILL);
                    canvas.drawText(fibonacciData.get(i).getLevelInPercents() + "%", centerCanvasPoint.x, centerCanvasPoint.y + outerRadius, mainLinePaint);
                    lastOuterRadius = outerRadius;
                }
            }

            if (radiusLineStyle != null)
            {
                // Settings are reapplied to the shared linePaint on each draw, so a style set
                // through setRadiusLineStyle shows on the next frame; a null style leaves the
                // paint with its last settings.
                radiusLineStyle.applySettings(linePaint);
            }

            // The radius line, handles and controls appear only while selected. The four markers
            // sit on the full circle at left, bottom, right and top, and the controls are anchored
            // at the center plus the full radius on both axes.
            if (isSelected)
            {
                canvas.drawLine(centerCanvasPoint.x, centerCanvasPoint.y, radiusCanvasPoint.x, radiusCanvasPoint.y, linePaint);

                selectionMarker.drawAtPoint(new PointF(centerCanvasPoint.x - fullRadius, centerCanvasPoint.y), canvas);
                selectionMarker.drawAtPoint(new PointF(centerCanvasPoint.x, centerCanvasPoint.y + fullRadius), canvas);
                selectionMarker.drawAtPoint(new PointF(centerCanvasPoint.x + fullRadius, centerCanvasPoint.y), canvas);
                selectionMarker.drawAtPoint(new PointF(centerCanvasPoint.x, centerCanvasPoint.y - fullRadius), canvas);

                drawControls(canvas, new TCDCartesianPoint(centerCanvasPoint.x + fullRadius, centerCanvasPoint.y + fullRadius));
            }
        }
        else
        {
            // While the radius point is still missing, only a marker at the center is drawn to
            // show where the first tap landed.
            selectionMarker.drawAtPoint(centerCanvasPoint, canvas);
        }

        canvas.restore();
    }
    //endregion

    //region move
    @Override
    public void tryToMoveOn(float xChange, float yChange)
    {
        if (centerPoint == null)
        {
            return;
        }

        // Each point is shifted in canvas pixels and mapped back to chart coordinates through the
        // panel. The center moves even when no radius point exists yet.
        PointF canvasCenterPoint = centerPoint.getPointForPanel(getPanel());
        centerPoint = getPanel().getTimePointAtLocation(new PointF(canvasCenterPoint.x + xChange, canvasCenterPoint.y + yChange));

        if (radiusPoint == null)
        {
            return;
        }

        PointF canvasRadiusPoint = radiusPoint.getPointForPanel(getPanel());
        radiusPoint = getPanel().getTimePointAtLocation(new PointF(canvasRadiusPoint.x + xChange, canvasRadiusPoint.y + yChange));
    }
    //endregion

    //region Gesture Handling
    @Override
    public boolean handleTapGesture(TCDTapGesture tapGesture)
    {
        // Creation taps come before any selection logic, and drawingAction advances from waiting
        // for the center, to waiting for the radius, to none.
        if (!canHandleUserInput())
        {
            return false;
        }

        MotionEvent motionEvent = tapGesture.getMotionEvent();
        PointF point = new PointF(motionEvent.getX(), motionEvent.getY());

        switch (drawingAction)
        {
            case DrawingActionWaitingDrawingPointFirst: // waiting for the center point
            {
                // A center that is already set is kept rather than replaced by this tap.
                if (centerPoint == null)
                {
                    centerPoint = getPointAtLoction(point);
                }
                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionWaitingDrawingPointLast;
                invalidateChart();
                return true;
            }
            case DrawingActionWaitingDrawingPointLast: // waiting for the radius point
            {
                radiusPoint = getPointAtLoction(point);
                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                // The second tap selects the drawing and reports creation as finished before the
                // redraw.
                setSelected(true);
                notifyUserDrawingCompleted();
                invalidateChart();
                return true;
            }
            default:
            {
                if (!canSelect())
                {
                    return false;
                }
                // Controls shown while selected get the tap first, ahead of the hit test on the
                // circle itself.
                if (handleTapGestureControls(tapGesture))
                {
                    return true;
                }

                TCDDrawingActionCircleActionsEnum touchedAction = getActionAtPoint(point);
                if (touchedAction != TCDDrawingActionCircleActionsEnum.None)
                {
                    // A double tap on the circle notifies listeners and still goes on to select
                    // it; any hit on the circle consumes the tap whether or not the drawing was
                    // already selected.
                    if (tapGesture.getNumberOfTaps() == 2)
                    {
                        notifyDrawingDoubleTapped();
                    }

                    if (!isSelected())
                    {
                        setSelected(true);
                        return true;
                    }

                    return true;
                }

                return false;
            }
        }
    }

    @Override
    public boolean handleTouchBeginEvent(MotionEvent event, PointF point)
    {
        if (!canMove())
        {
            return false;
        }

        // Clears the previous drag position so a stale one cannot carry into this gesture; pan
        // Began stores a fresh one.
        lastTouchX = 0;
        lastTouchY = 0;

        // A touch that misses the circle clears circleAction, as the end of a pan does. This
        // always returns false.
        circleAction = getActionAtPoint(point);

        return false;
    }

    @Override
    public boolean handleTouchEndEvent(MotionEvent event, PointF point)
    {
        return false;
    }

    @Override
    public boolean handlePanGesture(TCDPanGesture panGesture)
    {
        if (!canMove())
        {
            return false;
        }

        switch (panGesture.GestureState)
        {
            // The start position is stored only when a drag target was chosen at touch begin.
            case Began: { // gesture began
                boolean isDraggingAction = isDraggingAction();
                if (isDraggingAction)
                {
                    lastTouchX = panGesture.getMotionEvent().getX();
                    lastTouchY = panGesture.getMotionEvent().getY();
                }

                return isDraggingAction;
            }
            case Changed: // gesture changed
                if (isDraggingAction())
                {
                    PointF touchPoint = new PointF(panGesture.getMotionEvent2().getX(), panGesture.getMotionEvent2().getY());
                    // ChosenBorder places the radius point under the finger, resizing the circle
                    // while the center stays put.
                    switch (circleAction) {
                        case ChosenBorder:
                            radiusPoint = getPointAtLoction(touchPoint);
                            break;
                        case ChosenCircle:
                        {
                            // yOffset is taken with its sign flipped and then passed negated, so
                            // the two cancel and both points follow the finger. For example, a
                            // move from (100, 100) to (110, 90) gives xOffset 10 and yOffset 10,
                            // passed as 10 and -10.
                            float xOffset = panGesture.getMotionEvent2().getX() - lastTouchX;
                            float yOffset = lastTouchY - panGesture.getMotionEvent2().getY(); //Inverted

                            TCDChartPanel panel = getPanel();
                            PointF canvasCenterPoint = centerPoint.getPointForPanel(panel);
                            PointF canvasRadiusPoint = radiusPoint.getPointForPanel(panel);
                            // Both points move by the same canvas offset, so the circle keeps its
                            // radius in pixels.
                            centerPoint = getPointAtLoction(TCDGeometry.PointWithOffset(canvasCenterPoint, xOffset, -yOffset));
                            radiusPoint = getPointAtLoction(TCDGeometry.PointWithOffset(canvasRadiusPoint, xOffset, -yOffset));
                            break;
                        }
                        default:
                            // Any other action leaves the pan unhandled and does not update the
                            // stored touch position.
                            return false;
                    }
                    // Storing the current position makes the next Changed offset incremental
                    // rather than measured from the start of the pan.
                    lastTouchX = panGesture.getMotionEvent2().getX();
                    lastTouchY = panGesture.getMotionEvent2().getY();
                    invalidateChart();
                    return true;
                }
                else
                {
                    return false;
                }
            case Ended: { // gesture ended
                // Clearing the choice ends the drag; a pan that was not dragging falls through to
                // return false.
                if (isDraggingAction())
                {
                    circleAction = TCDDrawingActionCircleActionsEnum.None;
                    return true;
                }
            }
        }

        return false;
    }
    //endregion

    //region Settings
    public void setRadiusLineStyle(TCDLineStyle radiusLineStyle) {
        this.radiusLineStyle = radiusLineStyle;
    }

    public TCDLineStyle getRadiusLineStyle() {
        return radiusLineStyle;
    }
    //endregion

    //region helpers
    public final boolean isDraggingAction()
    {
        // True only for the two drag targets that getActionAtPoint can choose.
        switch (circleAction)
        {
            case ChosenCircle:
            case ChosenBorder:
                return true;
            default:
                return false;
        }
    }

    /**
     * Hit-tests a canvas point against the full-radius circle. The border test runs first, so a
     * point that passes both tests resizes rather than moves. Both points must be set before this
     * is called.
     */
    public final TCDDrawingActionCircleActionsEnum getActionAtPoint(PointF point)
    {
        TCDChartPanel panel = getPanel();
        PointF canvasCenterPoint = centerPoint.getPointForPanel(panel);
        PointF canvasRadiusPoint = radiusPoint.getPointForPanel(panel);
        float radius = TCDGeometry.TCDSegmentLength(canvasCenterPoint, canvasRadiusPoint);

        if (TCDGeometry.TCDPointIsOnCircleBorder(point, canvasCenterPoint, radius))
        {
            return TCDDrawingActionCircleActionsEnum.ChosenBorder;
        }
        else if (TCDGeometry.TCDPointIsNearCircle(point, canvasCenterPoint, radius))
        {
            return TCDDrawingActionCircleActionsEnum.ChosenCircle;
        }
        return TCDDrawingActionCircleActionsEnum.None;
    }
    //endregion
}
