/*
 * Draws an ellipse on a chart panel from three chart points: a center and two radius points whose
 * pixel distances from the center give the horizontal and vertical radii. The user creates it with
 * two taps. The first tap stores the center, and the second projects the tap onto the center's
 * axes to set both radius points, then selects the drawing and reports it complete. Afterwards a
 * touch begin calls hitTest to choose an action: a horizontal or vertical axis-end handle, or the
 * whole figure. Pan Changed events apply that action until pan Ended clears it, and
 * lastTouchX/lastTouchY carry the finger position between those events. The whole state
 * round-trips through a JSON object under the key constants.
 */
package com.zentenex.TradingChartDesigner.drawings.geometric;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.zentenex.TradingChartDesigner.core.TCDCartesianPoint;
import com.zentenex.TradingChartDesigner.core.TCDGeometry;
import com.zentenex.TradingChartDesigner.core.TCDPoint;
import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.drawings.geometric.enums.TCDDrawingActionEllipseActionsEnum;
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

/**
 * Drawing of ellipse presents static object drawn on a chart
 * */
public class TCDEllipseDrawing extends TCDDrawing {

    /**
     * Keys of the JSON object. toJSONObject writes each of them and the JSON constructor reads
     * each back, so renaming one breaks loading of stored ellipses.
     */
    public static final String TCDELLIPSE_CENTER_POINT_KEY =
            "center_point";

    public static final String TCDELLIPSE_HOR_RADIUS_POINT_EKY =
            "horizontal_radius_point";

    public static final String TCDELLIPSE_VER_RADIUS_POINT_KEY =
            "vertical_radius_point";

    public static final String TCDELLIPSE_FILL_STYLE_KEY =
            "fill_style";

    public static final String TCDELLIPSE_BORDER_STYLE_KEY =
            "border_style";

    /**
     * Paints reused on every frame. The styles overwrite their settings in draw just before the
     * ovals are painted.
     */
    public Paint    borderPaint = new Paint();
    public Paint      fillPaint = new Paint();

    public TCDFillStyle TCDEllipseFillStyle;
    public TCDLineStyle TCDEllipseBorderLineStyle;

    /**
     * Chart-space points. The center is set by the first creation tap and both radius points by
     * the second, so between those taps only the center is non-null.
     */
    public TCDPoint TCDEllipseCenterPoint;
    public TCDPoint TCDEllipseHorizontalRadiusPoint;
    public TCDPoint TCDEllipseVerticalRadiusPoint;

    /**
     * Panel coordinates of the previous pan event, used to turn each Changed event into an
     * incremental delta when the whole figure is moved.
     */
    public float lastTouchX = 0;
    public float lastTouchY = 0;

    /**
     * Handle chosen by the last touch begin. hitTest sets it and pan Ended resets it to None.
     */
    public TCDDrawingActionEllipseActionsEnum activeEllipseAction = TCDDrawingActionEllipseActionsEnum.None;

    /**
     * Prepares Ellipse drawing based on the panel provided
     * @param aChart - chart drawings assigned to
     * @param aPanel - panel drawings assigned to
     * */
    public TCDEllipseDrawing(TradingChartDesignerView aChart, TCDChartPanel aPanel) {
        super(aChart, aPanel);

        // Points stay null until the user taps. The styles take their color and width from the
        // chart's current theme.
        TCDEllipseVerticalRadiusPoint   = null;
        TCDEllipseHorizontalRadiusPoint = null;
        TCDEllipseCenterPoint           = null;

        // default line style & color
        TCDEllipseBorderLineStyle = new TCDLineStyle();
        TCDEllipseBorderLineStyle.setColor(getPanel().getChart().getColor(R.attr.drawing_ellipse_border_line));
        TCDEllipseBorderLineStyle.setWidth(getPanel().getChart().getDimen(R.dimen.drawing_ellipse_border_line));

        TCDEllipseFillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
        TCDEllipseFillStyle.setColor( getPanel().getChart().getColor(R.attr.drawing_ellipse_fill) );
    }

