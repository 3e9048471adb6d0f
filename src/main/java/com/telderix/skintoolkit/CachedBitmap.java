/*
 * Pairs a bitmap with the time it was stored, so a cache reader can discard it once the source has
 * been edited since then.
 */
package com.telderix.skintoolkit;

import android.graphics.Bitmap;

public class CachedBitmap {
    private Bitmap bitmap;
    /**
     * The adapter stores System.currentTimeMillis() here when it caches a rendered preview.
     */
    private long loadTime;

    public CachedBitmap(Bitmap bitmap, long loadTime) {
        this.bitmap = bitmap;
        this.loadTime = loadTime;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }
}
