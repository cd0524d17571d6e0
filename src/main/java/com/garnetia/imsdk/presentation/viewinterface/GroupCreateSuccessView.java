package com.garnetia.imsdk.presentation.viewinterface;

/**
 * 创建群页面接口
 */
public interface GroupCreateSuccessView {
    /**
     * 创建群成功
     */
    void createGroupSuccess();

    /**
     * 创建群失败
     *
     * @param code
     */
    void createGroupError(int code);
}
