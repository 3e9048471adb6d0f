/*
 * Rebuilds a skin image for a target SkinType from the nested map SkinEncoder produces. Each side
 * layer of each part is drawn at the offset the SkinConfiguration gives for it. Parts are visited
 * in PartType order and WHOLE is skipped. Left parts are skipped for PRE_1_8, and for other
 * targets a missing one is taken from its counterpart and flipped. Draws use a null Paint, so they
 * composite over each other in drawing order.
 */
package com.telderix.skinconverter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.telderix.skintoolkit.rendering.Bounds;
import com.telderix.skintoolkit.skins.PartType;
import com.telderix.skintoolkit.skins.SideType;
import com.telderix.skintoolkit.skins.SkinConfiguration;
import com.telderix.skintoolkit.skins.SkinPart;

import java.util.Map;

/**
 * This class decodes a skin to the target
 */
public class SkinDecoder {

    public static Bitmap decodeSkin(Map<PartType, Map<SideType, Map<Integer, Bitmap>>> encoded, SkinType skinType, SkinConfiguration config) {
        // The new bitmap starts transparent, and any area no part covers stays that way. For
        // UNDEFINED both sizes are 0, so createBitmap throws.
        Bitmap skinImage = Bitmap.createBitmap(skinType.getWidth(), skinType.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(skinImage);

        for (PartType partType : PartType.values()) {
            System.out.println(partType.getHumanReadableName() + " left: " + PartType.isLeft(partType));
            if (partType == PartType.WHOLE) continue;

            // This is null when the encoder found no region of this part that fits inside the
            // source bitmap.
            Map<SideType, Map<Integer, Bitmap>> sides = encoded.get(partType);
            boolean isFlipped = false;

            if ( PartType.isLeft(partType)) {
                System.out.println("left bro, left!");
                if (skinType == SkinType.PRE_1_8) {
                    continue;
                } else {
                    // Missing left parts are mirrored from their right counterparts
                    if (sides == null) {
                        // If the other part is also missing, sides stays null and the check below
                        // throws.
                        sides = encoded.get(partType.getOtherPart());
                        isFlipped = true;
                        System.out.println("flippin'");
                    }
                }
            }

            // If a required part is missing from the source, the conversion stops with an
            // unchecked exception.
            if (sides == null) throw new RuntimeException("Missing required data: " + partType);

            for (SideType side : SideType.values()) {
                Map<Integer, Bitmap> layers = sides.get(side);

                SkinPart skinPart = config.forPartType(partType);

                // For PRE_1_8, every part except the head draws all its layers at the layer-0
                // region, so a 64x64 source's second layer is composited onto the base. The head
                // goes through the branch that places each layer separately.
                if (skinType == SkinType.PRE_1_8 && partType != PartType.HEAD) {
                    Bounds bounds = skinPart.forSideType(side, 0);

                    // The map is read by keys 0 to size-1, so a side holding only key 1 returns a
                    // null bitmap for key 0.
                    for (int i = 0; i < layers.size(); i++) {
                        Bitmap to_draw;
                        if (isFlipped) {
                            to_draw = getFlipped(layers.get(i));
                        } else {
                            to_draw = layers.get(i);
                        }
                        c.drawBitmap(to_draw, bounds.getxOffset(), bounds.getyOffset(), null);
                    }

                } else {

                    if (side == SideType.BACK && partType == PartType.LEFT_LEG) {
                        System.out.println("back - left leg");
                    }

                    for (int i = 0; i < layers.size(); i++) {
                        Bitmap to_draw;
                        if (isFlipped) {
                            to_draw = getFlipped(layers.get(i));
                        } else {
                            to_draw = layers.get(i);
                        }
                        // Each layer index chooses its own region, so layer 1 is drawn wherever
                        // the configuration puts index 1 for this side.
                        Bounds bounds = skinPart.forSideType(side, i);

                        if (bounds.getxOffset() == 4 && bounds.getyOffset() == 48) {
                                System.out.println(partType + " " + side + " @" + i);
                        }

                        c.drawBitmap(to_draw, bounds.getxOffset(), bounds.getyOffset(), null);
                    }

                }
            }
        }

        return skinImage;
    }

    /**
     * A scale of -1 on x mirrors the image around x=0, and translating by the width moves it back
     * into view. In a 4-pixel-wide image, the pixel covering x 0..1 ends up at 3..4.
     */
    private static Bitmap getFlipped(Bitmap bi) {
        Matrix flipHorizontalMatrix = new Matrix();
        flipHorizontalMatrix.setScale(-1f, 1f);
        flipHorizontalMatrix.postTranslate(bi.getWidth(), 0);
        return Bitmap.createBitmap(Bitmap.createBitmap(bi, 0, 0, bi.getWidth(), bi.getHeight(), flipHorizontalMatrix, false));
    }
}
