/*
 * Forms the base of every chat message type. It wraps the IM service's TIMMessage and binds it to
 * a recycled row of the chat list. Subclasses call clearView, or showText, which calls it, and
 * only then add their views and click listener to the bubble from getBubbleView. Otherwise a
 * reused row keeps the old content or listener. The caller sets hasTime through setHasTime and
 * desc through setDesc before binding, and clearView applies them.
 */
package com.garnetia.imsdk.model;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.util.TimeUtil;
import com.garnetia.imsdk.view.adapter.ChatAdapter;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

/** A chat message as the chat list shows it, over the IM service's TIMMessage. */
public abstract class Message {
    /**
     * Subclasses set this in their constructors, and every method here assumes it is non-null.
     */
    protected TIMMessage message;
    /**
     * This field is only written by setHasTime and is false until that is called.
     */
    private boolean hasTime;
    /**
     * When null, the note under the message is hidden.
     */
    private String desc;

    public TIMMessage getMessage() {
        return message;
    }

    /** Binds the message to a row of the chat list. */
    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    /** A line for the conversation list and notifications. */
    public abstract String getSummary();

    /** Saves the message's file to the device. */
    public abstract void save();

    /** The bubble on the sender's side, shown, with the other side hidden; in a group, the sender's name above it. */
    public RelativeLayout getBubbleView(ChatAdapter.ViewHolder viewHolder) {
        viewHolder.systemMessage.setVisibility(View.GONE);
        // Each call resets every panel's visibility, so calling this again on the same row returns
        // the same bubble with nothing else changed.
        viewHolder.leftPanel.setVisibility(isSelf() ? View.GONE : View.VISIBLE);
        viewHolder.rightPanel.setVisibility(isSelf() ? View.VISIBLE : View.GONE);
        // A message with no conversation is treated as not being in a group, and its sender line
        // stays hidden.
        boolean group = message.getConversation() != null && message.getConversation().getType() == TIMConversationType.Group;
        String name = FriendDataStructure.getInstance().getFriendName(getSender());
        viewHolder.sender.setVisibility(group ? View.VISIBLE : View.GONE);
        viewHolder.sender.setText(name.isEmpty() ? getSender() : name);
        return isSelf() ? viewHolder.rightMessage : viewHolder.leftMessage;
    }

    /** Empties the bubble and shows the time above it when setHasTime asked for it. */
    public void clearView(ChatAdapter.ViewHolder viewHolder) {
        // Views added for the previous message bound to this row are removed.
        getBubbleView(viewHolder).removeAllViews();
        getBubbleView(viewHolder).setOnClickListener(null);
        viewHolder.systemTime.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        // The time text is set even when it is hidden, so it never shows a stale value when it
        // becomes visible.
        viewHolder.systemTime.setText(TimeUtil.getChatTimeStr(message.timestamp()));
        viewHolder.rightDesc.setVisibility(desc == null ? View.GONE : View.VISIBLE);
        // desc is shown only in the right-hand row area, beside one's own messages.
        viewHolder.rightDesc.setText(desc);
    }

    /** Shows text in the bubble. */
    protected void showText(ChatAdapter.ViewHolder viewHolder, Context context, String text) {
        clearView(viewHolder);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Text is white on one's own bubble and black on the other side's.
        textView.setTextColor(context.getResources().getColor(isSelf() ? R.color.white : R.color.black));
        textView.setText(text);
        getBubbleView(viewHolder).addView(textView);
        showStatus(viewHolder);
    }

    /** The sending progress or the failure mark of one's own message. */
    public void showStatus(ChatAdapter.ViewHolder viewHolder) {
        // Each indicator is hidden outside its status, so a message that has finished sending
        // clears both marks on a recycled row.
        viewHolder.sending.setVisibility(message.status() == TIMMessageStatus.Sending ? View.VISIBLE : View.GONE);
        viewHolder.error.setVisibility(isSendFail() ? View.VISIBLE : View.GONE);
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    public String getSender() {
        // A null sender becomes an empty string, so callers can call isEmpty and use it in text
        // without a null check.
        return message.getSender() == null ? "" : message.getSender();
    }

    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    public void remove() {
        message.remove();
    }

    /** A note under one's own message (e.g. why it was refused). */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /** The time shows above the first message and after a gap of more than five minutes. */
    public void setHasTime(TIMMessage previous) {
        // Timestamps here are in seconds. For example, if the previous message has 1000, a message
        // at 1301 gives a gap of 301, which exceeds 300, and the time is shown; a message at 1300
        // gives 300, and it is not. With no previous message, the time is always shown.
        hasTime = previous == null || message.timestamp() - previous.timestamp() > 300;
    }
}
