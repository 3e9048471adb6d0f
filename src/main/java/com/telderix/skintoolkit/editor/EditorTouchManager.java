/*
 * Turns touches on the editor's GL view into drawing, rotation, scaling and side picking. onTouch
 * feeds every event to a gesture detector and, on supported versions, to a pinch detector, then
 * handles finger lifts itself. The callbacks choose what to do from the DragAction stored in the
 * shared EditorState; they set that action, and it is cleared when the last finger lifts.
 * One-finger moves draw through the DrawingManager, two-finger moves rotate the character mesh,
 * pinches and a quick second touch followed by a drag scale it, and a long press ray-picks a part
 * and side for the registered listener.
 */
package com.telderix.skintoolkit.editor;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import androidx.core.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.telderix.skintoolkit.MainActivity;
import com.telderix.skintoolkit.skins.SkinConfiguration;
import com.telderix.tm3dl4a.math.Quaternion;
import com.telderix.tm3dl4a.math.Vector3;
import com.telderix.tm3dl4a.model.GLMesh;

/**
 * Interprets touch events for editor operations.
 */
@SuppressLint("NewApi")
public class EditorTouchManager implements GestureDetector.OnGestureListener,
        ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {

    private static final String TAG = "EditorTouchManager";
    private MainActivity activity;
    private GestureDetectorCompat mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    private RenderManager mRendererManager;
    private DrawingManager mDrawingManager;
    private SkinConfiguration mConfig;
    /**
     * Uptime of the last lift that passed the gesture checks; a lift within RAISE_THRESHOLD
     * milliseconds of it does not draw.
     */
    private long lastRaise;
    private static final long RAISE_THRESHOLD = 150;
    private EditorState editorState;
    /**
     * Event time of the last single-finger down, or 0 after a quick second down has used it.
     */
    private long lastDown;
    private RayPicker rayPicker;
    private PickSideListener mSidePickListener;
    /**
     * Set by onLongPress and cleared on the next down, so the lift that ends a long press does not
     * draw.
     */
    private boolean wasLongPressing;

    public EditorTouchManager(MainActivity activity,
                              RenderManager renderManager,
                              DrawingManager drawingManager,
                              SkinConfiguration config,
                              EditorState editorState) {

        this.activity = activity;
        this.mRendererManager = renderManager;
        this.mDrawingManager = drawingManager;
        this.mConfig = config;
        this.editorState = editorState;
        this.rayPicker = new RayPicker(config, renderManager);
        setupGestureDetectors();
    }

    @SuppressLint("NewApi")
    private void setupGestureDetectors() {
        mGestureDetector = new GestureDetectorCompat(activity, this);
        // The scale detector exists only when this version check passes, and every later use
        // repeats the check because the field is null otherwise.
        if (MinecraftSkinPaintFragment.newerOrEqualToFroyo()) {
            mScaleGestureDetector = new ScaleGestureDetector(activity, this);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        // Both detectors see every event, and handled is true if either one consumed it.
        if (MinecraftSkinPaintFragment.newerOrEqualToFroyo()) handled |= mScaleGestureDetector.onTouchEvent(event);
        handled |= mGestureDetector.onTouchEvent(event);

        int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;

        if (actionMasked == MotionEvent.ACTION_UP) {
            // A lift draws a point only outside long presses, rotation and scaling, and only if
            // more than 150 ms have passed since the last such lift. For example, with lifts at
            // 1000 and 1100 ms only the first draws; lastRaise still moves to 1100, so a lift at
            // 1200 is skipped too.
            if (!wasLongPressing
                    && editorState.getCurrentAction() != DragAction.ROTATING
                    && editorState.getCurrentAction() != DragAction.SCALING) {

                long currentTime = SystemClock.uptimeMillis();
                if (currentTime - lastRaise > RAISE_THRESHOLD) {
                    mDrawingManager.processDraw((int)event.getX(), (int)event.getY(), currentTime, actionMasked);
                }
                lastRaise = currentTime;
            }

            // When the lift leaves a single pointer, the drag action resets to NONE for the next
            // gesture.
            if (event.getPointerCount() == 1) {
                this.editorState.setCurrentAction(DragAction.NONE);
            }
        }

        // Each new gesture clears the long-press flag and the drawing manager's picked-item flag.
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            this.wasLongPressing = false;
            mDrawingManager.setDidPickItem(false);
        }
        return handled;
    }

    /**
     * Marks the gesture as scaling, which stops lifts and onScroll from drawing, and multiplies
     * the mesh scale by the detector's factor since the last report.
     */
    @Override
    @SuppressLint("NewApi")
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        if (MinecraftSkinPaintFragment.newerOrEqualToFroyo()) {
            editorState.setCurrentAction(DragAction.SCALING);
            this.scaleBy(scaleGestureDetector.getScaleFactor());
        }
        return true;
    }

    /**
     * Does nothing until a character mesh exists.
     */
    private void scaleBy(float gestureScaleFactor) {
        if (this.mRendererManager.getCharacterMesh() != null) {
            this.mRendererManager.getCharacterMesh().scaleBy(gestureScaleFactor);
            this.mRendererManager.updateCharacterModelMatrix();
            updateScale();
        }
    }

    /**
     * Only asks the render thread for one frame, because the new scale has already been applied.
     */
    private void updateScale() {
        this.mRendererManager.getRenderThread().setRenderOnce(true);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        if (motionEvent.getPointerCount() == 1) {
            long thisTime = motionEvent.getEventTime();
            // A second single-finger down shortly after the first switches to drag-scaling.
            if (thisTime - lastDown < 250) {
                // Resetting to 0 stops a third quick down from counting as another second touch.
                lastDown = 0;
                this.editorState.setCurrentAction(DragAction.SCALING);
            } else {
                lastDown = thisTime;
            }
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    /**
     * Picks at the press point on the current editing layer; nothing is reported if no part is hit
     * or no listener is set.
     */
    @Override
    public void onLongPress(MotionEvent motionEvent) {
        wasLongPressing = true;
        RayPicker.RayPickResult pickResult =
                    rayPicker.pick((int)motionEvent.getX(),
                            (int)motionEvent.getY(),
                      editorState.getEditingLayer(),
                            true);
        if (pickResult != null && mSidePickListener != null) {
            mSidePickListener.onSidePicked(pickResult.getPart(), pickResult.getSide());
        }
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        // Checks run in order: one finger while SCALING scales, one finger while NONE or DRAWING
        // draws, and two fingers or an ongoing ROTATING rotates. Any other state does nothing, and
        // false is returned in every case.
        if (motionEvent2.getPointerCount() == 1
                && editorState.getCurrentAction() == DragAction.SCALING) {

            float scaleDelta = motionEvent2.getY() - motionEvent.getY();
            // distanceY is the previous y minus the current y; it is divided by the view height,
            // multiplied by 5 and added to all three scale axes. For example, dragging up 20
            // pixels on a 1000-pixel view adds 0.1, and dragging down shrinks the mesh.
            float divideableHeight = distanceY / mRendererManager.getGlSurfaceView().getHeight();
            float changeRate = 5;

            divideableHeight *= changeRate;


            float scaleSize = divideableHeight;
            GLMesh mesh = mRendererManager.getCharacterMesh();
            if (mesh != null) {
                mesh.addScale(new Vector3(scaleSize, scaleSize, scaleSize));

                // Keeps the scale between 0.05 and 1.5.
                mesh.clampScale(0.05f, 1.5f);

                mRendererManager.updateCharacterModelMatrix();
                updateScale();
            }
        } else if (motionEvent2.getPointerCount() == 1 && (editorState.getCurrentAction() == DragAction.NONE || editorState.getCurrentAction() == DragAction.DRAWING)) {
            // This branch never sets DRAWING itself; it only draws while the action is NONE or
            // DRAWING.
            mDrawingManager.processDraw((int) motionEvent2.getX(), (int) motionEvent2.getY(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE);
        } else if (motionEvent2.getPointerCount() == 2 || this.editorState.getCurrentAction() == DragAction.ROTATING) {
            // Once set, ROTATING keeps later one-finger moves rotating until the last finger
            // lifts.
            editorState.setCurrentAction(DragAction.ROTATING);
            this.rotate(distanceX, distanceY);
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {

        return false;
    }

    /**
     * Scales finger travel so that a full view width maps to 360 around Y and a full height to 360
     * around X; for example, 100 pixels on a 720-pixel-wide view gives 50. Each world axis is
     * first passed through the inverse of the mesh's current rotation, and the Y axis is computed
     * only after the X turn is applied, so the second turn sees the first.
     */
    private void rotate(float distanceX, float distanceY) {
        GLMesh mesh = mRendererManager.getCharacterMesh();
        if (mesh == null) {
            return;
        }

        int width = mRendererManager.getGlSurfaceView().getWidth();
        int height = mRendererManager.getGlSurfaceView().getHeight();

        float rotAroundY = distanceX / (width / 360.0f);
        float rotAroundX = -distanceY / (height / 360.0f);

        Vector3 axisX = mesh.getRotation_().inverse().multiply(new Vector3(1, 0, 0));
        Quaternion sp = new Quaternion().fromAngleAxis(axisX, rotAroundX);
        mesh.rotateBy(sp);

        Vector3 axisY = mesh.getRotation_().inverse().multiply(new Vector3(0, 1, 0));
        Quaternion sq = new Quaternion().fromAngleAxis(axisY, rotAroundY);
        mesh.rotateBy(sq);

        mRendererManager.updateCharacterModelMatrix();
        mRendererManager.getRenderThread().setRenderOnce(true);
    }

    /**
     * Replaces any earlier listener; a null listener stops long presses from reporting.
     */
    public void setPickListener(PickSideListener pickSideListener) {
        this.mSidePickListener = pickSideListener;
    }
}
