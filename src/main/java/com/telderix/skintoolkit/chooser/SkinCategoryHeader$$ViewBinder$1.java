/*
 * Click listener set on the header's lock view; every click that DebouncingOnClickListener passes
 * on to doClick runs rotateLock on the header it was built for.
 */
package com.telderix.skintoolkit.chooser;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SkinCategoryHeader$$ViewBinder$1 extends DebouncingOnClickListener {
  final SkinCategoryHeader$$ViewBinder binder;
  final SkinCategoryHeader target;

  SkinCategoryHeader$$ViewBinder$1(SkinCategoryHeader$$ViewBinder binder, SkinCategoryHeader target)
  {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view)
  {
    this.target.rotateLock();
  }
}
