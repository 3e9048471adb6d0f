package com.telderix.skintoolkit.views;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.telderix.skintoolkit.R;

/**
 * Attaches the import row's progress bar, message, result icon and cancel button from
 * view_importing_item, in the shape of the other checked-in binders.
 */
public class ImportItemView$$ViewBinder<T extends com.telderix.skintoolkit.views.ImportItemView> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.import_progressbar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.import_progressbar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.import_message, "field 'importMessage'");
    target.importMessage = finder.castView(view, R.id.import_message, "field 'importMessage'");
    view = finder.findRequiredView(source, R.id.import_indicator_image, "field 'importIndicator'");
    target.importIndicator = finder.castView(view, R.id.import_indicator_image, "field 'importIndicator'");
    view = finder.findRequiredView(source, R.id.cancel_indicator_image, "field 'cancelIndicator'");
    target.cancelIndicator = finder.castView(view, R.id.cancel_indicator_image, "field 'cancelIndicator'");
  }

  @Override public void unbind(T target) {
    target.progressBar = null;
    target.importMessage = null;
    target.importIndicator = null;
    target.cancelIndicator = null;
  }
}
