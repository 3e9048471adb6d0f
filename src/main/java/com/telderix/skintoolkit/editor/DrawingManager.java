/*
 * Turns touch points on the 3D skin model into edits of the skin texture bitmap. processDraw
 * ray-picks the touched part and side on the current layer. A miss or a hidden part turns the drag
 * into a rotation, while a hit applies the current tool (brush, eraser, paint bucket or colour
 * picker) at the texture coordinate. Brush, eraser and bucket edits push undo entries, and undo
 * pops the newest entry and restores it. Both paths call the draw-update listener without a null
 * check, so it must be set first. In pick-item mode, a release can select a side for the side-pick
 * listener instead of drawing.
 */
package com.telderix.skintoolkit.editor;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.telderix.skintoolkit.MainActivity;
import com.telderix.skintoolkit.rendering.Bounds;
import com.telderix.skintoolkit.skins.PartType;
import com.telderix.skintoolkit.skins.SideType;
import com.telderix.skintoolkit.skins.SkinConfiguration;
import com.telderix.skintoolkit.skins.SkinPart;
import com.telderix.tm3dl4a.math.Vec2;

import java.util.ArrayList;
import java.util.List;

public class DrawingManager {

    private static final String TAG = "DrawingManager";
    private RenderManager rendererManager;
    private PartVisibilityManager mVisibilityManager;
    private EditorState editorState;
    private MessageManager messageManager;
    private MainActivity activity;

    /**
     * The undo history, with the newest entry last.
     */
    private List<EditAction> actions;

    private SkinConfiguration mConfig;
    private boolean mIsPickItemOn;
    private RayPicker rayPicker;
    private PickSideListener mSidePickListener;
    /**
     * Set after a side pick, and cleared only through setDidPickItem. While it is set, a finger-up
     * is ignored for drawing, so the release that ended a pick does not paint.
     */
    private boolean didPickItem;

    private DrawUpdateListener mDrawUpdateListener;

    public DrawingManager(MainActivity mainActivity, EditorState editorState, RenderManager
            rendererManager, PartVisibilityManager visibilityManager, MessageManager messageManager,
                          SkinConfiguration config) {
        this.activity = mainActivity;
        this.editorState = editorState;
        this.rendererManager = rendererManager;
        this.mVisibilityManager = visibilityManager;
        this.messageManager = messageManager;
        this.mConfig = config;
        rayPicker = new RayPicker(config, rendererManager);
        actions = new ArrayList<EditAction>();
    }

