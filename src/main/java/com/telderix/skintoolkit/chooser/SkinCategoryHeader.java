/*
 * A header row for a skin category: it inflates its layout into itself, binds the child views, and
 * shows the category's name, price, action icon, lock and featured badge. bindCategory fills all
 * of these from a SkinCategory and a purchased flag, and tapping the lock plays a short swinging
 * animation.
 */
package com.telderix.skintoolkit.chooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nineoldandroids.animation.ObjectAnimator;
import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.skins.SkinCategory;

/**
 * Header view for a skin category.
 */
public class SkinCategoryHeader extends LinearLayout {
    /**
     * These fields are null until init binds them, so none of the setters may run before the
     * constructor finishes.
     */
    @Bind(R.id.category_title)
    TextView title;
    @Bind(R.id.category_price_label)
    TextView price;
    @Bind(R.id.action_icon)
    ImageView actionIcon;
    @Bind(R.id.lock)
    ImageView lock;
    @Bind(R.id.lock_bg)
    View lockBg;
    @Bind(R.id.pin)
    ImageView pin;
    @Bind(R.id.featured_badge_wrapper)
    RelativeLayout featuredBadgeWrapper;
    @Bind(R.id.category_price_wrapper)
    LinearLayout categoryPriceWrapper;

    public SkinCategoryHeader(Context context) {
        super(context);
        init();
    }

    /**
     * The layout has to be inflated into this view (attachToRoot true) before ButterKnife.bind
     * runs, because the binder requires every bound id to exist already.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_skin_category_header, this, true);
        ButterKnife.bind(this, this);
    }

    /**
     * A user-created category gets the add icon and any other the basket; the lock shows only when
     * purchased is false.
     */
    public void bindCategory(SkinCategory category, boolean purchased) {
        setTitle(category.getCategoryName());
        setPrice(category.getValue());
        setActionIcon(category.isUserCreated() ? R.drawable.add : R.drawable.basket);
        setHasLock(!purchased);
        setIsFeatured(category.isFeatured());
    }

    public ImageView getActionIcon() {
        return actionIcon;
    }

    public void setActionIcon(int drawableId) {
        actionIcon.setImageResource(drawableId);
    }

    /**
     * Only a positive price shows the price row: 25 displays "25", while 0 or a negative value
     * hides the whole wrapper.
     */
    public void setPrice(int price) {
        if (price > 0) {
            categoryPriceWrapper.setVisibility(VISIBLE);
            this.price.setText(Integer.toString(price));
        } else {
            categoryPriceWrapper.setVisibility(GONE);
        }
    }

    /**
     * The lock, its background and the pin are always shown or hidden together.
     */
    public void setHasLock(boolean hasLock) {
        if (hasLock) {
            lock.setVisibility(VISIBLE);
            lockBg.setVisibility(VISIBLE);
            pin.setVisibility(VISIBLE);
        } else {
            lock.setVisibility(GONE);
            lockBg.setVisibility(GONE);
            pin.setVisibility(GONE);
        }
    }

    public void setIsFeatured(boolean featured) {
        if (featured) {
            featuredBadgeWrapper.setVisibility(VISIBLE);
        } else {
            featuredBadgeWrapper.setVisibility(GONE);
        }
    }

    /**
     * Hides the lock background and swings the lock about a pivot at its horizontal centre and one
     * fifth of the way down (50,20 for a 100 by 100 view) through 0, 45, 0, -45 and 0 degrees over
     * 1200 ms. The background stays hidden until setHasLock(true) runs again.
     */
    @OnClick(R.id.lock)
    public void rotateLock() {
        lockBg.setVisibility(GONE);
        com.nineoldandroids.view.ViewHelper.setPivotX(lock, lock.getWidth() / 2);
        com.nineoldandroids.view.ViewHelper.setPivotY(lock, lock.getHeight() / 5);
        ObjectAnimator.ofFloat(lock, "rotation", new float[]{0, 45, 0, -45, 0}).setDuration(1200L).start();
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

}
