/*
 * Contract for items sold: a name used as the local inventory key, a coin price, and a legacy
 * store SKU.
 */
package com.telderix.minecraftmisc;

public interface StoreItem {

    public String getName();

    public int getValue();

    public String getLegacySku();
}
