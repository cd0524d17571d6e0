/*
 * Returns patient lookups; both success and failure echo a from string alongside any result.
 */
package com.garnetia.imsdk.presentation.viewinterface;

import com.garnetia.imsdk.presentation.bean.BaseUser;

import java.util.List;

public interface HerenUserInfoView {
    /**
     * 获取病人信息成功
     */
    void getHerenUserInfoSuccess(String from, List<BaseUser> retHR);
    /**
     * 获取病人信息失败
     */
    void getHerenUserInfoError(String from);

}
