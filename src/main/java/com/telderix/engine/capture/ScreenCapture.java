package com.telderix.engine.capture;

import android.graphics.Bitmap;

import com.telderix.tm3dl4a.util.FrameBufferGrabber;

/**
 * Reads the current GL frame into a bitmap: tm3dl4a's FrameBufferGrabber under the engine's
 * names. Must run on the GL thread.
 */
public class ScreenCapture extends FrameBufferGrabber {

    public ScreenCapture(int width, int height) {
        super(width, height);
    }

    /** The frame, flipped to Android's row order; it stays owned by this capture until release. */
    public Bitmap capture() {
        return getPixelsFromBuffer();
    }

    public void release() {
        recycle();
    }
}
