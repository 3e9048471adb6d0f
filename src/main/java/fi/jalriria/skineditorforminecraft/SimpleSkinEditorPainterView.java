/*
 * Draws one face of the skin model in 2D and turns touches into paint strokes. With no part
 * selected it lays out the regions of every visible part for the current face; a tap selects one
 * part, which is then shown alone and enlarged. A Matrix maps skin units to view pixels and its
 * inverse maps touches back, and updateTransform rebuilds both whenever the part, face or size
 * changes. Drags are split into interpolated points, each converted to skin texture coordinates
 * and passed to the shared SkinEditor's tool. Taps near the view's edges turn to a neighbouring
 * face.
 */
package fi.jalriria.skineditorforminecraft;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import fi.jalriria.skin3.BodyPart;
import fi.jalriria.skin3.Face;
import fi.jalriria.skin3.ModelBox;
import fi.jalriria.skin3.PixelPoint;

public class SimpleSkinEditorPainterView extends View implements fi.jalriria.skin3.SkinEditor {

    /**
     * Maps skin units, one per skin pixel, into view pixels; inverseTransform maps touch points
     * back into skin units.
     */
    private Matrix transform = new Matrix();
    private Matrix inverseTransform = new Matrix();

    private List<BodyPart> visibleParts;

    /**
     * Set by the activity and read on every draw and paint; drawRegion dereferences it, so it must
     * be set before the first draw.
     */
    private SkinEditor editorState;
    private Paint paint;

    private RectF pixelBounds = new RectF();
    /**
     * Diagonal in view pixels of one skin pixel. A quarter of it is both the drag threshold and
     * the stroke step length.
     */
    private float pixelSize = 0;

    private Face side = Face.FRONT;
    /**
     * Null means the whole face layout is shown; otherwise only this part's box for the current
     * face.
     */
    private BodyPart part = null;
    private Listener listener;
    private float rotation = 0;


