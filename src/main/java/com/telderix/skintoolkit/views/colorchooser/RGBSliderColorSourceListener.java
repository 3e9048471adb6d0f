/*
 * Applies source colors to the chooser's sliders unless they already show that color; a color with
 * alpha other than 0xFF never matches, so it is always applied.
 */
package com.telderix.skintoolkit.views.colorchooser;

class RGBSliderColorSourceListener implements ColorSource.ColorSourceListener {

    final RGBSliderColorChooserView chooser;

    RGBSliderColorSourceListener(RGBSliderColorChooserView chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onColorChanged(int color) {
        if(!(chooser.getCurrentColor() == color)) {
            chooser.setCurrentColor(color);
        }
    }
}
