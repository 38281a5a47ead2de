/*
 * Owns the stack of chart panels, ordered top to bottom, and the splitters between adjacent
 * panels. Splitters are always rebuilt as copies of splitterPrototype, n-1 of them for n panels,
 * whenever the panel list is replaced, extended or reduced. Gestures and touches go to the
 * splitters first, but only while no user drawing exists, and then to the panels in order; the
 * first handler that returns true ends the dispatch. Panel height weights are fractions of 1 that
 * addChartPanel rebalances, and the whole arrangement round-trips through JSON under the two key
 * constants.
 */
package com.zentenex.TradingChartDesigner.panels;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.utils.TCDPanGesture;
import com.zentenex.TradingChartDesigner.utils.TCDScaleGesture;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TCDChartPanels {

    public final static String TCDSPLITTER_PROTOTYPE_KEY = "splitter_prototype";
    public final static String TCDCHART_PANELS_KEY = "chart_panels";

    public TCDPanelSplitter splitterPrototype;
    public final ArrayList<TCDChartPanel> panels;
    public final ArrayList<TCDPanelSplitter> splitters;
    public TradingChartDesignerView chart;
    public RectF frame;

    /**
     * Starts with a single panel that shows watermarks and the instrument name. With one panel,
     * setPanels creates no splitter.
     */
    public TCDChartPanels(TradingChartDesignerView theChart)
    {
        splitterPrototype = new TCDPanelSplitter(theChart);
        panels = new ArrayList<TCDChartPanel>();
        splitters = new ArrayList<TCDPanelSplitter>();
        frame = new RectF();
        chart = theChart;

        TCDChartPanel aMainPanel = new TCDChartPanel(theChart, 1.0f);
        aMainPanel.setShowWaterMarks(true);
        aMainPanel.setShowInstrumentName(true);

        TCDChartPanel[] aPanels = new TCDChartPanel[1];
        aPanels[0] = aMainPanel;
        setPanels(aPanels);
    }

    public void restoreFromJSON(TradingChartDesignerView theChart, JSONObject theJSONObject, boolean withColors) throws JSONException {
        // The prototype is replaced before the panels are built because every splitter made
        // afterwards is copied from it. If a missing key or a bad panel entry throws, the
        // prototype has already changed while the old panels remain.
        TCDPanelSplitter aSplitterProt = new TCDPanelSplitter(theChart, theJSONObject.getJSONObject(TCDSPLITTER_PROTOTYPE_KEY), withColors);
        setSplitterPrototype(aSplitterProt);

        JSONArray aChartPanelsJson = theJSONObject.getJSONArray(TCDCHART_PANELS_KEY);
        ArrayList<TCDChartPanel> aChartPanelsList = new ArrayList<TCDChartPanel>();
        for(int i = 0; i < aChartPanelsJson.length(); i++)
        {
            JSONObject aPanelJson = aChartPanelsJson.getJSONObject(i);
            aChartPanelsList.add(new TCDChartPanel(theChart, aPanelJson, withColors));
        }
        TCDChartPanel[] aPanels = aChartPanelsList.toArray(new TCDChartPanel[0]);
        setPanels(aPanels);

        updateSplitters();
    }


    public JSONObject toJSONObject() throws JSONException {
        JSONObject aJson = new JSONObject();

        aJson.put(TCDSPLITTER_PROTOTYPE_KEY, splitterPrototype.toJSONObject());

        JSONArray aPanelsJson = new JSONArray();
        // Panels are written in list order, so restoreFromJSON rebuilds the same top-to-bottom
        // stack.
        for(TCDChartPanel aPanel : this.panels)
        {
            aPanelsJson.put(aPanel.toJSONObject());
        }
        aJson.put(TCDCHART_PANELS_KEY, aPanelsJson);

        return aJson;
    }

    public boolean handleTapGesture(TCDTapGesture theTapGesture)
    {
        PointF aP = new PointF(theTapGesture.getMotionEvent().getX(), theTapGesture.getMotionEvent().getY());
        // First pass: every panel whose extended frame does not contain the tap loses its
        // selection, even if no panel goes on to handle the tap.
        for(TCDChartPanel aPanel : panels)
        {
            if(!aPanel.getExtendedFrame().contains(aP.x, aP.y))
                aPanel.clearSelection();
        }

        // Second pass: containing panels are tried in list order, and the first one that returns
        // true stops the search.
        for(TCDChartPanel aPanel : panels)
        {
            if(aPanel.getExtendedFrame().contains(aP.x, aP.y))
            {
                if (aPanel.handleTapGesture(theTapGesture))
                    return true;
            }
        }
        return false;
    }

    public boolean handlePanGesture(TCDPanGesture thePanGesture)
    {
        TradingChartDesignerView aChart = chart;
        // While a user drawing exists the splitters are skipped, so a pan goes straight to the
        // panels and cannot resize them.
        if(aChart.getUserDrawing() == null)
            for(TCDPanelSplitter aSplitter : splitters)
            {
                if(aSplitter.handlePanGesture(thePanGesture))
                    return true;
            }

        for(TCDChartPanel aPanel : panels)
        {
            if(aPanel.handlePanGesture(thePanGesture))
                return  true;
        }

        return false;
    }
    public boolean handleTouchBeginEvent(MotionEvent theGesture, PointF theLocation)
    {
        // The same rule applies as for pans: splitters see touches only when no user drawing
        // exists.
        if(chart.getUserDrawing() == null)
            for(TCDPanelSplitter aSplitter : splitters)
            {
                if(aSplitter.handleTouchBeginEvent(theGesture, theLocation))
                    return true;
            }

        for(TCDChartPanel aPanel : panels)
        {
            if(aPanel.handleTouchBeginEvent(theGesture, theLocation))
                return  true;
        }
        return false;
    }
    public boolean handleTouchEndEvent(MotionEvent theGesture, PointF theLocation)
    {
        if(chart.getUserDrawing() == null)
            for(TCDPanelSplitter aSplitter : splitters)
            {
                if(aSplitter.handleTouchEndEvent(theGesture, theLocation))
                    return true;
            }

        for(TCDChartPanel aPanel : panels)
        {

            if(aPanel.handleTouchEndEvent(theGesture, theLocation))
                return  true;
        }
        return false;
    }

    /**
     * Scale gestures never reach the splitters; only panels are offered them.
     */
    public boolean handleScaleGesture(TCDScaleGesture theScaleGesture)
    {
        for(TCDChartPanel aPanel : panels)
        {
            if(aPanel.handleScaleGesture(theScaleGesture))
                return  true;
        }
        return false;
    }

    /**
     * The widest Y-scale width across all panels, or 0 with no panels. For widths 60 and 72 the
     * result is 72.
     */
    public float getYScalePreferredWidth()
    {
        float aWidth = 0;
        for(TCDChartPanel aPanel : panels)
        {
            float aPanelWidth = aPanel.getYScalePanel().getPanelWidth();
            if (aPanelWidth > aWidth)
                aWidth = aPanelWidth;
        }
        return aWidth;
    }

    public void clearSelction()
    {
        for(TCDChartPanel aPanel : panels)
        {
            aPanel.clearSelection();
        }
    }

    public void layout() throws Throwable {
        float aSplitterTop = 0;
        for(TCDChartPanel aPanel : panels)
        {
            // Each panel gets the same frame plus a running top offset. For panel heights 300 and
            // 100 the tops are 0 and 300.
            aPanel.layout(chart.getFrameWithoutDateScale(), aSplitterTop);
            aSplitterTop += aPanel.getHeight();
        }

        RectF aDateScaleFrame = chart.getFrameWithoutDateScale();
        RectF aYScaleFrame = chart.getFrameWithoutYScale();

        // Combines the horizontal extent of the frame without the Y scale with the vertical extent
        // of the frame without the date scale.
        frame.set(aYScaleFrame.left, aDateScaleFrame.top, aYScaleFrame.right, aDateScaleFrame.bottom);

        // Splitters are sized only after every panel has been laid out.
        for(TCDPanelSplitter aSplitter : splitters)
        {
            aSplitter.calcSize();
        }
    }

    /**
     * Turns auto scale on for every panel's Y scale at once.
     */
    public void setNeedAutoscale()
    {
        for(TCDChartPanel aPanel : panels)
        {
            aPanel.getYScalePanel().setAutoScale(true);
        }
    }

    public void draw(Canvas theCanvas)
    {
        // Panels are painted before splitters, so the splitters appear on top.
        for(TCDChartPanel aPanel : panels)
            aPanel.draw(theCanvas);

        for(TCDPanelSplitter aSplitter : splitters){
            aSplitter.draw(theCanvas);
        }
    }

    public void drawDrawings(Canvas theCanvas)
    {
        for(TCDChartPanel aPanel : panels)
            aPanel.drawDrawings(theCanvas);
    }
    public void drawTitles(Canvas theCanvas)
    {
        for(TCDChartPanel aPanel : panels)
            aPanel.drawTitles(theCanvas);
    }
    /**
     * Replaces both lists. Each panel after the first gets a splitter copied from the prototype,
     * joining it to the previous panel. An empty array leaves both lists empty. Unlike
     * addChartPanel, this does not call setChart on the panels.
     */
    public void setPanels(TCDChartPanel[] thePanels)
    {
        this.panels.clear();
        this.splitters.clear();
        for(TCDChartPanel aPanel : thePanels)
        {
            this.panels.add(aPanel);
            if(this.panels.size() > 1)
            {
                TCDPanelSplitter aSplitter = new TCDPanelSplitter(splitterPrototype);
                aSplitter.setTopPanel(this.panels.get(this.panels.size() - 2));
                aSplitter.setBottomPanel(this.panels.get(panels.size() - 1));
                this.splitters.add(aSplitter);
            }
        }
    }
    public void setChart(TradingChartDesignerView theChart)
    {
        this.chart = theChart;
    }
    public RectF getFrame() {
        return frame;
    }
    public List<TCDChartPanel> getPanels()
    {
        return panels;
    }
    public List<TCDPanelSplitter> getSplitters() { return splitters; }

    /**
     * The weight not claimed by any panel: 1 minus the sum. For 0.7 and 0.3 it is 0; it goes
     * negative when the panels claim more than 1.
     */
    public float getAvailableHeightWeight()
    {
        float h = 0.f;
        for(TCDChartPanel aPanel : panels)
        {
            h += aPanel.getHeightWieght();
        }
        return 1.0f - h;
    }

    /**
     * Shrinks the existing panels until newHeightWeight fits. Each pass computes the shortfall
     * (new weight minus free weight) and cuts every panel by shortfall times its own weight.
     * Example: panels 0.6 and 0.4 and a new weight of 0.2 give a shortfall of 0.2, so the panels
     * become 0.48 and 0.32, the free weight becomes 0.2 and the loop ends. A panel is cut only if
     * its result stays above its minimum; a NaN minimum means no limit. If no panel can shrink in
     * a pass, it throws, and any cuts from earlier passes remain.
     */
    public void adjustHeightWeightsToEncloseNewWeight(float newHeightWeight) throws Exception {

        while(true)
        {
            float aFreeWeight = -(getAvailableHeightWeight() - newHeightWeight);

            // A shortfall of at most 0.00001 counts as fitted, which stops float rounding from
            // keeping the loop going.
            if(aFreeWeight <= 0.0f || aFreeWeight <= 0.00001) break;

            boolean aWasChange = false;
            for (TCDChartPanel aPanel : panels) {
                float aNewHeightWeight = aPanel.getHeightWieght() - aFreeWeight * aPanel.getHeightWieght();

                if(Float.isNaN(aPanel.getMinHeightWeight()) || aNewHeightWeight > aPanel.getMinHeightWeight()) {
                    aPanel.setHeightWieght(aNewHeightWeight);
                    aWasChange = true;
                }
            }
            if(!aWasChange)
                throw new Exception("Insufficient height. Other panels use too much height. You have to update minimum height weight of existing panels to free some space.");
        }
    }

    public void addChartPanel(TCDChartPanel theChartPanel) throws Exception
    {
        // Fallback: if the panels cannot make room, the new panel takes whatever weight is free,
        // as long as that reaches its minimum. A NaN minimum makes that comparison false, so the
        // original exception is rethrown.
        try {
            adjustHeightWeightsToEncloseNewWeight(theChartPanel.getHeightWieght());
        }catch (Exception ex)
        {
            float aFreeHeight = getAvailableHeightWeight();
            if(aFreeHeight >= theChartPanel.getMinHeightWeight())
                theChartPanel.setHeightWieght(aFreeHeight);
            else
                throw ex;
        }

        // New panels always go to the bottom. The chart is set and the splitters are rebuilt so
        // the new panel gets a splitter above it.
        panels.add(theChartPanel);
        theChartPanel.setChart(chart);
        updateSplitters();
    }

    public void removeChartPanel(TCDChartPanel theChartPanel)
    {
        panels.remove(theChartPanel);
        if(panels.size() > 0) {
            TCDChartPanel aFirstPanel = panels.get(0);
            // The removed panel's weight goes to the first remaining panel, so the total is kept.
            // Removing 0.3 when the first panel has 0.5 leaves it at 0.8.
            aFirstPanel.setHeightWieght(aFirstPanel.getHeightWieght() + theChartPanel.getHeightWieght());
            updateSplitters();
        }
    }

    public TCDPanelSplitter getSplitterPrototype()
    {
        return splitterPrototype;
    }
    public void setSplitterPrototype(TCDPanelSplitter aSplitter)
    {
        splitterPrototype = aSplitter;
    }

    /**
     * Always creates fresh copies from the current prototype, so a replaced prototype takes effect
     * here. Panels 0..n-1 give splitter i between panel i and panel i+1.
     */
    public final void updateSplitters()
    {
        splitters.clear();
        for(int i = 0; i < panels.size() -1; i++)
        {
            TCDPanelSplitter aSplitter = new TCDPanelSplitter(splitterPrototype);
            aSplitter.setTopPanel(panels.get(i));
            aSplitter.setBottomPanel(panels.get(i + 1));
            splitters.add(aSplitter);
        }
    }
}
