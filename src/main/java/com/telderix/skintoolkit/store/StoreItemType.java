package com.telderix.skintoolkit.store;

/**
 * What buying a store item gives.
 */
public enum StoreItemType {
    FULL_VERSION_PURCHASE,
    SKIN_PACK_PURCHASE,
    GENERIC
}
