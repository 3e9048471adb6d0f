/*
 * A LinearLayout that inflates view_speech_bubble into itself, binds its title and message
 * TextViews, and fills both through setTexts. Binding happens in the constructor, so setTexts
 * works as soon as the view exists.
 */
package com.telderix.skintoolkit.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telderix.skintoolkit.R;

public class SpeechBubbleView extends LinearLayout {
    @Bind(R.id.bubble_title) TextView title;
    @Bind(R.id.bubble_message) TextView message;

    public SpeechBubbleView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_speech_bubble, this, true);
        ButterKnife.bind(this, this);
    }

    public void setTexts(String title, String message) {
        // The parameters shadow the bound fields, so the fields must be reached through this.
        this.title.setText(title);
        this.message.setText(message);
    }
}
