package com.telderix.skintoolkit.views;

/**
 * How many parts a PartSelectionView lets be selected at once.
 */
public enum SelectionMode {
    MULTI_SELECTION_MODE,
    SINGLE_SELECTION_MODE
}
