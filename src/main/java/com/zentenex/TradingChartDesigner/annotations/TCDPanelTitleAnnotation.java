/*
 * Groups child annotations into one block anchored at the top-left of a panel's plot frame. layout
 * gives each visible child a location below the one before it. draw then clips to the panel frame
 * and paints the visible children at those locations, so layout must run again whenever the
 * children or their sizes change. getSize and getHeight report the block's extent from the
 * children, and taps go to the children in list order until one handles them.
 */
package com.zentenex.TradingChartDesigner.annotations;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.zentenex.TradingChartDesigner.core.TCDCartesianPoint;
import com.zentenex.TradingChartDesigner.core.TCDPoint;
import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.Size;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDPanelTitleAnnotation extends TCDAnnotation {
    /**
     * Order in this list is the top-to-bottom order used by layout and the order in which taps are
     * offered.
     */
    public final ArrayList<TCDAnnotation> annotations = new ArrayList<>();

    public TCDPanelTitleAnnotation(TradingChartDesignerView chartDesigner, TCDChartPanel chartPanel) {
        this(chartDesigner, chartPanel, null);
    }

    public TCDPanelTitleAnnotation(TradingChartDesignerView chartDesigner, TCDChartPanel chartPanel, TCDPoint location) {
        super(chartDesigner, chartPanel, location);
    }

    public TCDPanelTitleAnnotation(TradingChartDesignerView chartDesigner, JSONObject jsonObject, boolean applyColors) throws JSONException {
        super(chartDesigner, jsonObject, applyColors);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isVisible()) return;
        if (annotations.size() == 0) return;

        canvas.save();
        // The clip is intersected with any enclosing clip. Children are clipped to the panel
        // frame without the y-scale.
        canvas.clipRect(getPanel().getFrameWithoutYScale());

        for (TCDAnnotation annotation : annotations) {
            // Each child is bound to this panel before drawing, so a child added without a panel
            // still resolves its location against this one.
            annotation.setPanel(getPanel());
            if (annotation.isVisible()) {
                annotation.draw(canvas);
            }
        }

        canvas.restore();
    }

    /**
     * Width is that of the widest visible child and height is the sum of their heights; unlike
     * getHeight, this does not check the container's own visibility.
     */
    public Size getSize() {
        Size size = Size.ZeroSize();
        if (annotations.size() > 0) {
            for (TCDAnnotation annotation : annotations) {
                if (!annotation.isVisible()) continue;
                Size ts = annotation.getSize();
                size.Width = Math.max(size.Width, ts.Width);
                size.Height += annotation.getHeight();
            }
        }
        return size;
    }

    public ArrayList<TCDAnnotation> getAnnotations() {
        return annotations;
    }

    @Override
    public boolean handleTouchBeginEvent(MotionEvent aEvent, PointF aLocation) {
        return false;
    }

    @Override
    public boolean handleTouchEndEvent(MotionEvent aEvent, PointF aLocation) {
        return false;
    }

    @Override
    public boolean handleTapGesture(TCDTapGesture tapGesture) {
        for (TCDAnnotation annotation : annotations) {
            // The first child that handles the tap stops the search, so earlier children take
            // precedence where they overlap.
            if (annotation.handleTapGesture(tapGesture)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void clearSelection() {
        for (TCDAnnotation annotation : annotations) {
            annotation.clearSelection();
        }
    }

    // stacks the visible annotations vertically from the top-left of the plot frame
    public void layout() {
        if (!isVisible()) return;
        if (annotations.size() == 0) return;

        float firstAnnotationY = getPanel().getPlotFrame().top;
        float firstAnnotationX = getPanel().getPlotFrame().left;

        float y = firstAnnotationY;
        for (TCDAnnotation annotation : annotations) {
            if (!annotation.isVisible()) continue;

            annotation.setPanel(getPanel());
            TCDCartesianPoint cartesianPoint = new TCDCartesianPoint(firstAnnotationX, y);
            annotation.setLocation(cartesianPoint);
            // Example: a plot top of 50 and visible heights of 25 and 20 put the first child at y
            // 50 and the second at y 75; hidden children take no space.
            y += annotation.getHeight();
        }
    }

    @Override
    public float getHeight() {
        if (!isVisible()) return 0;
        if (annotations.size() == 0) return 0;

        float y = 0;
        for (TCDAnnotation annotation : annotations) {
            if (!annotation.isVisible()) continue;
            y += annotation.getHeight();
        }

        return y;
    }
}
