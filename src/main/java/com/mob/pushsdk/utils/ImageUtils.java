/*
 * Resizes bitmaps by drawing them onto a new canvas.
 */
package com.mob.pushsdk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ImageUtils {

    /**
     * Always a new bitmap, never the source itself, so the caller may recycle the source; null
     * when it cannot scale.
     */
    public static Bitmap scaleBitmap(Bitmap src, float scale) {
        if (src == null || scale <= 0f) {
            return null;
        }
        // Each side is rounded and kept at least 1: a 40x20 source at 0.5 gives 20x10, and at 0.01
        // gives 1x1. The copy is always ARGB_8888 and is drawn with filtering for smoother
        // resampling.
        int width = Math.max(1, Math.round(src.getWidth() * scale));
        int height = Math.max(1, Math.round(src.getHeight() * scale));
        Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(scaled).drawBitmap(src, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaled;
    }
}
