package com.telderix.iaplibrary.store;

/**
 * One row of the store database: an item's name and how many of it the user owns. StoreDataSource
 * changes the count with addCount and writes it back with updateItem.
 */
public class InventoryItem {

    private String name;
    private int count;
    private long id;

    public InventoryItem(String name, int count, long id) {
        this.name = name;
        this.count = count;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void addCount(int amount) {
        count += amount;
    }

    public long getId() {
        return id;
    }
}
