/*
 * Base for converters that rebuild an OHLC-and-volume series map, with one static slot holding the
 * most recently requested converter. Each getter returns the cached instance when it already has
 * the requested type and otherwise replaces it with a new one. Alternating between types therefore
 * creates a fresh helper each time.
 */
package com.zentenex.TradingChartDesigner.core.plots.helpers;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;

import java.util.Map;

public abstract class Helper {
    public String LOG_TAG = "Helper";
    /**
     * Overwritten by each getDataSeriesMap call, so they hold the inputs of the latest call on
     * that instance.
     */
    public TCDDataSeries openDataSeries;
    public TCDDataSeries highDataSeries;
    public TCDDataSeries lowDataSeries;
    public TCDDataSeries closeDataSeries;
    public TCDDataSeries volumeDataSeries;

    public abstract Map<String,TCDDataSeries> getDataSeriesMap(Map<String,TCDDataSeries> ohlcDataseriesMap, float dataFactor);

    public static Helper sharedHelper;

    public static Helper getRenkoHelper(){
        if(sharedHelper instanceof RenkoHelper) return sharedHelper;
        sharedHelper = new RenkoHelper();
        return sharedHelper;
    }

    public static Helper getKagiHelper(){
        if(sharedHelper instanceof KagiHelper) return sharedHelper;
        sharedHelper = new KagiHelper();
        return sharedHelper;
    }

    public static Helper getLineBreakerHelper(){
        if(sharedHelper instanceof LineBreakHelper) return sharedHelper;
        sharedHelper = new LineBreakHelper();
        return sharedHelper;
    }

    public static Helper getHeikenAshiHelper(){
        if(sharedHelper instanceof HeikenAshiHelper) return sharedHelper;
        sharedHelper = new HeikenAshiHelper();
        return sharedHelper;
    }

    public static Helper getPointAndFigureHelper(){
        if(sharedHelper instanceof PointAndFigureHelper) return sharedHelper;
        sharedHelper = new PointAndFigureHelper();
        return sharedHelper;
    }
}
