package com.telderix.skintoolkit.database;

/**
 * The provider's uris; the ordinal is the UriMatcher code.
 */
public enum SkinToolkitUri {
    SKIN("skins", false),
    SKIN_ID("skins", true),
    CATEGORY("categories", false),
    CATEGORY_ID("categories", true),
    STORE_ITEM("items", false),
    STORE_ITEM_ID("items", true);

    private static final String MIME_BASE = "vnd.com.example.skintoolkit.";

    private final String tableName;
    public final boolean hasId;

    SkinToolkitUri(String tableName, boolean hasId) {
        this.tableName = tableName;
        this.hasId = hasId;
    }

    /**
     * The uri of a UriMatcher code, or null for UriMatcher.NO_MATCH.
     */
    public static SkinToolkitUri fromMatch(int match) {
        return match >= 0 && match < values().length ? values()[match] : null;
    }

    public String getTableName() {
        return tableName;
    }

    public String getMimeType() {
        return (hasId ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + MIME_BASE + tableName;
    }
}
