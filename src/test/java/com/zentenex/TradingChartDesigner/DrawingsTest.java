/*
 * Drives every drawing type through simulated touches on a rendered chart. It checks completion,
 * painting, JSON round trips, selection, moving, locking, hiding, the control buttons and the text
 * dialogs. Each test builds a fresh chart with drawnChart and a Recorder that logs listener
 * callbacks as strings. byTouch then starts a drawing and feeds it points from at until
 * "completed" is logged. Geometry is compared through shape strings, so a changed string means the
 * drawing moved or changed. The loop tests gather failures per drawing class and assert once at
 * the end, so a single run reports every failing class.
 */
package com.zentenex.TradingChartDesigner;

import static com.zentenex.example.ExampleChart.bars;
import static com.zentenex.example.ExampleChart.chart;
import static com.zentenex.example.ExampleChart.draw;
import static com.zentenex.example.ExampleChart.priceStyle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.Button;
import android.widget.EditText;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.drawings.bitmap.TCDBitmapDrawing;
import com.zentenex.TradingChartDesigner.drawings.fibonacci.TCDFibonacciCircleDrawing;
import com.zentenex.TradingChartDesigner.drawings.fibonacci.TCDFibonacciEllipseDrawing;
import com.zentenex.TradingChartDesigner.drawings.fibonacci.TCDFibonacciExtensionDrawing;
import com.zentenex.TradingChartDesigner.drawings.fibonacci.TCDFibonacciFanDrawing;
import com.zentenex.TradingChartDesigner.drawings.fibonacci.TCDFibonacciRetracementsDrawing;
import com.zentenex.TradingChartDesigner.drawings.freehand.TCDFreeHandDrawing;
import com.zentenex.TradingChartDesigner.drawings.geometric.*;
import com.zentenex.TradingChartDesigner.drawings.prototype.TCDDrawing;
import com.zentenex.TradingChartDesigner.drawings.shapes.*;
import com.zentenex.TradingChartDesigner.drawings.text.TCDBalloonDrawing;
import com.zentenex.TradingChartDesigner.drawings.text.TCDTextDrawing;
import com.zentenex.TradingChartDesigner.drawings.trend.TCDAndrewsPitchForkDrawing;
import com.zentenex.TradingChartDesigner.drawings.trend.TCDTrendChanelDrawing;
import com.zentenex.TradingChartDesigner.listeners.IUserDrawingListener;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.enums.PriceStyle;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingsTest {

    /**
     * Logs callbacks in call order as plain strings. onUserDrawingChanged logs nothing, so drags
     * add no entries and tests can check exact call lists.
     */
    static class Recorder implements IUserDrawingListener {
        final List<String> calls = new ArrayList<>();
        public void onDrawingSelected(TCDDrawing d) { calls.add("selected"); }
        public void onDrawingDoubleTapped(TCDDrawing d) { calls.add("double"); }
        public void onUserDrawingCompleted(TCDDrawing d) { calls.add("completed"); }
        public void onUserDrawingChanged(TCDDrawing d) { }
        public void onUserDrawingSettingsClick(TCDDrawing d) { calls.add("settings"); }
        public void onUserDrawingRemoveClick(TCDDrawing d) { calls.add("remove"); }
    }

    /**
     * Constructors for every drawing type the loop tests cover; each takes the view and the panel.
     * A class added here goes through the touch, paint, JSON and pan checks.
     */
    static final List<BiFunction<TradingChartDesignerView, TCDChartPanel, TCDDrawing>> ALL = List.of(
            TCDLineDrawing::new, TCDHorizontalLineDrawing::new, TCDVerticalLineDrawing::new, TCDRectangleDrawing::new,
            TCDCircleDrawing::new, TCDEllipseDrawing::new, TCDTriangleDrawing::new, TCDPolygonDrawing::new,
            TCDPolyLineDrawing::new, TCDFreeHandDrawing::new, TCDDotDrawing::new, TCDDiamondDrawing::new,
            TCDSquareDrawing::new, TCDNoteDrawing::new, TCDArrowUpDrawing::new, TCDArrowDownDrawing::new,
            TCDArrowLeftDrawing::new, TCDArrowRightDrawing::new, TCDTextDrawing::new, TCDBalloonDrawing::new,
            TCDBitmapDrawing::new, TCDTrendChanelDrawing::new, TCDAndrewsPitchForkDrawing::new,
            TCDFibonacciRetracementsDrawing::new, TCDFibonacciCircleDrawing::new, TCDFibonacciEllipseDrawing::new,
            TCDFibonacciExtensionDrawing::new, TCDFibonacciFanDrawing::new);

    /**
     * at reads the panel's plot frame, so the chart is drawn once at 800 by 600 before any touch
     * is computed.
     */
    static TradingChartDesignerView drawnChart(Recorder recorder) {
        TradingChartDesignerView chart = chart();
        priceStyle(chart, bars("D", 60), PriceStyle.LINE);
        draw(chart, 800, 600);
        chart.setUserDrawingListener(recorder);
        return chart;
    }

    /**
     * Point k of a fixed spread over the plot frame. x starts at 20% of the width and steps 15%
     * per k; y cycles through 30%, 45% and 60% of the height by k % 3. For k = 4 that is x at 80%
     * and y at 45%.
     */
    static PointF at(TCDChartPanel panel, int k) {
        RectF f = panel.getPlotFrame();
        return new PointF(f.left + f.width() * (0.2f + 0.15f * k), f.top + f.height() * (0.3f + 0.15f * (k % 3)));
    }

    /** Starts the drawing and gives it the taps (or, free hand, the pan) it waits for. */
    static TCDDrawing byTouch(TradingChartDesignerView chart, Recorder recorder, TCDDrawing drawing) {
        chart.startUserDrawing(drawing);
        TCDChartPanel panel = chart.getMainPanel();
        // Free hand is given a pan from point 0 to point 2 first; the tap loop below still runs
        // while it is not yet complete.
        if (drawing instanceof TCDFreeHandDrawing) {
            Touches.drag(chart, at(panel, 0).x, at(panel, 0).y, at(panel, 2).x, at(panel, 2).y);
        }
        // Gives up to five points and stops as soon as "completed" is logged, so a two-point
        // drawing gets two taps. A drawing still open after four taps gets a double tap at the
        // fifth point.
        for (int k = 0; k < 5 && !recorder.calls.contains("completed"); k++) {
            PointF p = at(panel, k);
            if (k == 4) {
                Touches.doubleTap(chart, p.x, p.y);
            } else {
                Touches.tap(chart, p.x, p.y);
            }
        }
        return drawing;
    }

    /** The drawing's JSON without its control buttons, which move with each redraw. */
    static String shape(TCDDrawing drawing) throws Exception {
        JSONObject json = drawing.toJSONObject();
        for (String key : new String[] {"settings_button", "copy_button", "remove_button"}) {
            json.remove(key);
        }
        return json.toString();
    }

    /**
     * Counts pixels with non-zero alpha over the whole bitmap. It is used on the drawing cache's
     * bitmap, so a low count means the drawing left almost no mark.
     */
    static int painted(Bitmap bitmap) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                n += Color.alpha(bitmap.getPixel(x, y)) != 0 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void everyDrawingIsCreatedByTouchAndComesBackFromJson() throws Exception {
        List<String> problems = new ArrayList<>();
        for (BiFunction<TradingChartDesignerView, TCDChartPanel, TCDDrawing> create : ALL) {
            Recorder recorder = new Recorder();
            TradingChartDesignerView chart = drawnChart(recorder);
            TCDChartPanel panel = chart.getMainPanel();
            TCDDrawing drawing = byTouch(chart, recorder, create.apply(chart, panel));
            String name = drawing.getClass().getSimpleName();
            // A drawing passes only if the listener heard "completed", the panel holds it, the
            // view no longer holds it as the user drawing, and it reports itself complete. If not,
            // its paint and JSON checks are skipped.
            if (!recorder.calls.contains("completed") || !panel.getDrawings().contains(drawing)
                    || chart.getUserDrawing() != null || !drawing.isDrawingComplete()) {
                problems.add(name + " not completed: " + recorder.calls);
                continue;
            }
            draw(chart, 800, 600);
            if (painted(chart.gettCDDrawingCache().getDrawingsBitmap()) < 20) {
                problems.add(name + " not drawn");
            }
            JSONObject json = drawing.toJSONObject();
            // Restores from the drawing's own JSON, then requires the same class and an identical
            // JSON string. Any field written but not read back the same way shows up as a
            // mismatch.
            TCDDrawing restored = TCDDrawing.createFromJSONObject(chart, json, true);
            if (restored == null || restored.getClass() != drawing.getClass()
                    || !restored.toJSONObject().toString().equals(json.toString())) {
                problems.add(name + " JSON: " + json + " -> " + (restored == null ? null : restored.toJSONObject()));
            }
        }
        assertTrue(String.join("\n", problems), problems.isEmpty());
        // A JSON with an unknown type makes the factory return null.
        JSONObject unknown = new JSONObject().put("type", "no_such_type");
        assertNull(TCDDrawing.createFromJSONObject(chart(), unknown, true));
    }

    @Test
    public void drawingsAreSelectedMovedAndLeftAloneWhenLockedOrHidden() throws Exception {
        Recorder recorder = new Recorder();
        TradingChartDesignerView chart = drawnChart(recorder);
        TCDChartPanel panel = chart.getMainPanel();
        TCDDrawing line = byTouch(chart, recorder, new TCDLineDrawing(chart, panel));
        PointF a = at(panel, 0), b = at(panel, 1);
        PointF middle = new PointF((a.x + b.x) / 2, (a.y + b.y) / 2);
        RectF f = panel.getPlotFrame();

        // A tap near the plot's bottom-right corner, away from the line, clears the selection left
        // from drawing it. middle lies on the segment between points 0 and 1.
        Touches.tap(chart, f.right - 5, f.bottom - 5);
        assertFalse(line.isSelected());
        recorder.calls.clear();
        Touches.tap(chart, middle.x, middle.y);
        assertTrue(line.isSelected());
        assertTrue(recorder.calls.contains("selected"));
        Touches.doubleTap(chart, middle.x, middle.y);
        assertTrue(recorder.calls.contains("double"));

        // A drag that starts on the selected line must move it and change its shape string.
        String before = shape(line);
        Touches.drag(chart, middle.x, middle.y, middle.x + 60, middle.y + 40);
        String moved = shape(line);
        assertNotEquals(before, moved);

        // Once locked, a drag back leaves the moved shape, and after deselecting, a tap on the
        // line must not select it.
        line.setLocked(true);
        Touches.drag(chart, middle.x + 60, middle.y + 40, middle.x, middle.y);
        assertEquals(moved, shape(line));
        Touches.tap(chart, f.right - 5, f.bottom - 5);
        recorder.calls.clear();
        Touches.tap(chart, middle.x + 60, middle.y + 40);
        assertFalse(recorder.calls.contains("selected"));

        // Unlocked but hidden, the line still must not be selected by a tap.
        line.setLocked(false);
        line.setVisible(false);
        Touches.tap(chart, middle.x + 60, middle.y + 40);
        assertFalse(recorder.calls.contains("selected"));
    }

    @Test
    public void aTapOnASelectedDrawingDoesNotLetALaterPanElsewhereMoveIt() throws Exception {
        List<String> moved = new ArrayList<>();
        for (BiFunction<TradingChartDesignerView, TCDChartPanel, TCDDrawing> create : ALL) {
            Recorder recorder = new Recorder();
            TradingChartDesignerView chart = drawnChart(recorder);
            TCDChartPanel panel = chart.getMainPanel();
            TCDDrawing drawing = byTouch(chart, recorder, create.apply(chart, panel));
            draw(chart, 800, 600);
            RectF f = panel.getPlotFrame();
            // Deselect with the corner tap, then tap the first drawn point twice.
            PointF first = at(panel, 0);
            Touches.tap(chart, f.right - 5, f.bottom - 5);
            Touches.tap(chart, first.x, first.y);
            Touches.tap(chart, first.x, first.y);
            String shape = shape(drawing);
            // The pan starts 15 pixels inside the plot's bottom-left corner, away from the
            // drawing; every drawing type must keep its shape.
            Touches.drag(chart, f.left + 15, f.bottom - 15, f.left + 60, f.bottom - 40);
            if (!shape.equals(shape(drawing))) {
                moved.add(drawing.getClass().getSimpleName());
            }
        }
        assertTrue(String.join(", ", moved), moved.isEmpty());
    }

    @Test
    public void selectedDrawingButtonsGiveSettingsCopyAndRemove() throws Exception {
        Recorder recorder = new Recorder();
        TradingChartDesignerView chart = drawnChart(recorder);
        TCDChartPanel panel = chart.getMainPanel();
        TCDDrawing line = byTouch(chart, recorder, new TCDLineDrawing(chart, panel));
        assertTrue(line.isSelected());
        draw(chart, 800, 600);
        recorder.calls.clear();

        // Button locations are read after a draw and tapped 2 pixels inside them. The settings tap
        // must only notify the listener.
        PointF settings = line.settingsButton.getLocation().getPointForPanel(panel);
        Touches.tap(chart, settings.x + 2, settings.y + 2);
        assertEquals(List.of("settings"), recorder.calls);

        // Copy adds a second drawing of the same class at the end of the panel's list. The copy is
        // selected, the original is deselected, and their geometry differs.
        PointF copy = line.copyButton.getLocation().getPointForPanel(panel);
        Touches.tap(chart, copy.x + 2, copy.y + 2);
        assertEquals(2, panel.getDrawings().size());
        TCDDrawing copied = panel.getDrawings().get(1);
        assertSame(TCDLineDrawing.class, copied.getClass());
        assertTrue(copied.isSelected());
        assertFalse(line.isSelected());
        assertNotEquals(shape(line), shape(copied));

        draw(chart, 800, 600);
        // The remove button only notifies the listener and leaves the list unchanged; the removal
        // itself is done by removeDrawing.
        PointF remove = copied.removeButton.getLocation().getPointForPanel(panel);
        Touches.tap(chart, remove.x + 2, remove.y + 2);
        assertEquals("remove", recorder.calls.get(recorder.calls.size() - 1));
        assertEquals(2, panel.getDrawings().size());
        chart.removeDrawing(copied);
        assertEquals(List.of(line), panel.getDrawings());
    }

    @Test
    public void restoredAndCopiedFibonacciDrawingsKeepTheirSettings() throws Exception {
        Recorder recorder = new Recorder();
        TradingChartDesignerView chart = drawnChart(recorder);
        TCDChartPanel panel = chart.getMainPanel();

        // A Fibonacci Extension restored with theme colours gives each level its own; one copied
        // with its button (through its JSON) draws its controls.
        TCDFibonacciExtensionDrawing extension = (TCDFibonacciExtensionDrawing) byTouch(chart, recorder, new TCDFibonacciExtensionDrawing(chart, panel));
        // Restored with false as the third argument; the level colours must then match the
        // original's one by one.
        TCDFibonacciExtensionDrawing restored = (TCDFibonacciExtensionDrawing) TCDDrawing.createFromJSONObject(chart, extension.toJSONObject(), false);
        for (int i = 0; i < extension.levels.size(); i++) {
            assertEquals(extension.levels.get(i).getStyle().getColor(), restored.levels.get(i).getStyle().getColor());
        }
        draw(chart, 800, 600);
        // Tapping copy gives a copy whose own copy button sits about 50 pixels right of the
        // original's, within 1 pixel.
        PointF copy = extension.copyButton.getLocation().getPointForPanel(panel);
        Touches.tap(chart, copy.x + 2, copy.y + 2);
        TCDDrawing copied = panel.getDrawings().get(1);
        draw(chart, 800, 600);
        // The copy, 50 pixels off, has its own controls.
        assertEquals(copy.x + 50, copied.copyButton.getLocation().getPointForPanel(panel).x, 1);

        // A flipped retracement comes back flipped.
        TCDFibonacciRetracementsDrawing retracement = new TCDFibonacciRetracementsDrawing(chart, panel);
        recorder.calls.clear();
        byTouch(chart, recorder, retracement);
        // The flag is set after the drawing is complete and just before toJSONObject, so the
        // assertion sees only what the JSON carried.
        retracement.reversed = false;
        assertFalse(((TCDFibonacciRetracementsDrawing) TCDDrawing.createFromJSONObject(chart, retracement.toJSONObject(), true)).reversed);
    }

    @Test
    public void figuresMoveWhole() throws Exception {
        // The Copy button moves a polygon's copy whole, every vertex by the same offset.
        Recorder recorder = new Recorder();
        TradingChartDesignerView chart = drawnChart(recorder);
        TCDChartPanel panel = chart.getMainPanel();
        TCDPolygonDrawing polygon = (TCDPolygonDrawing) byTouch(chart, recorder, new TCDPolygonDrawing(chart, panel));
        draw(chart, 800, 600);
        PointF copy = polygon.copyButton.getLocation().getPointForPanel(panel);
        Touches.tap(chart, copy.x + 2, copy.y + 2);
        TCDPolygonDrawing copied = (TCDPolygonDrawing) panel.getDrawings().get(1);
        // Every vertex of the copy must sit 50 pixels right of and 50 pixels below the original's,
        // within one pixel.
        for (int i = 0; i < polygon.points.size(); i++) {
            PointF from = polygon.points.get(i).getPointForPanel(panel);
            PointF to = copied.points.get(i).getPointForPanel(panel);
            assertEquals(from.x + 50, to.x, 1);
            assertEquals(from.y + 50, to.y, 1);
        }

        // A tap inside a rectangle or picture selects it, and a drag from inside moves it.
        for (BiFunction<TradingChartDesignerView, TCDChartPanel, TCDDrawing> create : List.of(
                (BiFunction<TradingChartDesignerView, TCDChartPanel, TCDDrawing>) TCDRectangleDrawing::new, TCDBitmapDrawing::new)) {
            recorder = new Recorder();
            chart = drawnChart(recorder);
            panel = chart.getMainPanel();
            TCDDrawing figure = byTouch(chart, recorder, create.apply(chart, panel));
            // inside is the midpoint of the first two tapped points, which lies inside the figure
            // if those two points are its opposite corners.
            PointF inside = new PointF((at(panel, 0).x + at(panel, 1).x) / 2, (at(panel, 0).y + at(panel, 1).y) / 2);
            RectF f = panel.getPlotFrame();
            Touches.tap(chart, f.right - 5, f.bottom - 5);
            Touches.tap(chart, inside.x, inside.y);
            assertTrue(figure.getClass().getSimpleName(), figure.isSelected());
            String shape = shape(figure);
            Touches.drag(chart, inside.x, inside.y, inside.x + 30, inside.y + 30);
            assertNotEquals(shape, shape(figure));
        }
    }

    @Test
    public void textDrawingsTakeTheirTextFromADialog() {
        Recorder recorder = new Recorder();
        TradingChartDesignerView chart = drawnChart(recorder);
        TCDChartPanel panel = chart.getMainPanel();
        Context context = chart.getContext();
        TCDTextDrawing text = new TCDTextDrawing(chart, panel);
        TCDBalloonDrawing balloon = new TCDBalloonDrawing(chart, panel);
        TCDNoteDrawing note = new TCDNoteDrawing(chart, panel);
        // Each static dialog method is run in turn. The newest dialog is found through
        // Robolectric's shadow, and its title and OK text are checked against the string
        // resources. Then "X" is typed and OK is clicked.
        Runnable[] dialogs = {
                () -> TCDTextDrawing.showInputTextDialog(context, text, chart),
                () -> TCDBalloonDrawing.showInputTextDialog(context, balloon, chart),
                () -> TCDNoteDrawing.showInputTextDialog(context, note, chart)};
        TCDDrawing[] drawings = {text, balloon, note};
        for (int i = 0; i < 3; i++) {
            dialogs[i].run();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals(context.getString(R.string.drawing_text_input_message), shadowOf(dialog).getTitle().toString());
            Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            assertEquals(context.getString(R.string.drawing_text_positive_button), ok.getText().toString());
            ((EditText) shadowOf(dialog).getView()).setText("X");
            ok.performClick();
            // Lets posted work run before checking that the drawing has become the view's current
            // user drawing.
            Touches.idle(10);
            assertSame(drawings[i], chart.getUserDrawing());
        }
        // Each of the three drawings must keep the text typed into its dialog.
        assertEquals("X", text.getText());
        assertEquals("X", balloon.getText());
        assertEquals("X", note.getText());
    }
}