    public boolean processDraw(int x, int y, long duration, int action) {
        boolean sendToGlThread = false;
        rendererManager.getRenderer().getCamera();

        int currentLayer = editorState.getEditingLayer();

        RayPicker.RayPickResult result = rayPicker.pick(x, y, currentLayer, false);

        // A miss, or a part hidden on this layer, switches to rotating only when no draw or scale
        // drag is already running, so a stroke that slides off the model does not start a
        // rotation.
        if (result == null || !mVisibilityManager.isPartVisible(currentLayer, result.getPart())) {
            if (editorState.getCurrentAction() != DragAction.DRAWING &&
                    editorState.getCurrentAction() != DragAction.SCALING) {
                editorState.setCurrentAction(DragAction.ROTATING);
            }
        }
        else {
            PartType type = result.getPart();
            SideType sideType = result.getSide();
            Vec2 sideCoordinate = result.getPoint();

            SkinPart part = mConfig.forPartType(type);

            int color = editorState.getCurrentColor();

            boolean recognizedReleaseAfterZooming = (action == MotionEvent.ACTION_UP) && didPickItem;

            // In pick mode, a release that does not end a drawing stroke picks a side instead of
            // painting, and the drag action becomes NONE.
            if (mIsPickItemOn && action == MotionEvent.ACTION_UP && editorState.getCurrentAction() != DragAction.DRAWING) {
                RayPicker.RayPickResult pickSideResult = rayPicker.pick(x, y, currentLayer, true);
                if (pickSideResult != null) {
                    editorState.setCurrentAction(DragAction.NONE);
                    didPickItem = true;
                    if (mSidePickListener != null) {
                        mSidePickListener.onSidePicked(pickSideResult.getPart(), pickSideResult.getSide());
                    }
                }
            }
            else if (!recognizedReleaseAfterZooming) {
                if (currentLayer == 1 && !part.hasSecondLayer()) {
                    messageManager.postMessage("Part you're drawing on doesn't have second layer", 0);
                }
                else {
                    Bounds sideLayer = part.forSideType(sideType, currentLayer);

                    if (null != sideLayer) {
                        int coordinateX = (int) sideCoordinate.getX();
                        int coordinateY = (int) sideCoordinate.getY();

                        // Second-layer pixels sit at an offset in the texture from the part's
                        // first layer, so a point (4,10) with offset (32,0) becomes (36,10).
                        if (currentLayer == 1) {
                            coordinateX += part.getSecondLayerXOffset();
                            coordinateY += part.getSecondLayerYOffset();
                        }

                        Bitmap bitmap = rendererManager.getSkinTexture();

                        // Only negative coordinates are rejected here, and every tool is skipped
                        // for them.
                        if (coordinateX >= 0 && coordinateY >= 0) {
                            editorState.setCurrentAction(DragAction.DRAWING);
                            switch (editorState.getCurrentTool()) {
                                case BRUSH:
                                    sendToGlThread = true;
                                    if (currentLayer != -1) {
                                        EditActionGroup group = new EditActionGroup();
                                        int currentColor = bitmap.getPixel(coordinateX, coordinateY);
                                        // The old pixel is recorded before it is overwritten, and
                                        // nothing is recorded when it already has the colour, so
                                        // repeated strokes add no empty undo steps.
                                        if (currentColor != color) {
                                            group.add(new SingleEditAction(coordinateX, coordinateY, 1, 1, bitmap));
                                            bitmap.setPixel(coordinateX, coordinateY, color);
                                        }

                                        notifyIfAboveVisiblePixel(coordinateX, coordinateY,
                                                currentLayer, type);

                                        if (group.size() > 0) {
                                            actions.add(group);
                                        }
                                    }
                                    break;
                                case ERASER:
                                    // The eraser records the pixel even when it is already
                                    // transparent, then sets it to 0, which is fully transparent.
                                    actions.add(new SingleEditAction(coordinateX,
                                            coordinateY, 1, 1, bitmap));
                                    bitmap.setPixel(coordinateX, coordinateY, 0);

                                    notifyIfAboveVisiblePixel(coordinateX, coordinateY,
                                            currentLayer, type);

                                    sendToGlThread = true;
                                    break;
                                case PAINT_BUCKET:
                                    int xOffset = (currentLayer == 1?part
                                            .getSecondLayerXOffset() : 0);
                                    int yOffset = (currentLayer == 1?part
                                            .getSecondLayerYOffset() : 0);

                                    // The fill area is the whole side rectangle on the current
                                    // layer, shifted on layer 1 by the second-layer offset: a side
                                    // at (8,8) of size 8x8 on layer 0 gives Rect(8,8,16,16).
                                    int left = sideLayer.getxOffset() + xOffset;
                                    int top = sideLayer.getyOffset() + yOffset;
                                    int right = left + sideLayer.getWidth();
                                    int bottom = top + sideLayer.getHeight();

                                    Rect bounds = new Rect(left, top, right, bottom);
                                    // The undo entry is built from the bitmap before the fill and
                                    // is kept only when the fill changed the starting pixel.
                                    SingleEditAction add = new SingleEditAction(left,
                                            top, sideLayer.getWidth(), sideLayer.getHeight(),
                                            bitmap);
                                    int oldColor = bitmap.getPixel(coordinateX, coordinateY);

                                    sendToGlThread = floodFill(bitmap, bounds, coordinateX,
                                            coordinateY, color, oldColor);

                                    notifyIfAboveVisiblePixel(coordinateX, coordinateY,
                                            currentLayer, type);


                                    if (sendToGlThread) {
                                        actions.add(add);
                                    }
                                    break;
                                case COLOR_PICKER:
                                    // The colour picker only changes the current colour and never
                                    // the texture, so sendToGlThread stays false; fully
                                    // transparent pixels and the colour already in use are
                                    // skipped.
                                    int pickedColor = bitmap.getPixel(coordinateX, coordinateY);
                                    if (pickedColor != editorState.getCurrentColor() && pickedColor != 0) {
                                            editorState.setColor(pickedColor, true);
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }

        // The listener is notified only when a tool changed the texture.
        if (sendToGlThread) {
            mDrawUpdateListener.onTextureUpdated();
        }

        return sendToGlThread;
    }

    /**
     * Warns when a layer above the edited one shows a non-transparent pixel at the same spot.
     * coordinates[i] is the texture point for layer i: index 0 is the given point and index 1 is
     * that point shifted by the second-layer offset. The loop is bounded by the layer count and by
     * the coordinates array, so nothing is checked on layer 1 or for parts without a second layer.
     */
    private void notifyIfAboveVisiblePixel(int coordinateX, int coordinateY, int currentLayer,
                                           PartType type) {
        SkinPart part = mConfig.forPartType(type);
        int secondX = coordinateX + part.getSecondLayerXOffset();
        int secondY = coordinateY + part.getSecondLayerYOffset();

        final int[][] coordinates;
        if (part.hasSecondLayer()) {
            coordinates = new int[][] {{coordinateX, coordinateY}, {secondX, secondY}};
        }
        else {
            coordinates = new int[][] {{coordinateX, coordinateY}};
        }

        for (int i = currentLayer + 1; i < mVisibilityManager.numLayers() && i < coordinates.length; i++) {
            if (mVisibilityManager.isPartVisible(i, type)) {
                int x = coordinates[i][0];
                int y = coordinates[i][1];

                int currentColor = rendererManager.getSkinTexture().getPixel(x, y);

                if (currentColor != 0) {
                    messageManager.postMessage("Please note that there's a pixel visible on this location in above layer.", 1);
                }
            }
        }
    }

    /**
     * A recursive four-way fill kept inside both the rectangle and the bitmap. It returns true
     * when the starting pixel was filled. The recursion can go as deep as the number of filled
     * pixels, up to 64 for an 8x8 side.
     */
    public boolean floodFill(Bitmap bitmap, Rect bounds, int x, int y, int color,
                             int oldColor) {
        boolean actionTaken = false;

        // Left and top edges of bounds are inclusive, right and bottom are exclusive.
        boolean insideBounds = x >= bounds.left && x < bounds.right && y >= bounds.top && y < bounds.bottom;
        boolean insideTextureBounds = x >= 0 && x < bitmap.getWidth() && y >= 0 && y < bitmap
                .getHeight();

        // When the new colour equals the old one, the fill stops at once; it has nothing to
        // change.
        if (insideBounds && color != oldColor && insideTextureBounds) {
            int currentColor = bitmap.getPixel(x, y);
            // colors are compared without alpha; skip pixels already filled to avoid endless recursion
            if ((0x00FFFFFF & currentColor) == (0x00FFFFFF & oldColor) && currentColor != color) {
                actionTaken = true;
                bitmap.setPixel(x, y, color);
                floodFill(bitmap, bounds, x - 1, y, color, oldColor);
                floodFill(bitmap, bounds, x + 1, y, color, oldColor);
                floodFill(bitmap, bounds, x, y - 1, color, oldColor);
                floodFill(bitmap, bounds, x, y + 1, color, oldColor);
            }
        }

        return actionTaken;
    }

    public void undo() {
        // With an empty history, undo does nothing and the listener is not called.
        if (actions.size() > 0) {
            EditAction action = actions.remove(actions.size() - 1);
            action.undoAction(rendererManager.getSkinTexture());
            mDrawUpdateListener.onTextureUpdated();
        }
    }

    public void setIsPickItemOn(boolean isPickItemOn) {
        this.mIsPickItemOn = isPickItemOn;
    }

    public void setDidPickItem(boolean didPickItem) {
        this.didPickItem = didPickItem;
    }

    public void setDrawUpdateListener(DrawUpdateListener listener) {
        this.mDrawUpdateListener = listener;
    }

    public void setPickListener(PickSideListener listener){
        this.mSidePickListener = listener;
    }

    /**
     * Returns the history list itself, so changes made through it alter what undo restores.
     */
    public List<EditAction> getActions() {
        return actions;
    }
}
