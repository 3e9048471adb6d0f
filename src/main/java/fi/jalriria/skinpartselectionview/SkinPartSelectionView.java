/*
 * Draws the regions of one face, the front as set in init, as filled rectangles scaled and
 * centered to fit the view, solid for visible regions and translucent for hidden ones.
 * onSizeChanged fills regionBounds and moves the rectangles into view coordinates; onDraw and
 * regionAt both read that map, so before the first size change nothing is drawn or hit. A touch
 * records the region pressed on down, drops it if the finger leaves, and on up over the same
 * region toggles that region in visibleRegions, tells the listener and redraws.
 */
package fi.jalriria.skinpartselectionview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import fi.jalriria.skin2.SkinRenderer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkinPartSelectionView extends View {

    private SkinRenderer.Face face;

    private Map<SkinRenderer.LegacyBodyPartFace, Rect> regionBounds;
    private List<SkinRenderer.LegacyBodyPartFace> visibleRegions;
    private float insetRatio = 0.1f;

    private Paint visiblePaint;
    private Paint hiddenPaint;

    private ChangeListener changeListener;

    private SkinRenderer.LegacyBodyPartFace pressedRegion;

    public SkinPartSelectionView(Context context) {
        super(context);
        init();
    }

    private void init() {
        face = SkinRenderer.Face.FRONT;
        regionBounds = new HashMap<>();
        // Every region of the face starts visible; getVisibleRegions and the listener hand out
        // this same list, so callers see later toggles.
        visibleRegions = SkinRenderer.LegacyBodyPartFace.getPartsForFace(face);

        visiblePaint = new Paint();
        visiblePaint.setStyle(Paint.Style.FILL);
        visiblePaint.setColor(0xffff00ff);

        hiddenPaint = new Paint();
        hiddenPaint.setStyle(Paint.Style.FILL);
        hiddenPaint.setColor(0xffff00ff);
        // Same color as visiblePaint, but alpha 150 of 255 makes hidden regions translucent.
        hiddenPaint.setAlpha(150);
    }

    public List<SkinRenderer.LegacyBodyPartFace> getVisibleRegions() {
        return visibleRegions;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Map.Entry<SkinRenderer.LegacyBodyPartFace, Rect> entry : regionBounds.entrySet())
            canvas.drawRect(entry.getValue(), visibleRegions.contains(entry.getKey()) ? visiblePaint : hiddenPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Collect the unscaled bounds of every region of the current face
        for (SkinRenderer.LegacyBodyPartFace region : SkinRenderer.LegacyBodyPartFace.getPartsForFace(face))
            regionBounds.put(region, region.toRect());

        Rect total = new Rect();
        for (Rect region : regionBounds.values())
            total.union(region);

        // The smaller scale makes the union fit both dimensions; for a 16 by 32 union in a 200 by
        // 200 view, ratio is min(12.5, 6.25) = 6.25, giving 100 by 200, so outerOffsetX is
        // round(100 * 0.5) = 50 and outerOffsetY is 0.
        float ratio = Math.min((float) w / total.width(), (float) h / total.height());
        float outerOffsetX = Math.round((w - total.width() * ratio) * 0.5f);
        float outerOffsetY = Math.round((h - total.height() * ratio) * 0.5f);

        // Shifts the union's top-left corner to the origin so scaling starts from zero before the
        // centering offsets are added.
        int offsetX = -total.left;
        int offsetY = -total.top;
        total.offset(offsetX, offsetY);

        for (Rect region : regionBounds.values()) {
            region.offset(offsetX, offsetY);
            int newLeft = (int) (outerOffsetX + region.left * ratio);
            int newTop = (int) (outerOffsetY + region.top * ratio);
            float newWidth = region.width() * ratio;
            float newHeight = region.height() * ratio;
            // Positions and sizes are truncated to int here.
            region.set(newLeft, newTop, (int) newWidth + newLeft, (int) newHeight + newTop);

            // Shrinks each rectangle by a tenth of its scaled size, half per side, leaving gaps
            // between neighbours; the compound assignments truncate, so for width 25 the inset is
            // 2.5 and left moves in by 1 while right moves in by 2.
            float inset = newWidth * insetRatio;
            float also = newHeight * insetRatio;

            region.left += inset / 2;
            region.right -= inset / 2;
            region.top += also / 2;
            region.bottom -= also / 2;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hit-tests on every action; pressed is null outside all regions.
        SkinRenderer.LegacyBodyPartFace pressed = regionAt((int) event.getX(), (int) event.getY());

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (pressed != null) {
                pressedRegion = pressed;
                return true;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Leaving the pressed region cancels the press, and coming back does not restore it.
            if (pressedRegion != null && !pressedRegion.equals(pressed)) {
                // Moved away from same region
                pressedRegion = null;
                return true;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Only an up over the same region that received the down toggles it.
            if (pressedRegion != null && pressedRegion.equals(pressed)) {
                // Toggle the region and fire change event
                if (visibleRegions.contains(pressedRegion))
                    visibleRegions.remove(pressedRegion);
                else
                    visibleRegions.add(pressedRegion);
                if (changeListener != null)
                    changeListener.onVisibleRegionsChanged(visibleRegions);
                invalidate();
                return true;
            }
        }
        // Unmatched events go to View.onTouchEvent; if that returns false for a down, the rest of
        // that gesture does not reach this view.
        return super.onTouchEvent(event);
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Receives the view's own list of visible regions after each toggle.
     */
    public interface ChangeListener {
        void onVisibleRegionsChanged(List<SkinRenderer.LegacyBodyPartFace> visibleRegions);
    }

    public SkinPartSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SkinPartSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SkinPartSelectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Returns the first map entry whose rectangle contains the point, with left and top inclusive
     * and right and bottom exclusive, or null if none does.
     */
    private SkinRenderer.LegacyBodyPartFace regionAt(int x, int y) {
        for (Map.Entry<SkinRenderer.LegacyBodyPartFace, Rect> entry : regionBounds.entrySet())
            if (entry.getValue().contains(x, y))
                return entry.getKey();
        return null;
    }
}
