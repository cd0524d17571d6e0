package com.garnetia.imsdk.presentation.viewinterface;

/**
 * 基础接口，其他扩展接口都可继承该接口，作为最上层
 */
public interface MvpView  {
}
