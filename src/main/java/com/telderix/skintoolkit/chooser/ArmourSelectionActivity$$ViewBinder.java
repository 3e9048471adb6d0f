/*
 * Extends the base binder so the toolbar and ad wrapper are bound first, then binds the armour
 * grid. The grid uses findRequiredView, so unlike the optional base views, a layout without
 * armour_selection_grid fails at bind time with the field name in the message. Unbind clears the
 * base fields and then the grid.
 */
package com.telderix.skintoolkit.chooser;

import android.view.View;

import butterknife.ButterKnife;

import com.telderix.skintoolkit.MinecraftActivity$$ViewBinder;
import com.telderix.skintoolkit.R;

public class ArmourSelectionActivity$$ViewBinder<T extends ArmourSelectionActivity> extends MinecraftActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.armour_selection_grid, "field 'armourSelectionGrid'");
    target.armourSelectionGrid = finder.castView(view, R.id.armour_selection_grid, "field 'armourSelectionGrid'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.armourSelectionGrid = null;
  }
}
