/*
 * A LinearLayout that inflates view_skin into itself and binds its ImageView. Callers can then
 * resize that image, start or stop a pulsing fade on it, and show a bitmap drawn without
 * smoothing. Each setter dereferences skinImage, so it relies on the constructor having already
 * inflated and bound the layout.
 */
package com.telderix.skintoolkit.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telderix.skintoolkit.R;

public class SkinView extends LinearLayout {
    @Bind(R.id.skin_preview_image) ImageView skinImage;


    public SkinView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaching the layout to this view (third argument true) puts skin_preview_image inside
        // it, so the bind on the next line can find it.
        inflater.inflate(R.layout.view_skin, this, true);
        ButterKnife.bind(this, this);
    }

    public void setSkinSize(int width, int height) {
        // New params replace whatever the layout set, so any margins or rules from the XML are
        // dropped.
        skinImage.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
    }

    public ImageView getSkinImage() {
        return skinImage;
    }

    public void setIsBlinking(boolean isBlinking) {
        if (isBlinking) {
            // Fades from full opacity to a quarter over 800 ms, and REVERSE then plays it back, so
            // one pulse takes 1600 ms and repeats until clearAnimation.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.25f);
            alphaAnimation.setRepeatCount(AlphaAnimation.INFINITE);
            alphaAnimation.setDuration(800);
            alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
            skinImage.startAnimation(alphaAnimation);
        } else {
            skinImage.clearAnimation();
        }
    }

    @SuppressLint("NewApi")
    public void setPreviewImage(Bitmap image) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            skinImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), image);
        // With anti-aliasing, dithering and filtering all off, an enlarged bitmap keeps hard pixel
        // edges instead of blurring.
        bitmapDrawable.setAntiAlias(false);
        bitmapDrawable.setDither(false);
        bitmapDrawable.setFilterBitmap(false);
        skinImage.setImageDrawable(bitmapDrawable);
    }
}
