package com.zentenex.TradingChartDesigner.drawings.geometric;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.zentenex.TradingChartDesigner.core.TCDCartesianPoint;
import com.zentenex.TradingChartDesigner.core.TCDGeometry;
import com.zentenex.TradingChartDesigner.core.TCDPoint;
import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.drawings.geometric.enums.TCDDrawingActionLineActionsEnum;
import com.zentenex.TradingChartDesigner.drawings.prototype.TCDDrawing;
import com.zentenex.TradingChartDesigner.drawings.prototype.enums.TCDDrawingActionDrawingEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.TCDPanGesture;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;
import com.zentenex.android.tradingchartdesigner.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drawing of horizontal line presents static object drawn on a chart
 * */
public class TCDHorizontalLineDrawing extends TCDDrawing {

    public static final String TCDHORIZONTAL_LINE_DRAWING_TAP_POINT_KEY =
            "tap_point";

    public static final String TCDHORIZONTAL_LINE_DRAWING_LINE_STYLE_KEY =
            "line_style";

    public TCDLineStyle lineStyle;

    /**
     *  This point is set when user taps on a panel before adding a drawing
     * */
    public TCDPoint tapPoint;

    /**
     * Points at the line's ends, used to test if user has touched this drawing
     * */
    public TCDPoint   startPoint;
    public TCDPoint   endPoint;

    /**
     * Screen position of the previous pan event, used for move deltas.
     */
    public float lastTouchX = 0;
    public float lastTouchY = 0;

    /**
     * Starts as null; hasActiveAction turns null into None before switching on it.
     */
    public TCDDrawingActionLineActionsEnum activeLineAction;

    /**
     * Prepares horizontal line drawing based on the panel provided
     * @param aChart - chart drawings assigned to
     * @param aPanel - panel drawings assigned to
     * */
    public TCDHorizontalLineDrawing(TradingChartDesignerView aChart, TCDChartPanel aPanel) {
        super(aChart, aPanel);

        endPoint    = null;
        startPoint  = null;
        tapPoint    = null;

        // default line style & color
        this.lineStyle = new TCDLineStyle();
        // Only the color is set; the width stays at the TCDLineStyle default.
        lineStyle.setColor( aChart.getColor(R.attr.drawing_line) );
    }

    /**
     * Prepares horizontal line drawing based on the JSON object provided
     * @param aChart - chart drawings assigned to
     * @param aLineDrawingJSONObject - JSONOBject describes horizontal line drawing attributes
     * @param aTemplateMode - true to keep the colors stored in the JSON object
     * @throws JSONException - something went wrong
     * */
    public TCDHorizontalLineDrawing(TradingChartDesignerView aChart,
                                    JSONObject aLineDrawingJSONObject,
                                    boolean aTemplateMode)
            throws JSONException
    {
        super(aChart, aLineDrawingJSONObject, aTemplateMode);

        this.lineStyle = new TCDLineStyle( aLineDrawingJSONObject.getJSONObject(TCDHORIZONTAL_LINE_DRAWING_LINE_STYLE_KEY) );
        // Only the tap point is stored. The start and end points are rebuilt from it on every
        // draw.
        this.tapPoint = TCDPoint.createFromJSONObject(aLineDrawingJSONObject.getJSONObject(TCDHORIZONTAL_LINE_DRAWING_TAP_POINT_KEY));

        // Only the color is replaced; the stored width is kept.
        if(!aTemplateMode) {
            /** stored colors are replaced by the current color schema */
            lineStyle.setColor( aChart.getColor(R.attr.drawing_line) );
        }
    }

    /**
     * Retrieves the JSON representation of a line drawing
     * @return - JSON representation of a line drawing
     * @throws JSONException - something went wrong
     * */
    @Override
    public JSONObject toJSONObject() throws JSONException {

        JSONObject theJSONObject = super.toJSONObject();

        // tapPoint must be set, so the line can only be saved after it has been placed.
        theJSONObject.put(TCDHORIZONTAL_LINE_DRAWING_TAP_POINT_KEY, tapPoint.toJSONObject());
        theJSONObject.put(TCDHORIZONTAL_LINE_DRAWING_LINE_STYLE_KEY, lineStyle.toJSONObject());
        theJSONObject.put("type", "horizontal_line_type");

        return theJSONObject;
    }

