package com.telderix.skintoolkit.editor._3d;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.telderix.engine.picking.PickResult;
import com.telderix.engine.picking.ScenePicker;

/**
 * Turns touches on the 3D view into painter gestures, as the first editor did: one finger paints
 * (on lifting it, and along a drag), two fingers rotate, a pinch zooms, and a long press on a side
 * taps it.
 */
public class SceneTouchController implements View.OnTouchListener {

    private final ScenePicker picker;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private SceneTouchListener listener;

    private boolean multiTouch;
    private boolean longPressed;
    private PickResult lastPaint;
    private float lastFocusX;
    private float lastFocusY;

    public SceneTouchController(Context context, ScenePicker picker) {
        this.picker = picker;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (multiTouch) {
                    return;
                }
                longPressed = true;
                PickResult result = SceneTouchController.this.picker.pick(e.getX(), e.getY());
                if (result != null && listener != null) {
                    listener.onTap(result.getNode(), result.getFace(), result.getTexel());
                }
            }
        });
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (listener != null) {
                    listener.onZoom(detector.getScaleFactor());
                }
                return true;
            }
        });
    }

    public void setSceneTouchListener(SceneTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                multiTouch = false;
                longPressed = false;
                lastPaint = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;
                lastFocusX = focusX(event);
                lastFocusY = focusY(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float x = focusX(event);
                    float y = focusY(event);
                    if (listener != null) {
                        listener.onRotate((int) (x - lastFocusX), (int) (y - lastFocusY));
                    }
                    lastFocusX = x;
                    lastFocusY = y;
                } else if (!multiTouch && !longPressed) {
                    paint(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!multiTouch && !longPressed) {
                    paint(event.getX(), event.getY());
                    if (lastPaint != null && listener != null) {
                        listener.onPaintFinished(lastPaint.getNode(), lastPaint.getFace(), lastPaint.getTexel());
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Paints the texel under (x, y) unless it is the one painted last in this stroke. */
    private void paint(float x, float y) {
        PickResult result = picker.pick(x, y);
        if (result == null || listener == null) {
            return;
        }
        if (lastPaint != null && lastPaint.getTexel().equals(result.getTexel())) {
            return;
        }
        lastPaint = result;
        listener.onPaint(result.getNode(), result.getFace(), result.getTexel());
    }

    private static float focusX(MotionEvent event) {
        float sum = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            sum += event.getX(i);
        }
        return sum / event.getPointerCount();
    }

    private static float focusY(MotionEvent event) {
        float sum = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            sum += event.getY(i);
        }
        return sum / event.getPointerCount();
    }
}
