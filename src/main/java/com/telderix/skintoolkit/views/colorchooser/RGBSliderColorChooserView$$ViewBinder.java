/*
 * Looks up the red, green and blue seek bars inside a source view by id and assigns them to the
 * chooser's fields; unbind clears those fields again.
 */
package com.telderix.skintoolkit.views.colorchooser;

import android.view.View;
import android.widget.SeekBar;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.telderix.skintoolkit.R;

public class RGBSliderColorChooserView$$ViewBinder<T extends RGBSliderColorChooserView> implements ViewBinder<T> {

    @Override
    public void bind(Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent, and the quoted field name only labels that
        // failure.
        view = finder.findRequiredView(source, R.id.r_seekbar, "field 'rSeekbar'");
        target.rSeekbar = finder.castView(view, R.id.r_seekbar, "field 'rSeekbar'");
        view = finder.findRequiredView(source, R.id.g_seekbar, "field 'gSeekbar'");
        target.gSeekbar = finder.castView(view, R.id.g_seekbar, "field 'gSeekbar'");
        view = finder.findRequiredView(source, R.id.b_seekbar, "field 'bSeekbar'");
        target.bSeekbar = finder.castView(view, R.id.b_seekbar, "field 'bSeekbar'");
    }

    
    @Override
    public void unbind(T target) {
        // After this the chooser's seek bar fields are null, so any later slider access on it
        // would throw.
        target.rSeekbar = null;
        target.gSeekbar = null;
        target.bSeekbar = null;
    }
}
