/*
 * Draws six body-part rectangles in a fixed 6-by-10 model space, tracks which parts are selected
 * or crossed out, and turns taps into selection changes. Touches go through a GestureDetector to
 * onDown and onSingleTapUp, which map the view point through viewToSkinMatrix and look it up in
 * the hit rects. onDraw maps the drawn rects the other way with skinToViewMatrix. Both matrices
 * are rebuilt in onSizeChanged, so drawing and touches line up only once the view has a size. The
 * selected and crossed lists are shared by the touch path, onDraw and the public setters, and the
 * setters keep a part from being in both lists.
 */
package com.telderix.skintoolkit.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.telderix.skintoolkit.skins.PartType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * View that contains 6 different rects for body parts that can be clicked & selected.
 * <p/>
 * For selection, larger hit rects than the drawn part rects are used.
 */
public class PartSelectionView extends View implements GestureDetector.OnGestureListener {

    /**
     * Model coordinate space:
     * rects go from (0, 0) to (6, 10)
     */
    private RectF skinBounds;
    /**
     * Drawn rect for each part in model units. Its key set also decides which parts get selected
     * when multi-selection mode is set.
     */
    private Map<PartType, RectF> partBounds;
    /**
     * Touch targets in model units, larger than the drawn rects and abutting one another.
     * RectF.contains excludes the right and bottom edges, so a point on a shared edge matches one
     * rect only: (3, 2.5) is in BODY, not HEAD.
     */
    private Map<PartType, RectF> hitBounds;

    /**
     * Parts currently highlighted. In single-selection mode it holds at most one part.
     */
    private List<PartType> selectedParts;
    /**
     * Parts drawn with a cross. selectPart refuses any part in this list.
     */
    private List<PartType> crossedParts;

    private SelectionListener selectionListener;
    private Paint selectedPaint;
    private Paint unselectedPaint;
    private Paint hoverPaint;
    private Paint crossPaint;

    /**
     * Last value given to setFade. onDraw reads selectedPaint's alpha rather than this field.
     */
    private float fade;

    /**
     * Reused for every part in onDraw, so drawing allocates no rect per frame.
     */
    private RectF scratchRect;

    private GestureDetector gestureDetector;

    /**
     * When true, onDraw also highlights the part returned by getOtherPart for each selected part.
     * The setter doesn't invalidate, so a change shows on the next draw.
     */
    private boolean highlightBothSides = false;

    /**
     * Inverse of skinToViewMatrix, filled by updateMatrix and used to map touch points into model
     * space.
     */
    private Matrix viewToSkinMatrix;
    private Matrix skinToViewMatrix;

    private SelectionMode selectionMode;
    private static final SelectionMode defaultSelectionMode = SelectionMode.MULTI_SELECTION_MODE;

    public PartSelectionView(Context context) {
        this(context, null);
    }

    public PartSelectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PartSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        selectedParts = new ArrayList<>();
        crossedParts = new ArrayList<>();
        partBounds = new HashMap<>();
        scratchRect = new RectF();
        hitBounds = new HashMap<>();

        gestureDetector = new GestureDetector(context, this, null);

        skinToViewMatrix = new Matrix();
        viewToSkinMatrix = new Matrix();

        // Both maps must be filled before setSelectionMode runs, because multi-selection mode
        // selects every key of partBounds.
        partBounds.put(PartType.HEAD, new RectF(2, 0, 4, 2));
        partBounds.put(PartType.BODY, new RectF(2, 3, 4, 6));
        partBounds.put(PartType.LEFT_ARM, new RectF(0, 3, 1, 6));
        partBounds.put(PartType.RIGHT_ARM, new RectF(5, 3, 6, 6));
        partBounds.put(PartType.LEFT_LEG, new RectF(1, 7.5f, 2, 10));
        partBounds.put(PartType.RIGHT_LEG, new RectF(4, 7.5f, 5, 10));

        hitBounds.put(PartType.HEAD, new RectF(2, 0, 4, 2.5f));
        hitBounds.put(PartType.BODY, new RectF(2, 2.5f, 4, 6));
        hitBounds.put(PartType.LEFT_ARM, new RectF(0, 2.5f, 2, 6));
        hitBounds.put(PartType.RIGHT_ARM, new RectF(4, 2.5f, 6, 6));
        hitBounds.put(PartType.LEFT_LEG, new RectF(0, 6, 3, 10));
        hitBounds.put(PartType.RIGHT_LEG, new RectF(3, 6, 6, 10));

