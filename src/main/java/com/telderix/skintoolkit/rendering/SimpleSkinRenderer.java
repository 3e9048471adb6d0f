/*
 * Builds preview bitmaps from a skin texture. renderSkin composes a whole view of one side. It
 * sizes a canvas from that side's bounds plus padding on each edge, then for each listed part
 * crops the part's face from the texture, mirrors it as needed and draws it at the part's offset.
 * For textures detected as pre-1.8, left parts are cropped from their opposite part and mirrored
 * horizontally. renderPart instead copies one part's face unchanged, or falls back to renderSkin
 * with no padding when no part is given.
 */
package com.telderix.skintoolkit.rendering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.telderix.skintoolkit.skins.PartType;
import com.telderix.skintoolkit.skins.SideType;
import com.telderix.skintoolkit.skins.SkinConfiguration;
import com.telderix.skintoolkit.skins.SkinConfigurationLoader;
import com.telderix.skintoolkit.skins.SkinPart;
import com.telderix.skintoolkit.skins.converter.SkinType;

import java.util.Map;

public class SimpleSkinRenderer {
    private static final String TAG = "SimpleSkinRenderer";
    private RectF tempRect;

    private SkinConfiguration config;

    private Map<SideType, RenderingData> renderingDatas;

    public SimpleSkinRenderer(final Context context) {
        config = new SkinConfigurationLoader(context).loadConfiguration();
        renderingDatas = new RenderingDataLoader(context).loadData();
        tempRect = new RectF();
    }

    public SimpleSkinRenderer(SkinConfiguration config, Map<SideType, RenderingData> renderingDatas) {
        this.config = config;
        this.renderingDatas = renderingDatas;
        tempRect = new RectF();
    }

    /**
     * Does nothing when the bounds reach past the texture's right or bottom edge. Otherwise it
     * crops with the mirror applied and draws the result; for example, left 4, top 8 and padding 2
     * place the crop at (6, 10).
     */
    private void drawUsingBounds(final Bitmap bitmap, final int padding,
                                 final Canvas canvas, final PartRenderingData partRenderingData,
                                 final Bounds bounds, boolean drawingLeftPreSkin, boolean swapY) {

        if (bitmap.getWidth() >= bounds.getxOffset() + bounds.getWidth()
                && bitmap.getHeight() >= bounds.getyOffset()
                + bounds.getHeight()) {
            tempRect.set(bounds.getxOffset(), bounds.getyOffset(),
                    bounds.getxOffset() + bounds.getWidth(), bounds.getyOffset()
                    + bounds.getHeight());

            Matrix matrix = new Matrix();
            // Either condition alone, or both together, gives -1, so flipX does not undo the
            // pre-1.8 mirroring.
            float scaleX = (!drawingLeftPreSkin && !partRenderingData.isFlipX()) ? 1f : -1f;
            float scaleY = (swapY || partRenderingData.isFlipY()) ? -1f : 1f;
            matrix.preScale(scaleX, scaleY);

            Bitmap bp = Bitmap.createBitmap(bitmap, bounds.getxOffset(),
                    bounds.getyOffset(), bounds.getWidth(), bounds.getHeight(),
                    matrix, false);

            // setTranslate replaces the scale, so the already mirrored crop is placed without
            // being flipped again.
            matrix.setTranslate(partRenderingData.getLeft() + padding, partRenderingData.getTop() + padding);
            canvas.drawBitmap(bp, matrix, null);

            // The crop is drawn only once, so its memory is freed at once.
            bp.recycle();
        }
    }

    /**
     * Uses the layer-0 face of the part on the given side, and the canvas matches its size
     * exactly. Unlike renderSkin, it does not check those bounds against the texture first.
     */
    public Bitmap renderPart(final Bitmap originalSkin, final PartType partType, final SideType sideType) {
        if (partType != null) {
            Bounds bounds = config.forPartType(partType).forSideType(
                    sideType, 0);

            int x = bounds.getxOffset();
            int y = bounds.getyOffset();
            int width = bounds.getWidth();
            int height = bounds.getHeight();

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            Matrix matrix = new Matrix();
            Bitmap bp = Bitmap.createBitmap(originalSkin, x, y, width, height,
                    matrix, false);

            canvas.drawBitmap(bp, matrix, null);
            bp.recycle();
            return bitmap;
        } else {
            return renderSkin(originalSkin, sideType, 0);
        }
    }

    public Bitmap renderSkin(final Bitmap originalSkin, final SideType sideType, final int padding) {
        // The skin type is chosen from the texture's width and height.
        SkinType skinType = SkinType.forSize(originalSkin.getWidth(),
                originalSkin.getHeight());
        RenderingData renderingData = renderingDatas.get(sideType);
        Bounds bounds = renderingData.getBounds();

        Map<PartType, PartRenderingData> partRenderingData = renderingData
                .getParts();

        // Padding is added on every edge, so a side 16 wide with padding 2 gives a bitmap 20 wide.
        Bitmap bitmap = Bitmap.createBitmap(bounds.getWidth() + (padding * 2),
                bounds.getHeight() + (padding * 2), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        for (Map.Entry<PartType, PartRenderingData> entry : partRenderingData
                .entrySet()) {
            SkinPart part = config.forPartType(entry.getKey());
            // In a pre-1.8 texture a left part takes its pixels from getOtherPart, and
            // drawUsingBounds then mirrors them horizontally.
            boolean drawingLeftPreSkin = skinType == SkinType.PRE_1_8
                    && PartType.isLeft(entry.getKey());

            SkinPart actualPart = drawingLeftPreSkin ? config.forPartType(entry
                            .getKey().getOtherPart())
                    : part;
            SideType drawingSide = entry.getValue().getDrawingSide();

            // Layer 0 is drawn before layer 1, so layer 1 ends up on top.
            for (int i = 0; i < 2; i++) {
                Bounds tempBounds = actualPart.forSideType(
                        drawingSide != null ? drawingSide : sideType, i);
                // A layer past the texture's edge is skipped; for example, a yOffset of 48 and a
                // height of 16 give 64, which is more than a height of 32.
                if (tempBounds.getxOffset() + tempBounds.getWidth() > originalSkin
                        .getWidth()
                        || tempBounds.getyOffset() + tempBounds.getHeight() > originalSkin
                        .getHeight()) {
                    continue;
                }
                // swapY is false here, so vertical mirroring comes only from flipY.
                drawUsingBounds(originalSkin, padding, canvas,
                        entry.getValue(), tempBounds, drawingLeftPreSkin, false);
            }
        }
        return bitmap;
    }
}
