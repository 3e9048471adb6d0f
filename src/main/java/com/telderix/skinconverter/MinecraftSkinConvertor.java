/*
 * Converts a skin bitmap from one layout to another. SkinEncoder cuts it into images per part,
 * side and layer, and SkinDecoder draws them onto a bitmap sized for the target type. The same
 * SkinConfiguration supplies the regions for both steps, and detactType classifies a bitmap by its
 * pixel size.
 */
package com.telderix.skinconverter;

import android.graphics.Bitmap;

import com.telderix.skintoolkit.skins.PartType;
import com.telderix.skintoolkit.skins.SideType;
import com.telderix.skintoolkit.skins.SkinConfiguration;

import java.io.IOException;
import java.util.Map;

/**
 * This class does the dirty work
 */
public class MinecraftSkinConvertor {

    public static Bitmap convertSkin(Bitmap bi, SkinConfiguration config, SkinType targetType) throws IOException {

            Map<PartType, Map<SideType, Map<Integer, Bitmap>>> encodedSkin = SkinEncoder.encode(bi, config);

            return SkinDecoder.decodeSkin(encodedSkin, targetType, config);
    }

    public static SkinType detactType(Bitmap bi) {
        // Only 64x32 and 64x64 are recognized; any other size, for example 128x128, gives
        // UNDEFINED.
        return SkinType.forSize(bi.getWidth(), bi.getHeight());
    }
}
