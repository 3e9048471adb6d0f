/*
 * Compound view for a category header that inflates its layout into itself and caches the child
 * views. The adapter drives it through setters that switch parts between VISIBLE and GONE: the
 * price label, a lock group of three views and the featured badge. Tapping the lock swings it back
 * and forth.
 */
package com.telderix.skintoolkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class SkinCategoryHeader extends LinearLayout {

    private TextView title;

    private TextView price;
    private LinearLayout categoryPriceWrapper;
    private ImageView actionIcon;
    private View lockBg;
    private ImageView lock;
    private RelativeLayout featuredBadgeWrapper;
    private ImageView pin;

    /**
     * Lint NewApi is suppressed on this constructor.
     */
    @SuppressLint("NewApi")
    public SkinCategoryHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SkinCategoryHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SkinCategoryHeader(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children directly, so the findViewById
        // calls below search this view's own tree.
        layoutInflater.inflate(R.layout.skin_category_header, this);

        title = (TextView) findViewById(R.id.category_title);

        price = (TextView) findViewById(R.id.category_price_label);

        actionIcon = (ImageView) findViewById(R.id.action_icon);

        lockBg = findViewById(R.id.lock_bg);

        lock = (ImageView) findViewById(R.id.lock);

        featuredBadgeWrapper = (RelativeLayout) findViewById(R.id.featured_badge_wrapper);

        categoryPriceWrapper = (LinearLayout) findViewById(R.id.category_price_wrapper);

        pin = (ImageView) findViewById(R.id.pin);

        lock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateLock();
            }
        });

    }


    public void setTitle(String title) {
        this.title.setText(title);
    }

    /**
     * Zero or negative values hide the whole price wrapper instead of showing a number.
     */
    public void setPrice(int value) {
        if (value > 0) {
            categoryPriceWrapper.setVisibility(VISIBLE);
            price.setText(Integer.toString(value));
        } else {
            categoryPriceWrapper.setVisibility(GONE);
        }
    }

    public void setActionIcon(int actionIcon) {
        this.actionIcon.setImageResource(actionIcon);
    }

    public ImageView getActionIcon() {
        return actionIcon;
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

    public void setIsFeatured(boolean isFeatured) {
        if (isFeatured) {
            featuredBadgeWrapper.setVisibility(VISIBLE);
        } else {
            featuredBadgeWrapper.setVisibility(GONE);
        }
    }

    /**
     * Hides the lock background until setHasLock(true) shows it again. The lock pivots at half its
     * width and a fifth of its height and swings 0, 45, 0, -45, 0 degrees over 1200 ms.
     */
    public void rotateLock() {
        lockBg.setVisibility(GONE);
        ViewHelper.setPivotX(lock, lock.getWidth()/2);
        ViewHelper.setPivotY(lock, lock.getHeight() / 5);
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(lock,
                "rotation", 0f, 45f, 0f, -45f, 0f).setDuration(1200);
        rotateAnimator.start();
    }
}
