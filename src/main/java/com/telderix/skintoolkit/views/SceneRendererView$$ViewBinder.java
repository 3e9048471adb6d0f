/*
 * Binds the touch forwarder view and the GL surface view of a SceneRendererView by id, casting
 * each to its field's type. findRequiredView reports the quoted field name if the layout lacks the
 * id. unbind nulls both fields, after which the renderer view must not use them.
 */
package com.telderix.skintoolkit.views;

import android.view.View;

import butterknife.ButterKnife;

import com.telderix.skintoolkit.R;

public class SceneRendererView$$ViewBinder<T extends SceneRendererView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.renderer_touch_forwarder_view, "field 'mTouchForwarderView'");
    target.mTouchForwarderView = finder.castView(view, R.id.renderer_touch_forwarder_view, "field 'mTouchForwarderView'");
    view = finder.findRequiredView(source, R.id.renderer_surface_view, "field 'glSurfaceView'");
    target.glSurfaceView = finder.castView(view, R.id.renderer_surface_view, "field 'glSurfaceView'");
  }

  @Override public void unbind(T target) {
    target.mTouchForwarderView = null;
    target.glSurfaceView = null;
  }
}
