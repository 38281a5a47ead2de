/*
 * Runs under Robolectric and checks the price-style managers against the chart view. Each style's
 * plot must change enough pixels of the drawn main panel. Live bars fed to the style's manager
 * must update or append to the shared source series, and the bar-count listener must report
 * exactly the change in the style's own close series. Small hand-made bar sets pin down the brick,
 * Kagi, line-break and Heiken-Ashi values. Other tests check that box sizes come back through
 * saved user preferences, and that a bar generator's ticks reach a manager until it is stopped.
 * ExampleChart supplies the bars map, the chart, the style wiring and the drawn bitmap.
 */
package com.zentenex.TradingChartDesigner;

import static com.zentenex.example.ExampleChart.bars;
import static com.zentenex.example.ExampleChart.chart;
import static com.zentenex.example.ExampleChart.draw;
import static com.zentenex.example.ExampleChart.priceStyle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.core.plots.TCDHollowCandlestickPlot;
import com.zentenex.TradingChartDesigner.core.plots.TCDRenkoPlot;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.enums.PriceStyle;
import com.zentenex.pricetyles.ChartManager;
import com.zentenex.pricetyles.ChartManagerFactory;
import com.zentenex.pricetyles.PointAndFigureManager;
import com.zentenex.pricetyles.RenkoManager;
import com.zentenex.tasdk.misc.BarsGenerator;
import com.zentenex.tasdk.misc.TABar;
import com.zentenex.tasdk.misc.TAPeriodicityEnum;
import com.zentenex.tasdk.misc.TATimeFrame;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Native graphics mode makes Bitmap.getPixel return the colours actually painted, which the pixel
 * counts below rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PriceStyleTest {

    /** Styles with one bar of their own per source bar. */
    static final EnumSet<PriceStyle> BAR_FOR_BAR = EnumSet.of(PriceStyle.BAR, PriceStyle.CANDLESTICK,
            PriceStyle.HOLLOW_CANDLESTICK, PriceStyle.LINE, PriceStyle.MOUNTAIN, PriceStyle.HEIKEN_ASHI);

    /**
     * Counts the pixels in the area whose packed ARGB values differ between the bitmaps. The edges
     * are truncated to ints and the right and bottom edges are excluded, so left 10.7 and right
     * 13.2 cover x = 10, 11 and 12. Both bitmaps must be at least as large as the area.
     */
    static int differing(Bitmap a, Bitmap b, RectF area) {
        int n = 0;
        for (int x = (int) area.left; x < (int) area.right; x++) {
            for (int y = (int) area.top; y < (int) area.bottom; y++) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Applies a bar; the listener hears of it exactly when the style's bar count changes. */
    static int update(ChartManager manager, TABar bar, List<Integer> changes, PriceStyle style) {
        // The count comes from the style's own close series, not the source bars, because derived
        // styles can hold fewer records than the source: two source bars give one Renko brick
        // below.
        int before = manager.getCurrentDataSeries().get(".close").getCount();
        // Cleared so that the assertion sees only the notifications caused by this one update.
        changes.clear();
        manager.updateDataSeries(bar);
        int change = manager.getCurrentDataSeries().get(".close").getCount() - before;
        // The listener must fire once with the signed difference, or not at all when the count is
        // unchanged; a count going from 40 to 41 expects [1].
        assertEquals(style + " tells the count", change == 0 ? List.of() : List.of(change), changes);
        return change;
    }

    @Test
    public void eachPriceStyleDrawsItsPlotAndTakesLiveBars() {
        // Each style gets freshly generated bars, because the updates below grow the shared source
        // series from 80 to 81 records.
        for (PriceStyle style : PriceStyle.values()) {
            Map<String, TCDDataSeries> bars = bars("S", 80);
            TradingChartDesignerView chart = chart();
            ChartManager manager = priceStyle(chart, bars, style);
            Bitmap withPlot = draw(chart, 600, 400);
            // A second chart with the same style but with its plots removed draws the same frame
            // without the plot, so the pixel difference comes from the plot alone.
            TradingChartDesignerView empty = chart();
            priceStyle(empty, bars, style);
            empty.getMainPanel().getPlots().clear();
            Bitmap withoutPlot = draw(empty, 600, 400);
            // The frame is read after draw has laid the view out at 600 by 400, and more than 200
            // changed pixels counts as the plot having drawn.
            assertTrue(style + " draws", differing(withPlot, withoutPlot, chart.getMainPanel().getFrameWithoutYScale()) > 200);

            List<Integer> changes = new ArrayList<>();
            manager.addOnChangeBarsCountListener(changes::add);
            TCDDataSeries close = bars.get(".close");
            float lastClose = close.getValueAtIndex(79);
            // Same date as the last source bar, so it must replace record 79 in place: the count
            // stays 80 and the close becomes the old close plus 0.5.
            TABar same = new TABar(bars.get(".open").getValueAtIndex(79), lastClose + 1, lastClose - 1, lastClose + 0.5f, 5);
            same.setDate(close.getDateAtIndex(79));
            int change = update(manager, same, changes, style);
            assertEquals(style + " updates", 80, close.getCount());
            assertEquals(lastClose + 0.5f, close.getValueAtIndex(79), 1e-4);
            // Only bar-for-bar styles are held to a zero change here; for the other styles the
            // count change is checked only through the listener inside update.
            if (BAR_FOR_BAR.contains(style)) {
                assertEquals(style + " keeps its bars", 0, change);
            }

            // Dated one day after the last bar, so it must become a new 81st source record; it
            // rises 30 above the last close.
            TABar next = new TABar(lastClose, lastClose + 30, lastClose, lastClose + 30, 5);
            next.setDate(close.getDateAtIndex(79).plusDays(1));
            change = update(manager, next, changes, style);
            assertEquals(style + " appends", 81, close.getCount());
            if (BAR_FOR_BAR.contains(style)) {
                assertEquals(style + " adds one bar", 1, change);
            }
        }
    }

    /** Hand-made daily bars, as the five series of one symbol. */
    static Map<String, TCDDataSeries> handMade(TABar... bars) {
        // Bar i is dated i days after a fixed start day. The dates are set on the passed bars
        // themselves, so the caller's objects are changed.
        for (int i = 0; i < bars.length; i++) {
            bars[i].setDate(new DateTime(2026, 1, 5, 0, 0).plusDays(i));
        }
        return TradingChartDesignerView.getDataSeriesMap(List.of(bars), "H");
    }

    @Test
    public void plotsDrawTheNewestBrickTakeTiesAndKeepTheirType() throws Exception {
        // Opens 100 then 101.2 make one brick of 0.5, which is also the newest.
        Map<String, TCDDataSeries> oneBrick = handMade(new TABar(100, 101, 99, 100.5f, 1), new TABar(101.2f, 102, 101, 101.5f, 1));
        TradingChartDesignerView renko = chart();
        ChartManager renkoManager = priceStyle(renko, oneBrick, PriceStyle.RENKO);
        // Two source bars make a single Renko record.
        assertEquals(1, renkoManager.getCurrentDataSeries().get(".close").getCount());
        Bitmap drawn = draw(renko, 600, 400);
        // Counts pixels in the column at record 0's x position, from y = 0 to 379, that have
        // exactly the rising brick's body colour; more than 10 such pixels means the brick was
        // painted.
        int rising = ((TCDRenkoPlot) renkoManager.getPlot()).getRisingBrick().getBodyFillStyle().getColor();
        int brick = 0;
        for (int y = 0; y < 380; y++) {
            brick += drawn.getPixel((int) renko.getXPixelOfRecord(0), y) == rising ? 1 : 0;
        }
        assertTrue("the brick is drawn", brick > 10);

        // Heiken-Ashi open 10 and close 12, then O12 H14 L11 C13: the HA open 11 ties the low.
        ChartManager heikenAshi = new ChartManagerFactory().getManager(PriceStyle.HEIKEN_ASHI,
                handMade(new TABar(8, 20, 8, 12, 1), new TABar(12, 14, 11, 13, 1)));
        // Heiken-Ashi close of the second bar is (12 + 14 + 11 + 13) / 4 = 12.5, so its low is the
        // smaller of 11 and the HA open, both 11.
        assertEquals(11, heikenAshi.getCurrentDataSeries().get(".low").getValueAtIndex(1), 1e-6);

        Map<String, TCDDataSeries> bars = bars("R", 80);
        TradingChartDesignerView hollow = chart();
        priceStyle(hollow, bars, PriceStyle.HOLLOW_CANDLESTICK);
        draw(hollow, 600, 400);
        TradingChartDesignerView restored = chart();
        priceStyle(restored, bars, PriceStyle.CANDLESTICK);
        // The target chart was built with a plain candlestick plot, so restoring with true must
        // bring back the saved hollow-candlestick plot type.
        restored.restore(hollow.save(), true);
        assertTrue(restored.getMainPanel().getPlots().get(0) instanceof TCDHollowCandlestickPlot);
    }

    /**
     * All four prices are equal and the volume is 1, so only the close can drive a close-based
     * style.
     */
    static TABar close(float close) {
        return new TABar(close, close, close, close, 1);
    }

    /**
     * Copies the style's close series in index order so that it can be compared with List.of
     * values.
     */
    static List<Float> closes(ChartManager manager) {
        TCDDataSeries close = manager.getCurrentDataSeries().get(".close");
        List<Float> values = new ArrayList<>();
        for (int i = 0; i < close.getCount(); i++) {
            values.add(close.getValueAtIndex(i));
        }
        return values;
    }

    @Test
    public void reversalsAreKeptAndBricksStopAtTheReachedPrice() {
        ChartManagerFactory factory = new ChartManagerFactory();
        // Kagi: the rise 10 to 12 ends at the last close it reached, and the fall to 11 follows.
        assertEquals(List.of(12f, 11f), closes(factory.getManager(PriceStyle.KAGI,
                handMade(close(10), close(11), close(12), close(11)))));
        // Without the final fall there is no reversal, yet the single rising line to 12 is still
        // kept.
        assertEquals(List.of(12f), closes(factory.getManager(PriceStyle.KAGI,
                handMade(close(10), close(11), close(12)))));
        // Line break: the close 9 that ends the rise starts the falling line.
        assertEquals(List.of(12f, 9f), closes(factory.getManager(PriceStyle.LINE_BREAK,
                handMade(close(10), close(11), close(12), close(9), close(8)))));
        // Renko, box 0.5: opens 100 then 101.4 reach the brick up to 101, not one up to 101.5.
        assertEquals(List.of(101f), closes(factory.getManager(PriceStyle.RENKO,
                handMade(new TABar(100, 100, 100, 100, 1), new TABar(101.4f, 101.4f, 101.4f, 101.4f, 1)))));
    }

    @Test
    public void boxSizesComeBackFromUserPreferences() {
        Map<String, TCDDataSeries> bars = bars("S", 30);
        RenkoManager renko = new RenkoManager(bars);
        // The Renko box size belongs to this manager instance, so a second manager gets it only
        // through the saved preferences string.
        renko.setRenkoBoxSize(2f);
        RenkoManager restoredRenko = new RenkoManager(bars);
        restoredRenko.restoreUserPreferences(renko.saveUserPreferences());
        assertEquals(2f, restoredRenko.getRenkoBoxSize(), 0);

        PointAndFigureManager pointAndFigure = new PointAndFigureManager(bars);
        // Point-and-figure box and reversal sizes are static and shared by every manager. The test
        // saves them, overwrites them and then checks that the restore brings back 0.75 and 3.
        PointAndFigureManager.setPointAndFigureBoxSize(0.75f);
        PointAndFigureManager.setPointAndFigureReversalSize(3);
        String saved = pointAndFigure.saveUserPreferences();
        PointAndFigureManager.setPointAndFigureBoxSize(0.5f);
        PointAndFigureManager.setPointAndFigureReversalSize(1);
        pointAndFigure.restoreUserPreferences(saved);
        assertEquals(0.75f, PointAndFigureManager.getPointAndFigureBoxSize(), 0);
        assertEquals(3, PointAndFigureManager.getPointAndFigureReversalSize());
        // Sets the shared sizes back so that later tests in the same JVM do not inherit 0.75 and
        // 3.
        PointAndFigureManager.setPointAndFigureBoxSize(0.5f);
        PointAndFigureManager.setPointAndFigureReversalSize(1);
    }

    @Test
    public void liveBarsReachTheManagerUntilStopped() throws Exception {
        // Counted down once per generator callback; the test waits for two ticks.
        CountDownLatch ticks = new CountDownLatch(2);
        // A one-element array lets the lambda reach the manager, which is assigned only after the
        // generator exists. Ticks must not start before it is set.
        ChartManager[] manager = new ChartManager[1];
        List<TABar> outside = new ArrayList<>();
        BarsGenerator generator = new BarsGenerator(bar -> {
            // Collects any generated bar whose close lies outside its own high-low range; none may
            // appear.
            if (bar.getClose() > bar.getHigh() || bar.getClose() < bar.getLow()) {
                outside.add(bar);
            }
            manager[0].updateDataSeries(bar);
            ticks.countDown();
        });
        generator.setTimeFrame(new TATimeFrame(1, TAPeriodicityEnum.TAPeriodicityDay));
        generator.setStartPrice(100);
        generator.setPriceVariation(5);
        generator.setStartVolume(1000);
        generator.setVolumeVariation(100);
        Map<String, TCDDataSeries> bars = TradingChartDesignerView.getDataSeriesMap(generator.generateBars(20), "LIVE");
        manager[0] = priceStyle(chart(), bars, PriceStyle.CANDLESTICK);

        generator.startBarsUpdate();
        // Waits at most five seconds for two ticks before stopping the generator.
        assertTrue(ticks.await(5, TimeUnit.SECONDS));
        generator.stopBarsUpdate();
        assertFalse(generator.running);

        TABar last = generator.lastBar;
        // The count staying at 20 means the ticks updated the last record rather than appending
        // new ones.
        assertEquals(20, bars.get(".close").getCount());
        assertEquals(last.getClose(), bars.get(".close").getValueAtIndex(19), 0);
        assertEquals(last.getHigh(), bars.get(".high").getValueAtIndex(19), 0);
        assertTrue(outside.isEmpty());
        float stopped = bars.get(".close").getValueAtIndex(19);
        // After the stop, the last close must not move during a further 1.2 seconds.
        Thread.sleep(1200);
        assertEquals(stopped, bars.get(".close").getValueAtIndex(19), 0);
    }
}
