/*
 * Wraps a custom element whose JSON field userAction marks the kind. One constructor reads it from
 * a received message; the other builds an outgoing one. The display, summary and save overrides
 * are empty.
 */
package com.garnetia.imsdk.model;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.view.adapter.ChatAdapter;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import java.nio.charset.StandardCharsets;

/** A signal between the two sides, not shown as a row: the peer is typing, or a message it can't read. */
public class CustomMessage extends Message {
    public enum Type {
        TYPING, INVALID
    }

    private final Type type;

    public CustomMessage(TIMMessage message) {
        this.message = message;
        Type type = Type.INVALID;
        try {
            // Expects the first element to be a custom element holding UTF-8 JSON. "typing" gives
            // TYPING; any other value, missing JSON or a runtime failure such as a wrong element
            // type leaves INVALID.
            JSONObject json = JSONObject.parseObject(new String(((TIMCustomElem) message.getElement(0)).getData(), StandardCharsets.UTF_8));
            if (json != null && "typing".equals(json.getString("userAction"))) type = Type.TYPING;
        } catch (RuntimeException e) {
        }
        this.type = type;
    }

    public CustomMessage(Type type) {
        this.type = type;
        message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        JSONObject json = new JSONObject();
        // Writes "typing" for TYPING and "invalid" otherwise, so a message built as TYPING reads
        // back as TYPING through the other constructor.
        json.put("userAction", type == Type.TYPING ? "typing" : "invalid");
        elem.setData(json.toJSONString().getBytes(StandardCharsets.UTF_8));
        message.addElement(elem);
    }

    public Type getType() {
        return type;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
    }

    @Override
    public String getSummary() {
        return "";
    }

    @Override
    public void save() {
    }
}
