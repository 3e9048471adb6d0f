/*
 * A zoomed pixel editor for one rectangular section of a skin bitmap, drawn over a checkered
 * background with a pixel grid. updateMatrix turns the section's Bounds, the editing layer and the
 * inversion flag into scaleMatrix (bitmap to view) and inverseScale (view to bitmap), and onDraw
 * and onTouchEvent both rely on them. A touch is either passed to a PixelListener or applied with
 * the EditorState's current tool, and each changed pixel pushes an undo entry. mConfig, part and
 * data must be set before updateMatrix runs with a bitmap and a non-zero size, and editorState
 * must be set before touches arrive without a PixelListener.
 */
package com.telderix.skintoolkit.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.editor.EditAction;
import com.telderix.skintoolkit.editor.EditorConfiguration;
import com.telderix.skintoolkit.editor.EditorListener;
import com.telderix.skintoolkit.editor.EditorState;
import com.telderix.skintoolkit.editor.Node;
import com.telderix.skintoolkit.editor.SingleEditAction;
import com.telderix.skintoolkit.rendering.Bounds;
import com.telderix.skintoolkit.skins.PartType;
import com.telderix.skintoolkit.skins.SideType;
import com.telderix.skintoolkit.skins.Skin;
import com.telderix.skintoolkit.skins.SkinConfiguration;
import com.telderix.skintoolkit.skins.SkinPart;

import java.util.ArrayList;
import java.util.List;

public class SectionEditorView extends View implements EditorState.EditorStateChangeListener {
    private static final String TAG = "SectionEditorView";
    /**
     * Set only by the two-argument constructor; updateMatrix uses it to find the SkinPart that
     * supplies second-layer offsets.
     */
    private SkinConfiguration mConfig;
    private SideType side;
    private PartType part;
    /**
     * scaledClipRect is the section in view coordinates, while clipRect is the same section in
     * bitmap coordinates.
     */
    private Rect scaledClipRect, clipRect;
    private Matrix scaleMatrix, inverseScale;
    private Paint paint;
    private BitmapDrawable bg;
    private Bitmap characterBitmap;
    /**
     * Undo stack holding one entry per changed pixel, so a single flood fill can push many
     * entries.
     */
    private List<EditAction> actions;
    private Skin skin;
    private RectF testRect;
    /**
     * The largest per-channel shift that noise can add, reached when the color offset is 100.
     */
    private final int MAX_COLOR_OFFSET = 50;
    private boolean changed;
    private Bounds data;
    private Paint outline;
    private EditorState editorState;
    /**
     * When true, the section is mirrored horizontally on screen.
     */
    private boolean isInverted;
    private PixelListener pixelListener;
    private EditorConfiguration editorConfiguration;
    /**
     * Kept as a field so that the same instance can be removed when the EditorConfiguration is
     * replaced.
     */
    private final EditorListener layerListener = new EditorListener() {
        @Override
        public void onEditingLayerChanged(int layer) {
            onLayerChanged(layer);
        }
    };

    public SectionEditorView(Context context, SkinConfiguration config) {
        this(context, null, 0);
        mConfig = config;
    }