    /**
     * Prepares Ellipse drawing based on the JSON object provided
     * @param aChart - chart drawings assigned to
     * @param aEllipseJSONObject - JSONOBject describes ellipse drawing attributes
     * @param aTemplateMode - true to keep the colors stored in the JSON object
     * @throws JSONException - something went wrong
     * */
    public TCDEllipseDrawing(
            TradingChartDesignerView aChart, JSONObject aEllipseJSONObject,
            boolean aTemplateMode) throws JSONException {

        super(aChart, aEllipseJSONObject, aTemplateMode);

        // getJSONObject throws JSONException when a key is absent, so all five ellipse keys must
        // be present for loading to succeed.
        this.TCDEllipseBorderLineStyle = new TCDLineStyle( aEllipseJSONObject.getJSONObject(TCDELLIPSE_BORDER_STYLE_KEY) );
        this.TCDEllipseFillStyle = new TCDFillStyle( aEllipseJSONObject.getJSONObject(TCDELLIPSE_FILL_STYLE_KEY) );
        this.TCDEllipseCenterPoint = TCDPoint.createFromJSONObject( aEllipseJSONObject.getJSONObject(TCDELLIPSE_CENTER_POINT_KEY) );
        this.TCDEllipseHorizontalRadiusPoint = TCDPoint.createFromJSONObject( aEllipseJSONObject.getJSONObject(TCDELLIPSE_HOR_RADIUS_POINT_EKY) );
        this.TCDEllipseVerticalRadiusPoint = TCDPoint.createFromJSONObject( aEllipseJSONObject.getJSONObject(TCDELLIPSE_VER_RADIUS_POINT_KEY) );

        if(!aTemplateMode) {
            /** stored colors are replaced by the current color schema */
            TCDEllipseBorderLineStyle.setColor(aChart.getColor(R.attr.drawing_ellipse_border_line));
            TCDEllipseFillStyle.setColor(aChart.getColor(R.attr.drawing_ellipse_fill));
        }
    }

    /**
     * Retrieves the JSON representation of a ellipse
     * @return - JSON representation of a ellipse
     * @throws JSONException - something went wrong
     * */
    @Override
    public JSONObject toJSONObject() throws JSONException {

        // The superclass supplies the base fields. This adds the five ellipse keys read by the
        // JSON constructor and tags the object with the ellipse type name.
        JSONObject baseJSONObject = super.toJSONObject();

        baseJSONObject.put(TCDELLIPSE_BORDER_STYLE_KEY, TCDEllipseBorderLineStyle.toJSONObject());
        baseJSONObject.put(TCDELLIPSE_FILL_STYLE_KEY, TCDEllipseFillStyle.toJSONObject());

        baseJSONObject.put(TCDELLIPSE_CENTER_POINT_KEY, TCDEllipseCenterPoint.toJSONObject());
        baseJSONObject.put(TCDELLIPSE_HOR_RADIUS_POINT_EKY, TCDEllipseHorizontalRadiusPoint.toJSONObject());
        baseJSONObject.put(TCDELLIPSE_VER_RADIUS_POINT_KEY, TCDEllipseVerticalRadiusPoint.toJSONObject());

        baseJSONObject.put("type", "ellipse_type");

        return baseJSONObject;
    }

    @Override
    public void draw(Canvas aCanvas) {

        // Nothing is drawn before the first creation tap.
        if (TCDEllipseCenterPoint == null) return;

        aCanvas.save();

        TCDChartPanel panel = getPanel();

        PointF ellipseCenterPoint = TCDEllipseCenterPoint.getPointForPanel(panel);

        TCDPoint horizontalPoint = TCDEllipseHorizontalRadiusPoint;
        TCDPoint verticalPoint = TCDEllipseVerticalRadiusPoint;

        if (horizontalPoint != null && verticalPoint != null) {
            // Radii are Euclidean pixel distances from the center, so a radius point off the axis
            // still counts at its full distance. Example: center (100,50), horizontal point
            // (130,50) and vertical point (100,70) give radii 30 and 20 and the rect
            // (70,30)-(130,70).
            float horizontalRadius = TCDGeometry.TCDSegmentLength(ellipseCenterPoint, horizontalPoint.getPointForPanel(panel));
            float verticalRadius = TCDGeometry.TCDSegmentLength(ellipseCenterPoint, verticalPoint.getPointForPanel(panel));

            RectF ellipseRect =
                    new RectF(
                            ellipseCenterPoint.x - horizontalRadius, ellipseCenterPoint.y - verticalRadius,
                            ellipseCenterPoint.x + horizontalRadius, ellipseCenterPoint.y + verticalRadius);

            // A null style skips applySettings, so that paint keeps whatever settings it last
            // received.
            if (TCDEllipseFillStyle != null)
                TCDEllipseFillStyle.applySettings(fillPaint, ellipseRect);

            if (TCDEllipseBorderLineStyle != null)
                TCDEllipseBorderLineStyle.applySettings(borderPaint);

            // Fill is painted before the border so the outline stays on top.
            aCanvas.drawOval(ellipseRect, fillPaint);
            aCanvas.drawOval(ellipseRect, borderPaint);

            // The four markers sit at the axis ends that hitTest checks for the border handles,
            // and the controls go to the bounding box's lower-right corner.
            if (isSelected) {
                // draw markers
                selectionMarker.drawAtPoint(new PointF(ellipseCenterPoint.x - horizontalRadius, ellipseCenterPoint.y), aCanvas);
                selectionMarker.drawAtPoint(new PointF(ellipseCenterPoint.x, ellipseCenterPoint.y + verticalRadius), aCanvas);
                selectionMarker.drawAtPoint(new PointF(ellipseCenterPoint.x + horizontalRadius, ellipseCenterPoint.y), aCanvas);
                selectionMarker.drawAtPoint(new PointF(ellipseCenterPoint.x, ellipseCenterPoint.y - verticalRadius), aCanvas);

                // Draw the drawing controls

                drawControls(aCanvas,
                        new TCDCartesianPoint(
                                ellipseCenterPoint.x + horizontalRadius, ellipseCenterPoint.y + verticalRadius));
            }
        } else {
            // Only the center exists here, between the two creation taps, so a single marker shows
            // where it landed.
            selectionMarker.drawAtPoint(ellipseCenterPoint, aCanvas);
        }

        aCanvas.restore();
    }

