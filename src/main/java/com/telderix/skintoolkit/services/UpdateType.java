/*
 * Stages reported for an import job, plus a lookup returning null for out-of-range ordinals.
 */
package com.telderix.skintoolkit.services;

public enum UpdateType {
    START,
    FINISH,
    FAIL;

    public static UpdateType forOrdinal(int i) {
        UpdateType[] types = UpdateType.values();
        return (i < 0 || i >= types.length) ? null : types[i];
    }
}
