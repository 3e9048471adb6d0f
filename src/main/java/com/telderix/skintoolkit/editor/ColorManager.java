/*
 * Runs the colour editor panel. It creates the swatch row manager and uses a radio group to switch
 * between a colour-wheel picker with saturation and value bars and three RGB sliders. User changes
 * from either control are sent to the editor state. toggleShow loads the current colour into the
 * sliders and sets firstChange, so the flag passed to setColor is true only for the first edit
 * after the panel opens. Changes that do not come from the user are ignored, so loading values
 * into the controls does not write back into the state.
 */
package com.telderix.skintoolkit.editor;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;
import com.telderix.skintoolkit.R;

public class ColorManager implements SeekBar.OnSeekBarChangeListener, ColorPicker.OnColorChangedListener {

    private static final String TAG = "ColorManager";

    private EditorState editorState;

    private LinearLayout mColorEditor;
    private ColorListManager mColorListManager;

    private SeekBar rSeekbar, gSeekbar, bSeekbar;

    /**
     * Set when the panel opens and cleared after the first user edit sent to the editor state.
     */
    private boolean firstChange;

    private int r, g, b;

    private LinearLayout holoChooserWrapper;
    private LinearLayout rgbChooserWrapper;

    public ColorManager(EditorState editorState, ViewGroup mLayout) {
        this.editorState = editorState;
        mColorListManager = new ColorListManager(mLayout.getContext(), editorState, (LinearLayout)mLayout.findViewById(R.id.color_list_view));
        mColorEditor = (LinearLayout)mLayout.findViewById(R.id.color_editor);

        //setup chooser type radio group stuff
        RadioGroup chooserType = (RadioGroup)mLayout.findViewById(R.id.chooser_type);
        holoChooserWrapper = (LinearLayout)mLayout.findViewById(R.id.holo_chooser_wrap);
        rgbChooserWrapper = (LinearLayout)mLayout.findViewById(R.id.rgb_chooser_wrapper);

        RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int resId) {
                // Checked ids other than holo and rgb leave both wrappers as they are.
                if (resId == R.id.holo) {
                    holoChooserWrapper.setVisibility(View.VISIBLE);
                    rgbChooserWrapper.setVisibility(View.GONE);
                }
                else if (resId == R.id.rgb) {
                    holoChooserWrapper.setVisibility(View.GONE);
                    rgbChooserWrapper.setVisibility(View.VISIBLE);
                }
            }
        };

        chooserType.setOnCheckedChangeListener(listener);

        rSeekbar = (SeekBar)mColorEditor.findViewById(R.id.r_seekbar);
        gSeekbar = (SeekBar)mColorEditor.findViewById(R.id.g_seekbar);
        bSeekbar = (SeekBar)mColorEditor.findViewById(R.id.b_seekbar);

        rSeekbar.setOnSeekBarChangeListener(this);
        gSeekbar.setOnSeekBarChangeListener(this);
        bSeekbar.setOnSeekBarChangeListener(this);

        ColorPicker picker = (ColorPicker)mLayout.findViewById(R.id.picker);
        // The listener stays detached until the end of setup, so any change the picker reports
        // while its bars are attached is not taken as an edit.
        picker.setOnColorChangedListener(null);
        SVBar svBar = (SVBar)mLayout.findViewById(R.id.svbar);
        SaturationBar saturationBar = (SaturationBar)mLayout.findViewById(R.id.saturationbar);
        ValueBar valueBar = (ValueBar)mLayout.findViewById(R.id.valuebar);

        picker.addSVBar(svBar);
        picker.addSaturationBar(saturationBar);
        picker.addValueBar(valueBar);

        // To get the color
        picker.getColor();

        // To set the old selected color u can do it like this
        picker.setOldCenterColor(picker.getColor());

        picker.setShowOldCenterColor(false);
        picker.setOnColorChangedListener(this);


    }


    public ColorListManager getColorListManager() {
        return mColorListManager;
    }

    public void toggleShow() {
        if (mColorEditor.getVisibility() == View.VISIBLE) {
            mColorEditor.setVisibility(View.GONE);
        }
        else {
            // firstChange is set before the sliders are moved; those setProgress calls arrive with
            // fromUser false and so leave the state unchanged.
            firstChange = true;
            int color = editorState.getCurrentColor();
            rSeekbar.setProgress(android.graphics.Color.red(color));
            gSeekbar.setProgress(android.graphics.Color.green(color));
            bSeekbar.setProgress(android.graphics.Color.blue(color));
            mColorEditor.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        // Calling hide on a hidden panel does nothing.
        if (mColorEditor.getVisibility() != View.GONE) {
            mColorEditor.setVisibility(View.GONE);
        }
    }

    public boolean isShown() {
        return mColorEditor.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        if (fromUser) {
            // All three sliders are read, not only the one that moved, so the colour combines
            // their current positions: 255, 128, 0 gives Color.rgb 0xFFFF8000.
            r = rSeekbar.getProgress();
            g = gSeekbar.getProgress();
            b = bSeekbar.getProgress();
            int color = Color.rgb(r, g, b);
            editorState.setColor(color, firstChange);
            firstChange = false;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /** The picker's change; it reaches here from the user only, as programmatic ones detach this listener. */
    @Override
    public void onColorChanged(int color) {
        onColorChanged(color, true);
    }

    /**
     * Callers with a programmatic change can pass fromUser false so that it does not reach the
     * editor state.
     */
    public void onColorChanged(int color, boolean fromUser) {
        if (fromUser) {
            editorState.setColor(color, firstChange);
            firstChange = false;
        }
    }
}
