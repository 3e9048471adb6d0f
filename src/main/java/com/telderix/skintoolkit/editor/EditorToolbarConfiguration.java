package com.telderix.skintoolkit.editor;

/**
 * Used to determine which editor toolbar buttons should be visible to the user. Useful if we want
 * to show a subset of the buttons in certain fragments.
 */
public class EditorToolbarConfiguration {
    public boolean showUndo, showSave, showPlay, showPrint;

    public EditorToolbarConfiguration(boolean showUndo, boolean showSave, boolean showPlay, boolean showPrint) {
        this.showUndo = showUndo;
        this.showSave = showSave;
        this.showPlay = showPlay;
        this.showPrint = showPrint;
    }

    /**
     * Leaves all four flags false, which hides the undo, save, play and print buttons.
     */
    public EditorToolbarConfiguration() {

    }

    public boolean isShowUndo() {
        return showUndo;
    }

    public boolean isShowSave() {
        return showSave;
    }

    public boolean isShowPlay() {
        return showPlay;
    }

    public boolean isShowPrint() {
        return showPrint;
    }
}
