package com.telderix.skintoolkit.editor;

import android.graphics.Bitmap;

import com.telderix.skintoolkit.rendering.Bounds;
import com.telderix.skintoolkit.skins.PartType;
import com.telderix.skintoolkit.skins.SideType;
import com.telderix.skintoolkit.skins.SkinConfiguration;
import com.telderix.skintoolkit.skins.SkinPart;

import java.util.Map;

/**
 * The 3D painter's editor: SectionPainter's tools and undo on the whole skin, plus copying a part
 * from a preset skin. Every change of the skin is reported to the SkinChangeListener.
 */
public class SkinEditor extends SectionPainter {

    public SkinEditor(SkinConfiguration skinConfiguration) {
        super(skinConfiguration);
    }

    public void setSkinChangeListener(final SkinChangeListener listener) {
        setRedrawListener(listener == null ? null : new RedrawListener() {
            @Override
            public void onRedraw() {
                listener.onSkinChanged();
            }
        });
    }

    /**
     * Paints at a texel of the model, which shows the first layer's layout: on the second editing
     * layer the texel moves by its part's second-layer offset, and a part without a second layer
     * is not painted.
     */
    public boolean paint(int x, int y) {
        EditorConfiguration configuration = getEditorConfiguration();
        if (configuration != null && configuration.getEditingLayer() == 1 && getSkinConfiguration() != null) {
            for (SkinPart part : getSkinConfiguration().getAll()) {
                Map.Entry<Integer, SideType> side = part.findSideContainingCoordinates(x, y);
                if (side != null && side.getKey() == 0) {
                    return part.hasSecondLayer()
                            && paintPixel(x + part.getSecondLayerXOffset(), y + part.getSecondLayerYOffset());
                }
            }
        }
        return paintPixel(x, y);
    }

    public void setSkinBitmap(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    /**
     * Copies the part's sides on the current editing layer from the preset into the skin, as one
     * undo entry. Sides outside either bitmap are skipped.
     */
    public void applyPreset(Bitmap preset, PartType partType) {
        Bitmap skin = getBitmap();
        if (skin == null || preset == null || getEditorConfiguration() == null) {
            return;
        }
        EditActionGroup group = new EditActionGroup();
        for (Bounds side : getSkinConfiguration().forPartType(partType).getAllLayers(getEditorConfiguration().getEditingLayer())) {
            int x = side.getxOffset(), y = side.getyOffset(), w = side.getWidth(), h = side.getHeight();
            if (x < 0 || y < 0 || x + w > Math.min(skin.getWidth(), preset.getWidth())
                    || y + h > Math.min(skin.getHeight(), preset.getHeight())) {
                continue;
            }
            group.add(new SingleEditAction(x, y, w, h, skin));
            int[] pixels = new int[w * h];
            preset.getPixels(pixels, 0, w, x, y, w, h);
            skin.setPixels(pixels, 0, w, x, y, w, h);
        }
        if (group.size() > 0) {
            addAction(group);
            redraw();
        }
    }
}
