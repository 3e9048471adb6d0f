/*
 * Looks up the fragment's skin grid and creation button by layout id and casts them into its
 * fields, using findRequiredView so that a missing view fails at bind time. unbind nulls both
 * fields so the fragment stops holding stale view references.
 */
package com.telderix.skintoolkit.chooser;

import android.view.View;

import butterknife.ButterKnife;

import com.telderix.skintoolkit.R;

public class SkinSelectionFragment$$ViewBinder<T extends com.telderix.skintoolkit.chooser.SkinSelectionFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.skin_grid, "field 'skinGrid'");
    target.skinGrid = finder.castView(view, R.id.skin_grid, "field 'skinGrid'");
    view = finder.findRequiredView(source, R.id.fab, "field 'skinCreationButton'");
    target.skinCreationButton = finder.castView(view, R.id.fab, "field 'skinCreationButton'");
  }

  @Override
  public void unbind(T target) {
    target.skinGrid = null;
    target.skinCreationButton = null;
  }
}
