/*
 * Runs a loop thread that, about every 16 ms, steps the tween manager and asks the GL view to
 * render when it has render reasons or a one-shot request. Callers pair addRenderReason and
 * removeRenderReason for continuous rendering, or set renderOnce for a single frame, which the
 * loop clears after requesting. start sets the running flag before the thread starts, and
 * stopRunning clears it to end the loop.
 */
package com.telderix.skintoolkit.editor;

import aurelienribon.tweenengine.TweenManager;

import android.opengl.GLSurfaceView;
import com.telderix.tm3dl4a.camera.GLCamera;
import com.telderix.tm3dl4a.picking.ColorPicker;

public class RenderThread extends Thread {
    private static final String TAG = "RenderThread";
    /**
     * Fixed time step in seconds passed to the tween manager on each pass, whatever the real time
     * between passes.
     */
    private final float SLEEP_TIME_S = 0.06f;
    private final long SLEEP_TIME_MS = 16;
    /**
     * Volatile, so a stopRunning call from another thread is seen by the loop.
     */
    private volatile boolean running;
    private GLSurfaceView view;
    /**
     * Count of active reasons; any value above zero renders on every pass.
     */
    private int renderReasons;
    private boolean renderOnce;
    private ColorPicker colorPicker;
    private boolean noColorPickerUpdate;
    private GLCamera camera;


    private TweenManager tweenManager;

    public RenderThread() {
        tweenManager = new TweenManager();
    }

    @Override
    public void run() {
        super.run();
        while (running) {
            // Until a view is set, the loop only sleeps and checks again.
            if(view == null) {
                try {
                    Thread.sleep(16);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                continue;
            }

            if ((renderReasons > 0) || renderOnce) {

                view.requestRender();
                noColorPickerUpdate = false;
                renderOnce = false;
            }

            tweenManager.update(SLEEP_TIME_S);
            try {
                Thread.sleep(SLEEP_TIME_MS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Setting running before super.start keeps the loop from seeing false and exiting at once.
     */
    @Override
    public synchronized void start() {
        running = true;
        super.start();
    }

    public void stopRunning() {
        running = false;
    }

    public void addRenderReason() {
        renderReasons++;
    }

    public void removeRenderReason() {
        renderReasons--;
    }

    public void setRenderOnce(boolean renderOnce) {
        this.renderOnce = renderOnce;
    }

    public void setColorPicker(ColorPicker colorPicker) {
        this.colorPicker = colorPicker;
    }

    public ColorPicker getColorPicker() {
        return colorPicker;
    }

    public void setNoColorPickerUpdate(boolean noColorPickerUpdate) {
        this.noColorPickerUpdate = noColorPickerUpdate;
    }

    public TweenManager getTweenManager() {
        return tweenManager;
    }

    public void setSurfaceView(GLSurfaceView mGlSurfaceView) {
        this.view = mGlSurfaceView;
    }

    public boolean isRunning() {
        return running;
    }

    public GLCamera getCamera() {
        return camera;
    }

    public void setCamera(GLCamera camera) {
        this.camera = camera;
    }
}
