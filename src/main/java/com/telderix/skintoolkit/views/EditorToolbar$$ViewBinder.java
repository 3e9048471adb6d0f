package com.telderix.skintoolkit.views;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.telderix.skintoolkit.R;

/**
 * Binds the tool button, colour list and undo button of view_editor_toolbar, and routes the
 * palette button's clicks to onPaletteClicked.
 */
public class EditorToolbar$$ViewBinder<T extends com.telderix.skintoolkit.views.EditorToolbar> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tool_button, "field 'toolView'");
    target.toolView = finder.castView(view, R.id.tool_button, "field 'toolView'");
    view = finder.findRequiredView(source, R.id.color_list_view, "field 'colorListView'");
    target.colorListView = finder.castView(view, R.id.color_list_view, "field 'colorListView'");
    view = finder.findRequiredView(source, R.id.undo_button, "field 'undoButton'");
    target.undoButton = finder.castView(view, R.id.undo_button, "field 'undoButton'");
    view = finder.findRequiredView(source, R.id.palette_button, "method 'onPaletteClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPaletteClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolView = null;
    target.colorListView = null;
    target.undoButton = null;
  }
}
