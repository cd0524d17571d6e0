/*
 * Adapts the OkHttp string callback to a JSONObjectListener. Errors are forwarded together with
 * the call, and a reply body is parsed with fastjson before it is handed to onResponse.
 */
package com.garnetia.imsdk.presentation.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.presentation.http.lestener.JSONObjectListener;
import com.garnetia.imsdk.sdk.okhttp.callback.StringCallback;

import okhttp3.Call;

public class HttpStringCallBack extends StringCallback {

    private JSONObjectListener mListener;

    public HttpStringCallBack(JSONObjectListener listener) {
        mListener = listener;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        mListener.onError(call, e);
    }

    @Override
    public void onResponse(String response, int id) {
        // The request id is ignored; only the parsed body reaches the listener.
        JSONObject jsonObject = JSON.parseObject(response);
        mListener.onResponse(jsonObject);
    }
}
