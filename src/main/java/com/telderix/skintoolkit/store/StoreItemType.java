package com.telderix.skintoolkit.store;

/**
 * What kind of thing a StoreItem sells.
 */
public enum StoreItemType {
    FULL_VERSION_PURCHASE, SKIN_PACK_PURCHASE, GENERIC
}
