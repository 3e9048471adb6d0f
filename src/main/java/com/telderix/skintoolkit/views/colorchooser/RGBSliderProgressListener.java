/*
 * Sends user-driven slider moves to the chooser's color source, ignoring programmatic changes and
 * touch start and stop.
 */
package com.telderix.skintoolkit.views.colorchooser;

import android.widget.SeekBar;

class RGBSliderProgressListener implements SeekBar.OnSeekBarChangeListener {

    final RGBSliderColorChooserView chooser;

    RGBSliderProgressListener(RGBSliderColorChooserView chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(fromUser && chooser.colorSource != null) {
            int color = chooser.getCurrentColor();
            // The flag is true only for the first user change since the view was created, because
            // hasChanged is set next and never reset here.
            chooser.colorSource.setColor(color, !chooser.hasChanged);
            chooser.hasChanged = true;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Intentionally left empty
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Intentionally left empty
    }
}
