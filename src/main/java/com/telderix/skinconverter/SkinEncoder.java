/*
 * Cuts a skin bitmap into pieces keyed by part, side and layer index, using the regions the
 * SkinConfiguration gives. For every part and side, layers 0 and 1 are tried, and a region is kept
 * only if it fits within the image's width and height. Parts and sides with nothing kept are left
 * out of the result. The result therefore depends on the source size: a region that reaches below
 * y=32 is dropped from a 64x32 image.
 */
package com.telderix.skinconverter;

import android.graphics.Bitmap;

import com.telderix.skintoolkit.rendering.Bounds;
import com.telderix.skintoolkit.skins.PartType;
import com.telderix.skintoolkit.skins.SideType;
import com.telderix.skintoolkit.skins.SkinConfiguration;
import com.telderix.skintoolkit.skins.SkinPart;

import java.util.HashMap;
import java.util.Map;

/**
 * This class encodes a skin to PartType, SideType, layer, Bitmap.
 */
public class SkinEncoder {

    public static Map<PartType, Map<SideType, Map<Integer, Bitmap>>> encode(Bitmap bi, SkinConfiguration config) {
        Map<PartType, Map<SideType, Map<Integer, Bitmap>>> encodedItems = new HashMap<PartType, Map<SideType, Map<Integer, Bitmap>>>();

        for (PartType partType : PartType.values()) {
            Map<SideType, Map<Integer, Bitmap>> sides = new HashMap<SideType, Map<Integer, Bitmap>>();

            for (SideType sideType : SideType.values()) {
                Map<Integer, Bitmap> layerImages = new HashMap<Integer, Bitmap>();

                for (int i = 0; i < 2; i++) {
                    SkinPart skinPart = config.forPartType(partType);

                    // Parts the configuration has no SkinPart for are skipped and never appear in
                    // the map.
                    if (skinPart == null) continue;

                    Bounds bounds = skinPart.forSideType(sideType, i);

                    // Only the right and bottom edges are checked. For example, a region of height
                    // 12 at y=48 needs a height of at least 60, so a 64x32 image drops it and a
                    // 64x64 image keeps it.
                    boolean fits = bi.getWidth() >= (bounds.getxOffset() + bounds.getWidth()) && bi.getHeight() >= (bounds.getyOffset() + bounds.getHeight());

                    if (fits) {
                        if (i == 1) {
                            System.out.println(partType + ", " + sideType + " " + i);
                        }

                        // Keys are 0 or 1, so a side can hold key 1 without key 0 when only the
                        // second region fits.
                        layerImages.put(i, Bitmap.createBitmap(bi, bounds.getxOffset(), bounds.getyOffset(), bounds.getWidth(), bounds.getHeight()));
                    }
                }

                if (layerImages.size() > 0) {
                    sides.put(sideType, layerImages);
                }
            }


            if (sides.size() > 0) {
                encodedItems.put(partType, sides);
            }
        }

        return encodedItems;
    }
}
