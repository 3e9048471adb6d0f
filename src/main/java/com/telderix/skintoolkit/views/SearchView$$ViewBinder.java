/*
 * Binds the search text field and wires the search button's click to onSearch on a SearchView. The
 * click goes through DebouncingOnClickListener, which ignores repeat clicks arriving in quick
 * succession. unbind clears only the text field and leaves the click listener on the button.
 */
package com.telderix.skintoolkit.views;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telderix.skintoolkit.R;

public class SearchView$$ViewBinder<T extends SearchView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_text_field, "field 'searchTextField'");
    target.searchTextField = finder.castView(view, R.id.search_text_field, "field 'searchTextField'");
    view = finder.findRequiredView(source, R.id.search_button, "method 'onSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onSearch();
      }
    });
  }

  @Override public void unbind(T target) {
    target.searchTextField = null;
  }
}
