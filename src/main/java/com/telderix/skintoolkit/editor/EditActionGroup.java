/*
 * A composite edit that lets several edits act as one undo step. Undoing it undoes its members in
 * the order they were added. It can also be iterated and counted, and DrawingManager checks its
 * size before recording it.
 */
package com.telderix.skintoolkit.editor;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EditActionGroup implements EditAction, Iterable<EditAction>{

    private List<EditAction> actions;

    public EditActionGroup() {
        actions = new ArrayList<EditAction>();
    }

    @Override
    public void undoAction(Bitmap bitmap) {
        // Members are undone in insertion order, so where two members overlap, the later one
        // decides the restored pixels.
        for (EditAction action : actions) {
            action.undoAction(bitmap);
        }
    }

    public void add(EditAction action) {
        actions.add(action);
    }

    @Override
    public Iterator<EditAction> iterator() {
        return actions.iterator();
    }

    public int size() {
        return actions.size();
    }
}
