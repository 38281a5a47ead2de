/*
 * Base for Fibonacci drawings that keeps the list of levels, each a fraction with its own line
 * style and enabled flag, plus the label text size. A new drawing gets seven theme-styled default
 * levels from 0 to 1. A loaded drawing reads its levels and text size from JSON and may recolour
 * them from those defaults. toJSONObject writes the same keys and level wrapper that the JSON
 * constructor reads. addFibonacciLevel and setLevels re-sort the list ascending by level, and the
 * circle drawing's band widths depend on that order.
 */
package com.zentenex.TradingChartDesigner.drawings.fibonacci;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.drawings.prototype.TCDDrawing;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.android.tradingchartdesigner.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TCDFibonacciDrawing extends TCDDrawing
{
    /**
     * Live list, since getFibonacciData and getLevels return it without copying, so a caller's
     * changes affect what is drawn.
     */
    public ArrayList<TCDFibonacciPrototype> levels;
    /**
     * Label text size, taken from the theme dimension or the saved value; the circle drawing
     * applies it to each level label.
     */
    public float textSize;

    //region init
    public TCDFibonacciDrawing(TradingChartDesignerView tradingChartDesignerView, TCDChartPanel panel)
    {
        super(tradingChartDesignerView, panel);
        textSize = tradingChartDesignerView.getDimen(R.dimen.drawing_fibonacci_text);
        initLevels(tradingChartDesignerView);
    }

    public TCDFibonacciDrawing(TradingChartDesignerView chartView, JSONObject jsonObject, boolean doNotOverrideColors) throws JSONException
    {
        super(chartView, jsonObject, doNotOverrideColors);

        // Both keys are required, since getJSONArray and getDouble throw JSONException when a key
        // is absent.
        JSONArray levelsArray = jsonObject.getJSONArray("fibonacci_levels_array");
        // Read as a double, so a fractional saved size loads with its fraction, e.g. 12.5 loads
        // as 12.5.
        textSize = (float) jsonObject.getDouble("fibonacci_drawing_text_size");

        // A new drawing's levels give each loaded level its own theme colour below.
        initLevels(chartView);
        // The seven default levels are kept only as a colour source; the loaded levels replace
        // them in the levels field.
        ArrayList<TCDFibonacciPrototype> themeLevels = levels;
        levels = new ArrayList<>();

        for (int i = 0; i < levelsArray.length(); i ++)
        {
            JSONObject levelJSONObject = levelsArray.getJSONObject(i);
            TCDFibonacciPrototype level = new TCDFibonacciPrototype(levelJSONObject.getJSONObject("fibonacci_drawing_level"));

            // Level i gets the theme color of a new drawing's level i.
            if (!doNotOverrideColors)
            {
                // The index wraps around the seven defaults, so saved levels at index 7 and 8 take
                // the colours of default levels at index 0 and 1; themeLevels is never empty
                // because initLevels always adds seven.
                level.getStyle().setColor(themeLevels.get(i % themeLevels.size()).getStyle().getColor());
            }

            levels.add(level);
        }
    }

    @Override
    public JSONObject toJSONObject() throws JSONException
    {
        JSONObject jsonObject = super.toJSONObject();
        // Written as a float; the constructor reads it back with getDouble.
        jsonObject.put("fibonacci_drawing_text_size", textSize);

        JSONArray levelsArray = new JSONArray();
        for (TCDFibonacciPrototype level : levels)
        {
            // Each level is wrapped in its own object under fibonacci_drawing_level, matching the
            // unwrap in the JSON constructor.
            JSONObject levelWrapperObject = new JSONObject();
            levelWrapperObject.put("fibonacci_drawing_level", level.toJSONObject());
            levelsArray.put(levelWrapperObject);
        }
        jsonObject.put("fibonacci_levels_array", levelsArray);

        return jsonObject;
    }
    //endregion

    //region settings
    public ArrayList<TCDFibonacciPrototype> getFibonacciData()
    {
        return levels;
    }

    public void addFibonacciLevel(TCDFibonacciPrototype level)
    {
        // A null list is created on demand, and the whole list is re-sorted after each insert so
        // the new level lands in ascending position.
        if (levels != null)
        {
            levels.add(level);
        }
        else
        {
            levels = new ArrayList<>();
            levels.add(level);
        }

        // Levels compare by fraction only; equal fractions return 0 and, since Collections.sort is
        // stable, keep their insertion order.
        Collections.sort(levels, new Comparator<TCDFibonacciPrototype>() {
            @Override
            public int compare(TCDFibonacciPrototype level, TCDFibonacciPrototype t1) {
                if (level.getLevel() < t1.getLevel())
                {
                    return -1;
                }

                if (level.getLevel() > t1.getLevel())
                {
                    return 1;
                }

                return 0;
            }
        });
    }

    public void clear()
    {
        // Empties the list in place, so it stays non-null and every holder of the reference sees
        // it empty.
        if (levels != null)
        {
            levels.clear();
        }
    }

    public void setLevels(ArrayList<TCDFibonacciPrototype> levels) {
        // Stores the caller's list itself and sorts it in place, so the caller's list is reordered
        // too.
        this.levels = levels;
        Collections.sort(levels, new Comparator<TCDFibonacciPrototype>() {
            @Override
            public int compare(TCDFibonacciPrototype level, TCDFibonacciPrototype t1) {
                if (level.getLevel() < t1.getLevel())
                {
                    return -1;
                }

                if (level.getLevel() > t1.getLevel())
                {
                    return 1;
                }

                return 0;
            }
        });
    }

    public ArrayList<TCDFibonacciPrototype> getLevels() {
        return levels;
    }
    //endregion

    //region helpers
    public final void initLevels(TradingChartDesignerView tradingChartDesignerView)
    {
        // Replaces any current levels with a new list. The seven fractions are added already in
        // ascending order, each with its own theme colour and width.
        levels = new ArrayList<>();

        TCDLineStyle lineStyle1 = new TCDLineStyle();
        TCDLineStyle lineStyle2 = new TCDLineStyle();
        TCDLineStyle lineStyle3 = new TCDLineStyle();
        TCDLineStyle lineStyle4 = new TCDLineStyle();
        TCDLineStyle lineStyle5 = new TCDLineStyle();
        TCDLineStyle lineStyle6 = new TCDLineStyle();
        TCDLineStyle lineStyle7 = new TCDLineStyle();

        lineStyle1.setColor(tradingChartDesignerView.getColor(R.attr.drawing_fibonacci_first_line));
        lineStyle1.setWidth(tradingChartDesignerView.getDimen(R.dimen.drawing_fibonacci_first_line));

        lineStyle2.setColor(tradingChartDesignerView.getColor(R.attr.drawing_fibonacci_second_line));
        lineStyle2.setWidth(tradingChartDesignerView.getDimen(R.dimen.drawing_fibonacci_second_line));

        lineStyle3.setColor(tradingChartDesignerView.getColor(R.attr.drawing_fibonacci_third_line));
        lineStyle3.setWidth(tradingChartDesignerView.getDimen(R.dimen.drawing_fibonacci_third_line));

        lineStyle4.setColor(tradingChartDesignerView.getColor(R.attr.drawing_fibonacci_fourth_line));
        lineStyle4.setWidth(tradingChartDesignerView.getDimen(R.dimen.drawing_fibonacci_fourth_line));

        lineStyle5.setColor(tradingChartDesignerView.getColor(R.attr.drawing_fibonacci_fifth_line));
        lineStyle5.setWidth(tradingChartDesignerView.getDimen(R.dimen.drawing_fibonacci_fifth_line));

        lineStyle6.setColor(tradingChartDesignerView.getColor(R.attr.drawing_fibonacci_sixth_line));
        lineStyle6.setWidth(tradingChartDesignerView.getDimen(R.dimen.drawing_fibonacci_sixth_line));

        lineStyle7.setColor(tradingChartDesignerView.getColor(R.attr.drawing_fibonacci_seventh_line));
        lineStyle7.setWidth(tradingChartDesignerView.getDimen(R.dimen.drawing_fibonacci_seventh_line));

        levels.add(new TCDFibonacciPrototype(lineStyle1, 0));
        levels.add(new TCDFibonacciPrototype(lineStyle2, 0.236f));
        levels.add(new TCDFibonacciPrototype(lineStyle3, 0.382f));
        levels.add(new TCDFibonacciPrototype(lineStyle4, 0.5f));
        levels.add(new TCDFibonacciPrototype(lineStyle5, 0.618f));
        levels.add(new TCDFibonacciPrototype(lineStyle6, 0.786f));
        levels.add(new TCDFibonacciPrototype(lineStyle7, 1));
    }
    //endregion
}
