/*
 * Fills a SkinCategoryHeader's view fields from its inflated layout and later clears them.
 * ButterKnife.bind in the header finds this class by its $$ViewBinder name. bind looks up each id
 * with findRequiredView, casts it with castView and also attaches the lock's click listener;
 * unbind sets every field back to null.
 */
package com.telderix.skintoolkit.chooser;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telderix.skintoolkit.R;

public class SkinCategoryHeader$$ViewBinder<T extends SkinCategoryHeader> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with the given description when an id is missing from the layout,
        // and castView fails when the view has another type, so the layout ids and the field types
        // must stay in step.
        target.title = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.category_title, "field 'title'"), R.id.category_title, "field 'title'"));
        target.price = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.category_price_label, "field 'price'"), R.id.category_price_label, "field 'price'"));
        target.actionIcon = ((ImageView) finder.castView((View) finder.findRequiredView(source, R.id.action_icon, "field 'actionIcon'"), R.id.action_icon, "field 'actionIcon'"));
        // The lock view is looked up once and used both for the field and for the click listener
        // that runs rotateLock.
        View view = (View) finder.findRequiredView(source, R.id.lock, "field 'lock' and method 'rotateLock'");
        target.lock = ((ImageView) finder.castView(view, R.id.lock, "field 'lock'"));
        view.setOnClickListener(new SkinCategoryHeader$$ViewBinder$1(this, target));
        target.lockBg = finder.findRequiredView(source, R.id.lock_bg, "field 'lockBg'");
        target.pin = ((ImageView) finder.castView((View) finder.findRequiredView(source, R.id.pin, "field 'pin'"), R.id.pin, "field 'pin'"));
        target.featuredBadgeWrapper = ((RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.featured_badge_wrapper, "field 'featuredBadgeWrapper'"), R.id.featured_badge_wrapper, "field 'featuredBadgeWrapper'"));
        target.categoryPriceWrapper = ((LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.category_price_wrapper, "field 'categoryPriceWrapper'"), R.id.category_price_wrapper, "field 'categoryPriceWrapper'"));
    }

    @Override
    public void unbind(T target) {
        // Only the field references are cleared; the click listener that bind set on the lock view
        // stays in place.
        target.title = null;
        target.price = null;
        target.actionIcon = null;
        target.lock = null;
        target.lockBg = null;
        target.pin = null;
        target.featuredBadgeWrapper = null;
        target.categoryPriceWrapper = null;
    }
}
