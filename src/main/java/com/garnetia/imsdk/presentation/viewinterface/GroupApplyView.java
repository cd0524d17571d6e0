/*
 * Signals only whether a group application succeeded or failed.
 */
package com.garnetia.imsdk.presentation.viewinterface;

/**
 * 如果有群的界面显示群申请接口
 */
public interface GroupApplyView {
    void groupApplySuccess();
    void groupApplyError();

}
