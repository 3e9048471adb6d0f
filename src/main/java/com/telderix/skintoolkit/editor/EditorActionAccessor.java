/*
 * Editor commands a host exposes, none taking arguments: playMCPE, uploadSkin, printSkin and undo.
 */
package com.telderix.skintoolkit.editor;

public interface EditorActionAccessor {
    public void playMCPE();
    public void uploadSkin();
    public void printSkin();
    public void undo();

}
