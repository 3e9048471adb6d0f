/*
 * Looks up the fragment's five bound views in the given source by resource id, casts each to its
 * field's type and stores it on the target. unbind clears the same five fields, so the fragment
 * keeps no view references once its view is gone.
 */
package com.telderix.skintoolkit.editor._3d;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.telderix.skintoolkit.R;

// Generated code from Butter Knife. Do not modify!
public class MinecraftSkinPaintFragment$$ViewBinder<T extends MinecraftSkinPaintFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted field, when the id is missing, so each of these
    // ids must exist in the layout being bound.
    view = finder.findRequiredView(source, R.id.part_selection_view, "field 'partSelectionView'");
    target.partSelectionView = finder.castView(view, R.id.part_selection_view, "field 'partSelectionView'");
    view = finder.findRequiredView(source, R.id.bottom_editor_toolbar, "field 'editorToolbar'");
    target.editorToolbar = finder.castView(view, R.id.bottom_editor_toolbar, "field 'editorToolbar'");
    view = finder.findRequiredView(source, R.id.scene_renderer, "field 'sceneRendererView'");
    target.sceneRendererView = finder.castView(view, R.id.scene_renderer, "field 'sceneRendererView'");
    view = finder.findRequiredView(source, R.id.preset_drawer, "field 'presetDrawer'");
    target.presetDrawer = finder.castView(view, R.id.preset_drawer, "field 'presetDrawer'");
    view = finder.findRequiredView(source, R.id.color_chooser_view, "field 'colorChooserView'");
    target.colorChooserView = finder.castView(view, R.id.color_chooser_view, "field 'colorChooserView'");
  }

  /**
   * Any code that reads these fields after unbind must allow for null.
   */
  @Override public void unbind(T target) {
    target.partSelectionView = null;
    target.editorToolbar = null;
    target.sceneRendererView = null;
    target.presetDrawer = null;
    target.colorChooserView = null;
  }
}
