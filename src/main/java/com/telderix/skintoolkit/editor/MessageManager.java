/*
 * Shows short text messages in a holder layout, with one view per message id, and removes each one
 * 2.5 seconds after its last post. The class is itself a Handler: postMessage queues a delayed
 * message whose what field is the id, and either handleMessage or a dismissal from the view
 * removes that id's view. Posting an id that already has a view reuses the view, replaces its text
 * and restarts its timer.
 */
package com.telderix.skintoolkit.editor;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telderix.skintoolkit.MainActivity;
import com.telderix.skintoolkit.R;
import com.telderix.skintoolkit.views.MessageView;

import java.util.WeakHashMap;

public class MessageManager extends Handler implements MessageView.MessageViewListener {
    private static final String TAG = "MessageManager";
    private Handler handler;
    private MainActivity activity;

    private LinearLayout messageHolder;

    private WeakHashMap<Integer, MessageView> messageViews;

    public MessageManager(MainActivity activity, ViewGroup mLayout) {
        this.activity = activity;
        this.messageViews = new WeakHashMap<Integer, MessageView>();

        messageHolder = (LinearLayout) mLayout.findViewById(R.id.message_holder);
    }

    public void postMessage(String message, int messageId) {
        MessageView messageView = messageViews.get(messageId);
        if (messageView == null) {
            messageView = new MessageView(activity);
            messageView.setMessageId(messageId);
            messageHolder.addView(messageView);
        }

        messageViews.put(messageId, messageView);
        messageView.setText(message);
        messageView.setMessageViewListener(this);

        Message m = new Message();
        m.what = messageId;

        // Restart the dismissal timer for this message.
        this.removeMessages(messageId);

        this.sendMessageDelayed(m, 2500);
    }

    @Override
    public void onDismissMessage(int messageId) {
        removeMessageView(messageId);
    }

    /**
     * Does nothing if the id has no view, so a timer that fires after a manual dismissal finds
     * nothing to remove.
     */
    private void removeMessageView(int messageId) {
        MessageView currentView = messageViews.get(messageId);
        if (currentView != null) {
            messageHolder.removeView(currentView);
            messageViews.remove(messageId);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        removeMessageView(msg.what);
    }
}
