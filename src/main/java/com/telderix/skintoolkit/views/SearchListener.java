package com.telderix.skintoolkit.views;

/**
 * Told of a search the user asked for.
 */
public interface SearchListener {
    void onSearch(String query);
}
