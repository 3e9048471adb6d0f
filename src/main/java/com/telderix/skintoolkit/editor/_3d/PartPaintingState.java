package com.telderix.skintoolkit.editor._3d;

import android.os.Bundle;

import com.telderix.skintoolkit.editor.PartVisibilityManager;
import com.telderix.skintoolkit.skins.PartType;
import com.telderix.skintoolkit.skins.SkinConfiguration;

import java.util.HashMap;

/**
 * Which parts are painted (shown and paintable) on each layer: the v1 editor's
 * PartVisibilityManager under the 3D painter's names.
 */
public class PartPaintingState extends PartVisibilityManager {

    public PartPaintingState(SkinConfiguration configuration) {
        super(new HashMap<>(), configuration);
    }

    public void restoreState(Bundle savedInstanceState) {
        loadState(savedInstanceState);
    }

    public void setPainting(int layer, PartType partType, boolean painting) {
        setPartVisible(layer, partType, painting);
    }

    public boolean isPainting(int layer, PartType partType) {
        return isPartVisible(layer, partType);
    }
}
