/*
 * Stages of a redemption that RedeemService stores and broadcasts.
 */
package com.telderix.shopping;

public enum UpdateType {
    START, FINISH, FAIL;

    public static UpdateType forOrdinal(int ordinal){
        UpdateType[] values = values();
        // An out-of-range ordinal such as 3 or -1 returns null instead of throwing.
        return ordinal>=0 && ordinal<values.length?values[ordinal]:null;
    }
}
