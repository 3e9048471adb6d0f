/*
 * Converts skin bitmaps between texture layouts, with the layout identified by pixel size through
 * SkinType.forSize. An instance loads the skin configuration once and uses it to upgrade a stored
 * skin from the PRE_1_8 layout to POST_1_8, writing the result back through the file saver.
 */
package com.telderix.skintoolkit.skins;

import android.content.Context;
import android.graphics.Bitmap;

import com.telderix.skintoolkit.skins.converter.SkinTextureDecoder;
import com.telderix.skintoolkit.skins.converter.SkinTextureEncoder;
import com.telderix.skintoolkit.skins.converter.SkinType;
import com.telderix.skintoolkit.skins.exporting.SkinFileSaver;

import java.io.IOException;

public class SkinTextureConverter {

    private SkinDecoder skinDecoder;
    private SkinConfiguration skinConfiguration;
    private SkinFileSaver skinFileSaver;

    public SkinTextureConverter(Context context) {
        this.skinDecoder = new SkinDecoder(context.getAssets());
        this.skinConfiguration = new SkinConfigurationLoader(context).loadConfiguration();
        this.skinFileSaver = new SkinFileSaver(context);
    }

    /**
     * Encodes the bitmap with the configuration, then decodes that encoded result into the
     * requested type using the same configuration.
     */
    public static Bitmap convertSkin(Bitmap bitmap, SkinConfiguration configuration,
            SkinType newSkinType) {
        return SkinTextureDecoder
                .decodeSkin(SkinTextureEncoder.encode(bitmap, configuration), newSkinType,
                        configuration);
    }

    public static SkinType detactType(Bitmap bitmap) {
        return SkinType.forSize(bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Leaves the skin untouched when it cannot be decoded or is not PRE_1_8. Any exception during
     * decoding, conversion or saving is printed and swallowed, so callers get no signal of
     * failure.
     */
    public void ensureNewFormat(Skin skin) {
        try {
            Bitmap skinBmp = skinDecoder.decodeSkin(skin, false);
            if (skinBmp != null && detactType(skinBmp) == SkinType.PRE_1_8) {
                Bitmap convertedSkin = convertSkin(skinBmp, skinConfiguration, SkinType.POST_1_8);
                skinFileSaver.saveSkin(convertedSkin, skin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
