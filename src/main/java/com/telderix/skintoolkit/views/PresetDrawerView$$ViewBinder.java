/*
 * Fills the two bound fields of a PresetDrawerView from its inflated layout and clears them on
 * unbind. findRequiredView fails with the quoted field name if an id is missing, and castView
 * converts each found view to its field's type.
 */
package com.telderix.skintoolkit.views;

import android.view.View;

import butterknife.ButterKnife;

import com.telderix.skintoolkit.R;

public class PresetDrawerView$$ViewBinder<T extends PresetDrawerView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.preset_list_view, "field 'presetListView'");
    target.presetListView = finder.castView(view, R.id.preset_list_view, "field 'presetListView'");
    view = finder.findRequiredView(source, R.id.preset_drawer_wrapper, "field 'presetDrawer'");
    target.presetDrawer = finder.castView(view, R.id.preset_drawer_wrapper, "field 'presetDrawer'");
  }

  @Override public void unbind(T target) {
    target.presetListView = null;
    target.presetDrawer = null;
  }
}
