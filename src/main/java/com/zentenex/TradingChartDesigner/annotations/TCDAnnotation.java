/*
 * Base for objects drawn at a single point on a chart panel, with a JSON round trip for that point
 * under the key "location". Every constructor chains to the view-only one, so each annotation
 * starts unselectable and locked. Subclasses supply the drawing and measuring, and setSelected
 * calls a hook that they may override.
 */
package com.zentenex.TradingChartDesigner.annotations;

import android.graphics.Canvas;

import com.zentenex.TradingChartDesigner.core.TCDCartesianPoint;
import com.zentenex.TradingChartDesigner.core.TCDPoint;
import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanelObject;
import com.zentenex.TradingChartDesigner.utils.Size;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TCDAnnotation extends TCDChartPanelObject {
    /**
     * Starts at the Cartesian origin. The panel constructors replace it with the given point,
     * which may be null, so code reading it must allow for a missing location.
     */
    public TCDPoint location = new TCDCartesianPoint(0.0F, 0.0F);

    public TCDAnnotation(TradingChartDesignerView chartDesigner) {
        super(null, chartDesigner);
        isSelectable = false;
        isLocked = true;
    }

    public TCDAnnotation(TradingChartDesignerView chartDesigner, TCDChartPanel panel) {
        this(chartDesigner, panel, null);
    }

    public TCDAnnotation(TradingChartDesignerView chartDesigner, TCDChartPanel panel, TCDPoint location) {
        this(chartDesigner);
        this.location = location;
        this.setPanel(panel);
    }

    public TCDAnnotation(TradingChartDesignerView chartDesigner, JSONObject jsonObject, boolean applyColors) throws JSONException {
        this(chartDesigner);
        // Without the key, the origin default from the field stays.
        if (jsonObject.has("location")) {
            location = TCDPoint.createFromJSONObject(jsonObject.getJSONObject("location"));
        }
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A null location is left out, so reading the result back yields the origin instead.
        if (location != null) {
            jsonObject.put("location", location.toJSONObject());
        }
        return jsonObject;
    }

    public TCDPoint getLocation() {
        return location;
    }

    public void setLocation(TCDPoint point) {
        this.location = point;
    }

    @Override
    abstract public void draw(Canvas canvas);

    public abstract Size getSize();

    public abstract float getHeight();

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        notifyAnnotationSelected();
    }

    public void notifyAnnotationSelected() {

    }
}
