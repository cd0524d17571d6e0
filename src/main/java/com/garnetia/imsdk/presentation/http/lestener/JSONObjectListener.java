/*
 * Callback for HTTP requests whose result is a fastjson JSONObject; errors arrive with the OkHttp
 * Call and the exception.
 */
package com.garnetia.imsdk.presentation.http.lestener;

import com.alibaba.fastjson.JSONObject;

import okhttp3.Call;

/**
 * Use:json对象的回调回口
 */

public interface JSONObjectListener extends OkHttpListener {
    public void onResponse(JSONObject response);

    public void onError(Call call, Exception e);
}
