package com.garnetia.imsdk.model;

import android.content.Context;
import android.view.View;

import com.garnetia.imsdk.util.TimeUtil;
import com.garnetia.imsdk.view.adapter.ChatAdapter;
import com.tencent.TIMMessage;

/**
 * 自定义系统消息
 */
@SuppressWarnings("unused")
public class CustomSystemMessage extends Message {

    /**
     * 构造函数
     *
     * @param message 消息
     */
    public CustomSystemMessage(TIMMessage message) {
        this.message = message;
    }

    private String systemMsg = "";
    /**
     * A message built this way has an empty TIMMessage of its own, made now (its time), and the
     * text returned by getSummary().
     */
    public CustomSystemMessage(String systemMsg){
        this.message = new TIMMessage();
        this.systemMsg = systemMsg;
    }

    /**
     * 显示消息
     *
     * @param viewHolder 界面样式
     * @param context    显示消息的上下文
     */
    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        // Whether the time header is shown is decided earlier by setHasTime.
        viewHolder.systemTime.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        viewHolder.systemTime.setText(TimeUtil.getChatTimeStr(message.timestamp()));
        viewHolder.systemMessage.setVisibility(View.VISIBLE);
        viewHolder.systemMessage.setText(getSummary());
    }

    private boolean hasTime;

    /**
     * 取是否有时间
     *
     * @return
     */
    public boolean getHasTime() {
        return hasTime;
    }

    /**
     * 设置是否有时间
     *
     * @param message
     */
    @Override
    public void setHasTime(TIMMessage message) {
        // With no previous message, the time is always shown. Otherwise it is shown only when the
        // gap exceeds 60, e.g. 1070 after 1000 shows it, but 1050 after 1000 does not.
        if (message == null){
            hasTime = true;
        } else {
            hasTime = this.message.timestamp() - message.timestamp() > 60;
        }
    }

    /**
     * 取消息摘要
     *
     * @return 消息摘要字符串
     */
    @Override
    public String getSummary() {
        return systemMsg;
    }

    /**
     * 保存自定义系统消息
     */
    @Override
    public void save() {

    }
}