    /**
     * Draw horizontal line drawing, using canvas provided
     * @param aCanvas - canvas to perform drawing operation on
     * */
    @Override
    public void draw(Canvas aCanvas) {
        // Before the first tap nothing is drawn. startPoint and endPoint also stay null until
        // then.
        if ( getTapPoint() == null ) return;

        TCDChartPanel panel = getPanel();

        PointF lineTapPoint = getTapPoint().getPointForPanel(panel);

        // allow horizontal line to expand to the entire screen
        PointF lineStart = new PointF(0, lineTapPoint.y);
        // The end points are recomputed on every draw so that hitTest always tests the line as
        // last drawn across the full canvas width.
        startPoint = getPointAtLoction(lineStart);
        PointF lineEnd = new PointF(aCanvas.getWidth() - 1, lineTapPoint.y);
        endPoint = getPointAtLoction(lineEnd);
        // getWidth is an int, so this uses integer division. A width of 1080 gives x = 539.
        PointF vertexPoint = new PointF((aCanvas.getWidth() - 1) / 2, lineTapPoint.y);

        // paint is shared and reset on every draw from lineStyle.
        lineStyle.applySettings(paint);

        // Draw line
        Path theLine = new Path();
        theLine.moveTo(lineStart.x, lineStart.y);
        theLine.lineTo(lineEnd.x, lineEnd.y);
        aCanvas.drawPath(theLine, paint);

        if (isSelected()) {
            // selection marker is rendered in the center of the line
            selectionMarker.drawAtPoint(vertexPoint, aCanvas);

            drawControls(aCanvas,
                         new TCDCartesianPoint(
                                 vertexPoint.x, vertexPoint.y + getControlsOffset()));
        }
    }

    /**
     * Try to move drawing vertically by <i>aDeltaY</i>
     * @param aDeltaX - delta by X coordinate
     * @param aDeltaY - delta by Y coordinate
     * */
    @Override
    public void tryToMoveOn(float aDeltaX, float aDeltaY) {
        // Only the y position changes. The x shift is ignored because the line always spans the
        // full width.
        if ( getTapPoint() == null ) return;

        PointF tapPoint = getTapPoint().getPointForPanel(getPanel());
        this.tapPoint = getPanel().getTimePointAtLocation(new PointF(tapPoint.x, tapPoint.y + aDeltaY));
    }

    public boolean hasActiveAction(){
        // activeLineAction has no initializer, so null is treated as None.
        if(activeLineAction == null)
            activeLineAction = TCDDrawingActionLineActionsEnum.None;

        switch (activeLineAction){
            case ChosenLine:
                return true;
        }

        return false;
    }

    @Override
    public boolean handleTapGesture(TCDTapGesture tapGesture) {
        if (!canHandleUserInput())
            return false;

        MotionEvent event = tapGesture.getMotionEvent();
        PointF tapPoint = new PointF(event.getX(), event.getY());
        switch (drawingAction){
            case DrawingActionWaitingDrawingPointFirst:
                // reset any active line action
                activeLineAction = TCDDrawingActionLineActionsEnum.None;

                // make a tap point from location provided
                // this point is used to redraw the line
                this.tapPoint = getPointAtLoction(tapPoint);

                // we handled all offered points to that time
                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;

                setSelected(true);

                notifyUserDrawingCompleted();

                invalidateChart();
                return true;

            default:
                if(!canSelect()) return false;

                // Controls are checked before the hit test, so a tap on a control counts even off
                // the line.
                if ( handleTapGestureControls(tapGesture) )
                    return true;

                if( hitTest(tapPoint) == TCDDrawingActionLineActionsEnum.None )
                    return false;

                if (tapGesture.getNumberOfTaps() == 2) {
                    notifyDrawingDoubleTapped();
                }

                // Taps never deselect here.
                if( !isSelected() ){
                    setSelected(true);
                }
                return true;
        }
    }