        setSelectionMode(defaultSelectionMode);

        skinBounds = new RectF(0, 10, 6, 0);
        selectedPaint = new Paint();
        // setColor also sets the alpha byte from the color, so setAlpha must come after it to take
        // effect. Selected and unselected use the same color and differ only in alpha, 255 versus
        // 100.
        selectedPaint.setColor(0x0000FFFF);
        selectedPaint.setAlpha(255);
        unselectedPaint = new Paint();
        unselectedPaint.setColor(0x0000FFFF);
        unselectedPaint.setAlpha(100);
        hoverPaint = new Paint();
        hoverPaint.setColor(0x000000FF);
        hoverPaint.setAlpha(100);
        crossPaint = new Paint();
        // Crossed parts are drawn as two diagonal lines with this paint's 8-pixel stroke.
        crossPaint.setColor(0xFFFF0000);
        crossPaint.setStrokeWidth(8);
    }

    /**
     * Update the matrices.
     * Handles centering the skin image by padding in the direction without coverage.
     * The content size excludes the paddings from all directions.
     */
    private void updateMatrix() {
        // Without a size there is nothing to fit, so the matrices keep their previous values,
        // which are identity before the first layout.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        skinToViewMatrix.reset();

        // Area that the skin can be drawn over
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        // Fit skin bounds inside our container bounds
        float maxSkinWidth = skinBounds.width();
        float maxSkinHeight = skinBounds.height();

        float scale;
        float xOffset = 0;
        float yOffset = 0;
        // Compares the two aspect ratios by cross-multiplying instead of dividing. The axis that
        // runs out first sets the scale, and the spare space on the other axis is split evenly on
        // both sides.
        if (contentHeight * maxSkinWidth > contentWidth * maxSkinHeight) {
            // Limiting by height, center x offset
            scale = contentHeight / maxSkinHeight;
            float scaledWidth = maxSkinWidth * scale;
            xOffset = (contentWidth - scaledWidth) * 0.5f;
        }
        else {
            // Limiting by width, center y offset
            scale = contentWidth / maxSkinWidth;
            float scaledHeight = maxSkinHeight * scale;
            yOffset = (contentHeight - scaledHeight) * 0.5f;
        }

        // The negative y scale flips the model's upward y onto the view's downward y. The
        // translation is applied after scaling, so the offsets are in view pixels.
        skinToViewMatrix.setScale(scale, -scale); // Invert Y
        skinToViewMatrix.postTranslate(xOffset, yOffset);
        // Recomputed from the new forward matrix so that touch mapping matches what onDraw shows.
        skinToViewMatrix.invert(viewToSkinMatrix);
    }

    /**
     * Tap handler. In single-selection mode deselectPart does nothing, so tapping the selected
     * part keeps it, and tapping another part replaces the selection through selectPart.
     */
    private void toggleSelection(PartType partType) {
        if (selectedParts.contains(partType)) {
            deselectPart(partType);
        }
        else {
            selectPart(partType);
        }
    }

    public void clearCrossedParts() {
        crossedParts.clear();
        postInvalidate();
    }

    public void selectPart(PartType partType) {
        // Can't select crossed or already selected parts
        if (crossedParts.contains(partType) || selectedParts.contains(partType)) {
            return;
        }

        // Clearing first leaves single mode with just the new part.
        if (selectionMode == SelectionMode.SINGLE_SELECTION_MODE) {
            selectedParts.clear();
        }

        selectedParts.add(partType);
        // The listener receives the changed part only, not the whole selection.
        selectionListener.onPartSelectionChanged(partType);
        postInvalidate();
    }

    public void setPartSelected(PartType partType, boolean selected) {
        // Acts only when the state differs, and even then selectPart may refuse a crossed part and
        // deselectPart refuses outside multi mode.
        if (selectedParts.contains(partType) != selected) {
            if (selected) {
                selectPart(partType);
            } else {
                deselectPart(partType);
            }
        }
        postInvalidate();
    }

    public void deselectPart(PartType partType) {
        if (selectionMode != SelectionMode.MULTI_SELECTION_MODE) {
            // Parts can only be deselected in multi selection mode
            return;
        }

        // Can only deselect selected parts
        if (selectedParts.remove(partType)) {
            selectionListener.onPartSelectionChanged(partType);
            postInvalidate();
        }
    }

    public void setPartCrossed(PartType partType, boolean crossed) {
        if (crossedParts.contains(partType) != crossed) {
            if (crossed) {
                // Can't be both crossed and selected, so deselect when crossing
                selectedParts.remove(partType);

                crossedParts.add(partType);
            } else {
                crossedParts.remove(partType);
            }
        }
        postInvalidate();
    }

    public boolean isPartSelected(PartType partType) {
        return selectedParts.contains(partType);
    }

    public float getFade() {
        return this.fade;
    }

    public List<PartType> getSelectedParts() {
        // Returns the live list, so callers see later changes, and any change a caller makes
        // alters the view's own state.
        return selectedParts;
    }

    /**
     * Returning false for a touch outside every hit rect tells Android the down event went
     * unhandled. The view then gets no further events of that gesture, and onSingleTapUp won't
     * fire for it.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        // Determine whether a click is on any part
        float[] relativePoint = new float[2];
        relativePoint[0] = e.getX();
        relativePoint[1] = e.getY();
        viewToSkinMatrix.mapPoints(relativePoint);
        for (Map.Entry<PartType, RectF> entry : hitBounds.entrySet()) {
            RectF partRect = entry.getValue();
            if (partRect.contains(relativePoint[0], relativePoint[1])) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (Map.Entry<PartType, RectF> entry : partBounds.entrySet()) {
            PartType partType = entry.getKey();
            boolean isCrossed = crossedParts.contains(partType);
            // A part is highlighted if it is selected itself, or, with highlightBothSides on, if
            // its counterpart from getOtherPart is selected.
            boolean isSelected = selectedParts.contains(partType) || (highlightBothSides && selectedParts.contains(partType.getOtherPart()));
            scratchRect.set(entry.getValue());
            // mapRect stores the bounding box of the mapped corners, so scratchRect stays sorted
            // even after the Y flip.
            skinToViewMatrix.mapRect(scratchRect);

            // Highlight selected parts (and their other side when highlighting both sides)
            Paint backgroundPaint = isSelected ? selectedPaint : unselectedPaint;

            // Draw background
            canvas.drawRect(scratchRect, backgroundPaint);

            // Draw overlay if crossed
            if (isCrossed) {
                // Two diagonals across the part's view rect form the cross.
                canvas.drawLine(scratchRect.left, scratchRect.top, scratchRect.right, scratchRect.bottom, crossPaint);
                canvas.drawLine(scratchRect.right, scratchRect.top, scratchRect.left, scratchRect.bottom, crossPaint);
            }
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Maps the tap the same way as onDown and toggles the hit rect that contains it. The hit rects
     * don't overlap, so HashMap iteration order doesn't change which part is toggled.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        float[] relativePoint = new float[2];
        relativePoint[0] = e.getX();
        relativePoint[1] = e.getY();
        viewToSkinMatrix.mapPoints(relativePoint);
        for (Map.Entry<PartType, RectF> entry : hitBounds.entrySet()) {
            RectF partRect = entry.getValue();
            if (partRect.contains(relativePoint[0], relativePoint[1])) {
                toggleSelection(entry.getKey());
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The matrices depend on the new size and padding, so they are rebuilt before the redraw
        // is posted.
        updateMatrix();
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling is delegated to the detector. For the down event its result is
        // onDown's result, which decides whether Android keeps delivering the gesture.
        return gestureDetector.onTouchEvent(event);
    }

    public void setFade(float fade) {
        this.fade = fade;
        // Only selected parts fade. For example, fade 0.5 gives alpha (int) 127.5 = 127.
        this.selectedPaint.setAlpha((int)(255.0 * fade));
        postInvalidate();
    }

    public void setHighlightBothSides(boolean highlightBothSides) {
        this.highlightBothSides = highlightBothSides;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Selects all parts when using multiple selection mode, clears and selects the head part when using
     * single selection mode.
     */
    public void setSelectionMode(SelectionMode newSelectionMode) {
        // Resets the selection on every call, even when the mode is unchanged, and the listener is
        // not notified of the reset.
        selectionMode = newSelectionMode;

        // Make sure we start with a valid selection state
        selectedParts.clear();
        if (selectionMode == SelectionMode.MULTI_SELECTION_MODE) {
            for (PartType partType : partBounds.keySet()) {
                selectedParts.add(partType);
            }
        }
        else {
            selectedParts.add(PartType.HEAD);
        }
        postInvalidate();
    }
}
