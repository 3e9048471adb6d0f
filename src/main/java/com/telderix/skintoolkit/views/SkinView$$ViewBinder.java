/*
 * Binds the target's skinImage field to the required view with id skin_preview_image, found in the
 * source and cast to the field's type. Unbind sets that field back to null.
 */
package com.telderix.skintoolkit.views;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.telderix.skintoolkit.R;

public class SkinView$$ViewBinder<T extends com.telderix.skintoolkit.views.SkinView> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.skin_preview_image, "field 'skinImage'");
    target.skinImage = finder.castView(view, R.id.skin_preview_image, "field 'skinImage'");
  }

  @Override public void unbind(T target) {
    target.skinImage = null;
  }
}
