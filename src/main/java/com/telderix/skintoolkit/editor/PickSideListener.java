package com.telderix.skintoolkit.editor;

import com.telderix.skintoolkit.skins.PartType;
import com.telderix.skintoolkit.skins.SideType;

/**
 * Receives the part and the side of it that was picked.
 */
public interface PickSideListener {

    public abstract void onSidePicked(final PartType part, final SideType side);

}
