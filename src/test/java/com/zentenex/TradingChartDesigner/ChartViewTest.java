/*
 * Renders an example chart off-screen under Robolectric with native graphics, then checks the
 * picture by counting pixels of expected colours inside the frames the view reports for its
 * scales, plots, border and volume panel. Each check is a threshold on a count, so small shifts in
 * antialiasing or layout do not break it. A second test feeds bars into a series map and reads
 * counts, values, dates and extremes back through the view. Setup uses ExampleChart's statics:
 * chart() returns a view, priceStyle takes a view, a bar map and a style, and draw returns a
 * Bitmap of the given size.
 */
package com.zentenex.TradingChartDesigner;

import static com.zentenex.example.ExampleChart.bars;
import static com.zentenex.example.ExampleChart.chart;
import static com.zentenex.example.ExampleChart.draw;
import static com.zentenex.example.ExampleChart.priceStyle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.enums.PriceStyle;
import com.zentenex.tasdk.misc.TABar;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartViewTest {

    /**
     * A rule over an ARGB pixel int, so count can apply any colour rule.
     */
    interface PixelTest {
        boolean test(int color);
    }

    /**
     * Counts pixels in area that pass test. The area is clipped to the bitmap, so a strip partly
     * outside the image counts only its visible part. The start bound is truncated by the int cast
     * while the end is compared as a float: for left 10.5 and right 12.5, x takes 10, 11 and 12.
     */
    static int count(Bitmap bitmap, RectF area, PixelTest test) {
        int n = 0;
        for (int x = (int) Math.max(0, area.left); x < Math.min(bitmap.getWidth(), area.right); x++) {
            for (int y = (int) Math.max(0, area.top); y < Math.min(bitmap.getHeight(), area.bottom); y++) {
                if (test.test(bitmap.getPixel(x, y))) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Compares only the low 24 bits, so alpha is ignored: 0xFFE0E0E0 and 0x80E0E0E0 both pass
     * is(0xE0E0E0).
     */
    static PixelTest is(int rgb) {
        return c -> (c & 0xFFFFFF) == (rgb & 0xFFFFFF);
    }

    /**
     * Passes neutral pixels only: all three channels must be equal and red must lie in from..to
     * inclusive. Text in any shade within that band counts, while coloured pixels never do.
     */
    static PixelTest grey(int from, int to) {
        return c -> Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c) && Color.red(c) >= from && Color.red(c) <= to;
    }

    @Test
    public void viewDrawsPanelsScalesGridFrameAndWatermarks() {
        TradingChartDesignerView chart = chart();
        priceStyle(chart, bars("DEMO", 60), PriceStyle.LINE);
        Bitmap bitmap = draw(chart, 800, 600);

        // Each scale strip must be over half its background colour and hold more than 50 dark
        // neutral pixels. This is how the test sees that labels were drawn without reading any
        // text.
        RectF yScale = chart.getMainPanel().getYScalePanel().getRightScaleFrame();
        assertTrue(yScale.width() > 20);
        assertTrue(count(bitmap, yScale, is(0xF5F5F5)) > yScale.width() * yScale.height() / 2);
        assertTrue("value labels", count(bitmap, yScale, grey(0, 0x80)) > 50);

        RectF dates = chart.getDateScalePanel().getBottomFrame();
        assertTrue(dates.height() > 5);
        assertTrue(count(bitmap, dates, is(0xF5F5F5)) > dates.width() * dates.height() / 2);
        assertTrue("date labels", count(bitmap, dates, grey(0, 0x80)) > 50);

        RectF plots = chart.getMainPanel().getFrameWithoutYScale();
        // More matching pixels than the plot is wide, which is more than a single full-width line
        // could supply.
        assertTrue("grid lines", count(bitmap, plots, is(0xE0E0E0)) > plots.width());
        assertTrue("chart background", count(bitmap, plots, is(0xFFFFFF)) > plots.width() * plots.height() / 2);
        RectF frame = chart.getChartPanels().getFrame();
        // Scans a three-pixel column from frame.left - 1 to frame.left + 2, so the border is found
        // even if it lands a pixel to either side of the left edge.
        assertTrue("frame rectangle", count(bitmap, new RectF(frame.left - 1, frame.top, frame.left + 2, frame.bottom), is(0x9E9E9E)) > frame.height() / 2);

        // The symbol watermark in the middle and the logo at the bottom left, both pale greys.
        RectF middle = new RectF(plots.centerX() - 60, plots.centerY() - 30, plots.centerX() + 60, plots.centerY() + 30);
        // The box is 120 by 60 pixels around the plot centre. The corner box covers the plot's
        // bottom 40 pixels and its first 200.
        assertTrue("symbol watermark", count(bitmap, middle, grey(0xC0, 0xDC)) > 30);
        RectF corner = new RectF(plots.left, plots.bottom - 40, plots.left + 200, plots.bottom);
        assertTrue("logo", count(bitmap, corner, grey(0xB0, 0xD8)) > 30);

        // Volume bars are filled in the bar colours and bordered in their plot's green and red border styles.
        chart.addIndicator(chart.getIndicatorsFactory().createIndicatorByName("Volume"));
        // The indicator must be calculated and the layout redone before the redraw; only then does
        // the second panel have the frame that the volume checks read.
        chart.calculateIndicators();
        chart.layoutAndInvalidate();
        bitmap = draw(chart, 800, 600);
        RectF volumes = chart.getChartPanels().getPanels().get(1).getFrameWithoutYScale();
        assertTrue("up borders", count(bitmap, volumes, is(0x4AB077)) > 20);
        assertTrue("down borders", count(bitmap, volumes, is(0xFF0000)) > 20);
    }

    @Test
    public void feedingDataReachesTheSeries() {
        // bars returns series keyed by suffix, such as ".close" and ".open", and each series is
        // named by symbol plus that suffix.
        Map<String, TCDDataSeries> map = bars("ABC", 10);
        TCDDataSeries close = map.get(".close");
        assertEquals("ABC.close", close.getSeriesName());
        DateTime last = close.getDateAtIndex(9);

        // A bar dated like the last row replaces that row, so the count stays 10 and close becomes
        // 150, the bar's fourth argument. A bar one day later appends row 10 instead.
        TABar same = new TABar(map.get(".open").getValueAtIndex(9), 200, 1, 150, 10);
        same.setDate(last);
        TradingChartDesignerView.updateDataSeriesMap(map, same);
        assertEquals(10, close.getCount());
        assertEquals(150, close.getValueAtIndex(9), 0);
        TABar next = new TABar(150, 160, 140, 155, 10);
        next.setDate(last.plusDays(1));
        TradingChartDesignerView.updateDataSeriesMap(map, next);
        assertEquals(11, close.getCount());
        assertEquals(155, close.getValueAtIndex(10), 0);

        TradingChartDesignerView chart = chart();
        priceStyle(chart, map, PriceStyle.CANDLESTICK);
        // The view works on the map's own series, so it reports 11 rows and hands back the same
        // close object.
        assertEquals(11, chart.getRecordsCount());
        assertEquals("ABC", chart.getMasterSymbol());
        assertSame(close, chart.getDataSeriesForSymbol("ABC", TCDDataSeriesTypeEnum.TCDCloseDataseries));

        // Appends a row two days after the last bar, making 12 rows.
        chart.appendValue(170, last.plusDays(2), "ABC.close");
        assertEquals(12, close.getCount());
        chart.setValue(0, "ABC.close", 90);
        assertEquals(90, chart.getValue(0, "ABC.close"), 0);
        // Setting by date reaches the row whose date is last, row 9, which getDate(9) confirms.
        chart.setValue(last, "ABC.close", 250);
        assertEquals(250, chart.getValue(last, "ABC.close"), 0);
        assertEquals(last, chart.getDate(9, "ABC.close"));
        // The extremes reflect the edits just made to rows 0 and 9.
        assertEquals(90, chart.getMinValue("ABC.close"), 0);
        assertEquals(250, chart.getMaxValue("ABC.close"), 0);

        // An unknown symbol yields NaN values, null dates and null series rather than exceptions.
        assertEquals(Float.NaN, chart.getValue(0, "XYZ.close"), 0);
        assertEquals(Float.NaN, chart.getMaxValue("XYZ.close"), 0);
        assertNull(chart.getDate(0, "XYZ.close"));
        assertNull(chart.getDataSeriesForSymbol("XYZ", TCDDataSeriesTypeEnum.TCDOpenDataseries));
    }
}
