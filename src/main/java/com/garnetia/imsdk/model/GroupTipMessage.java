/*
 * Turns a group notice into a centred system line such as "<name> joined", in place of a chat
 * bubble. The line names the member who made the change by friend name where there is one, and by
 * user id otherwise.
 */
package com.garnetia.imsdk.model;

import android.content.Context;
import android.view.View;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.view.adapter.ChatAdapter;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMMessage;

/** A group notice: someone joined or left. */
public class GroupTipMessage extends Message {

    public GroupTipMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // Both bubble panels are hidden, so a recycled row shows no leftover bubble.
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.systemMessage.setVisibility(View.VISIBLE);
        viewHolder.systemMessage.setText(getSummary());
    }

    @Override
    public String getSummary() {
        // Only the first element is read. It is cast to a tips element, so a message whose first
        // element is of another kind fails here.
        TIMGroupTipsElem elem = (TIMGroupTipsElem) message.getElement(0);
        String name = FriendDataStructure.getInstance().getFriendName(elem.getOpUser());
        // An empty friend name means the member is not a known friend, and the raw user id is
        // shown instead.
        return (name.isEmpty() ? elem.getOpUser() : name)
                + IMApplication.getContext().getString(elem.isJoin() ? R.string.summary_group_join : R.string.summary_group_quit);
    }

    /**
     * There is no file to save, so this does nothing.
     */
    @Override
    public void save() {
    }
}
