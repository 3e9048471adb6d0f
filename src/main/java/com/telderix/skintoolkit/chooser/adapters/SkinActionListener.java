package com.telderix.skintoolkit.chooser.adapters;

import com.telderix.skintoolkit.skins.Skin;
import com.telderix.skintoolkit.skins.SkinCategory;

/**
 * Told of taps and long presses on the skins of a SkinAdapter.
 */
public interface SkinActionListener {
    void onSkinClick(SkinCategory category, Skin skin);

    boolean onSkinLongClick(SkinCategory category, Skin skin);
}
