package com.garnetia.imsdk.presentation.viewinterface;

import com.tencent.TIMGroupPendencyItem;

import java.util.List;

/**
 * 增加展示该页面数据的界面接口
 */
public interface GroupManageMessageView {
    /**
     * 获取群系统消息回调
     *
     * @param unreadMessages 群系统消息列表
     */
    public void onGetGroupManageMessage(List<TIMGroupPendencyItem> unreadMessages);

    /**
     * 获取群系统消息回调
     *
     * @param item    消息类型
     * @param counter 未处理消息数
     */
    public void onGetGroupManageLastMessage(final TIMGroupPendencyItem item, final long counter);
}
