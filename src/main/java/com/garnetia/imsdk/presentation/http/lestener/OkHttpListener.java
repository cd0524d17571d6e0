package com.garnetia.imsdk.presentation.http.lestener;

/**
 * Use:basc回调接口
 */

public interface OkHttpListener {


}
