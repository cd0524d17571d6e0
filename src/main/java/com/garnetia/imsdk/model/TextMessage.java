/*
 * Handles text messages. It builds them from a received message, from a saved draft, or from typed
 * input. Display and summary both concatenate the text elements in order and skip every other kind
 * of element, so a message that mixes in other elements shows only its text.
 */
package com.garnetia.imsdk.model;

import android.content.Context;
import android.text.Editable;
import com.garnetia.imsdk.view.adapter.ChatAdapter;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMTextElem;

import java.util.List;

/** A text message. */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    /** The draft's text, as a message that is not sent. */
    public TextMessage(TIMMessageDraft draft) {
        message = new TIMMessage();
        // Every element of the draft is copied in, whatever its kind. Only the text elements later
        // show.
        for (TIMElem elem : draft.getElems()) message.addElement(elem);
    }

    public TextMessage(Editable text) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text.toString());
        message.addElement(elem);
    }

    /** The text of the elements. */
    public static CharSequence getString(List<TIMElem> elems, Context context) {
        StringBuilder text = new StringBuilder();
        for (TIMElem elem : elems) {
            if (elem instanceof TIMTextElem) text.append(((TIMTextElem) elem).getText());
        }
        return text;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        showText(viewHolder, context, getSummary());
    }

    @Override
    public String getSummary() {
        StringBuilder text = new StringBuilder();
        // For example, the elements text "Hi", an image, and text "!" give "Hi!".
        for (int i = 0; i < message.getElementCount(); i++) {
            if (message.getElement(i) instanceof TIMTextElem) text.append(((TIMTextElem) message.getElement(i)).getText());
        }
        return text.toString();
    }

    @Override
    public void save() {
    }
}
