/*
 * The contract that ColorChooserView uses to hand its ColorSource to the chooser it shows.
 */
package com.telderix.skintoolkit.views.colorchooser;

public interface ColorChooser {
    void setColorSource(ColorSource source);
}
