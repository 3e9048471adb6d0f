/*
 * Binds the target's chooserTypeGroup and colorChooserWrapper fields to the required views of
 * those ids, found in the source and cast to each field's type. Unbind sets both fields back to
 * null. ColorChooserView's init fills both views right after binding, so both must be present.
 */
package com.telderix.skintoolkit.views.colorchooser;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.telderix.skintoolkit.R;

public class ColorChooserView$$ViewBinder<T extends com.telderix.skintoolkit.views.colorchooser.ColorChooserView> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chooser_type_group, "field 'chooserTypeGroup'");
    target.chooserTypeGroup = finder.castView(view, R.id.chooser_type_group, "field 'chooserTypeGroup'");
    view = finder.findRequiredView(source, R.id.color_chooser_wrapper, "field 'colorChooserWrapper'");
    target.colorChooserWrapper = finder.castView(view, R.id.color_chooser_wrapper, "field 'colorChooserWrapper'");
  }

  @Override public void unbind(T target) {
    target.chooserTypeGroup = null;
    target.colorChooserWrapper = null;
  }
}
