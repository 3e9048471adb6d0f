/*
 * Looks up the preset image and lock views by id in the source, casts each to its field's type and
 * stores it. The quoted text names the field in the error raised when a view is missing. unbind
 * sets both fields back to null.
 */
package com.telderix.skintoolkit.views;

import android.view.View;

import butterknife.ButterKnife;

import com.telderix.skintoolkit.R;

public class PresetListItemView$$ViewBinder<T extends PresetListItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.preset_image, "field 'presetImage'");
    target.presetImage = finder.castView(view, R.id.preset_image, "field 'presetImage'");
    view = finder.findRequiredView(source, R.id.lock, "field 'lock'");
    target.lock = finder.castView(view, R.id.lock, "field 'lock'");
  }

  @Override public void unbind(T target) {
    target.presetImage = null;
    target.lock = null;
  }
}
