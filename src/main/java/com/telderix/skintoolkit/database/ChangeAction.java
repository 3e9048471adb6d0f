package com.telderix.skintoolkit.database;

/**
 * The kind of change a provider notification tells of (its "action" query parameter).
 */
public enum ChangeAction {
    INSERT,
    UPDATE,
    DELETE;

    /**
     * The action of that name, or null for a missing or unknown name.
     */
    public static ChangeAction parse(String name) {
        if (name != null) {
            for (ChangeAction action : values()) {
                if (action.name().equals(name)) {
                    return action;
                }
            }
        }
        return null;
    }
}
