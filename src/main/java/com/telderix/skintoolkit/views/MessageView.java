/*
 * Dismissible message bar: it inflates message_layout into this RelativeLayout, shows text set
 * through setText, and on a tap of the dismiss button reports its message id to the registered
 * MessageViewListener. The id is only a tag for the listener; it has no effect on the display.
 */
package com.telderix.skintoolkit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telderix.skintoolkit.R;

public class MessageView extends RelativeLayout {

    public static interface MessageViewListener {

        /**
         * Receives the id last given to setMessageId, 0 if none was set.
         */
        void onDismissMessage(int messageId);
    }

    private TextView messageLabel;
    private ImageButton dismissButton;

    private int messageId;

    private MessageViewListener messageViewListener;

    public MessageView(Context context, AttributeSet attrs, int defStyle) {
        // Only context and attrs reach the superclass here.
        super(context, attrs);
        init();
    }

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MessageView(Context context) {
        super(context);
        init();
    }

    public void setText(String text) {
        messageLabel.setText(text);
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // A non-null root with no attach flag attaches the inflated layout to this view.
        inflater.inflate(R.layout.message_layout, this);

        messageLabel = (TextView) findViewById(R.id.message_text);
        dismissButton = (ImageButton) findViewById(R.id.dismiss_button);
        dismissButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is read when clicked, so setMessageViewListener must be called
                // before the dismiss button can be clicked.
                messageViewListener.onDismissMessage(messageId);
            }
        });
    }

    /**
     * Replaces any earlier listener; only one is notified.
     */
    public void setMessageViewListener(MessageViewListener messageViewListener) {
        this.messageViewListener = messageViewListener;
    }
}
