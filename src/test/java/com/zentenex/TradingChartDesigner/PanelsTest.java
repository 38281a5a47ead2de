/*
 * Robolectric tests of panel layout, gestures, the visible record range, taps, the crosshair and
 * saving and restoring a whole chart. Each test builds a chart with drawn, changes it through API
 * calls or synthetic touches from Touches, and then calls redraw before reading frames, weights or
 * visible indices. redraw lays the chart out again and draws it at 800x600. visible measures the
 * zoom as the span between the master series' first and last visible index.
 */
package com.zentenex.TradingChartDesigner;

import static com.zentenex.example.ExampleChart.bars;
import static com.zentenex.example.ExampleChart.chart;
import static com.zentenex.example.ExampleChart.draw;
import static com.zentenex.example.ExampleChart.priceStyle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zentenex.TradingChartDesigner.annotations.TCDAnnotation;
import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.core.plots.TCDHistogramUpDownPlot;
import com.zentenex.TradingChartDesigner.core.scales.TCDYScalePanel;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.indicators.TCDIndicator;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanelMoveOptionsEnum;
import com.zentenex.enums.PriceStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Native graphics mode lets draw render real pixels, which the crosshair test reads back from the
 * returned bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelsTest {

    static TradingChartDesignerView drawn(Map<String, TCDDataSeries> bars) {
        TradingChartDesignerView chart = chart();
        priceStyle(chart, bars, PriceStyle.CANDLESTICK);
        draw(chart, 800, 600);
        return chart;
    }

    /**
     * Lays the chart out again before drawing, so changed weights, zoom or scroll reach the frames
     * and visible indices that tests read next.
     */
    static void redraw(TradingChartDesignerView chart) {
        chart.layoutAndInvalidate();
        draw(chart, 800, 600);
    }

    /**
     * Last minus first visible index of the master series, so one shown record gives 0. Tests
     * compare it only relatively or within one.
     */
    static int visible(TradingChartDesignerView chart) {
        TCDDataSeries master = chart.getMasterDataSerie();
        return master.getLastVisibleIndex() - master.getFirstVisibleIndex();
    }

    @Test
    public void panelsShareTheHeightAndSplittersResizeThem() throws Exception {
        TradingChartDesignerView chart = drawn(bars("P", 80));
        RectF withDates = new RectF(chart.getFrameWithoutDateScale());
        TCDChartPanel added = chart.addChartPanel();
        // A new panel takes weight 0.1 and leaves the main panel 0.9, the two summing to 1.
        assertEquals(0.1f, added.getHeightWieght(), 1e-5);
        assertEquals(0.9f, chart.getMainPanel().getHeightWieght(), 1e-5);
        redraw(chart);
        // After layout the added panel reaches the bottom of the area above the date scale within
        // one pixel, and adding it leaves that area's size unchanged.
        assertEquals(chart.getFrameWithoutDateScale().bottom, added.getFrame().bottom, 1);
        assertTrue(chart.getFrameWithoutYScale().right <= chart.getMainPanel().getYScalePanel().getRightScaleFrame().left + 1);
        assertEquals(withDates, chart.getFrameWithoutDateScale());

        RectF splitter = chart.getChartPanels().getSplitters().get(0).bounds;
        // Dragging the splitter 100 pixels up moves weight from the main panel to the added one,
        // while the two weights still sum to 1.
        Touches.drag(chart, splitter.centerX(), splitter.centerY(), splitter.centerX(), splitter.centerY() - 100);
        assertTrue(added.getHeightWieght() > 0.2f);
        assertEquals(1f, added.getHeightWieght() + chart.getMainPanel().getHeightWieght(), 1e-4);
        // Dragged below its minimum the panel keeps its last allowed height.
        float weight = added.getHeightWieght();
        // A 400-pixel drag down would push the panel under its minimum, so its weight stays above
        // getMinHeightWeight and no larger than before.
        Touches.drag(chart, splitter.centerX(), splitter.centerY(), splitter.centerX(), splitter.centerY() + 400);
        assertTrue(added.getHeightWieght() > added.getMinHeightWeight());
        assertTrue(added.getHeightWieght() <= weight);

        // Removing the panel gives its weight back to the main panel and drops the only splitter.
        chart.getChartPanels().removeChartPanel(added);
        assertEquals(1f, chart.getMainPanel().getHeightWieght(), 1e-4);
        assertTrue(chart.getChartPanels().getSplitters().isEmpty());
    }

    @Test
    public void gesturesScrollAndZoomDatesAndValues() {
        TradingChartDesignerView chart = drawn(bars("G", 120));
        TCDChartPanel panel = chart.getMainPanel();
        RectF plots = panel.getFrameWithoutYScale();
        TCDDataSeries master = chart.getMasterDataSerie();

        // Panning the panel scrolls dates once the app allows horizontal moves.
        chart.zoomIn(40);
        redraw(chart);
        RectF dates = chart.getDateScalePanel().getBottomFrame();
        int first = master.getFirstVisibleIndex();
        Touches.drag(chart, dates.centerX(), dates.centerY(), dates.centerX() - 150, dates.centerY());
        redraw(chart);
        assertTrue("the date strip scrolls", master.getFirstVisibleIndex() > first);

        // Plot-area drags scroll only after horizontal moves are enabled; dragging 200 pixels
        // right then shows earlier records.
        panel.setPanelMovingOptions(TCDChartPanelMoveOptionsEnum.TCDPanelHorizontalMove);
        first = master.getFirstVisibleIndex();
        Touches.drag(chart, plots.centerX(), plots.centerY(), plots.centerX() + 200, plots.centerY());
        redraw(chart);
        assertTrue(master.getFirstVisibleIndex() < first);

        int shown = visible(chart);
        // The pinch centred on the plots must leave fewer records visible.
        Touches.pinch(chart, plots.centerX(), plots.centerY(), 60, 250);
        redraw(chart);
        assertTrue("spreading fingers shows fewer records", visible(chart) < shown);

        TCDYScalePanel yScale = panel.getYScalePanel();
        RectF scale = yScale.getRightScaleFrame();
        redraw(chart);
        float max = yScale.getMaxVisibleValue();
        // Dragging the right value scale 100 pixels down shifts its maximum and turns off
        // autoscale, and a double tap on the scale brings back the earlier maximum.
        Touches.drag(chart, scale.centerX(), scale.centerY(), scale.centerX(), scale.centerY() + 100);
        redraw(chart);
        assertNotEquals(max, yScale.getMaxVisibleValue(), 1e-4);
        assertFalse(yScale.getAutoScale());
        Touches.doubleTap(chart, scale.centerX(), scale.centerY());
        redraw(chart);
        assertEquals(max, yScale.getMaxVisibleValue(), 1e-3);

        float range = yScale.getMaxVisibleValue() - yScale.getMinVisibleValue();
        // A pinch on the value scale must change the shown value range.
        Touches.pinch(chart, scale.centerX(), scale.centerY(), 60, 200);
        redraw(chart);
        assertNotEquals(range, yScale.getMaxVisibleValue() - yScale.getMinVisibleValue(), 1e-3);

        // A second finger joins a running pan and both lift: the next pan scrolls again.
        float x = plots.centerX(), y = plots.centerY();
        // Builds a two-finger gesture by hand with one shared down time. One finger pans, a second
        // goes down at pointer index 1 (its index shifted by ACTION_POINTER_INDEX_SHIFT), both
        // move, the second lifts and then the first. After idle(400), a plain drag must still
        // scroll, so the pinch leaves no gesture state stuck.
        long down = SystemClock.uptimeMillis();
        Touches.touch(chart, MotionEvent.ACTION_DOWN, x - 60, y, down);
        Touches.idle(20);
        Touches.touch(chart, MotionEvent.ACTION_MOVE, x - 20, y, down);
        chart.onTouchEvent(Touches.pointers(down, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y, 60));
        Touches.idle(20);
        chart.onTouchEvent(Touches.pointers(down, MotionEvent.ACTION_MOVE, x, y, 120));
        chart.onTouchEvent(Touches.pointers(down, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y, 120));
        Touches.touch(chart, MotionEvent.ACTION_UP, x - 120, y, down);
        Touches.idle(400);
        redraw(chart);
        first = master.getFirstVisibleIndex();
        Touches.drag(chart, x, y, x + 200, y);
        redraw(chart);
        assertTrue("a pan after the pinch scrolls", master.getFirstVisibleIndex() < first);
    }

    @Test
    public void zoomAndScrollCallsMoveTheVisibleRecords() throws Exception {
        TradingChartDesignerView chart = drawn(bars("Z", 100));
        TCDDataSeries master = chart.getMasterDataSerie();
        int all = visible(chart);
        chart.zoomIn(30);
        redraw(chart);
        assertTrue(visible(chart) < all);
        int zoomed = visible(chart);
        chart.zoomOut(10);
        redraw(chart);
        assertTrue(visible(chart) > zoomed);
        // Setting the first and last visible records to 20 and 60 must show that range, within one
        // record.
        chart.setFirstVisibleRecord(20);
        chart.setLastVisibleRecord(60);
        redraw(chart);
        assertEquals(20, master.getFirstVisibleIndex(), 1);
        assertEquals(60, master.getLastVisibleIndex(), 1);
        int first = master.getFirstVisibleIndex();
        // The scroll calls lay the chart out themselves.
        chart.scrollLeft(5);
        draw(chart, 800, 600);
        // scrollLeft(5) must move the first visible index five records later, and scrollRight(5)
        // must return to it exactly.
        assertEquals(first + 5, master.getFirstVisibleIndex(), 1);
        chart.scrollRight(5);
        draw(chart, 800, 600);
        assertEquals(first, master.getFirstVisibleIndex());
        // Later records lie further right, and lower values get larger y pixels, so y grows
        // downward.
        assertTrue(chart.getXPixelOfRecord(40) > chart.getXPixelOfRecord(30));
        assertTrue(chart.getYPixelOfValue(90) > chart.getYPixelOfValue(110));
        // resetZoom must bring the span back to what the first draw showed, within one record.
        chart.resetZoom();
        redraw(chart);
        assertEquals(all, visible(chart), 1);

        TradingChartDesignerView empty = chart();
        // A chart with no data throws from getXPixelOfRecord, and once its panel list is cleared
        // getYPixelOfValue throws too; any exception type passes.
        assertThrows(Exception.class, () -> empty.getXPixelOfRecord(0));
        empty.getChartPanels().getPanels().clear();
        assertThrows(Exception.class, () -> empty.getYPixelOfValue(0));
    }

    @Test
    public void tapsReachPlotsAndTheCrosshair() {
        Map<String, TCDDataSeries> bars = bars("T", 40);
        TradingChartDesignerView chart = drawn(bars);
        List<String> taps = new ArrayList<>();
        chart.settCDPlotTapListener((plot, index) -> taps.add(plot.getClass().getSimpleName() + " " + index));
        TCDChartPanel panel = chart.getMainPanel();
        // Bar series are keyed by suffix such as ".open" and ".close". The tap aims at record 25's
        // x and at the y of the middle of its candle body.
        float open = bars.get(".open").getValueAtIndex(25), close = bars.get(".close").getValueAtIndex(25);
        float x = panel.getXLocationOfDataPointAtIndex(25, chart.getMasterDataSerie());
        Touches.tap(chart, x, panel.getYScalePanel().getYPointAtValue((open + close) / 2));
        // Only the candlestick plot reports the tap, with record index 25.
        assertEquals(List.of("TCDCandlestickPlot 25"), taps);

        chart.setCrosshairOn(true);
        redraw(chart);
        // Switched on, it stands on the last record and shows its values.
        assertEquals(39, chart.getCrosshair().dataIndex);
        // The crosshair title must end with the last close, formatted with two decimals in the US
        // locale.
        float last = bars.get(".close").getValueAtIndex(39);
        assertTrue(chart.getCrosshair().getTitleAnnotation().getText().endsWith(String.format(Locale.US, "C: %.2f", last)));
        x = panel.getXLocationOfDataPointAtIndex(25, chart.getMasterDataSerie());
        float y = panel.getFrameWithoutYScale().centerY();
        // With the crosshair on, a tap over record 25 moves the crosshair there and its title must
        // start with that bar's open and end with its close.
        Touches.tap(chart, x, y);
        assertEquals(25, chart.getCrosshair().dataIndex);
        String ohlc = chart.getCrosshair().getTitleAnnotation().getText();
        assertTrue(ohlc, ohlc.startsWith(String.format(Locale.US, "O: %.2f", open)) && ohlc.endsWith(String.format(Locale.US, "C: %.2f", close)));
        Bitmap bitmap = draw(chart, 800, 600);
        int crosshair = 0;
        // Counts pixels in column x, rows 0 to 499, whose colour with alpha masked off is
        // 0x607D8B. More than 100 such pixels mean a vertical line was drawn there.
        for (int row = 0; row < 500; row++) {
            crosshair += (bitmap.getPixel((int) x, row) & 0xFFFFFF) == 0x607D8B ? 1 : 0;
        }
        assertTrue("vertical crosshair line", crosshair > 100);
        // The crosshair tap did not reach the plot tap listener, so only the first tap is
        // recorded.
        assertEquals(1, taps.size());
    }

    @Test
    public void titleAnnotationsStackFromThePlotFrame() {
        TradingChartDesignerView chart = drawn(bars("A", 80));
        for (String name : new String[] {"Simple Moving Average", "Bollinger Bands"}) {
            TCDIndicator indicator = chart.getIndicatorsFactory().createIndicatorByName(name);
            chart.addIndicator(indicator);
        }
        chart.calculateIndicators();
        redraw(chart);
        List<TCDAnnotation> titles = new ArrayList<>(chart.getMainPanel().getTitleAnnotation().getAnnotations());
        // Hidden titles are dropped, so only the two indicator titles are compared.
        titles.removeIf(title -> !title.isVisible());
        assertEquals(2, titles.size());
        PointF top = titles.get(0).getLocation().getPointForPanel(null);
        PointF next = titles.get(1).getLocation().getPointForPanel(null);
        // The first title starts at the top of the plot frame, the next sits directly beneath it
        // at its height, and both share the same x.
        assertEquals(chart.getMainPanel().getPlotFrame().top, top.y, 1);
        assertEquals(top.y + titles.get(0).getHeight(), next.y, 1);
        assertEquals(top.x, next.x, 0);
    }

    @Test
    public void chartComesBackFromItsJson() throws Exception {
        Map<String, TCDDataSeries> bars = bars("J", 80);
        TradingChartDesignerView chart = drawn(bars);
        TCDChartPanel added = chart.addChartPanel();
        added.setMinHeightWeight(0.05f);
        added.setPanelMovingOptions(TCDChartPanelMoveOptionsEnum.TCDPanelHorizontalMove);
        chart.getMainPanel().setShowInstrumentName(false);
        chart.getMainPanel().getFillStyle().setColor(0xFF102030);
        chart.setCrosshairOn(true);
        chart.setFirstVisibleRecord(10);
        chart.getMainPanel().getYScalePanel().setMinimumFractionDigits(4);
        chart.getMainPanel().getYScalePanel().setMaximumFractionDigits(4);
        chart.getMainPanel().getPlots().add(new TCDHistogramUpDownPlot(bars.get(".close"), chart.getMasterDataSerie()));
        chart.getMainPanel().setPanelForPlots();
        redraw(chart);
        String json = chart.save();

        TradingChartDesignerView restored = chart();
        priceStyle(restored, bars, PriceStyle.CANDLESTICK);
        // Restoring from null JSON leaves only the main panel.
        restored.restore(null, true);
        assertEquals(1, restored.getChartPanels().getPanels().size());
        restored.restore(json, true);
        List<TCDChartPanel> panels = restored.getChartPanels().getPanels();
        assertEquals(2, panels.size());
        assertEquals(added.getHeightWieght(), panels.get(1).getHeightWieght(), 1e-6);
        assertEquals(0.05f, panels.get(1).getMinHeightWeight(), 1e-6);
        assertSame(TCDHistogramUpDownPlot.class, panels.get(0).getPlots().get(1).getClass());
        assertSame(TCDChartPanelMoveOptionsEnum.TCDPanelHorizontalMove, panels.get(1).getPanelMovingOptions());
        assertFalse(panels.get(0).showInstrumentName);
        assertTrue(panels.get(1).showInstrumentName == added.showInstrumentName);
        assertTrue(restored.isCrosshairOn());
        assertEquals(chart.getDateScale().getFirstVisibleDate(), restored.getDateScale().getFirstVisibleDate());
        // Saving the restored chart must give exactly the same JSON, so every saved setting comes
        // back.
        assertEquals(json, restored.save());
        assertEquals(0xFF102030, panels.get(0).getFillStyle().getColor());
        // The four fraction digits set on the main value scale survive the restore.
        assertEquals("1.2345", panels.get(0).getYScalePanel().getValuesFormat().format(1.2345));
        // Fed its data again, the restored chart draws its symbol watermark in its theme colour, in
        // the middle of its own panel.
        priceStyle(restored, bars, PriceStyle.CANDLESTICK);
        draw(restored, 800, 600);
        assertEquals(added.instrumentSymbolAnnotation.color, panels.get(1).instrumentSymbolAnnotation.color);
        PointF symbol = panels.get(1).instrumentSymbolAnnotation.getLocation().getPointForPanel(null);
        // The watermark of the added panel sits at that panel's vertical centre, within one pixel.
        assertEquals(panels.get(1).getFrame().centerY(), symbol.y, 1);

        TradingChartDesignerView keepsColors = chart();
        priceStyle(keepsColors, bars, PriceStyle.CANDLESTICK);
        // With false as the second argument, both panels come back but the saved fill colour
        // 0xFF102030 is not applied, and the main panel fills with 0xFFFFFFFF instead.
        keepsColors.restore(json, false);
        assertEquals(2, keepsColors.getChartPanels().getPanels().size());
        assertEquals(0xFFFFFFFF, keepsColors.getMainPanel().getFillStyle().getColor());
    }
}