    @Override
    public void tryToMoveOn(float aDeltaX, float aDeltaY) {

        if (TCDEllipseCenterPoint == null) return;

        // Each point is converted to pixels, shifted by the delta and converted back through the
        // panel, so the move happens in screen space.
        PointF ellipseCenterPoint = TCDEllipseCenterPoint.getPointForPanel(getPanel());
        TCDEllipseCenterPoint = getPanel().getTimePointAtLocation(
                new PointF(ellipseCenterPoint.x + aDeltaX, ellipseCenterPoint.y + aDeltaY));

        // Stops after moving the center when neither radius point exists yet, as between the two
        // creation taps.
        if (TCDEllipseHorizontalRadiusPoint == null && TCDEllipseVerticalRadiusPoint == null) return;

        PointF horizontalRadiusPoint = TCDEllipseHorizontalRadiusPoint.getPointForPanel(getPanel());
        TCDEllipseHorizontalRadiusPoint = getPanel().getTimePointAtLocation(
                new PointF(horizontalRadiusPoint.x + aDeltaX, horizontalRadiusPoint.y + aDeltaY));

        PointF verticalRadiusPoint = TCDEllipseVerticalRadiusPoint.getPointForPanel(getPanel());
        TCDEllipseVerticalRadiusPoint = getPanel().getTimePointAtLocation(
                new PointF(verticalRadiusPoint.x + aDeltaX, verticalRadiusPoint.y + aDeltaY));
    }

    public boolean hasActiveAction() {
        // True only for the three handle states set by hitTest. None means the last touch missed
        // the ellipse.
        switch (activeEllipseAction){
            case ChosenBorderX:
            case ChosenBorderY:
            case ChosenFigure:
                return true;
        }

        return false;
    }

    @Override
    public boolean handleTapGesture(TCDTapGesture tapGesture) {
        if (!canHandleUserInput())
            return false;

        MotionEvent event = tapGesture.getMotionEvent();
        PointF locationOnPanel = new PointF(event.getX(), event.getY());
        // drawingAction drives creation: the first tap stores the center, and the second derives
        // both radius points and ends creation. Any later tap is treated as a selection tap.
        switch (drawingAction){
            case DrawingActionWaitingDrawingPointFirst:
                // Center point of ellipse is first defined point, which has been tapped
                TCDEllipseCenterPoint = getPointAtLoction(locationOnPanel);

                // We handled one point, we're waiting for the second one
                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionWaitingDrawingPointLast;

                invalidateChart();
                return true;

            case DrawingActionWaitingDrawingPointLast:
                // The second tap is projected onto the center's axes so the radii stay
                // axis-aligned. Example: center (100,50) and tap (140,80) give a horizontal point
                // (140,50) and a vertical point (100,80), so radii 40 and 30.
                PointF centerPoint = TCDEllipseCenterPoint.getPointForPanel(getPanel());

                // Horizontal radius point lies on the center's Y at the tapped X
                PointF centerPointXMarker = new PointF(locationOnPanel.x, centerPoint.y);

                // Vertical radius point lies on the center's X at the tapped Y
                PointF centerPointYMarker = new PointF(centerPoint.x, locationOnPanel.y);

                TCDEllipseHorizontalRadiusPoint = getPointAtLoction(centerPointXMarker);

                TCDEllipseVerticalRadiusPoint = getPointAtLoction(centerPointYMarker);

                // Creation ends here. The drawing becomes selected so its markers and controls
                // show, and listeners are told the user finished it.
                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;

                setSelected(true);

                notifyUserDrawingCompleted();

                invalidateChart();

                return true;

            default:
                if(!canSelect()) return false;

                // Taps on the drawing controls are checked before the shape, so the controls win
                // when both are hit.
                if ( handleTapGestureControls(tapGesture) )
                    return true;


                // A tap that misses every handle and the figure is left unconsumed.
                if( hitTest(locationOnPanel) == TCDDrawingActionEllipseActionsEnum.None )
                    return false;

                if (tapGesture.getNumberOfTaps() == 2) {
                    notifyDrawingDoubleTapped();
                }

                if( !isSelected() ){
                    setSelected(true);
                }
                // A hit is consumed even when the drawing was already selected.
                return true;
        }
    }

