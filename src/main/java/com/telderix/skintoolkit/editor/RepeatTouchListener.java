/*
 * Calls onRepeat once when a press starts and again on a timer while it lasts, with the gap
 * between calls shrinking from 500 ms toward 100 ms. ACTION_DOWN creates a Handler and posts
 * mAction. ACTION_UP or ACTION_CANCEL removes that callback and clears the handler, so a non-null
 * mHandler marks an active press.
 */
package com.telderix.skintoolkit.editor;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

public abstract class RepeatTouchListener implements View.OnTouchListener {

    private static final int INITIAL_DELAY = 500;
    private static final int MIN_DELAY = 100;
    private static final int THRESHOLD = 10;
    private static final double APPROACH_PERCENT = 0.25;
    private View view;
    private Handler mHandler;
    private int currentDelay;

    public RepeatTouchListener(View view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.playSoundEffect(SoundEffectConstants.CLICK);
                onRepeat();
                // A second ACTION_DOWN while the timer is running is consumed without restarting
                // it.
                if (mHandler == null) {
                    mHandler = new Handler();
                    currentDelay = INITIAL_DELAY;
                    mHandler.postDelayed(mAction, currentDelay);
                } else {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mHandler != null) {
                    mHandler.removeCallbacks(mAction);
                    mHandler = null;
                } else {
                    return true;
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view still handles it normally.
        return false;
    }

    Runnable mAction = new Runnable() {
        @Override
        public void run() {
            view.playSoundEffect(SoundEffectConstants.CLICK);
            // Each tick removes a quarter of the gap above MIN_DELAY, so the delay goes 500, 400,
            // 325, 269 and so on. Once the gap drops below 10 ms, the delay snaps to exactly 100.
            int minOffset = currentDelay - MIN_DELAY;
            if (minOffset < THRESHOLD) {
                currentDelay = MIN_DELAY;
            } else {
                currentDelay -= (int) (minOffset * APPROACH_PERCENT);
            }
            onRepeat();
            // The runnable reposts itself, so it keeps repeating until onTouch removes it on
            // release.
            mHandler.postDelayed(this, currentDelay);
        }
    };

    public abstract void onRepeat();
}
