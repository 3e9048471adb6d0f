package com.telderix.skintoolkit.selection;

/**
 * The skin that is marked in the skin list.
 */
public class SelectionState {
    private final long skinId;

    public SelectionState(long skinId) {
        this.skinId = skinId;
    }

    public long getSkinId() {
        return skinId;
    }
}
