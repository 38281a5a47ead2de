/*
 * Abstract base for objects drawn inside a chart panel that can be selected, locked, hidden and
 * given gestures. Subclasses must implement draw and the touch begin and end handlers. The tap,
 * pan and scale handlers return false unless they are overridden. State lives in public fields
 * that the getters and setters also read and write, so direct access and accessors see the same
 * values.
 */
package com.zentenex.TradingChartDesigner.panels;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.drawings.TCDSelectionMarker;
import com.zentenex.TradingChartDesigner.utils.TCDPanGesture;
import com.zentenex.TradingChartDesigner.utils.TCDScaleGesture;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;

import java.util.UUID;

public abstract class TCDChartPanelObject {
    public TCDChartPanel panel;
    public boolean isSelectable;
    public TCDSelectionMarker selectionMarker;
    public boolean isSelected;
    public boolean isLocked;
    public boolean visible;
    public String titleId;

    public TCDChartPanelObject(TCDChartPanel thePanel, TradingChartDesignerView theChart)
    {
        // A random UUID gives every instance a distinct title id without needing any shared
        // counter.
        titleId = UUID.randomUUID().toString();
        // setPanel and setVisible are overridable and are called from the constructor, so a
        // subclass override runs before that subclass's own fields are initialized.
        setPanel(thePanel);
        isSelectable = true;
        isLocked = false;
        isSelected = false;
        setVisible(true);
        // The marker is built from the chart argument, not from the panel's chart.
        selectionMarker = new TCDSelectionMarker(theChart);
    }

    public boolean isSelected() { return  isSelected; }
    public void setSelected(boolean selected) { this.isSelected = selected; }

    public boolean isSelectable() {
        return isSelectable;
    }

    public void setSelectable(boolean selectable) {
        isSelectable = selectable;
    }

    public TCDSelectionMarker getSelectionMarker() {
        return selectionMarker;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public abstract void draw(Canvas theCanvas);
    public void clearSelection()
    {
        // Redraws only when the state actually changes, so clearing an object that is not selected
        // triggers no repaint.
        if(isSelected)
        {
            setSelected(false);
            invalidateChart();
        }
    }
    public void invalidateChart()
    {
        // Reaches the chart through the panel, so calling this with no panel set throws a
        // NullPointerException.
        getPanel().getChart().draw();
    }

    /**
     * Returns false by default; subclasses override this and return true when they handle the tap.
     */
    public boolean handleTapGesture(TCDTapGesture theTapGesture)
    {
        return false;
    }
    public boolean handlePanGesture(TCDPanGesture thePanGesture)
    {
        return false;
    }
    public boolean handleScaleGesture(TCDScaleGesture theGesture)
    {
        return false;
    }
    public abstract boolean handleTouchBeginEvent(MotionEvent theGesture, PointF theLocation);
    public abstract boolean handleTouchEndEvent(MotionEvent theGesture, PointF theLocation);

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public TCDChartPanel getPanel() {
        return panel;
    }

    public void setPanel(TCDChartPanel panel) {
        this.panel = panel;
    }

    public String getTitleId() {
        return titleId;
    }
}
