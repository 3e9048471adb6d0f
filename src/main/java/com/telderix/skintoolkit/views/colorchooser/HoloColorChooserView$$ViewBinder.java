package com.telderix.skintoolkit.views.colorchooser;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.telderix.skintoolkit.R;

/**
 * Binds the Holo colour wheel and its three bars from view_holo_color_chooser.
 */
public class HoloColorChooserView$$ViewBinder<T extends com.telderix.skintoolkit.views.colorchooser.HoloColorChooserView> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.picker, "field 'colorPicker'");
    target.colorPicker = finder.castView(view, R.id.picker, "field 'colorPicker'");
    view = finder.findRequiredView(source, R.id.svbar, "field 'svBar'");
    target.svBar = finder.castView(view, R.id.svbar, "field 'svBar'");
    view = finder.findRequiredView(source, R.id.valuebar, "field 'valueBar'");
    target.valueBar = finder.castView(view, R.id.valuebar, "field 'valueBar'");
    view = finder.findRequiredView(source, R.id.saturationbar, "field 'saturationBar'");
    target.saturationBar = finder.castView(view, R.id.saturationbar, "field 'saturationBar'");
  }

  @Override public void unbind(T target) {
    target.colorPicker = null;
    target.svBar = null;
    target.valueBar = null;
    target.saturationBar = null;
  }
}
