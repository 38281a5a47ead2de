/*
 * Abstract base for drawings placed on a chart panel. It holds the interaction state, magnetize
 * kind, type string, paint and three control buttons (settings, copy, remove), and passes user
 * events on to the owning chart. Every constructor runs the single-argument one, which creates the
 * selection marker and the buttons, so the JSON constructor can restore saved button state onto
 * them afterwards. Drawings are saved through toJSONObject and rebuilt through
 * createFromJSONObject, which picks the concrete class from the "type" string. Many methods reach
 * the chart through getPanel(), so a panel must be set before selection, notification, time-based
 * point lookup or control drawing.
 */
package com.zentenex.TradingChartDesigner.drawings.prototype;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;

import com.zentenex.TradingChartDesigner.core.TCDCartesianPoint;
import com.zentenex.TradingChartDesigner.core.TCDPoint;
import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.drawings.TCDButton;
import com.zentenex.TradingChartDesigner.drawings.TCDSelectionMarker;
import com.zentenex.TradingChartDesigner.drawings.bitmap.TCDBitmapDrawing;
import com.zentenex.TradingChartDesigner.drawings.fibonacci.TCDFibonacciCircleDrawing;
import com.zentenex.TradingChartDesigner.drawings.fibonacci.TCDFibonacciEllipseDrawing;
import com.zentenex.TradingChartDesigner.drawings.fibonacci.TCDFibonacciExtensionDrawing;
import com.zentenex.TradingChartDesigner.drawings.fibonacci.TCDFibonacciFanDrawing;
import com.zentenex.TradingChartDesigner.drawings.fibonacci.TCDFibonacciRetracementsDrawing;
import com.zentenex.TradingChartDesigner.drawings.freehand.TCDFreeHandDrawing;
import com.zentenex.TradingChartDesigner.drawings.geometric.TCDCircleDrawing;
import com.zentenex.TradingChartDesigner.drawings.geometric.TCDEllipseDrawing;
import com.zentenex.TradingChartDesigner.drawings.geometric.TCDHorizontalLineDrawing;
import com.zentenex.TradingChartDesigner.drawings.geometric.TCDLineDrawing;
import com.zentenex.TradingChartDesigner.drawings.geometric.TCDPolyLineDrawing;
import com.zentenex.TradingChartDesigner.drawings.geometric.TCDPolygonDrawing;
import com.zentenex.TradingChartDesigner.drawings.geometric.TCDRectangleDrawing;
import com.zentenex.TradingChartDesigner.drawings.geometric.TCDTriangleDrawing;
import com.zentenex.TradingChartDesigner.drawings.geometric.TCDVerticalLineDrawing;
import com.zentenex.TradingChartDesigner.drawings.prototype.enums.TCDDrawingActionDrawingEnum;
import com.zentenex.TradingChartDesigner.drawings.prototype.enums.TCDMagnetizeKindEnum;
import com.zentenex.TradingChartDesigner.drawings.shapes.TCDArrowDownDrawing;
import com.zentenex.TradingChartDesigner.drawings.shapes.TCDArrowLeftDrawing;
import com.zentenex.TradingChartDesigner.drawings.shapes.TCDArrowRightDrawing;
import com.zentenex.TradingChartDesigner.drawings.shapes.TCDArrowUpDrawing;
import com.zentenex.TradingChartDesigner.drawings.shapes.TCDDiamondDrawing;
import com.zentenex.TradingChartDesigner.drawings.shapes.TCDDotDrawing;
import com.zentenex.TradingChartDesigner.drawings.shapes.TCDNoteDrawing;
import com.zentenex.TradingChartDesigner.drawings.shapes.TCDSquareDrawing;
import com.zentenex.TradingChartDesigner.drawings.text.TCDBalloonDrawing;
import com.zentenex.TradingChartDesigner.drawings.text.TCDTextDrawing;
import com.zentenex.TradingChartDesigner.drawings.trend.TCDAndrewsPitchForkDrawing;
import com.zentenex.TradingChartDesigner.drawings.trend.TCDTrendChanelDrawing;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanelObject;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;
import com.zentenex.android.tradingchartdesigner.R;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TCDDrawing extends TCDChartPanelObject
{
	/**
	 * JSON keys shared by toJSONObject and the JSON constructor; both sides must use the same
	 * strings, or reloading fails with a JSONException.
	 */
	public static final String TCDDRAWING_MAGNETIZE_KIND_KEY  = "magnetize_kind";
	public static final String TCDDRAWING_TYPE_KEY = "type";
	
	/**
	 * Type strings written under TCDDRAWING_TYPE_KEY and matched by createFromJSONObject; changing
	 * a value means JSON saved with the old string no longer loads.
	 */
	public static final String TCDCIRCLE_TYPE="circle_type";
	public static final String TCDRECTANGLE_TYPE="rectangle_type";
	public static final String TCDELLIPSE_TYPE="ellipse_type";
	public static final String TCDLINE_TYPE="line_type";
	public static final String TCDHORIZONTAL_LINE_TYPE="horizontal_line_type";
	public static final String TCDVERTICAL_LINE_TYPE="vertical_line_type";
	public static final String TCDBITMAP_TYPE="bitmap_type";
	public static final String TCDTEXT_TYPE="text_type";
	public static final String TCDBALLOON_TYPE="balloon_type";
	public static final String TCDDOT_TYPE="dot_type";
	public static final String TCDSQUARE_TYPE="square_type";
	public static final String TCDDIAMOND_TYPE="diamond_type";
    public static final String TCDARROW_UP_TYPE="arrow_up_type";
    public static final String TCDARROW_DOWN_TYPE="arrow_down_type";
    public static final String TCDARROW_LEFT_TYPE="arrow_left_type";
    public static final String TCDARROW_RIGHT_TYPE="arrow_right_type";
    public static final String TCDNOTE_TYPE="note_type";
    public static final String TCDTRIANGLE_TYPE="triangle_type";
    public static final String TCDPOLYLINE_TYPE="polyline_type";
    public static final String TCDPOLYGON_TYPE="polygon_type";
    public static final String TCDFIBONACCI_CIRCLE_TYPE="fibonacci_circle_type";
    public static final String TCDFIBONACCI_ELLIPSE_TYPE="fibonacci_ellipse_type";
    public static final String TCDFIBONACCI_EXTENSION_TYPE="fibonacci_extension_type";
    public static final String TCDFIBONACCI_FAN_TYPE="fibonacci_fan_type";
    public static final String TCDFIBONACCI_RETRACMENTS_TYPE="fibonacci_retracements_type";
    public static final String TCDTRENDCHANEL_TYPE="trend_chanel_type";
    public static final String TCDANDREWS_PITCH_FORK_TYPE="andrews_pitch_fork_type";
    public static final String TCDFREE_HAND_DRAWING_TYPE = "free_hand_drawing";
	
	/**
	 * Where the drawing is in its point-collection flow; canMove, isInDrawingMode and
	 * isWaitingForFirstPoint all read this value.
	 */
	public TCDDrawingActionDrawingEnum drawingAction;
	/**
	 * Decides how getPointAtLoction turns a screen location into a point; it defaults to TIME in
	 * the base constructor.
	 */
	public TCDMagnetizeKindEnum magnetizeKind;
	/**
	 * Starts as an empty string in the base constructor; the JSON constructor overwrites it with
	 * the saved type.
	 */
	public String drawingType;
	
	/**
	 * Final, so the Paint instance is fixed for the drawing's lifetime; only its settings can
	 * change.
	 */
	public final Paint paint = new Paint();
	
	/**
	 * Created by initButtons during construction, so they are non-null by the time the JSON
	 * constructor restores them or toJSONObject saves them.
	 */
	public TCDButton settingsButton;
	public TCDButton copyButton;
	public TCDButton removeButton;
	
	/**
	 * Defaults to 30 and is only exposed through getControlsOffset here.
	 */
	public int controlsOffset = 30;
	
    /**
     * Set by setDrawingComplete or notifyUserDrawingCompleted, or restored from JSON; nothing in
     * this class sets it back to false.
     */
    public boolean drawingComplete =false;
	
	//Object life cycle
	
	public TCDDrawing(TradingChartDesignerView chart)
	{
		// Passes no panel to the superclass; the two-argument constructor or a later setPanel call
		// supplies it.
		super(null, chart);
		
		this.drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
		this.magnetizeKind = TCDMagnetizeKindEnum.TCD_MAGNETIZE_KIND_TIME;
		this.drawingType = "";
		this.selectionMarker = new TCDSelectionMarker(chart);
		// Must run here, before any JSON constructor body, because that body calls restore on the
		// buttons this creates.
		this.initButtons(chart);
	}
	
	public TCDDrawing(TradingChartDesignerView chart, TCDChartPanel chartPanel)
	{
		this(chart);
		// Delegates to the base constructor first, so the panel is attached only after the buttons
		// and marker exist.
		this.setPanel(chartPanel);
	}
	
	public TCDDrawing(TradingChartDesignerView chart, JSONObject object, boolean applyColors) throws JSONException
	{
		this(chart);
		
		// Reads the stored value as text and maps it with valueOf. A missing key throws
		// JSONException, and text that is not an exact constant name throws
		// IllegalArgumentException.
		magnetizeKind = TCDMagnetizeKindEnum.valueOf(object.get(TCDDRAWING_MAGNETIZE_KIND_KEY).toString());
		drawingType = object.getString(TCDDRAWING_TYPE_KEY);
		// getBoolean throws if the key is absent, so JSON without this flag cannot be loaded.
		this.drawingComplete = object.getBoolean("is_drawing_complete");
		// Replaces the marker already built by this(chart) with a fresh one.
		this.selectionMarker = new TCDSelectionMarker(chart);


		// When false, the buttons keep the defaults from initButtons and the saved button objects
		// are ignored; when true, all three keys must be present.
		if (applyColors)
		{
			JSONObject settingsJSON = object.getJSONObject("settings_button");
			settingsButton.restore (settingsJSON);

			JSONObject copyJSON = object.getJSONObject("copy_button");
			copyButton.restore (copyJSON);

			JSONObject removeJSON = object.getJSONObject("remove_button");
			removeButton.restore (removeJSON);
		}
	}
	
	public static TCDDrawing createFromJSONObject(TradingChartDesignerView chartView,
												  JSONObject object,
												  boolean applyColors) throws JSONException
	{
		// A missing type key throws here, before any dispatch.
		String type = object.getString(TCDDRAWING_TYPE_KEY);
		
		//Translate JSON to TCDDrawing type
		switch(type)
		{
			case TCDDrawing.TCDCIRCLE_TYPE:
			{
				return new TCDCircleDrawing(chartView, object, applyColors);
			}
			case TCDDrawing.TCDRECTANGLE_TYPE:
			{
				return new TCDRectangleDrawing(chartView, object, applyColors);
			}
			case TCDDrawing.TCDELLIPSE_TYPE:
			{
				return new TCDEllipseDrawing(chartView, object, applyColors);
			}
			case TCDDrawing.TCDLINE_TYPE:
			{
				return new TCDLineDrawing(chartView, object, applyColors);
			}
			case TCDDrawing.TCDHORIZONTAL_LINE_TYPE:
			{
				return new TCDHorizontalLineDrawing(chartView, object, applyColors);
			}
			case TCDDrawing.TCDVERTICAL_LINE_TYPE:
			{
				return new TCDVerticalLineDrawing(chartView, object, applyColors);
			}
			case TCDDrawing.TCDBALLOON_TYPE:
			{
				return new TCDBalloonDrawing(chartView, object, applyColors);
			}
			case TCDDrawing.TCDBITMAP_TYPE:
			{
				return new TCDBitmapDrawing(chartView, object, applyColors);
			}
			case TCDDrawing.TCDDOT_TYPE:
			{
				return new TCDDotDrawing(chartView, object, applyColors);
			}
			case TCDDrawing.TCDSQUARE_TYPE:
			{
				return new TCDSquareDrawing(chartView, object, applyColors);
			}
			case TCDDrawing.TCDDIAMOND_TYPE:
			{
				return new TCDDiamondDrawing(chartView, object, applyColors);
			}
			case TCDDrawing.TCDTEXT_TYPE:
			{
				return new TCDTextDrawing(chartView, object, applyColors);
			}
            case TCDDrawing.TCDARROW_UP_TYPE:
            {
                return new TCDArrowUpDrawing(chartView, object, applyColors);
            }
            case TCDDrawing.TCDARROW_DOWN_TYPE:
            {
                return new TCDArrowDownDrawing(chartView, object, applyColors);
            }
            case TCDDrawing.TCDARROW_LEFT_TYPE:
            {
                return new TCDArrowLeftDrawing(chartView, object, applyColors);
            }
            case TCDDrawing.TCDARROW_RIGHT_TYPE:
            {
                return new TCDArrowRightDrawing(chartView, object, applyColors);
            }
            case TCDDrawing.TCDNOTE_TYPE:
            {
                return new TCDNoteDrawing(chartView, object, applyColors);
            }
            case TCDDrawing.TCDTRIANGLE_TYPE:
            {
                return new TCDTriangleDrawing(chartView, object, applyColors);
            }
            case TCDDrawing.TCDANDREWS_PITCH_FORK_TYPE:
            {
                return new TCDAndrewsPitchForkDrawing(chartView, object, applyColors);
            }
            case TCDDrawing.TCDFIBONACCI_CIRCLE_TYPE:
            {
                return new TCDFibonacciCircleDrawing(chartView, object, applyColors);
            }
            case TCDDrawing.TCDFIBONACCI_ELLIPSE_TYPE:
            {
                return new TCDFibonacciEllipseDrawing(chartView, object, applyColors);
            }
            case TCDDrawing.TCDFIBONACCI_EXTENSION_TYPE:
            {
                return new TCDFibonacciExtensionDrawing(chartView, object, applyColors);
            }
            case TCDDrawing.TCDFIBONACCI_FAN_TYPE:
            {
                return new TCDFibonacciFanDrawing(chartView, object, applyColors);
            }
            case TCDDrawing.TCDFIBONACCI_RETRACMENTS_TYPE:
            {
                return new TCDFibonacciRetracementsDrawing(chartView, object, applyColors);
            }
            case TCDDrawing.TCDPOLYLINE_TYPE:
            {
                return new TCDPolyLineDrawing(chartView, object, applyColors);
            }
            case TCDDrawing.TCDPOLYGON_TYPE:
            {
                return new TCDPolygonDrawing(chartView, object, applyColors);
            }
            case TCDDrawing.TCDTRENDCHANEL_TYPE:
            {
                return new TCDTrendChanelDrawing(chartView, object, applyColors);
            }
			case TCDDrawing.TCDFREE_HAND_DRAWING_TYPE:
			{
				return new TCDFreeHandDrawing(chartView, object, applyColors);
			}
		}
		// Any type string with no matching case yields null, so callers must check the result
		// before using it.
		return null;
	}
	
	//Drawings
	
	public String getDrawingType()
	{
		return drawingType;
	}
	
	public void startUserDrawing()
	{
		// Starts the point-collection flow; isInDrawingMode and isWaitingForFirstPoint both return
		// true until a subclass moves the state on.
		drawingAction = TCDDrawingActionDrawingEnum.DrawingActionWaitingDrawingPointFirst;
	}
	
	public TCDMagnetizeKindEnum getMagnetizeKind()
	{
		return magnetizeKind;
	}
	
	public void setMagnetizeKind(TCDMagnetizeKindEnum magnetizeKind)
	{
		this.magnetizeKind = magnetizeKind;
	}
	
	//Serialization
	
	public JSONObject toJSONObject() throws JSONException
	{
		// Writes the same keys the JSON constructor reads: the completion flag, magnetize kind,
		// type and the three button objects.
		JSONObject json = new JSONObject();
		
		{
			json.put("is_drawing_complete", drawingComplete);

			// Stores the enum constant itself; the JSON constructor reads it back through toString
			// and valueOf, so the two must agree on the constant's name.
			json.put(TCDDRAWING_MAGNETIZE_KIND_KEY, this.magnetizeKind);
			json.put(TCDDRAWING_TYPE_KEY, this.drawingType);
			
			JSONObject settingsJSON = settingsButton.toJSONObject();
			json.put("settings_button", settingsJSON);

			JSONObject copyJSON = copyButton.toJSONObject();
			json.put("copy_button", copyJSON);

			JSONObject removeJSON = removeButton.toJSONObject();
			json.put("remove_button", removeJSON);
		}
		
		return json;
	}
	
	
	//Selection marker support
	
	@Override
	public void setSelected(boolean selected)
	{
		// The base selection state is updated first, so the chart's handler sees the new value;
		// deselecting notifies the chart as well.
		super.setSelected(selected);
        this.notifyDrawingSelected();
	}
	
	//Points handling
	
	public TCDPoint getPointAtLoction(PointF location)
	{
		// CARTESIAN keeps raw coordinates, TIME asks the panel for a time-based point, and any other
		// kind logs and returns null.
		switch (magnetizeKind)
		{
			// Keeps the raw screen coordinates, so no panel is needed on this branch.
			case TCD_MAGNETIZE_KIND_CARTESIAN:
			{
				return new TCDCartesianPoint(location);
			}
			case TCD_MAGNETIZE_KIND_TIME:
			{
				// Asks the attached panel for a time-based point, so this branch needs getPanel()
				// to be non-null.
				return this.getPanel().getTimePointAtLocation(location);
			}
		}
		
		// Reached only for a magnetize kind other than the two handled cases; callers then receive
		// null.
		Log.e("TCDDrawing:[getPointAtLoction]", "Unknown magnetize kind.");
		return null;
	}
	
	
	//Drawing & controls refreshes support
	
	@Override
	public void invalidateChart()
	{
		// The flag is set before super.invalidateChart() so it is already in place when the
		// invalidation runs.
		this.getPanel().getChart().DrawDrawingsLayerOnly = true;
		super.invalidateChart();
	}
	
	//User input handling
	
	public boolean canHandleUserInput()
	{
		// Depends only on visibility; selection and lock state are not considered here.
		return this.isVisible();
	}
	
	public boolean canMove()
	{
		// The drawingAction check means a drawing still collecting points cannot be dragged, even
		// while it is selected and unlocked.
		return (this.isVisible() &&
				this.isSelected() &&
				!this.isLocked() &&
				drawingAction == TCDDrawingActionDrawingEnum.DrawingActionDrawingNone );
	}
	
	/**
	 * Subclasses shift their own points by the given deltas; callers are expected to check canMove
	 * first.
	 */
	public abstract void tryToMoveOn(float deltaX, float deltaY);
	
	public boolean canSelect()
	{
		// Unlike canMove, this does not require the drawing to be idle, only visible, selectable
		// and unlocked.
		return (this.isVisible() &&
				this.isSelectable() &&
				!this.isLocked());
	}
	
	//Drawing state
	
	public boolean isInDrawingMode()
	{
		// Drawing mode covers waiting for the first and for the next point
		return drawingAction == TCDDrawingActionDrawingEnum.DrawingActionWaitingDrawingPointFirst
				|| drawingAction == TCDDrawingActionDrawingEnum.DrawingActionWaitingDrawingPointNext;
	}
	
	public boolean isWaitingForFirstPoint()
	{
		return drawingAction == TCDDrawingActionDrawingEnum.DrawingActionWaitingDrawingPointFirst;
	}
	
	public boolean isDrawingComplete()
	{
		// Set only by the completion paths and the JSON load; toJSONObject saves it as
		// is_drawing_complete.
		return this.drawingComplete;
	}

	public void setDrawingComplete()
	{
		this.drawingComplete = true;
	}
	
	//Delegation
	
	public void notifyDrawingSelected()
	{
		// Called from setSelected, so the chart hears about both selecting and deselecting.
		this.getPanel().getChart().handleObjectSelectionChanged(this);
	}
	
	public void notifyUserDrawingCompleted ()
	{
		// The flag is set before the chart is told, so the chart's handler already sees
		// isDrawingComplete() as true.
		this.drawingComplete =true;
		this.getPanel().getChart().handleUserDrawingCompleted(this);
	}
	
	public void notifyDrawingDoubleTapped()
	{
		this.getPanel().getChart().handleDrawingDoubleTapped(this);
	}
	
	public void notifyDrawingSettingsTapped()
	{
		this.getPanel().getChart().handleDrawingSettings(this);
	}
	
	public void notifyDrawingCopyTapped()
	{
		this.getPanel().getChart().handleDrawingCopy(this);
	}
	
	public void notifyDrawingRemoveTapped()
	{
		this.getPanel().getChart().handleDrawingRemove(this);
	}
	
	//Control buttons support
	
	public void drawControls(Canvas canvas, TCDPoint location)
	{
		// Lays the buttons out in a row from the location converted to panel coordinates. Each
		// button sits to the right of the previous ones, at the same y. For example, if the
		// location maps to (100, 50) and each button is 40 wide, settings sits at x 100, copy at
		// 140 and remove at 180.
		TCDCartesianPoint settingsPoint = new TCDCartesianPoint(location.getPointForPanel(this.getPanel()).x,
																location.getPointForPanel(this.getPanel()).y);
		// The location is set before draw, so each button is drawn, and later hit-tested, at the
		// position from this call.
		settingsButton.setLocation(settingsPoint);
		settingsButton.draw(canvas);
		
		TCDCartesianPoint copyPoint = new TCDCartesianPoint(location.getPointForPanel(this.getPanel()).x +
																settingsButton.getWidth(),
															location.getPointForPanel(this.getPanel()).y);
		copyButton.setLocation(copyPoint);
		copyButton.draw(canvas);
		
		TCDCartesianPoint removePoint = new TCDCartesianPoint(location.getPointForPanel(this.getPanel()).x +
															  settingsButton.getWidth() + copyButton.getWidth(),
															  location.getPointForPanel(this.getPanel()).y);
		removeButton.setLocation(removePoint);
		removeButton.draw(canvas);
	}
	
	public boolean handleTapGestureControls(TCDTapGesture tapGesture)
	{
		// Unselected drawings ignore control taps, so the caller can pass the gesture on to other
		// handlers.
		if (!this.isSelected())
		{
			return false;
		}
		// Buttons are tested in the order settings, copy, remove; the first that accepts the tap
		// triggers its notification, and the rest are skipped.
		if (settingsButton.handleTapGesture(tapGesture))
		{
			this.notifyDrawingSettingsTapped();
			return true;
		}
		if (copyButton.handleTapGesture(tapGesture))
		{
			this.notifyDrawingCopyTapped();
			return true;
		}
		if (removeButton.handleTapGesture(tapGesture))
		{
			this.notifyDrawingRemoveTapped();
			return true;
		}
		// No button accepted the tap, so the gesture stays available to the caller.
		return false;
	}
	
	public int getControlsOffset()
	{
		return controlsOffset;
	}
	
	//Initialization
	
	public final void initButtons(TradingChartDesignerView chartView)
	{
		// Being final, this method cannot be overridden by a subclass, even though the base
		// constructor calls it. Each button gets its own decoded icon and the same height and
		// width dimensions, which is why drawControls can place them side by side.
		settingsButton = new TCDButton(chartView);
		Bitmap setting = BitmapFactory.decodeResource(chartView.getResources(), R.drawable.ic_action_options);
		settingsButton.setIcon(setting);
		settingsButton.setHeight(chartView.getDimen(R.dimen.drawings_control_button_height));
		settingsButton.setWidth(chartView.getDimen(R.dimen.drawings_control_button_width));
		
		copyButton = new TCDButton(chartView);
		Bitmap copy = BitmapFactory.decodeResource(chartView.getResources(), R.drawable.ic_action_copy);
		copyButton.setIcon(copy);
		copyButton.setHeight(chartView.getDimen(R.dimen.drawings_control_button_height));
		copyButton.setWidth(chartView.getDimen(R.dimen.drawings_control_button_width));
		
		removeButton = new TCDButton(chartView);
		Bitmap remove = BitmapFactory.decodeResource(chartView.getResources(), R.drawable.ic_action_remove);
		removeButton.setIcon(remove);
		removeButton.setHeight(chartView.getDimen(R.dimen.drawings_control_button_height));
		removeButton.setWidth(chartView.getDimen(R.dimen.drawings_control_button_width));
	}
}