    @SuppressLint("NewApi")
    public SectionEditorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(android.os.Build.VERSION.SDK_INT >= 11) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        scaledClipRect = new Rect();
        clipRect = new Rect();
        outline = new Paint();
        outline.setColor(Color.GRAY);
        outline.setStrokeWidth(2.0f);
        outline.setStyle(Paint.Style.STROKE);
        scaleMatrix = new Matrix();
        inverseScale = new Matrix();
        paint = new Paint();
        paint.setColor(Color.BLACK);
        // With antialiasing and dithering off, the enlarged pixels keep hard edges.
        paint.setAntiAlias(false);
        paint.setDither(false);
        // Set up checkered background
        Bitmap trans = BitmapFactory.decodeResource(getResources(), R.drawable.transparency);
        bg = new BitmapDrawable(getResources(), trans);
        // Tiles the checker image across its bounds, which updateMatrix sets to the section's
        // on-screen rectangle.
        bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bg.setDither(false);
        bg.setAntiAlias(false);
        actions = new ArrayList<EditAction>();
    }

    private boolean recolor(int x, int y, int color) {
        return recolor(x, y, color, true);
    }

    /**
     * Returns false when the pixel is outside the bitmap or already equals the requested color;
     * this test runs before noise is added. Example: with a color offset of 40, percent is 0.4 and
     * each channel moves by 0 to 19 in either direction, so a red of 250 plus 19 is clamped to
     * 255. Alpha is kept as it is.
     */
    private boolean recolor(int x, int y, int color2, boolean addNoise) {
        if (x < 0 || y < 0 || x >= characterBitmap.getWidth() || y >= characterBitmap.getHeight()) {
            Log.v(TAG, "Out of bounds " + x + ", " + y + " " + characterBitmap.getWidth() + " "
                    + characterBitmap.getHeight());
            return false;
        }
        int color1 = characterBitmap.getPixel(x, y);
        if (color1 == color2) {
            return false;
        }
        if(addNoise) {
            double percent = (double) editorState.getColorOffset() / 100;
            int r = clamp(Color.red(color2) + getVariation(percent), 0, 255);
            int g = clamp(Color.green(color2) + getVariation(percent), 0, 255);
            int b = clamp(Color.blue(color2) + getVariation(percent), 0, 255);
            color2 = Color.argb(Color.alpha(color2), r, g, b);
        }
        // The SingleEditAction is built before setPixel so that it can hold the old value.
        actions.add(new SingleEditAction(x, y, 1, 1, characterBitmap));
        characterBitmap.setPixel(x, y, color2);
        return true;
    }

    private int clamp(int val, int min, int max) {
        return Math.max(Math.min(val, max), min);
    }

    private int getVariation(double percent) {
        // The int cast truncates, so the magnitude falls in [0, percent*50), and a color offset of
        // 0 always gives 0. A second random draw picks the sign.
        int offset = (int) (Math.random() * percent * (double) MAX_COLOR_OFFSET);
        return ((Math.random() > 0.5) ? -1 : 1) * offset;
    }

    public void undo() {
        if (actions.size() > 0) {
            // Pops only the newest single-pixel entry, so undoing a flood fill takes one call per
            // filled pixel.
            actions.remove(actions.size() - 1).undoAction(characterBitmap);
            this.postInvalidate();
        }
    }

    public boolean canUndo() {
        return !actions.isEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In the layout preview only an outline is drawn, because there is no bitmap.
        if (this.isInEditMode()) {
            drawOutline(canvas);
        }
        if (characterBitmap != null) {
            bg.draw(canvas);
            int saveCount = canvas.getSaveCount();
            // Draw pixels
            canvas.save();
            canvas.concat(scaleMatrix);
            // This clip is given in bitmap coordinates, because the matrix was concatenated first.
            canvas.clipRect(clipRect);
            canvas.drawBitmap(characterBitmap, 0, 0, paint);
            // saveCount was read before save(), so this call undoes both the matrix and the clip.
            canvas.restoreToCount(saveCount);
            // Draw grid
            canvas.save();
            canvas.clipRect(scaledClipRect);
            float width = characterBitmap.getWidth();
            float height = characterBitmap.getHeight();
            float[] points;
            // Draws width + 1 vertical lines (65 for a 64-pixel bitmap) across the whole bitmap,
            // and the clip keeps only the lines inside the section.
            for (int i = 0; i < characterBitmap.getWidth() + 1; i++) {
                points = new float[] { i, 0, i, height };
                scaleMatrix.mapPoints(points);
                canvas.drawLine(points[0], points[1], points[2], points[3], paint);
            }
            for (int i = 0; i < characterBitmap.getHeight() + 1; i++) {
                points = new float[] { 0, i, width, i };
                scaleMatrix.mapPoints(points);
                canvas.drawLine(points[0], points[1], points[2], points[3], paint);
            }
            canvas.restore();
        }
    }

    /**
     * Does not call updateMatrix, so the last computed mapping stays in use.
     */
    public void setcharacterBitmap(Bitmap characterBitmap) {
        this.characterBitmap = characterBitmap;
        this.postInvalidate();
    }

    private void drawOutline(Canvas canvas) {
        // Inset by one pixel so that the 2-pixel stroke stays inside the view.
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, outline);
    }

    public void setData(Bitmap b, Skin skin, Bounds data) {
        setData(b, skin, data, false);
    }
    
    public void setData(Bitmap b, Skin skin, Bounds data, boolean isInverted) {
        this.data = data;
        this.skin = skin;
        this.isInverted = isInverted;
        this.characterBitmap = b;
        updateMatrix();
        postInvalidate();
    }

    private void updateMatrix() {
        // Exits until the view has a bitmap and a size; onSizeChanged calls this again once layout
        // gives the view a size.
        if (characterBitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // Reset matrix to identity
        scaleMatrix.reset();
        int vwidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int vheight = getHeight() - getPaddingTop() - getPaddingBottom();
        int dwidth = data.getWidth();
        int dheight = data.getHeight();
        // Fit-center scaling. Example: a 400x300 view and an 8x12 section give scale = min(50, 25)
        // = 25, dx = 100 and dy = 0.
        float scale = Math.min((float) vwidth / dwidth, (float) vheight / dheight);
        float dx = (vwidth - dwidth * scale) * 0.5f;
        float dy = (vheight - dheight * scale) * 0.5f;
        // editorState takes priority over editorConfiguration, and layer 1 adds the part's
        // second-layer offsets.
        boolean isSecondLayer = ((editorState != null ? editorState.getEditingLayer()
                : editorConfiguration != null ? editorConfiguration.getEditingLayer() : 0) == 1);
        SkinPart skinPart = mConfig.forPartType(part);

        int xOffset = data.getxOffset() + (isSecondLayer ? skinPart.getSecondLayerXOffset() : 0);
        int yOffset = data.getyOffset() + (isSecondLayer ? skinPart.getSecondLayerYOffset() : 0);
        
        // Move the section to the origin, then scale
        scaleMatrix.setTranslate(-xOffset + (isInverted ? -data.getWidth() : 0), -yOffset);
        // Invert if needed
        scaleMatrix.postScale(isInverted ? -scale : scale, scale);
        // Center
        scaleMatrix.postTranslate(dx, dy);
        testRect = new RectF(0.0f, 0.0f, dwidth, dheight);
        // Invert to get touch positions back
        scaleMatrix.invert(inverseScale);
        // Scaled clipping rect for the grid
        float[] points = { xOffset, yOffset, data.getWidth() + xOffset, data.getHeight()
                + yOffset };
        scaleMatrix.mapPoints(points);
        // When inverted, the mapped left edge lies right of the mapped right edge, so fixRect
        // swaps them; the casts truncate.
        scaledClipRect.set((int) points[0], (int) points[1], (int) points[2], (int) points[3]);
        fixRect(scaledClipRect);
        // Regular (original-sized) clipRect for drawing and touch checks
        clipRect.set(xOffset, yOffset, data.getWidth() + xOffset, data.getHeight() + yOffset);
        fixRect(clipRect);
        // Set bounds for background
        bg.setBounds((int) points[0], (int) points[1], (int) points[2], (int) points[3]);
    }

    // Swaps edges so that top <= bottom and left <= right
    private void fixRect(Rect rect) {
        if (rect.top > rect.bottom) {
            rect.set(rect.left, rect.bottom, rect.right, rect.top);
        }

        if (rect.left > rect.right) {
            rect.set(rect.right, rect.top, rect.left, rect.bottom);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    public Bitmap getCharacterBitmap() {
        return characterBitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        float[] point = new float[2];
        point[0] = event.getX();
        point[1] = event.getY();
        // Maps the touch into bitmap pixels, and the int casts pick the pixel under the finger.
        inverseScale.mapPoints(point);
        int x = (int) point[0];
        int y = (int) point[1];
        // Rect.contains excludes the right and bottom edges. Every action type is handled in the
        // same way, so dragging keeps painting.
        if (clipRect.contains(x, y)) {
            Log.v(TAG, x + ", " + y);
            // A page of the section editor activity leaves the painting to its PixelListener.
            if (pixelListener != null) {
                pixelListener.onPixelTouched(x, y);
                return true;
            }
            boolean editSuccess = false;
            switch (editorState.getCurrentTool()) {
                case BRUSH:
                    editSuccess = recolor(x, y, editorState.getCurrentColor());
                    break;
                case ERASER:
                    // The eraser writes fully transparent 0 and adds no noise.
                    editSuccess = recolor(x, y, 0, false);
                    break;
                case PAINT_BUCKET:
                    editSuccess = floodFill(x, y);
                    break;
                case COLOR_PICKER:
                    int pickedColor = characterBitmap.getPixel(x, y);
                    // Fully transparent pixels and the current color are never picked.
                    if(pickedColor != editorState.getCurrentColor() && pickedColor != 0) {
                        editorState.setColor(pickedColor, true);
                    }
                    break;
            }
            // Only an edit that changed a pixel marks the skin for saving and stamps the edit
            // time.
            if(editSuccess) {
                skin.setNeedsSaving(true);
                skin.setLastEdit(System.currentTimeMillis());
            }
            updateMatrix();
            postInvalidate();
        } else {
            Log.v(TAG, clipRect.toString() + "doesn't contain " + x + ", " + y);
            // Returning false for a down event outside the section means the view gets no further
            // events from that gesture.
            return false;
        }
        return true;
    }

    private boolean insidecharacterBitmap(float x, float y) {
        // Half-open bounds that match the valid arguments of getPixel.
        return x >= 0 && x < characterBitmap.getWidth() && y >= 0
                && y < characterBitmap.getHeight();
    }

    /**
     * Breadth-first fill that uses the list as a queue and spreads to 4-connected neighbours with
     * the exact ARGB value of the start pixel. It is bounded by the whole bitmap, not by clipRect.
     * recolor adds noise, so filled pixels can differ slightly from the current color. The visited
     * check scans a list, so its cost grows with the square of the region size.
     */
    private boolean floodFill(int x, int y) {
        boolean updated = false;
        final int rgb1 = characterBitmap.getPixel(x, y);
        final int rgb2 = editorState.getCurrentColor();
        if (rgb1 == rgb2) {
            return false;
        }
        List<Node> nodes = new ArrayList<Node>();
        List<Node> recurseThrough = new ArrayList<Node>();
        nodes.add(new Node(x, y));
        while (nodes.size() > 0) {
            Node n = nodes.remove(0);
            if (insidecharacterBitmap(n.getX(), n.getY())) {
                final int nodeColor = characterBitmap.getPixel(n.getX(), n.getY());
                // Neighbours are queued without checking them first, so duplicates are dropped
                // here when they are popped.
                if (nodeColor == rgb1 && !recurseThrough.contains(n)) {
                    recurseThrough.add(n);
                    if (recolor(n.getX(), n.getY(), rgb2)) {
                        updated = true;
                    }
                    nodes.add(new Node(n.getX() - 1, n.getY()));
                    nodes.add(new Node(n.getX() + 1, n.getY()));
                    nodes.add(new Node(n.getX(), n.getY() - 1));
                    nodes.add(new Node(n.getX(), n.getY() + 1));
                }
            }
        }
        return updated;
    }

    public Bounds getData() {
        return data;
    }

    public PartType getPart() {
        return part;
    }

    public void setPart(PartType part) {
        // Does not recompute the matrix; updateMatrix reads part the next time it runs.
        this.part = part;

    }

    public SideType getSide() {
        return side;
    }

    public void setSide(SideType side) {
        this.side = side;

    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setEditorState(EditorState editorState) {
        this.editorState = editorState;
        // Registers this view, so layer changes from the state arrive through onLayerChanged.
        editorState.addListener(this);
    }

    public void setPixelListener(PixelListener pixelListener) {
        this.pixelListener = pixelListener;
    }

    /** The editing layer comes from this configuration when no EditorState is set. */
    public void setEditorConfiguration(EditorConfiguration editorConfiguration) {
        // Detaches from the old configuration, then applies the new configuration's current layer
        // at once.
        if (this.editorConfiguration != null) {
            this.editorConfiguration.removeEditorListener(layerListener);
        }
        this.editorConfiguration = editorConfiguration;
        if (editorConfiguration != null) {
            editorConfiguration.addEditorListener(layerListener);
            onLayerChanged(editorConfiguration.getEditingLayer());
        }
    }

    // EditorStateChangeListener listeners
    @Override
    public void onColorCreated(int index, boolean setActive) {}

    /**
     * Tool colors are read at touch time, so color events change nothing here.
     */
    @Override
    public void onColorSwapped(int indexOne, int indexTwo) {}

    @Override
    public void onColorChanged(int newColor) {}

    @Override
    public void onLayerChanged(int newLayer) {
        // A layer change moves the offsets to the second-layer area, so the mapping and the clip
        // rectangles are rebuilt.
        updateMatrix();
        postInvalidate();
    }
}
