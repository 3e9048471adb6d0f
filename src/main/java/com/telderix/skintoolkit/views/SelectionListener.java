package com.telderix.skintoolkit.views;

import com.telderix.skintoolkit.skins.PartType;

/**
 * Told by PartSelectionView when a part is selected or deselected.
 */
public interface SelectionListener {
    void onPartSelectionChanged(PartType partType);
}