    @Override
    public boolean handleTouchBeginEvent(MotionEvent aEvent, PointF aLocation) {
        if(!canMove())
            return false;

        // The previous gesture's coordinates are cleared. Began sets them again when an action is
        // active.
        lastTouchX = 0;
        lastTouchY = 0;

        // A miss clears the current action.
        activeEllipseAction = hitTest(aLocation);

        // Returns false in every case, so the hit is recorded without consuming the touch.
        return false;
    }

    @Override
    public boolean handleTouchEndEvent(MotionEvent aEvent, PointF aLocation) {
        // Touch end changes nothing. The handle is cleared by pan Ended instead.
        return false;
    }

    @Override
    public boolean handlePanGesture(TCDPanGesture aPanGesture) {
        if(!canMove())
            return false;

        switch (aPanGesture.GestureState) {
            case Ended:
                if( hasActiveAction() ){
                    // Clearing the handle means the next drag needs a new touch begin and hit
                    // test.
                    activeEllipseAction = TCDDrawingActionEllipseActionsEnum.None;
                    return true;
                }

                break;

            case Began:
                if( hasActiveAction() ){
                    // The start location anchors the first Changed delta of a figure move.
                    lastTouchX = aPanGesture.getMotionEvent().getX();
                    lastTouchY = aPanGesture.getMotionEvent().getY();
                    return true;
                }

                break;

            case Changed:

                if( hasActiveAction() ){
                    PointF newLocation = new PointF(aPanGesture.getMotionEvent2().getX(), aPanGesture.getMotionEvent2().getY());

                    switch (activeEllipseAction) {
                        // Border drags replace the radius point with the finger location itself.
                        // The radius then becomes that point's distance from the center, so
                        // dragging off the axis still resizes.
                        case ChosenBorderY:
                            TCDEllipseVerticalRadiusPoint = getPointAtLoction(newLocation);
                            break;
                        case ChosenBorderX:
                            TCDEllipseHorizontalRadiusPoint = getPointAtLoction(newLocation);
                            break;
                        case ChosenFigure:
                        {
                            // Moving the entire figure
                            float deltaX = aPanGesture.getMotionEvent2().getX() - lastTouchX;
                            // deltaY is taken with reversed sign and then negated in the offsets
                            // below, so the points move by the finger's plain Y change. Example:
                            // last (10,20) and new (15,26) give deltaX 5, deltaY -6 and an offset
                            // of (5,6).
                            float deltaY = lastTouchY - aPanGesture.getMotionEvent2().getY();

                            TCDChartPanel panel = getPanel();

                            PointF newCenterPoint = TCDEllipseCenterPoint.getPointForPanel(panel);
                            PointF newHorRadiusPoint = TCDEllipseHorizontalRadiusPoint.getPointForPanel(panel);
                            PointF newVerRadiusPoint = TCDEllipseVerticalRadiusPoint.getPointForPanel(panel);

                            newCenterPoint    = TCDGeometry.PointWithOffset(newCenterPoint, deltaX, -deltaY);
                            newHorRadiusPoint = TCDGeometry.PointWithOffset(newHorRadiusPoint, deltaX, -deltaY);
                            newVerRadiusPoint = TCDGeometry.PointWithOffset(newVerRadiusPoint, deltaX, -deltaY);

                            // All three points move by the same pixel offset, so both radii keep
                            // their lengths.
                            TCDEllipseCenterPoint = getPointAtLoction(newCenterPoint);
                            TCDEllipseHorizontalRadiusPoint = getPointAtLoction(newHorRadiusPoint);
                            TCDEllipseVerticalRadiusPoint = getPointAtLoction(newVerRadiusPoint);

                        }break;
                        default:
                            return false;
                    }

                    // Storing this event's location keeps the next Changed delta incremental
                    // rather than measured from the pan start.
                    lastTouchX = aPanGesture.getMotionEvent2().getX();
                    lastTouchY = aPanGesture.getMotionEvent2().getY();

                    invalidateChart();

                    return true;
                }
            // A Changed event without an active action falls through to here and returns false.
            default:
                return false;
        }

        return false;
    }


