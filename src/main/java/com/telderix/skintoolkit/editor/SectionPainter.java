package com.telderix.skintoolkit.editor;

import android.graphics.Bitmap;

import com.telderix.skintoolkit.rendering.Bounds;
import com.telderix.skintoolkit.skins.SkinConfiguration;
import com.telderix.skintoolkit.skins.SkinPart;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Paints one skin pixel at a time with the EditorConfiguration's tool and the EditorColors'
 * current colour, keeping one undo entry per edit (a whole fill is one entry). The bucket fills
 * the side the pixel lies on, or the whole bitmap outside every side.
 */
public class SectionPainter {
    private final SkinConfiguration skinConfiguration;
    private final List<EditAction> actions = new ArrayList<>();
    private Bitmap bitmap;
    private EditorColors editorColors;
    private EditorConfiguration editorConfiguration;
    private RedrawListener redrawListener;

    public SectionPainter(SkinConfiguration skinConfiguration) {
        this.skinConfiguration = skinConfiguration;
    }

    /** Returns true when the bitmap changed. Does nothing until bitmap, colours and configuration are set. */
    public boolean paintPixel(int x, int y) {
        if (bitmap == null || editorColors == null || editorConfiguration == null
                || x < 0 || y < 0 || x >= bitmap.getWidth() || y >= bitmap.getHeight()) {
            return false;
        }
        int color = editorColors.getColor(0);
        int oldColor = bitmap.getPixel(x, y);
        switch (editorConfiguration.getCurrentTool()) {
            case BRUSH:
                return setPixel(x, y, color);
            case ERASER:
                return setPixel(x, y, 0);
            case PAINT_BUCKET:
                return fill(x, y, color);
            case COLOR_PICKER:
                // Transparent pixels and the current colour are not picked.
                if (oldColor != 0 && oldColor != color) {
                    editorColors.setColor(oldColor, true);
                }
                return false;
        }
        return false;
    }

    private boolean setPixel(int x, int y, int color) {
        if (bitmap.getPixel(x, y) == color) {
            return false;
        }
        actions.add(new SingleEditAction(x, y, 1, 1, bitmap));
        bitmap.setPixel(x, y, color);
        redraw();
        return true;
    }

    private boolean fill(int x, int y, int color) {
        int oldColor = bitmap.getPixel(x, y);
        if (oldColor == color) {
            return false;
        }
        Bounds area = findSide(x, y);
        int left = Math.max(area.getxOffset(), 0);
        int top = Math.max(area.getyOffset(), 0);
        int right = Math.min(area.getxOffset() + area.getWidth(), bitmap.getWidth());
        int bottom = Math.min(area.getyOffset() + area.getHeight(), bitmap.getHeight());
        actions.add(new SingleEditAction(left, top, right - left, bottom - top, bitmap));
        ArrayDeque<Node> queue = new ArrayDeque<>();
        queue.add(new Node(x, y));
        while (!queue.isEmpty()) {
            Node n = queue.poll();
            int nx = n.getX();
            int ny = n.getY();
            if (nx < left || ny < top || nx >= right || ny >= bottom || bitmap.getPixel(nx, ny) != oldColor) {
                continue;
            }
            bitmap.setPixel(nx, ny, color);
            queue.add(new Node(nx - 1, ny));
            queue.add(new Node(nx + 1, ny));
            queue.add(new Node(nx, ny - 1));
            queue.add(new Node(nx, ny + 1));
        }
        redraw();
        return true;
    }

    private Bounds findSide(int x, int y) {
        if (skinConfiguration != null) {
            for (SkinPart part : skinConfiguration.getAll()) {
                Map.Entry<Integer, com.telderix.skintoolkit.skins.SideType> side = part.findSideContainingCoordinates(x, y);
                if (side != null) {
                    return part.forSideType(side.getValue(), side.getKey());
                }
            }
        }
        return new Bounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /** Undoes the newest edit; nothing when there is none. */
    public void undo() {
        if (!actions.isEmpty() && bitmap != null) {
            actions.remove(actions.size() - 1).undoAction(bitmap);
            redraw();
        }
    }

    public boolean canUndo() {
        return !actions.isEmpty();
    }

    /** Records an edit made outside paintPixel (for example a preset copy) as one undo entry. */
    protected void addAction(EditAction action) {
        actions.add(action);
    }

    protected void redraw() {
        if (redrawListener != null) {
            redrawListener.onRedraw();
        }
    }

    /** A new bitmap starts a new undo history. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        actions.clear();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    protected SkinConfiguration getSkinConfiguration() {
        return skinConfiguration;
    }

    protected EditorConfiguration getEditorConfiguration() {
        return editorConfiguration;
    }

    public void setRedrawListener(RedrawListener redrawListener) {
        this.redrawListener = redrawListener;
    }

    public void setEditorColors(EditorColors editorColors) {
        this.editorColors = editorColors;
    }

    public void setEditorConfiguration(EditorConfiguration editorConfiguration) {
        this.editorConfiguration = editorConfiguration;
    }
}
