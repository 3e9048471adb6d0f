/*
 * Displays a single row of the import screen, holding a progress bar, a message text, an indicator
 * image and a cancel button. The constructor inflates the row layout into this LinearLayout and
 * binds the four widgets. setImportMessage and setCancelClickListener are shortcuts for the
 * message and cancel button. Beyond those, callers change progress, icon and visibility through
 * the getters, which hand out the widgets themselves. Only the Context constructor exists, so the
 * view is built in code rather than from XML.
 */
package com.telderix.skintoolkit.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telderix.skintoolkit.R;

public class ImportItemView extends LinearLayout {

    @Bind(R.id.import_progressbar)
    ProgressBar progressBar;

    @Bind(R.id.import_message)
    TextView importMessage;

    @Bind(R.id.import_indicator_image)
    ImageView importIndicator;

    @Bind(R.id.cancel_indicator_image)
    ImageButton cancelIndicator;

    public ImportItemView(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        // Gets the inflater from the context's system service instead of LayoutInflater.from; both
        // give the context's inflater.
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Passing this as root attaches the inflated children to this view.
        inflater.inflate(R.layout.view_importing_item, this);
        // Binding must come after inflation so the ids resolve to the inflated widgets.
        ButterKnife.bind(this, this);
    }

    public void setCancelClickListener(OnClickListener cancelClickListener) {
        // Replaces any earlier listener on the cancel button.
        this.cancelIndicator.setOnClickListener(cancelClickListener);
    }

    public void setImportMessage(String message){
        this.importMessage.setText(message);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public ImageView getImageView() {
        return importIndicator;
    }

    public TextView getTextView() {
        return importMessage;
    }

    public ImageButton getCancelButton() {
        return cancelIndicator;
    }
}