    @Override
    public boolean handlePanGesture(TCDPanGesture panGesture) {
        if(!canMove())
            return false;

        switch (panGesture.GestureState) {
            case Ended:
                if( hasActiveAction() ){
                    // we handled all offered points to that time
                    drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                    activeLineAction = TCDDrawingActionLineActionsEnum.None;
                    return true;
                }

                break;

            case Began:
                if( hasActiveAction() ){
                    lastTouchX = panGesture.getMotionEvent().getX();
                    lastTouchY = panGesture.getMotionEvent().getY();
                    return true;
                }

                break;

            case Changed:
                // MOVED is handled separately; it returns false unless a drag is active.
                return handlePanGestureChanged(panGesture);
            default:
                return false;
        }

        return false;
    }

    public boolean handlePanGestureChanged(TCDPanGesture aPanGesture)
    {
        if( !hasActiveAction() )
            return false;

        if(activeLineAction == null)
            activeLineAction = TCDDrawingActionLineActionsEnum.None;

        switch (activeLineAction){
            case ChosenLine:

                // Moving the entire figure
                TCDChartPanel panel = getPanel();
                PointF newTapPoint  = getTapPoint().getPointForPanel(panel);

                float deltaX = aPanGesture.getMotionEvent2().getX() - lastTouchX;
                // deltaY is inverted and subtracted again below, so the net shift equals the
                // finger's movement. With lastTouchY 200 and the finger at 230, the line moves
                // down 30 px.
                float deltaY = lastTouchY - aPanGesture.getMotionEvent2().getY();

                // The tap point also shifts in x. This changes only the stored time point; the
                // drawn line still spans the full width.
                setTapPoint( getPointAtLoction(new PointF(newTapPoint.x + deltaX, newTapPoint.y - deltaY)) );

                lastTouchX = aPanGesture.getMotionEvent2().getX();
                lastTouchY = aPanGesture.getMotionEvent2().getY();

                invalidateChart();

                return true;
        }

        return false;
    }

    @Override
    public boolean handleTouchBeginEvent(MotionEvent aEvent, PointF aLocation) {

        if(!canMove())
            return false;

        // Resetting the touch position means a pan BEGAN must set a real start before the first
        // move.
        lastTouchY = 0;
        lastTouchX = 0;

        activeLineAction = hitTest(aLocation);

        // Returns false even on a hit; the drag runs through handlePanGesture.
        return false;
    }

    @Override
    public boolean handleTouchEndEvent(MotionEvent aEvent, PointF aLocation) {

        return false;
    }

    /**
     * Retrieves drawing tap point
     * @return - drawing tap point
     * */
    public TCDPoint getTapPoint(){
        return tapPoint;
    }

    /**
     * Sets a new drawing tap point
     * @param tapPoint - new drawing tap point
     * */
    public void setTapPoint(TCDPoint tapPoint){
        this.tapPoint = tapPoint;
    }

    /**
     * Retrieves drawing line style
     * @return - drawing line style
     * */
    public TCDLineStyle getLineStyle(){
        return lineStyle;
    }

    /**
     * Sets a new line style of the drawing
     * @param lineStyle - new line style of the drawing
     * */
    public void setLineStyle(TCDLineStyle lineStyle){
        this.lineStyle = lineStyle;
    }

    public final TCDDrawingActionLineActionsEnum hitTest(PointF aLocation){

        TCDDrawingActionLineActionsEnum theAction = TCDDrawingActionLineActionsEnum.None;

        TCDChartPanel panel = getPanel();
        // Uses the end points cached by the last draw, so draw must have run with a tap point
        // before this is called.
        PointF startPoint   = this.startPoint.getPointForPanel(panel);
        PointF endPoint     = this.endPoint.getPointForPanel(panel);

        if ( startPoint != null && endPoint != null )
            if ( TCDGeometry.StxPointIsNearLine(aLocation,
                                                startPoint,
                                                endPoint ))
                theAction = TCDDrawingActionLineActionsEnum.ChosenLine;

        return theAction;
    }
}
