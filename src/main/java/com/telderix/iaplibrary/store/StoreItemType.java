/*
 * Categories of store items: upgrades, skin packs and texture packs.
 */
package com.telderix.iaplibrary.store;

public enum StoreItemType {
    UPGRADE,
    SKIN_PACK,
    TEXTURE_PACK
}
