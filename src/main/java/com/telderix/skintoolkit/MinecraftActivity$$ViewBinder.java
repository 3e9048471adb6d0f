/*
 * Binds MinecraftActivity's ad_wrapper and toolbar views onto the target's fields and clears them
 * on unbind. Both lookups use findOptionalView, so a layout missing either view leaves that field
 * null instead of failing, and MinecraftActivity checks for that null.
 */
package com.telderix.skintoolkit;

import android.view.View;

import butterknife.ButterKnife;

public class MinecraftActivity$$ViewBinder<T extends MinecraftActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.ad_wrapper, null);
    target.adWrapper = finder.castView(view, R.id.ad_wrapper, "field 'adWrapper'");
    view = finder.findOptionalView(source, R.id.toolbar, null);
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.adWrapper = null;
    target.toolbar = null;
  }
}