    public TCDFillStyle getFillStyle(){
        return TCDEllipseFillStyle;
    }

    public void setFillStyle(TCDFillStyle aFillStyle)
    {
        // Setters store the reference as given. draw reads these fields each frame, so a change
        // shows on the next redraw.
        TCDEllipseFillStyle = aFillStyle;
    }

    public TCDLineStyle getBorderLineStyle()
    {
        return TCDEllipseBorderLineStyle;
    }

    public void setBorderLineStyle(TCDLineStyle aBorderStyle)
    {
        TCDEllipseBorderLineStyle = aBorderStyle;
    }


    public TCDPoint getCenterPoint(){
        return TCDEllipseCenterPoint;
    }

    /**
     * A null center makes draw and tryToMoveOn return early.
     */
    public void setCenterPoint(TCDPoint aCenterPoint){
        TCDEllipseCenterPoint = aCenterPoint;
    }


    public TCDPoint getHorizontalRadiusPoint(){
        return TCDEllipseHorizontalRadiusPoint;
    }

    public void setHorizontalRadiusPoint(TCDPoint aHorizontalRadiusPoint){
        TCDEllipseHorizontalRadiusPoint = aHorizontalRadiusPoint;
    }


    public TCDPoint getVerticalRadiusPoint(){
        return TCDEllipseVerticalRadiusPoint;
    }

    public void setVerticalRadiusPoint(TCDPoint aVerticalRadiusPoint){
        TCDEllipseVerticalRadiusPoint = aVerticalRadiusPoint;
    }

    /**
     * Checks in priority order: the two horizontal axis ends, then the two vertical ends, then the
     * figure via TCDPointIsNearEllipse. The first match wins, so with both radii zero all four
     * ends coincide at the center and ChosenBorderX is returned.
     */
    public final TCDDrawingActionEllipseActionsEnum hitTest(PointF aLocation){

        TCDDrawingActionEllipseActionsEnum theAction = TCDDrawingActionEllipseActionsEnum.None;

        TCDChartPanel panel = getPanel();

        // All three points are dereferenced, so each must be set before this is called.
        PointF ellipseCenterPoint = TCDEllipseCenterPoint.getPointForPanel(panel);

        float horizontalRadius = TCDGeometry.TCDSegmentLength(ellipseCenterPoint, TCDEllipseHorizontalRadiusPoint.getPointForPanel(panel));
        float verticalRadius = TCDGeometry.TCDSegmentLength(ellipseCenterPoint, TCDEllipseVerticalRadiusPoint.getPointForPanel(panel));

        if ( TCDGeometry.StxPointIsNearPoint(aLocation, new PointF(ellipseCenterPoint.x - horizontalRadius, ellipseCenterPoint.y))
                || TCDGeometry.StxPointIsNearPoint(aLocation,new PointF(ellipseCenterPoint.x + horizontalRadius, ellipseCenterPoint.y)) )
            theAction = TCDDrawingActionEllipseActionsEnum.ChosenBorderX;
        else
        if ( TCDGeometry.StxPointIsNearPoint(aLocation, new PointF(ellipseCenterPoint.x, ellipseCenterPoint.y + verticalRadius ))
                || TCDGeometry.StxPointIsNearPoint(aLocation, new PointF(ellipseCenterPoint.x, ellipseCenterPoint.y - verticalRadius)) )
            theAction = TCDDrawingActionEllipseActionsEnum.ChosenBorderY;
        else if (TCDGeometry.TCDPointIsNearEllipse(aLocation, ellipseCenterPoint, horizontalRadius, verticalRadius))
            theAction = TCDDrawingActionEllipseActionsEnum.ChosenFigure;

        return theAction;
    }
}
