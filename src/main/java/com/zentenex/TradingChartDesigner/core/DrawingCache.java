/*
 * Holds two bitmaps of equal size in ARGB_8888 format, each wrapped in its own Canvas: a main one
 * and one for drawings. init must run before the getters return anything but null. It allocates on
 * the first call and reallocates after a size change, recycling the old bitmaps. clear releases
 * both bitmaps, and the next init allocates again.
 */
package com.zentenex.TradingChartDesigner.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class DrawingCache {
    public Canvas canvas = null;
    public Canvas drawingsCanvas = null;

    public Bitmap bitmap = null;
    public Bitmap drawingsBitmap = null;

    public void init(int width, int height) {
        // A null canvas marks either the first call or a call after clear.
        if (canvas == null) { // first init
            allocateBitmaps(width, height);
        }
        else if (width != bitmap.getWidth() || height != bitmap.getHeight()) { // size changed
            clear();
            allocateBitmaps(width, height);
        }
    }

    /**
     * Recycled bitmaps are unusable, so callers must not keep canvases or bitmaps fetched before
     * clear or before a resize.
     */
    public void clear() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (drawingsBitmap != null) {
            drawingsBitmap.recycle();
            drawingsBitmap = null;
        }

        canvas = null;
        drawingsCanvas = null;
    }

    public void clearDrawingsBitmap() {
        // Makes the drawings layer fully transparent; it needs a prior init, because
        // drawingsBitmap is null before that.
        drawingsBitmap.eraseColor(0x00000000);
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public Canvas getDrawingsCanvas() {
        return drawingsCanvas;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getDrawingsBitmap() {
        return drawingsBitmap;
    }

    public final void allocateBitmaps(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawingsBitmap  = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        canvas =  new Canvas(bitmap);
        drawingsCanvas = new Canvas(drawingsBitmap);
    }
}
