/*
 * Kinds of purchasable item; stores keep the ordinal and fromIndex maps it back.
 */
package fi.jalriria.purchases;

public enum PurchaseType {
    PACK,
    SKIN,
    GENERIC,
    SKIN_PACK;

    private String label;

    public String getLabel() {
        return label;
    }

    public boolean hasLabel() {
        return label != null;
    }

    public static PurchaseType fromIndex(int index) {
        // An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        return PurchaseType.values()[index];
    }
}
