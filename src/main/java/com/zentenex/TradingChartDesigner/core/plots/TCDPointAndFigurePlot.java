/*
 * Draws a point-and-figure chart from open, high, low and close series. Each visible column is
 * split into boxes of boxSize from low up to high, and each box is drawn with the rising or the
 * falling figure. Columns whose high equals the close use the rising figure. The setters swap a
 * null figure for the green or red preset and load that figure's style into a dedicated paint;
 * draw resets the stroke widths and re-applies both styles on every call. Tap handling tests the
 * high-low segment first, then the open-close box.
 */
package com.zentenex.TradingChartDesigner.core.plots;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zentenex.TradingChartDesigner.core.TCDGeometry;
import com.zentenex.TradingChartDesigner.core.scales.TCDDateScale;
import com.zentenex.TradingChartDesigner.core.scales.TCDYScalePanel;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDPointAndFigurePlot extends TCDBarSeriesPlot {
	
	public final static String TCD_POINT_AND_FIGURE_RISING_KEY ="rising_figure";
	public final static String TCD_POINT_AND_FIGURE_FALLING_KEY ="falling_figure";
	
	public TCDPointAndFigure rising;
	public TCDPointAndFigure falling;
	
	/**
	 * One paint per figure kind, kept between draws and reconfigured from the figures' line
	 * styles.
	 */
	public Paint fallingPaint = new Paint();
	public Paint risingPaint = new Paint();

	
	/**
	 * Price height of one box; it must be positive for the stacking loop in draw to end.
	 */
	public float boxSize = 1.0f;

	
	/**
	 * Series are looked up by the keys ".open", ".high", ".low" and ".close"; the close series
	 * also serves as the master series. A missing key yields a null series.
	 */
	public TCDPointAndFigurePlot(Map<String, TCDDataSeries> dsMap, float boxSize) {
		
		this (dsMap.get(".open"),
				dsMap.get(".high"),
				dsMap.get(".low"),
				dsMap.get(".close"),
				dsMap.get(".close"),
				boxSize);
				
	}
	

	
	public TCDPointAndFigurePlot(TCDDataSeries openDS, TCDDataSeries highDS,
			TCDDataSeries lowDS, TCDDataSeries closeDS, TCDDataSeries masterDS, float boxSize) {
		
		
		this ( openDS, highDS, lowDS, closeDS, masterDS, 
				TCDPointAndFigure.greenFigure(),
				TCDPointAndFigure.redFigure(), boxSize);
		
	}

	
	/**
	 * Null figures are replaced with the green rising and red falling presets through the setters,
	 * which also set up the paints.
	 */
	public TCDPointAndFigurePlot(TCDDataSeries openDS, TCDDataSeries highDS,
			TCDDataSeries lowDS, TCDDataSeries closeDS, TCDDataSeries masterDS, TCDPointAndFigure rising, TCDPointAndFigure falling, float boxSize) {
		
		
		super(openDS, highDS, lowDS, closeDS, masterDS);
		
		this.boxSize = boxSize;
		
				
		if (rising == null) {
			
			this.setRising (TCDPointAndFigure.greenFigure());			
		} else {
			
			this.setRising(rising);
		}
		
		
		if (falling == null) {
			
			this.setFalling (TCDPointAndFigure.redFigure());			
		} else {
			
			this.setFalling(falling);
		}
		
		
	}


    /**
     * When a figure key is present the figure is assigned directly rather than through the setter,
     * so its paint is first styled in draw; an absent key gets the preset figure through the
     * setter.
     */
    public TCDPointAndFigurePlot(JSONObject source) throws JSONException {

        super(source);

        if (source.has(TCD_POINT_AND_FIGURE_RISING_KEY)) {

            this.rising = new TCDPointAndFigure(source.getJSONObject(TCD_POINT_AND_FIGURE_RISING_KEY));

        }

        else {

            this.setRising(null);
        }


        if (source.has(TCD_POINT_AND_FIGURE_FALLING_KEY)) {

            this.falling = new TCDPointAndFigure(source.getJSONObject(TCD_POINT_AND_FIGURE_FALLING_KEY));

        }

        else {

            this.setFalling(null);
        }
    }


    /**
     * Both figures must be non-null here; the setters and constructors always fill them.
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {

        JSONObject rc = super.toJSONObject();

        rc.put(TCD_POINT_AND_FIGURE_FALLING_KEY, this.falling.toJSONObject());

        rc.put(TCD_POINT_AND_FIGURE_RISING_KEY, this.rising.toJSONObject());

        rc.put(TCDPLOT_TYPE_KEY, TCDPOINT_AND_FIGURE_PLOT_TYPE);


        return (rc);
    }


    @Override
	public void draw(Canvas canvas) {
		
		TCDDataSeries highDS, lowDS, closeDS;

		
		TCDDataSeries masterDS = this.masterDataSeries;
				
		
		// MAX_VALUE means nothing can be drawn.
		int startPoint = this.getFirstDrawIndex();
		if (startPoint == Integer.MAX_VALUE) {
			
			return;
		}
		
		int index, endPoint;
		
		endPoint = masterDS.getLastVisibleIndex();
		
		highDS = this.highDataSeries;
		lowDS = this.lowDataSeries;
		closeDS = this.closeDataSeries;
		
		float barWidthDiv2;
		float xLocation;
		

		TCDDateScale dateScale = this.getPanel().getChart().getDateScale();
		TCDYScalePanel yScalePanel = this.getPanel().getYScalePanel();
		
		boolean monospacedChart = dateScale.hasMonoSpacedColumns();
		
		
		// Width is half of half a column: for a 20-pixel column, barWidthDiv2 is 10, each figure
		// is 10 pixels wide (5 each side), and the line width is 1. On charts without monospaced
		// columns width stays 0, so figures get zero width and a zero line width.
		float width = 0.0f;
		if (monospacedChart) {
			
            barWidthDiv2 = (float) (dateScale.getWidthOfColumnAtIndex(startPoint) / 2.0);
            width = barWidthDiv2 / 2;
			
		}

		// These calls change the line style objects held by the figures, so the width persists
		// between draws.
		this.rising.getFigureLineStyle().setWidth(width / 5);
		this.falling.getFigureLineStyle().setWidth(width / 5);


        this.rising.getFigureLineStyle().applySettings(risingPaint);
        this.falling.getFigureLineStyle().applySettings(fallingPaint);
		
		for (index = startPoint; index<=endPoint; index++) {
			
			xLocation = dateScale.getXLocationOfDataPointAtIndex(index);
			
			float lowValue = lowDS.getValueAtIndex(index);
			float highValue = highDS.getValueAtIndex(index);
			
            // Exact float comparison: a column counts as rising only when its high equals its
            // close; otherwise the falling figure is used.
            boolean rising =  highValue == closeDS.getValueAtIndex(index);

			
			float left = xLocation - width;
			float right = xLocation + width;
			


			// One rectangle is reused for every box in this column.
			RectF figureRect = new RectF();			
			
			TCDPointAndFigure figure  = rising ? this.getRising() : this.getFalling();

            Paint paint = rising ? this.risingPaint : fallingPaint;

			// Stack boxes of boxSize from the low value up to the high value
			for (; highValue>lowValue; lowValue += boxSize) {

				// Box edges come from the y scale at the box's lower and upper prices.
				float top = yScalePanel.getYPointAtValue(lowValue);
                float bottom = yScalePanel.getYPointAtValue(lowValue + boxSize);

                figureRect.set (left, top, right, bottom);

				
				
				figure.drawFigure(canvas, paint, figureRect);
				
			}
		
		}
		
		
	}



	
	public TCDPointAndFigure getFalling() {
		return falling;
	}



	/**
	 * The paint is set to the red preset color, then overwritten by whatever the figure's line
	 * style applies; a null figure becomes the red preset.
	 */
	public void setFalling(TCDPointAndFigure falling) {		
				
		this.fallingPaint.setColor(TCDLineStyle.redSolidLineStyle().getColor());
		
		this.falling = falling;
		if (falling == null) {
			
			this.falling = TCDPointAndFigure.redFigure();
		}
		
		this.falling.getFigureLineStyle().applySettings(fallingPaint);
	}



	public TCDPointAndFigure getRising() {
		return rising;
	}



	/**
	 * Mirrors setFalling with the green preset and the rising paint.
	 */
	public void setRising(TCDPointAndFigure rising) {
		
		this.risingPaint.setColor(TCDLineStyle.greenSolidLineStyle().getColor());
		
		this.rising = rising;
		if (rising == null) {
			
			this.rising = TCDPointAndFigure.greenFigure();
		}
		
		this.rising.getFigureLineStyle().applySettings(risingPaint);
	}


    /**
     * Returns true and notifies the chart when the tap is near a column's vertical segment or its
     * open-close box; otherwise returns false.
     */
    @Override
    public boolean handleTapGesture(TCDTapGesture gesture) {

       PointF touchPoint = new PointF(gesture.getMotionEvent().getX(), gesture.getMotionEvent().getY());

        int index = getPanel().getChart().getDateScale().getIndexOfDataPointAtXLocation(touchPoint.x, masterDataSeries);
        // Taps that map to no data point are not handled.
        if (index == Integer.MAX_VALUE) return (false);


        TCDDataSeries openDS = openDataSeries;
        TCDDataSeries closeDS = closeDataSeries;

        float highValue = highDataSeries.getValueAtIndex(index);
        float lowValue = lowDataSeries.getValueAtIndex(index);

        TCDYScalePanel yScale = this.getPanel().getYScalePanel();

        float yPointHigh = yScale.getYPointAtValue(highValue);
        float yPointLow = yScale.getYPointAtValue(lowValue);

        float xPoint = this.getPanel().getChart().getDateScale().getXLocationOfDataPointAtIndex(index);

        PointF highPoint = new PointF(xPoint, yPointLow);
        PointF lowPoint = new PointF(xPoint, yPointHigh);

        // The segment runs vertically at the column's x between the high and low y positions.
        if (TCDGeometry.StxPointIsNearLine(touchPoint, highPoint, lowPoint)) {


            this.notifyPlotTappedOnDataPointAtIndex(index);
            return(true);
        }

        float openValue = openDS.getValueAtIndex(index);
        float closeValue = closeDS.getValueAtIndex(index);

        float yPointOpen = yScale.getYPointAtValue(openValue);
        float yPointClose = yScale.getYPointAtValue(closeValue);

        PointF topLeft;
        PointF bottomRight;

        // The hit box is at least 5 pixels wide before halving: a 30-pixel column gives a
        // half-width of 7.5, a 6-pixel column gives max(3, 5) / 2 = 2.5.
        float width = (float) this.getPanel().getChart().getDateScale().getWidthOfColumnAtIndex(index);
        width = Math.max(width / 2, 5.0f);

        width /= 2;

        topLeft = new PointF (xPoint - width, yPointOpen);
        bottomRight = new PointF (xPoint + width, yPointClose);

        if (TCDGeometry.TCDPointIsNearRect(touchPoint, topLeft, bottomRight)) {

            this.notifyPlotTappedOnDataPointAtIndex(index);
            return(true);
        }


        return (false);
    }
}
