/*
 * Chooses the ChartManager subclass for a PriceStyle and gives it the OHLCV map, which each
 * manager keeps as mDataSeries.
 */
package com.zentenex.pricetyles;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.enums.PriceStyle;

import java.util.Map;

public class ChartManagerFactory {

    /**
     * Each of the ten constants has its own case, so none of them reaches default. A null style
     * throws NullPointerException at the switch, and PriceStyle.fromInteger returns null for
     * unknown codes.
     */
    public ChartManager getManager(PriceStyle priceStyleEnum, Map<String, TCDDataSeries> dataSeries) {
        switch (priceStyleEnum) {
            case BAR:
                return new BarManager(dataSeries);
            case CANDLESTICK:
                return new CandleStickManager(dataSeries);
            case HOLLOW_CANDLESTICK:
                return new HollowCandlestickManager(dataSeries);
            case HEIKEN_ASHI:
                return new HeikenAshiManager(dataSeries);
            case KAGI:
                return new KagiManager(dataSeries);
            case LINE:
                return new LineManager(dataSeries);
            case MOUNTAIN:
                return new MountainManager(dataSeries);
            case LINE_BREAK:
                return new LineBreakManager(dataSeries);
            case POINT_AND_FIGURE:
                return new PointAndFigureManager(dataSeries);
            case RENKO:
                return new RenkoManager(dataSeries);
            default:
                return new BarManager(dataSeries);
        }
    }

}
