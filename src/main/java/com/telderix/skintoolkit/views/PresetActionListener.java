package com.telderix.skintoolkit.views;

import com.telderix.skintoolkit.skins.PartType;

/**
 * Told by PresetDrawerView when its drawer opens or closes and when a preset skin is picked for
 * a part.
 */
public interface PresetActionListener {
    void onDrawerOpened();

    void onDrawerClosed();

    void onPresetSelected(PartType partType, long presetSkinId);
}
