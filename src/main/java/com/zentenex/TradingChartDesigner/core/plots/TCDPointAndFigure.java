/*
 * Describes how one box of a point-and-figure column is drawn: a mode of rising or falling plus
 * the line style to draw with. A figure comes from JSON, from the two-argument constructor, or
 * from the greenFigure and redFigure presets, and toJSONObject writes the same two keys the JSON
 * constructor reads. drawFigure is called once per box with the rectangle to fill and the paint to
 * draw with.
 */
package com.zentenex.TradingChartDesigner.core.plots;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDPointAndFigure {
	
	public TCDLineStyle lineStyle;
	public DrawModeEnum drawMode;



    public final static String TCD_FIGURE_TYPE_KEY = "figure_type";
    public final static String TCD_FIGURE_TYPE_RISING = "figure_type_rising";

    public final static String TCD_FIGURE_TYPE_FALLING = "figure_type_falling";


    public final static String TCD_FIGURE_LINE_STYLE_KEY = "figure_line_style";


    /**
     * Starts as a falling figure with a red solid line; any "figure_type" other than the rising
     * value, compared ignoring case, gives a falling figure, and a missing key keeps the defaults.
     */
    public TCDPointAndFigure(JSONObject source) throws JSONException {

        this.setDrawType(DrawModeEnum.FallingFigure);
        this.setFigureLineStyle(TCDLineStyle.redSolidLineStyle());

        if (source.has(TCD_FIGURE_TYPE_KEY)) {

            if (source.getString(TCD_FIGURE_TYPE_KEY).equalsIgnoreCase(TCD_FIGURE_TYPE_RISING)) {

                this.setDrawType(DrawModeEnum.RisingFigure);
            }

            else {

                this.setDrawType(DrawModeEnum.FallingFigure);
            }
        }

        if (source.has(TCD_FIGURE_LINE_STYLE_KEY)) {

            this.setFigureLineStyle(new TCDLineStyle(source.getJSONObject(TCD_FIGURE_LINE_STYLE_KEY)));
        }
    }


	public TCDPointAndFigure(TCDLineStyle lineStyle, DrawModeEnum mode) {
		
		super();
		
		this.setFigureLineStyle(lineStyle);
		this.drawMode = mode;
	}
	
	
	/**
	 * Preset for rising boxes: green solid line style in rising mode.
	 */
	public static TCDPointAndFigure greenFigure() {
		
		TCDLineStyle lineStyle = TCDLineStyle.greenSolidLineStyle();
		DrawModeEnum mode = DrawModeEnum.RisingFigure;
		
		return ( new TCDPointAndFigure (lineStyle, mode));
	}
	
	
	/**
	 * Preset for falling boxes: red solid line style in falling mode.
	 */
	public static TCDPointAndFigure redFigure() {
		
		TCDLineStyle lineStyle = TCDLineStyle.redSolidLineStyle();
		DrawModeEnum mode = DrawModeEnum.FallingFigure;
		
		return ( new TCDPointAndFigure (lineStyle, mode));
	}
	
	
	/**
	 * Both rising and falling apply their own line style to the paint; falling also switches the
	 * paint to STROKE. That style change stays on the caller's paint.
	 */
	public void drawFigure(Canvas canvas, Paint paint, RectF rect) {
		
		// Rectangle edges are used as given, so the X runs corner to corner and the O is the oval
		// inscribed in rect.
		float left = rect.left;
		float right = rect.right;
		float top = rect.top;
		float bottom = rect.bottom;
		
		// Rising boxes are drawn as an X, falling boxes as an O
		if (this.drawMode == DrawModeEnum.RisingFigure) {
				
			this.getFigureLineStyle().applySettings(paint);
			canvas.drawLine(left, top, right, bottom, paint);
			canvas.drawLine(left, bottom, right, top, paint);
			
		} else {
			
			this.getFigureLineStyle().applySettings(paint);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawOval(rect, paint);
			
		}
		
	}


    /**
     * Any mode other than RisingFigure is written as falling, matching how the JSON constructor
     * reads it back; lineStyle must be non-null here.
     */
    public JSONObject toJSONObject() throws JSONException {

        JSONObject rc = new JSONObject();

        rc.put(TCD_FIGURE_TYPE_KEY, this.drawMode == DrawModeEnum.RisingFigure ? TCD_FIGURE_TYPE_RISING : TCD_FIGURE_TYPE_FALLING);

        rc.put(TCD_FIGURE_LINE_STYLE_KEY, this.lineStyle.toJSONObject());

        return (rc);
    }


	public void setFigureLineStyle (TCDLineStyle lineStyle) {
		
		this.lineStyle = lineStyle;
	}
	
	public void setDrawType (DrawModeEnum type) {
		
		this.drawMode = type;
	}
	
	
	public TCDLineStyle getFigureLineStyle() {
		
		return(this.lineStyle);
	}
	
	
	/**
	 * Same field as setFigureLineStyle; either accessor pair can be used.
	 */
	public void setLineStyle(TCDLineStyle lineStyle) {		
										
		this.lineStyle = lineStyle;				
	}									

	public TCDLineStyle getLineStyle() {							
										
		return(this.lineStyle);				
	}
	
	
	public enum DrawModeEnum { FallingFigure, RisingFigure};
	

}
