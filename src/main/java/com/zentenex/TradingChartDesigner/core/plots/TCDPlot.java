/*
 * Base type for a plot on a chart panel. It holds the master data series, the owning panel, a
 * drawing rectangle and a name, title and user flag. createFromJSONObject reads "plot_type" and
 * hands the whole object to the matching subclass constructor, which is expected to run the JSON
 * constructor here and then read its own keys. toJSONObject writes only the shared keys, so
 * subclasses add their own fields and the type key. Subclasses supply draw and autoscaled; tap
 * hits reach the chart through the panel, so setChartPanel must be called before taps are handled.
 */
package com.zentenex.TradingChartDesigner.core.plots;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.MinMaxResult;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TCDPlot {

	/**
	 * Drawing area assigned by setRect; nothing here computes it.
	 */
	public RectF rect;

	/**
	 * Series whose visible index range drives the draw and search loops; the array-based
	 * constructor sets it, the JSON constructor leaves it null.
	 */
	public TCDDataSeries masterDataSeries = null;
	
	public String name = null;
    public boolean userPlot = true;
    public String title = "";
	
	public TCDChartPanel panel = null;


    public final static String TCDPLOT_TITLE_ANNOTATION_KEY = "panel_title_annotation";
    public final static String TCDPLOT_NAME_KEY = "name";
    public final static String TCDPLOT_USER_PLOT_KEY = "user_plot";

    public final static String TCDPLOT_TYPE_KEY = "plot_type";


    public final static String TCDBARPLOT_TYPE = "bar_plot";
    public final static String TCDCANDLESTICKPLOT_TYPE = "candlestick_plot";
    public final static String TCDHISTOGRAMPLOT_TYPE = "histogram_plot";
    public final static String TCDHISTOGRAMCOLOREDPLOT_TYPE = "histogram_colored_plot";
    public final static String TCDHISTOGRAMUPDOWNPLOT_TYPE = "histogram_up_down_plot";
    public final static String TCDLINEPLOT_TYPE = "line_plot";
    public final static String TCD_LINEPLOT_WITH_LEVELS_TYPE = "line_plot_with_levels";
    public final static String TCDHEIKEN_ASHI_PLOT_TYPE = "heiken_ashi_plot";
    public final static String TCDRENKOPLOT_TYPE = "renko_plot";
    public final static String TCDKAGI_PLOT_TYPE = "kagi_plot";
    public final static String TCDLINE_BREAK_PLOT_TYPE = "line_break_plot";
    public final static String TCDPOINT_AND_FIGURE_PLOT_TYPE = "point_and_figure_plot";
    public final static String TCDHOLLOW_CANDLESTICK_PLOT_TYPE = "hollow_candlestick_figure_plot";

	public TCDPlot (TCDDataSeries masterDS) {

	

		setMasterDataSerie(masterDS);
	}
	


	/**
	 * Title and name are optional and keep their defaults when absent. "user_plot" is read with
	 * getBoolean, so a missing or non-boolean value throws JSONException.
	 */
	public TCDPlot(JSONObject source) throws JSONException {

        if (source.has(TCDPLOT_TITLE_ANNOTATION_KEY)) {

            this.title = source.getString(TCDPLOT_TITLE_ANNOTATION_KEY);
        }

        if (source.has(TCDPLOT_NAME_KEY)) {
            this.name = source.getString(TCDPLOT_NAME_KEY);

        }

        this.userPlot = source.getBoolean(TCDPLOT_USER_PLOT_KEY);
    }


    /**
     * Types are matched ignoring case, so "LINE_PLOT" also builds a TCDLinePlot. A missing
     * "plot_type" throws JSONException, and an unknown type falls through to return null, so
     * callers must check for null.
     */
    public static TCDPlot createFromJSONObject(JSONObject source) throws JSONException {

        String plotType = source.getString(TCDPLOT_TYPE_KEY);
        if (plotType.equalsIgnoreCase(TCDLINEPLOT_TYPE)) {

            return new TCDLinePlot(source);
        }

        else if (plotType.equalsIgnoreCase(TCDHISTOGRAMPLOT_TYPE)) {

            return new TCDHistogramPlot(source);
        }

        else if (plotType.equalsIgnoreCase(TCDHISTOGRAMCOLOREDPLOT_TYPE)) {

            return new TCDHistogramColoredPlot(source);
        }

        else if (plotType.equalsIgnoreCase(TCDHISTOGRAMUPDOWNPLOT_TYPE)) {

            return new TCDHistogramUpDownPlot(source);
        }

        else if (plotType.equalsIgnoreCase(TCDCANDLESTICKPLOT_TYPE)) {

            return new TCDCandlestickPlot(source);
        }

        else if (plotType.equalsIgnoreCase(TCDBARPLOT_TYPE)) {

            return new TCDBarPlot(source);
        }

        else if (plotType.equalsIgnoreCase(TCDRENKOPLOT_TYPE)) {

            return new TCDRenkoPlot(source);
        }

        else if (plotType.equalsIgnoreCase(TCDHEIKEN_ASHI_PLOT_TYPE)) {

            return new TCDHeikenAshiPlot(source);
        }

        else if (plotType.equalsIgnoreCase(TCDKAGI_PLOT_TYPE)) {

            return new TCDKagiPlot(source);
        }

        else if (plotType.equalsIgnoreCase(TCDLINE_BREAK_PLOT_TYPE)) {

            return new TCDLineBreakPlot(source);
        }

        else if (plotType.equalsIgnoreCase(TCDPOINT_AND_FIGURE_PLOT_TYPE)) {

            return new TCDPointAndFigurePlot(source);
        }

        else if (plotType.equalsIgnoreCase(TCDHOLLOW_CANDLESTICK_PLOT_TYPE)) {

            return new TCDHollowCandlestickPlot(source);
        }

        return null;
    }



    /**
     * With org.json, putting a null name removes the key, so an unnamed plot reads back with name
     * still null. The plot type is not written here.
     */
    public JSONObject toJSONObject() throws JSONException {

		JSONObject rc = new JSONObject();


        rc.put(TCDPLOT_TITLE_ANNOTATION_KEY, this.title);

        rc.put(TCDPLOT_NAME_KEY, this.name);

        rc.put(TCDPLOT_USER_PLOT_KEY, this.userPlot);


		return(rc);
	}



	public abstract void draw(Canvas canvas);
	public abstract MinMaxResult autoscaled();


	/**
	 * Base returns null; plots that use more than one series are expected to override this.
	 */
	public ArrayList<TCDDataSeries> getDataSeriesArray() {
		
		return (null);
	}
	
	public TCDDataSeries getMasterDataSeries() {
		
		return (this.masterDataSeries);
	}
	
	public void setMasterDataSerie(TCDDataSeries masterDS) {
		
		this.masterDataSeries = masterDS;
	}
	
	
		
		
	
	public RectF getRect() {
		
		return (this.rect);
	}
	
	public void setRect(RectF rect) {
		
		this.rect = rect;
	}
	
	
	public TCDChartPanel getPanel () {
		
		return (this.panel);
	}
	
	public void setChartPanel(TCDChartPanel panel) {
		
		this.panel = panel;
	}

	/**
	 * Returns the index where drawing of dataSerie should begin, or Integer.MAX_VALUE when there
	 * is none. It first scans backwards from the master series' first visible index for the
	 * nearest non-NaN value, so the result may lie before the visible range; only when every
	 * earlier value is NaN does it scan forward to the last visible index.
	 */
	public int getFirstDrawIndexInDataSerie(TCDDataSeries dataSerie) {
		
		int rc = Integer.MAX_VALUE;
		
		// Integer.MAX_VALUE from the master series means no visible range, so no search is done.
		int indexOfFirstVisDP = this.getMasterDataSeries().getFirstVisibleIndex();
		if ( (indexOfFirstVisDP) == Integer.MAX_VALUE) {
			
			return (rc);
		}

		// Look backwards from the first visible index for the nearest value that is not NaN
		if (indexOfFirstVisDP > 0) {
			
			int i = indexOfFirstVisDP;
			do {
				
				i--;
				if (!Float.isNaN(dataSerie.getValueAtIndex(i))) {
					
					rc = i;
					break;
				}
			} while (i > 0);
			
		}
		
		
		if (rc < Integer.MAX_VALUE) {
			
			return (rc);
		}
		
		// Forward scan, including both visible ends; if every visible value is NaN, rc stays
		// Integer.MAX_VALUE.
		int lastIndex = this.masterDataSeries.getLastVisibleIndex();
		int i = indexOfFirstVisDP;
		while (i <= lastIndex) {
			
			if (!Float.isNaN(dataSerie.getValueAtIndex(i))) {
				
				rc = i;
				break;
			}
			
			i++;
		}
		
		return(rc);
		
	}

	/**
	 * Base returns the "nothing to draw" sentinel that draw implementations check before drawing.
	 */
	public int getFirstDrawIndex() {
		
		return (Integer.MAX_VALUE);
	}
	
	
	public String getName() {
		
		return (this.name);
	}
	
	public void setName(String newName) {
		
		this.name = newName;
	}


    public boolean handleTapGesture(TCDTapGesture gesture) {

        return(false);
    }



    /**
     * Needs a panel that has a chart; with no panel set, this call fails.
     */
    public void notifyPlotTappedOnDataPointAtIndex(int index) {

        this.getPanel().getChart().handlePlotTapped(this, index);
    }

    public boolean isUserPlot() {
        return userPlot;
    }

    public void setUserPlot(boolean userPlot) {
        this.userPlot = userPlot;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }




}
