/*
 * Compound view that inflates the coin layout into itself and shows a coin count that slides into
 * place each time the count is set.
 */
package com.telderix.shopping.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telderix.skintoolkit.R;

public class CoinView extends LinearLayout {

    private TextView numCoinsLabel;

    public CoinView(Context context) {
        super(context);
        init();
    }

    public CoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors. Inflating with this as the root attaches the layout's
     * children directly to this LinearLayout, so view_coin must contain num_coins_label.
     */
    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_coin, this);

        numCoinsLabel = (TextView) findViewById(R.id.num_coins_label);
    }

    public void setNumCoins(int coins) {
        numCoinsLabel.setText(Integer.toString(coins));
        // The label starts one label-height above its resting place and drops into position over
        // 800 ms, overshooting slightly. Before the first layout pass getHeight() is 0, so the
        // text simply appears without moving.
        TranslateAnimation ta = new TranslateAnimation(0,0,-numCoinsLabel.getHeight(),0);
        ta.setInterpolator(new AnticipateOvershootInterpolator());
        ta.setDuration(800);
        numCoinsLabel.startAnimation(ta);
    }

    public TextView getNumCoinsLabel() {
        return numCoinsLabel;
    }
}