    /**
     * Each constructor calls init, so all of them set up the paint and the part list.
     */
    public SimpleSkinEditorPainterView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Every body part is visible until setVisibleParts replaces the list.
        visibleParts = BodyPart.asList();
        paint = new Paint();
        paint.setDither(false);
        // No filtering or dithering, so each skin pixel stays a hard-edged square when scaled up.
        paint.setFilterBitmap(false);
        paint.setColor(Color.BLACK);
        // Lines are drawn after the transform, so this width is in skin units: a tenth of one skin
        // pixel.
        paint.setStrokeWidth(0.1f);
        updateTransform();
    }

    /**
     * Fits the selected part's face box, or the whole face layout, into the view with a four-unit
     * margin, centred and aspect-preserved. Example: an 8 by 12 box grows to 16 by 20; in a 400 by
     * 800 view the scale is min(400/16, 800/20) = 25, so pixelSize is 25 times root 2, about 35.4.
     */
    private void updateTransform() {
        ModelBox modelBox = null;
        if(part != null) {
            modelBox = ModelBox.forPartAndFace(part, side);
        }
        RectF bounds;
        if(part != null) {

            // A selected part is drawn at the origin, so its bounds start at 0,0.
            bounds = new RectF(0, 0, modelBox.getWidth(), modelBox.getHeight());
        } else {
            bounds = SkinRegion.faceBounds(side);
        }

        // A negative inset grows the rect by 4 units on every side.
        bounds.inset(-4, -4);

        // During init the view still has size 0; the real mapping is set once onSizeChanged calls
        // this again.
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        transform.setRectToRect(new RectF(bounds), dst, Matrix.ScaleToFit.CENTER);
        transform.postRotate(rotation, getWidth()/2, getHeight()/2);
        transform.invert(inverseTransform);

        // Mapping a unit square measures how large one skin pixel appears after scaling and
        // rotation.
        pixelBounds.set(0, 0, 1, 1);
        transform.mapRect(pixelBounds);
        Log.d("SimpleSkinEditorView", "pixelSize: " + pixelBounds.width() + ", " + pixelBounds.height());

        pixelSize = (float)Math.sqrt(Math.pow(pixelBounds.width(), 2) + Math.pow(pixelBounds.height(), 2));
    }

    /**
     * Returns whether a part was cleared, so back navigation can leave the part view first.
     */
    public boolean clearPartIfSelected() {
        if(part != null) {
            setPart(null);
            return true;
        }
        return false;
    }



    public BodyPart getPart() {
        return this.part;
    }

    public Face getSide() {
        return this.side;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // After concat, drawing uses skin units, so each region is placed at its bounds in those
        // units.
        canvas.concat(transform);

        if(part != null) {
            Log.d("SimpleSkinEditorView", "drawing part " + part + " " + side);
            drawRegion(canvas, ModelBox.forPartAndFace(part, side), 0, 0);
        } else {
            for (SkinRegion region : SkinRegion.regionsOf(side)) {
                RectF bounds = region.getBounds();
                if (visibleParts.contains(region.getPart())) {
                    drawRegion(canvas, region.getBox(), bounds.left, bounds.top);
                }
            }
        }

        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateTransform();
    }

    float downX = Float.NaN;
    float downY = Float.NaN;
    float lastX = Float.NaN;
    float lastY = Float.NaN;

    long lastTouchTime = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A move of at least a quarter of pixelSize from the down point counts as a drag. While
        // downX is NaN the distance is NaN and the comparison is false.
        boolean isDrag = Math.sqrt(Math.pow(downX - event.getX(), 2) + Math.pow(downY - event.getY(), 2)) >= pixelSize/4f;
        long timeSince = System.currentTimeMillis() - lastTouchTime;
        // Events whose action index is not 0, such as a second finger going down, go to the base
        // View; moves report index 0 and stay here.
        if(event.getActionIndex() == 0) {
            Log.d("SimpleSkinEditorView", "onTouchEvent");
            if(event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                lastTouchTime = System.currentTimeMillis();

            } else if(event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Until the finger leaves the quarter-pixel radius, moves paint nothing, so a tap
                // does not also paint.
                if(isDrag) {
                    dragTo(event.getX(), event.getY());
                }
            } else if(event.getActionMasked() == MotionEvent.ACTION_UP) {
                if(isDrag) {
                    dragTo(event.getX(), event.getY());
                } else if(timeSince <= 250){
                    if(part == null) {
                        float[] coords = new float[]{event.getX(), event.getY()};
                        // The touch is mapped back into skin units to test it against region
                        // bounds.
                        inverseTransform.mapPoints(coords);
                        for(SkinRegion region : SkinRegion.regionsOf(side)) {
                            if(region.getBounds().contains(coords[0], coords[1]) && visibleParts.contains(region.getPart())) {
                                Log.d("SimpleSkinEditorView", region.name() + " - match");
                                setPart(region.getPart());

                                // Returning here skips the edge check and the NaN reset; the next
                                // ACTION_DOWN sets the points again.
                                return true;
                            }
                        }
                    } else {

                        // lastX is normally still the down point here, so the distance is 0 and
                        // the single step paints this spot twice.
                        dragTo(event.getX(), event.getY());

                    }

                    // This also runs after painting in part view, or when no region was hit, so a
                    // quick tap near an edge can paint and turn the face.
                    if(handleEdgeTap(event)) {

                        if(listener != null) {
                            listener.onSideChanged(side);
                        }
                    }
                }
                // Resetting to NaN keeps isDrag false until a new ACTION_DOWN.
                downX = downY = lastX = lastY = Float.NaN;
                postInvalidate();
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    // A tap near an edge of the view turns the view to the neighbouring face.
    private boolean handleEdgeTap(MotionEvent event) {
        // The four side faces in ring order; TOP and BOTTOM are outside the ring.
        List<Face> sides = Arrays.asList(Face.LEFT, Face.FRONT, Face.RIGHT, Face.BACK);
        // The outer tenth of the width counts as an edge; getWidth()/10 is integer division, so a
        // 1085-wide view uses 108.
        if(event.getX() < getWidth()/10) {
            if(side == Face.TOP) {
                setSide(Face.LEFT);
            } else if(side == Face.BOTTOM) {
                setSide(Face.RIGHT);
            } else {
                // The left edge steps forward in the ring: FRONT goes to RIGHT, and BACK wraps to
                // LEFT.
                setSide(sides.get((sides.indexOf(side) + 1) % sides.size()));
            }
            return true;
        } else if(event.getX() > getWidth() - (getWidth()/10)) {
            if (side == Face.TOP) {
                setSide(Face.RIGHT);
            } else if (side == Face.BOTTOM) {
                setSide(Face.LEFT);
            } else {
                // The right edge steps back: FRONT goes to LEFT, and LEFT wraps to BACK.
                int previous = sides.indexOf(side) - 1;
                if (previous < 0) {
                    previous = sides.size() - 1;
                }
                int faceInd = previous % sides.size();
                setSide(sides.get(faceInd));
            }
            return true;
        }

        // The top and bottom edges are checked only when neither side edge matched, so corners
        // follow the left and right rules.
        if(event.getY() < getHeight()/10) {
            if(side == Face.BOTTOM) {
                setSide(Face.FRONT);
            } else if(sides.contains(side)){
                // On TOP itself nothing changes, but true is still returned, so onSideChanged
                // still fires.
                setSide(Face.TOP);
            }
            return true;
        } else if(event.getY() > getHeight() - (getHeight()/10)) {
            if(side == Face.TOP) {
                setSide(Face.FRONT);
            } else  if(sides.contains(side)){
                setSide(Face.BOTTOM);
            }
            return true;
        }
        return false;
    }

    public void setEditorState(SkinEditor editorState) {
        this.editorState = editorState;
    }

    @Override
    public void setPart(BodyPart part) {
        // Compared by reference. onPartChanged fires only on a real change, while onPartCleared or
        // onPartSelected fires on every call, even when the same part is selected again.
        boolean partChanged = this.part != part;
        this.part = part;
        if(partChanged && listener != null) {
            this.listener.onPartChanged(part);
        }
        if(part == null && listener != null) {
            this.listener.onPartCleared();
        } else if(part != null && listener != null) {
            this.listener.onPartSelected();
        }
        // Entering or leaving a part changes the fitted bounds, so the transform must be rebuilt.
        updateTransform();
        postInvalidate();
    }

    @Override
    public void setSide(Face side) {
        this.side = side;
        updateTransform();
        postInvalidate();
    }

    @Override
    public void setSkinEditorListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setVisibleParts(List<BodyPart> asList) {
        // Stored as given; the list is read on each draw, paint and tap.
        this.visibleParts = asList;
        postInvalidate();
    }

    // Paints in up to ten interpolated steps between the last and the current touch point.
    private void dragTo(float x, float y) {
        float xDelta = x - lastX;
        float yDelta = y - lastY;


        Log.d("SimpleSkinEditorView", "xDelta " + xDelta + " yDelta " + yDelta);
        float dist = (float) Math.sqrt(Math.pow(xDelta, 2) + Math.pow(yDelta, 2));



        float preferredStepSize = pixelSize/4f;
        Log.d("SimpleSkinEditorView", "preferredStepSize is " + preferredStepSize);

        // Example: with pixelSize 35.4 the step is about 8.85 view pixels; a 30-pixel move gives
        // 3.39, truncated to 3 steps. The loop then paints 4 points at 0, 1/3, 2/3 and all of the
        // way. The max with 1 keeps stepSize finite when the distance is 0.
        int totalSteps = (int) Math.min(10, Math.max(dist / preferredStepSize, 1));
        Log.d("SimpleSkinEditorView", "there's " + totalSteps + " steps");
        float stepSize = 1f / (float) totalSteps;
        Log.d("SimpleSkinEditorView", "stepSize " + stepSize);

        for(int i = 0; i <= totalSteps; i++) {
            float percent = i * stepSize;
            Log.d("SimpleSkinEditorView", "i " + i + ", percent " + percent);
            float xPercent = lastX + (xDelta * percent);
            float yPercent = lastY + (yDelta * percent);
            paintAt(xPercent, yPercent);
        }


        // The end point becomes the start of the next segment, so consecutive moves join up and
        // the shared point is painted again.
        lastX = x;
        lastY = y;
    }

    /**
     * Draws the box's pixels at x,y in skin units. It then draws the same box taken from the
     * texture shifted by the part's offset: opaque when mirroring is on, otherwise at alpha 25 of
     * 255. Grid lines follow when the editor reports dirty.
     */
    public void drawRegion(Canvas canvas, ModelBox modelBox, float x, float y) {

        EditableSkin skin = editorState.getSkin();
        if(skin != null && !skin.isDisposed()) {
            boolean original = true;
            // !original is false, so this renders the box without the offset.
            Bitmap part = renderPart(modelBox, !original);
            canvas.drawBitmap(part, x, y, paint);

            paint.setAlpha(editorState.isMirrored() ? 255 : 25);
            boolean mirrored = true;
            Bitmap mirror = renderPart(modelBox, mirrored);
            canvas .drawBitmap(mirror, x, y, paint);
            // Alpha is reset so later draws with the shared paint are opaque.
            paint.setAlpha(255);
        }

        // A box w units wide gets w+1 vertical lines, so both outer edges are outlined; the same
        // holds for rows.
        if(editorState.isDirty()) {
            for (int i = 0; i <= modelBox.getWidth(); i++) {
                canvas.drawLine(x + i, y, x + i, y + modelBox.getHeight(), paint);
            }
            for (int i = 0; i <= modelBox.getHeight(); i++) {
                canvas.drawLine(x, y + i, x + modelBox.getWidth(), y + i, paint);
            }
        }

    }
    /**
     * Converts a view point to texture coordinates by mapping it into skin units, finding the
     * bounds that contain it and offsetting by the box's U,V origin. Example: a box with U 40 and
     * V 20 whose bounds start at (4, 12), hit at (6.7, 15.2), becomes (42.7, 23.2), which is
     * applied at pixel (42, 23).
     */
    private void paintAt(float x, float y) {
        float[] coords = new float[]{x, y};
        inverseTransform.mapPoints(coords);
        Map<ModelBox, RectF> boxen = new HashMap<ModelBox, RectF>();
        if(part != null) {
            ModelBox modelBox = ModelBox.forPartAndFace(part, side);
            // A selected part is drawn at the origin, matching the bounds used in updateTransform.
            boxen.put(modelBox, new RectF(0, 0, modelBox.getWidth(), modelBox.getHeight()));
        } else {
            for (SkinRegion region : SkinRegion.regionsOf(side)) {
                if (visibleParts.contains(region.getPart())) {
                    boxen.put(region.getBox(), region.getBounds());
                }
            }
        }

        Set<Map.Entry<ModelBox, RectF>> entrySet = boxen.entrySet();
        for(Map.Entry<ModelBox, RectF> entry : entrySet) {
            // Every entry containing the point is handled, not just the first.
            if(entry.getValue().contains(coords[0], coords[1])) {
                float pixX = entry.getKey().getU() + (coords[0] - entry.getValue().left);
                float pixY = entry.getKey().getV() + (coords[1] - entry.getValue().top);
                // Points outside the skin bitmap are skipped; for these non-negative values the
                // int cast floors.
                if(pixX >= 0 && pixY >= 0 && pixX < editorState.getSkin().getWidth() && pixY < editorState.getSkin().getHeight()) {
                    editorState.applyTool(new PixelPoint((int) pixX, (int) pixY));
                    postInvalidate();
                }

                Log.d("SimpleSkinEditorView", entry.getKey().name() + " - match " + pixX + ", " + pixY);
            }
        }
    }



    public SimpleSkinEditorPainterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Copies the box's rectangle out of the skin bitmap into a new bitmap, flipped horizontally
     * for the BOTTOM face. With mirror set, the source rectangle is shifted by the part's offsets.
     * createBitmap throws if the rectangle falls outside the bitmap, and the cast expects a
     * BitmapSkin.
     */
    public Bitmap renderPart(ModelBox modelBox, boolean mirror) {
        Matrix matrix = new Matrix();
        if(modelBox.getFace() == Face.BOTTOM) {
            matrix.preScale(-1f, 1f);
        }
        int x = modelBox.getU() + (mirror ? modelBox.getPart().getOffsetX() : 0);
        int y = modelBox.getV() + (mirror ? modelBox.getPart().getOffsetY() : 0);
        return Bitmap.createBitmap(((BitmapSkin)editorState.getSkin()).getBitmap(), x, y, modelBox.getWidth(), modelBox.getHeight(), matrix, false);
    }

    public SimpleSkinEditorPainterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SimpleSkinEditorPainterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
}
