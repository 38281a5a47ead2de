/*
 * Robolectric tests that run indicators on a chart fed with 150 candlestick bars for symbol IDX.
 * Each test builds its chart with chartWithBars, adds indicators by factory name through add,
 * which attaches them and recalculates, and reads results back with last. The tests check several
 * things: that every factory name gives finite, non-zero, plotted output; that chosen results
 * match values recomputed from the close and volume series; and that a throwing indicator is
 * dropped without stopping the rest. They also check that parameter changes recalculate, that
 * removal takes the indicator's panel, that taps and splitter drags reach the listener, and that
 * indicators come back from saved JSON.
 */
package com.zentenex.TradingChartDesigner;

import static com.zentenex.example.ExampleChart.bars;
import static com.zentenex.example.ExampleChart.chart;
import static com.zentenex.example.ExampleChart.draw;
import static com.zentenex.example.ExampleChart.priceStyle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.RectF;

import com.zentenex.TradingChartDesigner.annotations.TCDTextAnnotation;
import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.core.plots.TCDSingleLineWithLevelsPlot;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.drawings.TCDButton;
import com.zentenex.TradingChartDesigner.indicators.TCDIndicator;
import com.zentenex.TradingChartDesigner.listeners.IUserIndicatorListener;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.panels.TCDPanelSplitter;
import com.zentenex.enums.PriceStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IndicatorsTest {

    /**
     * Builds a chart and feeds it 150 bars for IDX in candlestick style, so the close series holds
     * 150 values and a master series exists before any indicator is added.
     */
    static TradingChartDesignerView chartWithBars() {
        TradingChartDesignerView chart = chart();
        priceStyle(chart, bars("IDX", 150), PriceStyle.CANDLESTICK);
        return chart;
    }

    /**
     * Creates the indicator by its factory name, attaches it and recalculates every indicator on
     * the chart, so the returned indicator already holds results and earlier ones are computed
     * again too.
     */
    static TCDIndicator add(TradingChartDesignerView chart, String name) {
        TCDIndicator indicator = chart.getIndicatorsFactory().createIndicatorByName(name);
        chart.addIndicator(indicator);
        chart.calculateIndicators();
        return indicator;
    }

    /**
     * Reads the final value of the result series at position series, that is the value at index
     * getCount() - 1.
     */
    static float last(TCDIndicator indicator, int series) {
        TCDDataSeries result = indicator.getResultDataSeries().get(series);
        return result.getValueAtIndex(result.getCount() - 1);
    }

    /**
     * Records each callback as one string, the kind of call followed by the indicator id and, for
     * resizes, the height, in arrival order, so a test can compare the whole sequence in one
     * equals.
     */
    static class Recorder implements IUserIndicatorListener {
        final List<String> calls = new ArrayList<>();
        public void onIndicatorDoubleTapped(String id) { calls.add("double " + id); }
        public void onIndicatorResized(String id, float height) { calls.add("resized " + id + " " + height); }
        public void onIndicatorSettingsClick(String id) { calls.add("settings " + id); }
        public void onIndicatorRemoveClick(String id) { calls.add("remove " + id); }
    }

    /**
     * Adds, checks and removes each factory indicator in turn on one chart. Every problem goes
     * into a list, so a single failure message names all failing indicators instead of stopping at
     * the first.
     */
    @Test
    public void everyIndicatorNameCalculatesAndPlots() {
        TradingChartDesignerView chart = chartWithBars();
        List<String> problems = new ArrayList<>();
        List<String> names = chart.getIndicatorsFactory().getIndicatorsNames();
        // The factory must list exactly 88 names, so adding or dropping an indicator changes this
        // expectation.
        assertEquals(88, names.size());
        for (String name : names) {
            TCDIndicator indicator = add(chart, name);
            // An indicator that the chart dropped while calculating is reported and skipped, since
            // its series and panel checks would mean nothing.
            if (!chart.getIndicators().contains(indicator)) {
                problems.add(name + ": removed");
                continue;
            }
            for (TCDDataSeries series : indicator.getResultDataSeries()) {
                int finite = 0, nonZero = 0;
                // Only bars from index 100 on are counted, past the warm-up of long periods. Of
                // those 50 bars, at least 20 must be finite and at least 10 finite and non-zero,
                // so a series that stays NaN or flat zero is reported.
                for (int i = 100; i < series.getCount(); i++) {
                    float v = series.getValueAtIndex(i);
                    finite += !Float.isNaN(v) && !Float.isInfinite(v) ? 1 : 0;
                    nonZero += !Float.isNaN(v) && !Float.isInfinite(v) && v != 0 ? 1 : 0;
                }
                if (finite < 20 || nonZero < 10) {
                    problems.add(name + ": " + series.getSeriesName() + " has " + nonZero + " values past 100");
                }
            }
            TCDChartPanel panel = indicator.getPanel();
            // Every plot of the indicator must sit on its panel, and an indicator with no plots at
            // all counts as not plotted.
            if (indicator.plots.isEmpty() || !panel.getPlots().containsAll(indicator.plots)) {
                problems.add(name + ": not plotted");
            }
            // Indicators drawn on a panel of their own must put a title annotation there, while
            // those on the main panel are exempt.
            if (panel != chart.getMainPanel() && panel.getTitleAnnotation().getAnnotations().isEmpty()) {
                problems.add(name + ": no title");
            }
            // Removing each indicator before adding the next keeps panels from piling up.
            chart.removeIndicator(indicator);
        }
        assertTrue(String.join("\n", problems), problems.isEmpty());
        // After all removals only the main panel is left, so removeIndicator took away every
        // separate panel that an indicator created.
        assertEquals(1, chart.getChartPanels().getPanels().size());
    }

    /**
     * Recomputes the last value of several indicators straight from the raw series and compares it
     * within small tolerances.
     */
    @Test
    public void resultsMatchHandComputedValues() {
        TradingChartDesignerView chart = chartWithBars();
        TCDDataSeries close = chart.getMasterDataSerie();
        int n = close.getCount();

        TCDIndicator sma = add(chart, "Simple Moving Average");
        // The period comes from the indicator's default parameter rather than a fixed number. With
        // a period of 20 on 150 bars, for example, closes at indices 130 to 149 are summed and
        // divided by 20.
        int period = ((Number) sma.getParameter("Period").getValue()).intValue();
        double sum = 0;
        for (int i = n - period; i < n; i++) {
            sum += close.getValueAtIndex(i);
        }
        assertEquals(sum / period, last(sma, 0), 1e-3);

        TCDIndicator bands = add(chart, "Bollinger Bands");
        int bandPeriod = ((Number) bands.getParameter("Period").getValue()).intValue();
        // The variance divides by the period, not by period - 1. Result 0 is compared with the
        // mean as the middle band, and result 1 with the mean plus two standard deviations as the
        // upper band.
        double mean = 0, variance = 0;
        for (int i = n - bandPeriod; i < n; i++) {
            mean += close.getValueAtIndex(i) / bandPeriod;
        }
        for (int i = n - bandPeriod; i < n; i++) {
            variance += Math.pow(close.getValueAtIndex(i) - mean, 2) / bandPeriod;
        }
        assertEquals(mean, last(bands, 0), 1e-3);
        assertEquals(mean + 2 * Math.sqrt(variance), last(bands, 1), 1e-3);
        // Raising StandardDev to 2.5 and recalculating must widen the upper band to mean + 2.5
        // sigma over the same window, which shows the parameter reaches the calculation.
        bands.getParameter("StandardDev").setValue(2.5f);
        chart.calculateIndicators();
        assertEquals(mean + 2.5 * Math.sqrt(variance), last(bands, 1), 1e-3);

        // MACD Histogram runs on the close series, as MACD With Histogram does.
        TCDIndicator histogram = add(chart, "MACD Histogram");
        // Both MACD variants must agree on the last value of their first result series.
        TCDIndicator withHistogram = add(chart, "MACD With Histogram");
        assertEquals(last(withHistogram, 0), last(histogram, 0), 1e-4);

        // The Volume Oscillator runs on the volume series: its percent is 100 * (SMA12 - SMA26) / SMA26.
        TCDIndicator volume = add(chart, "Volume Oscillator");
        // The volume series is found by the name symbol + ".volume".
        TCDDataSeries volumes = chart.getDataSeriesWithName("IDX.volume");
        double shortSum = 0, longSum = 0;
        // One pass over the last 26 bars builds both averages: every bar adds a 26th to the long
        // mean, and only the last 12 (i >= n - 12) add a 12th to the short mean.
        for (int i = n - 26; i < n; i++) {
            longSum += volumes.getValueAtIndex(i) / 26.0;
            shortSum += i >= n - 12 ? volumes.getValueAtIndex(i) / 12.0 : 0;
        }
        assertEquals(100 * (shortSum - longSum) / longSum, last(volume, 0), 1e-2);
    }

    /**
     * An anonymous indicator whose calculate always throws is added before a real SMA, to see that
     * one failure neither stops the loop nor stays on the chart.
     */
    @Test
    public void invalidInputOrAFailingIndicatorLeavesTheChartGoingOn() {
        TradingChartDesignerView chart = chartWithBars();
        TCDIndicator failing = new TCDIndicator() {
            public void setupParameters() { }
            public void calculate() { throw new IllegalStateException("no data"); }
        };
        chart.addIndicator(failing);
        TCDIndicator sma = chart.getIndicatorsFactory().createIndicatorByName("Simple Moving Average");
        chart.addIndicator(sma);
        chart.calculateIndicators();
        // calculateIndicators removes the throwing indicator and still computes the SMA added
        // after it.
        assertFalse(chart.getIndicators().contains(failing));
        assertNotNull("the indicator after a failing one is calculated", sma.getResultDataSeries());

        // A period of 1000 is longer than the 150 bars, so the last value is NaN, yet the SMA
        // stays attached, unlike an indicator that throws.
        sma.getParameter("Period").setValue(1000);
        chart.calculateIndicators();
        assertTrue(Float.isNaN(last(sma, 0)));
        assertTrue(chart.getIndicators().contains(sma));
    }

    /**
     * Changes a parameter, removes indicators, then points indicators at another symbol's bars.
     */
    @Test
    public void changedParametersRecalculateAndRemovalTakesThePanel() {
        TradingChartDesignerView chart = chartWithBars();
        TCDIndicator sma = add(chart, "Simple Moving Average");
        float before = last(sma, 0);
        // With the tolerance of 1e-6, any change in the last value after setting Period to 5
        // passes the check below.
        sma.getParameter("Period").setValue(5);
        chart.calculateIndicators();
        assertNotEquals(before, last(sma, 0), 1e-6);

        TCDIndicator rsi = add(chart, "Relative Strength Index");
        TCDChartPanel panel = rsi.getPanel();
        // RSI opens its own panel, so the chart now has the main panel plus one.
        assertEquals(2, chart.getChartPanels().getPanels().size());
        chart.removeIndicator(rsi);
        assertFalse(chart.getChartPanels().getPanels().contains(panel));
        chart.removeIndicator(sma);
        // After removal no SMA plot remains on the main panel.
        assertTrue(chart.getMainPanel().getPlots().stream().noneMatch(sma.plots::contains));

        // Set to another symbol with fewer bars, these run on that symbol's bars as on its own chart.
        Map<String, TCDDataSeries> other = bars("OTHER", 100);
        // The OTHER series join this chart's data so the Symbol parameter can find them, while
        // otherChart gets the same 100 bars as its only data and serves as the reference.
        chart.getDataSeries().addAll(other.values());
        TradingChartDesignerView otherChart = chart();
        priceStyle(otherChart, other, PriceStyle.CANDLESTICK);
        for (String name : new String[] {"Elder Force Index", "Ichimoku cloud"}) {
            TCDIndicator onOther = add(chart, name);
            // Switching Symbol to OTHER and recalculating must give the same count (100) and the
            // same value at index 90 as the same indicator computed on otherChart.
            onOther.getParameter("Symbol").setValue("OTHER");
            chart.calculateIndicators();
            TCDDataSeries expected = add(otherChart, name).getResultDataSeries().get(0);
            assertEquals(name, expected.getCount(), onOther.getResultDataSeries().get(0).getCount());
            assertEquals(name, expected.getValueAtIndex(90), onOther.getResultDataSeries().get(0).getValueAtIndex(90), 1e-3);
        }
    }

    /**
     * Draws at 800x600 so panels have frames, then taps both title buttons, double-taps the RSI
     * panel and drags its splitter, checking the listener calls in order.
     */
    @Test
    public void titleButtonsTapsAndSplitterReachTheListener() {
        TradingChartDesignerView chart = chartWithBars();
        Recorder recorder = new Recorder();
        chart.setUserIndicatorListener(recorder);
        TCDIndicator rsi = add(chart, "Relative Strength Index");
        String id = rsi.getId();
        draw(chart, 800, 600);

        TCDTextAnnotation title = (TCDTextAnnotation) rsi.getPanel().getTitleAnnotation().getAnnotations().get(0);
        for (TCDButton button : new TCDButton[] {title.settingsButton, title.removeButton}) {
            // The button location is turned into a chart point and offset by half the button's
            // width and height, so each tap lands in the middle of the button.
            PointF at = button.getLocation().getPointForPanel(null);
            Touches.tap(chart, at.x + button.getWidth() / 2, at.y + button.getHeight() / 2);
        }
        RectF frame = rsi.getPanel().getFrameWithoutYScale();
        // Left, where the line has not started yet, so no plot takes the taps.
        Touches.doubleTap(chart, frame.left + 3, frame.centerY());
        // Settings must come before remove, and the double tap last, each carrying the RSI id.
        assertEquals(List.of("settings " + id, "remove " + id, "double " + id), recorder.calls);

        TCDPanelSplitter splitter = chart.getChartPanels().splitters.get(0);
        float weight = rsi.getPanel().getHeightWieght();
        // Dragging the splitter 60 pixels up must raise the RSI panel's weight, and the last
        // recorded call must carry that new weight as the height.
        Touches.drag(chart, splitter.bounds.centerX(), splitter.bounds.centerY(), splitter.bounds.centerX(), splitter.bounds.centerY() - 60);
        assertTrue(rsi.getPanel().getHeightWieght() > weight);
        assertEquals("resized " + id + " " + rsi.getPanel().getHeightWieght(), recorder.calls.get(recorder.calls.size() - 1));
    }

    @Test
    public void multiLineResultsComeInTheirReadersOrder() {
        // Checks that index 0 and index 1 of each multi-line result mean what their readers
        // expect, and likewise for the bands and the Fisher trigger.
        TradingChartDesignerView chart = chartWithBars();
        // %D is the simple average of %K over the %D period, so index 0, named %K, holds %K.
        for (String name : new String[] {"Stochastic Oscillator", "Stochastic Momentum Index"}) {
            TCDIndicator stochastic = add(chart, name);
            // The %D period is cast straight to Integer, so this parameter must hold an Integer
            // value.
            int period = (Integer) stochastic.getParameter("PtcDPeriod").getValue();
            TCDDataSeries k = stochastic.getResultDataSeries().get(0);
            double sum = 0;
            // Averages the last period values of index 0 (%K) and compares the result with the
            // last value of index 1 (%D).
            for (int i = k.getCount() - period; i < k.getCount(); i++) {
                sum += k.getValueAtIndex(i);
            }
            assertTrue(k.getSeriesName().endsWith(".%K"));
            assertEquals(name, sum / period, last(stochastic, 1), 1e-3);
        }

        // Index 0 is read as the Median, 1 as the Top and 2 as the Bottom, so the median lies between.
        TCDIndicator bands = add(chart, "High/Low Bands");
        List<TCDDataSeries> lines = bands.getResultDataSeries();
        int ordered = 0;
        // Over bars 50 to 149, counts those where bottom < median < top. More than 30 of the 100
        // must hold, which would fail if the top and bottom indices were swapped.
        for (int i = 50; i < 150; i++) {
            float median = lines.get(0).getValueAtIndex(i);
            ordered += lines.get(2).getValueAtIndex(i) < median && median < lines.get(1).getValueAtIndex(i) ? 1 : 0;
        }
        assertTrue(ordered + " of 100", ordered > 30);

        // The trigger is the transform one bar earlier.
        TCDIndicator fisher = add(chart, "Ehler Fisher Transform");
        TCDDataSeries main = fisher.getResultDataSeries().get(0);
        assertEquals(2, fisher.getResultDataSeries().size());
        // The last trigger value must equal the transform's value at index getCount() - 2.
        assertEquals(main.getValueAtIndex(main.getCount() - 2), last(fisher, 1), 1e-6);
    }

    @Test
    public void linesStartAtTheirFirstValueWithTheirOwnSettingsAndPanel() {
        TradingChartDesignerView chart = chartWithBars();
        // Elder Ray lists Bear Power first, so plot 0 takes the Bear Power settings.
        TCDIndicator elderRay = add(chart, "Elder Ray");
        // A Bull Power width of 3 must show on plot 1, and plot 0 must take the Bear Power colour,
        // so plot settings follow the order of the result series.
        elderRay.getParameter("Bull Power Line Width").setValue(3f);
        assertTrue(elderRay.getResultDataSeries().get(0).getSeriesName().endsWith(".BearPower"));
        assertEquals(elderRay.getParameter("Bear Power Color").getValue(), elderRay.getColorOfPlotAtIndex(0));
        assertEquals(3f, elderRay.getLineWidthOfPlotAtIndex(1), 0);

        // IMI has values from its 14th bar, Klinger once its 55-bar cycle is full; none before.
        TCDDataSeries imi = add(chart, "Intraday Momentum Index").getResultDataSeries().get(0);
        // Index 12, the 13th bar, is still NaN, and index 13, the 14th bar, holds a value.
        assertTrue(Float.isNaN(imi.getValueAtIndex(12)));
        assertFalse(Float.isNaN(imi.getValueAtIndex(13)));
        TCDDataSeries klinger = add(chart, "Klinger Volume Oscillator").getResultDataSeries().get(0);
        // Klinger is NaN at index 54 and non-zero at index 55.
        assertTrue(Float.isNaN(klinger.getValueAtIndex(54)));
        assertNotEquals(0, klinger.getValueAtIndex(55), 0);

        // The Chande Forecast Oscillator must open its own panel rather than draw on the main one.
        assertNotEquals(chart.getMainPanel(), add(chart, "Chande Forecast Oscillator").getPanel());
    }

    /**
     * Saves two indicators, one with a changed period, and restores them onto a fresh chart that
     * has the same bars.
     */
    @Test
    public void indicatorsComeBackFromTheirJson() throws Exception {
        Map<String, TCDDataSeries> bars = bars("IDX", 150);
        TradingChartDesignerView chart = chart();
        priceStyle(chart, bars, PriceStyle.CANDLESTICK);
        TCDIndicator sma = add(chart, "Simple Moving Average");
        sma.getParameter("Period").setValue(7);
        TCDIndicator rsi = add(chart, "Relative Strength Index");
        chart.calculateIndicators();
        String json = chart.saveIndicators();

        TradingChartDesignerView restored = chart();
        priceStyle(restored, bars, PriceStyle.CANDLESTICK);
        // Restoring from null JSON adds no indicators.
        restored.restoreIndicators(null, true);
        assertTrue(restored.getIndicators().isEmpty());
        restored.restoreIndicators(json, true);
        restored.calculateIndicators();
        assertEquals(2, restored.getIndicators().size());
        // Restored indicators are found by the original ids, so ids are kept in the JSON.
        TCDIndicator restoredSma = restored.getIndicator(sma.getId());
        assertEquals(7, ((Number) restoredSma.getParameter("Period").getValue()).intValue());
        assertEquals(last(sma, 0), last(restoredSma, 0), 1e-6);
        assertEquals(last(rsi, 0), last(restored.getIndicator(rsi.getId()), 0), 1e-6);

        // A level plot keeps its levels in its own JSON.
        TCDSingleLineWithLevelsPlot levels = TCDSingleLineWithLevelsPlot.seriesLinePlot(rsi.getResultDataSeries().get(0));
        levels.setHighLevelValue(75);
        levels.setLowLevelValue(25);
        // Building a plot from its own JSON object must keep both level values.
        TCDSingleLineWithLevelsPlot copy = new TCDSingleLineWithLevelsPlot(levels.toJSONObject());
        assertEquals(75, copy.highLevel);
        assertEquals(25, copy.lowLevel);
    }
}
