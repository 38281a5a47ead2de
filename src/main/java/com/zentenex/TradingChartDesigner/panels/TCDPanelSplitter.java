/*
 * A draggable horizontal divider between two stacked chart panels. calcSize places a touch band of
 * splitterHeight centred on the top panel's bottom edge; touch begin and end switch the highlight
 * style, and pan gestures that start inside the band move height weight from one panel to the
 * other through resizePanels. Both panels must be set, and calcSize run after layout, before
 * touches or drawing, since those paths dereference the panels and read bounds.
 */
package com.zentenex.TradingChartDesigner.panels;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.utils.TCDColorUtils;
import com.zentenex.TradingChartDesigner.utils.TCDPanGesture;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;
import com.zentenex.android.tradingchartdesigner.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDPanelSplitter {

   /**
    * Default and minimum height of the touch band, separate from the drawn line's width.
    */
   public final static int SPLITTER_HEIGHT = 60;
   public TCDChartPanel topPanel = null;
   public TCDChartPanel bottomPanel = null;

   /**
    * Touch band around the divider, filled by calcSize; it is empty until then, so no touch or pan
    * falls inside it.
    */
   public final RectF bounds = new RectF();
   public final Paint paint = new Paint();

   /**
    * True from a pan that began inside bounds until a pan event in any state other than Changed.
    */
   public Boolean dragging = false;

   public TCDLineStyle lineStyle;
   public TCDLineStyle lineStyleTouched;
   public float splitterHeight;
   /**
    * True between a touch beginning inside bounds and the next touch end; makes draw use
    * lineStyleTouched.
    */
   public boolean touched = false;

   public final static String SPLITTER_HEIGHT_KEY = "splitter_height";
   public final static String SPLITTER_LINE_STYLE_KEY = "splitter_line_style";
   public final static String SPLITTER_LINE_STYLE_TOUCHED_KEY = "splitter_line_style_touched";

   /**
    * Takes height and new line style objects built from the prototype's styles; panels and bounds
    * start unset.
    */
   public TCDPanelSplitter(TCDPanelSplitter prototype) {
      super();
      this.splitterHeight = prototype.getSplitterHeight();
      this.lineStyle = new TCDLineStyle(prototype.getLineStyle());
      this.lineStyleTouched = new TCDLineStyle(prototype.getLineStyleTouched());
   }

   public TCDPanelSplitter(TradingChartDesignerView chartView) {
      super();
      this.splitterHeight = SPLITTER_HEIGHT;
      this.setLineStyle(new TCDLineStyle(
              chartView.getColor(R.attr.splitter_line_color),
              chartView.getDimen(R.dimen.splitter_line_width)
      ));

      this.setLineStyleTouched(new TCDLineStyle(
              chartView.getColor(R.attr.splitter_touched_line_color),
              chartView.getDimen(R.dimen.splitter_line_width)));
   }

   public TCDPanelSplitter(TradingChartDesignerView chart, JSONObject moc2Object, boolean viewMode) throws JSONException {
      this(chart);
      // Clamped up to SPLITTER_HEIGHT: a stored 40 becomes 60, a stored 80 stays 80.
      this.splitterHeight = Math.max((float) moc2Object.getDouble(SPLITTER_HEIGHT_KEY), SPLITTER_HEIGHT);

      // Outside view mode the theme styles set by this(chart) are kept and the saved styles
      // ignored.
      if (!viewMode) return;

      this.lineStyle = new TCDLineStyle(moc2Object.getJSONObject(SPLITTER_LINE_STYLE_KEY));
      this.lineStyleTouched = new TCDLineStyle(moc2Object.getJSONObject(SPLITTER_LINE_STYLE_TOUCHED_KEY));
   }

   public JSONObject toJSONObject() throws JSONException {
      JSONObject result = new JSONObject();

      result.put(SPLITTER_HEIGHT_KEY, this.splitterHeight);
      result.put(SPLITTER_LINE_STYLE_KEY, this.lineStyle.toJSONObject());
      result.put(SPLITTER_LINE_STYLE_TOUCHED_KEY, this.lineStyleTouched.toJSONObject());

      return result;
   }

   public boolean handleTapGesture(TCDTapGesture tapGesture) {
      return false;
   }

   public boolean handlePanGesture(TCDPanGesture panGesture) {
      // 0: gesture began, 1: gesture changed, any other state ends the drag
      switch (panGesture.GestureState) {
         case Began:
            if (this.bounds.contains(panGesture.getMotionEvent().getX(), panGesture.getMotionEvent().getY())) {
               dragging = true;

               // DistanceY is negated before resizing, so its sign decides whether the top panel
               // grows or shrinks.
               this.resizePanels(-panGesture.DistanceY);
               return true;
            }
            break;
         case Changed:
            // Only a pan that began inside bounds keeps resizing; Changed events from other pans
            // fall through.
            if (dragging) {
               this.resizePanels(-panGesture.DistanceY);
               return true;
            }
            dragging = false;
            break;
         default:
            dragging = false;
            break;
      }

      return false;
   }

   public boolean handleTouchBeginEvent(MotionEvent event, PointF locationInChart) {
      if (this.bounds.contains(locationInChart.x, locationInChart.y)) {
         this.touched = true;

         this.getTopPanel().getChart().layoutAndInvalidate();

         return true;
      }

      return false;
   }

   /**
    * Always returns false, so the end event is left for other handlers even after the highlight is
    * cleared.
    */
   public boolean handleTouchEndEvent(MotionEvent event, PointF locationInChart) {
      if (this.touched) {
         this.touched = false;

         this.getTopPanel().getChart().layoutAndInvalidate();
      }

      return false;
   }

   public void calcSize() {
      float left = this.getTopPanel().getFrame().left;
      // Band is centred on the top panel's bottom edge: with that edge at 500 and height 60 it
      // spans 470 to 530.
      float top = this.getTopPanel().getFrame().bottom - this.getSplitterHeight() / 2.0f;
      float right = this.getTopPanel().getFrame().right;
      float bottom = this.getTopPanel().getFrame().bottom + this.getSplitterHeight() / 2.0f;

      this.bounds.set(left, top, right, bottom);
   }

   public void draw(Canvas canvas) {
      canvas.save();

      if (this.touched) {
         this.getLineStyleTouched().applySettings(this.paint);
      } else {
         this.getLineStyle().applySettings(this.paint);
      }

      Path splitterPath = new Path();
      // The line is drawn at the bottom panel's top edge, across the band's width.
      float y = this.getBottomPanel().getFrame().top;
      splitterPath.moveTo(this.bounds.left, y);
      splitterPath.lineTo(this.bounds.right, y);
      splitterPath.close();

      canvas.drawPath(splitterPath, this.paint);

      canvas.restore();
   }

   public int getColor(int id, Context context) {
      return TCDColorUtils.themeAttributeToColor(id, context);
   }

   public TCDLineStyle getLineStyle() {
      return lineStyle;
   }

   public void setLineStyle(TCDLineStyle lineStyle) {
      this.lineStyle = lineStyle;
   }

   public void setLineStyleTouched(TCDLineStyle lineStyleTouched) {
      this.lineStyleTouched = lineStyleTouched;
   }

   public TCDLineStyle getLineStyleTouched() {
      return lineStyleTouched;
   }

   public float getSplitterHeight() {
      return splitterHeight;
   }

   public void setSplitterHeight(float splitterHeight) {
      this.splitterHeight = splitterHeight;
   }

   public TCDChartPanel getTopPanel() {
      return topPanel;
   }

   public void setTopPanel(TCDChartPanel topPanel) {
      this.topPanel = topPanel;
   }

   public TCDChartPanel getBottomPanel() {
      return bottomPanel;
   }

   public void setBottomPanel(TCDChartPanel bottomPanel) {
      this.bottomPanel = bottomPanel;
   }

   /**
    * Moves weight between the two panels only; their sum stays the same unless a clamp to 1
    * applies.
    */
   public final void resizePanels(float dy) {
      float totalHeight = this.getTopPanel().getChart().getChartPanels().getFrame().height();
      float newHeightTop = this.getTopPanel().getHeight() + dy;
      if (newHeightTop <= 0)
         return;

      // New top weight is the new height over the whole panel area: 450 of 1000 gives 0.45.
      float topPanelNewHeightWeight = Math.min(newHeightTop / totalHeight, 1);
      // A weight at or below the panel's minimum aborts the whole resize, leaving both panels
      // unchanged.
      if (topPanelNewHeightWeight <= 0 || topPanelNewHeightWeight <= this.getTopPanel().getMinHeightWeight())
         return;

      // What the top panel gains the bottom loses: top 0.40 to 0.45 gives a delta of -0.05, so a
      // bottom weight of 0.60 becomes 0.55.
      float heighDelta = this.getTopPanel().getHeightWieght() - topPanelNewHeightWeight;
      float bottomPanelNewHeightWeight = Math.min(this.getBottomPanel().getHeightWieght() + heighDelta, 1);
      if (bottomPanelNewHeightWeight <= 0 || bottomPanelNewHeightWeight <= this.getBottomPanel().getMinHeightWeight())
         return;

      this.getTopPanel().setHeightWieght(topPanelNewHeightWeight);
      this.getBottomPanel().setHeightWieght(bottomPanelNewHeightWeight);
      // Only a bottom panel with an indicator id is told its new weight.
      if (this.getBottomPanel().getIndicatorId() != null)
         this.getBottomPanel().notifyIndicatorResized(this.getBottomPanel().getIndicatorId(), bottomPanelNewHeightWeight);
      // Both weights are set before the single relayout.
      this.getTopPanel().getChart().layoutAndInvalidate();
   }
}
