/*
 * Callbacks a presenter uses to hand user-search results to the add-friend screen: paged lists, an
 * empty result, failures, footer removal and SDK profiles.
 */
package com.garnetia.imsdk.presentation.viewinterface;

import com.garnetia.imsdk.presentation.bean.BaseUser;
import com.tencent.TIMUserProfile;

import java.util.List;

/**
 * Both paging callbacks carry the same BaseUser list type, so only the method chosen tells the
 * screen which page arrived.
 */
public interface AddFriendView {
    /**
     * 结果相应，第一页
     * @param listUser
     */
    void resultGetResultCodeSuccPageIndex1(List<BaseUser> listUser);

    /**
     * 搜索到的用户没有数据
     */
    void listViewNotData();

    /**
     * 结果相应，第N页
     * @param listUser
     */
    void resultGetResultCodeSuccPageIndexN(List<BaseUser> listUser);

    /**
     * 列表结果相应失败
     */
    void resultGetResultCodeFail();

    /**
     * 移除列表底部视图
     */
    void removeFooterView();

    /**
     * 搜索失败，搜索帐号网络请求失败
     */
    void searchUserError();
    /**
     * 搜索失败，搜索好友网络请求失败
     */
    void searchFriendError();

    /**
     * 获取用户信息
     * @param data
     */
    void showUserInfo(List<TIMUserProfile> data);
}
