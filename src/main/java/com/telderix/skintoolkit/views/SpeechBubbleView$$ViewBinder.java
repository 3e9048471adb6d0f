/*
 * Binds the target's title and message fields to the required views bubble_title and
 * bubble_message, found in the source and cast to each field's type. Unbind sets both fields back
 * to null.
 */
package com.telderix.skintoolkit.views;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.telderix.skintoolkit.R;

public class SpeechBubbleView$$ViewBinder<T extends com.telderix.skintoolkit.views.SpeechBubbleView> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bubble_title, "field 'title'");
    target.title = finder.castView(view, R.id.bubble_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.bubble_message, "field 'message'");
    target.message = finder.castView(view, R.id.bubble_message, "field 'message'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.message = null;
  }
}
