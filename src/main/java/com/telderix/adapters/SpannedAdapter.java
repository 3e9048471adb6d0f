package com.telderix.adapters;

/**
 * An adapter whose items take less than a whole row of a grid.
 */
public interface SpannedAdapter {
    int getSpanSize(int position, int spanCount);
}
