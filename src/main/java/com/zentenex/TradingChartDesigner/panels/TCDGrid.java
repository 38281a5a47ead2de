/*
 * Holds a panel's grid settings, namely which grid lines to show and their line style, with
 * defaults from the chart's theme and a round trip through JSON. The owning panel is linked
 * separately through setChartPanel.
 */
package com.zentenex.TradingChartDesigner.panels;

import android.graphics.Paint;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.android.tradingchartdesigner.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDGrid {

   public TradingChartDesignerView chartView;

   public Paint gridLinesPaint;

   public TCDChartPanel panel;

   public ShowGridLineOptionsEnum showGridLineOptions;

   public TCDLineStyle gridLinesStyle;

   public final static String TCDGRID_LINE_OPTIONS = "grid_line_options";
   public final static String TCDGRID_LINE_STYLE = "grid_line_style";

   public TCDGrid(TradingChartDesignerView chartView) {
      super();

      this.chartView = chartView;
      // Defaults to the GridLines option with the theme's grid color and width.
      this.setShowGridLineOptions(ShowGridLineOptionsEnum.GridLines);
      this.gridLinesStyle = new TCDLineStyle(
              chartView.getColor(R.attr.grid_line_color),
              chartView.getDimen(R.dimen.grid_line_width));

      this.gridLinesPaint = new Paint();
   }

   public TCDGrid(TradingChartDesignerView chart, JSONObject moc2Object, boolean viewMode) throws JSONException {
      this(chart);

      // The stored option name must match a ShowGridLineOptionsEnum constant exactly, or valueOf
      // throws IllegalArgumentException.
      this.showGridLineOptions = ShowGridLineOptionsEnum.valueOf(moc2Object.getString(TCDGRID_LINE_OPTIONS));

      // In view mode the saved style is used as is; otherwise it is rebuilt from the saved JSON
      // but its color is replaced by the current theme's grid color.
      TCDLineStyle gridLineStyle = (viewMode) ?
              new TCDLineStyle(moc2Object.getJSONObject(TCDGRID_LINE_STYLE)) :
              new TCDLineStyle.Builder().withJSOn(moc2Object.getJSONObject(TCDGRID_LINE_STYLE)).setColor(this.chartView.getColor(R.attr.grid_line_color)).create();

      this.gridLinesStyle = gridLineStyle;
   }

   public JSONObject toJSONObject() throws JSONException {
      JSONObject result = new JSONObject();

      // Keys match those read by the JSON constructor.
      result.put(TCDGRID_LINE_OPTIONS, this.getShowGridLineOptions());
      result.put(TCDGRID_LINE_STYLE, this.getGridLinesStyle().toJSONObject());

      return result;
   }

   public TCDChartPanel getCharPanel() {
      return this.panel;
   }

   public void setChartPanel(TCDChartPanel panel) {
      this.panel = panel;
   }

   public TCDLineStyle getGridLinesStyle() {
      return this.gridLinesStyle;
   }

   public void setGridLinesStyle(TCDLineStyle gridLinesStyle) {
      this.gridLinesStyle = gridLinesStyle;
   }

   public ShowGridLineOptionsEnum getShowGridLineOptions() {
      return this.showGridLineOptions;
   }

   public void setShowGridLineOptions(ShowGridLineOptionsEnum showGridLineOptions) {
      this.showGridLineOptions = showGridLineOptions;
   }
}
