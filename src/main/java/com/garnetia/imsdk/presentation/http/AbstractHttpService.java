/*
 * Implements each IHttpService request by building an OkHttpUtils GET or string POST and running
 * it with an HttpStringCallBack, which turns the reply text into a JSONObject for the listener.
 * Subclasses only choose URLs, headers and tags, then call these methods. The tag attached to a
 * request is what cancelRequest later matches, so a subclass that wants to cancel must keep the
 * tag it passed.
 */
package com.garnetia.imsdk.presentation.http;

import com.garnetia.imsdk.presentation.http.lestener.JSONObjectListener;
import com.garnetia.imsdk.sdk.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.MediaType;

public abstract class AbstractHttpService implements IHttpService {

    @Override
    public void get(String url, JSONObjectListener listener, Object tag) {
        OkHttpUtils.get().url(url).tag(tag).build().execute(new HttpStringCallBack(listener));
    }

    @Override
    public void get(String url, Map params, JSONObjectListener listener, Object tag) {
        OkHttpUtils.get().url(url).params(params).tag(tag).build().execute(new HttpStringCallBack(listener));
    }

    @Override
    public void post(String url, Map params, JSONObjectListener listener, Object tag) {
        // The Map forms hand the map to content() of the postString builder. This form sets no
        // headers and no media type.
        OkHttpUtils.postString().url(url).content(params).tag(tag).build().execute(new HttpStringCallBack(listener));
    }

    @Override
    public void post(String url, Map params, Map headers, JSONObjectListener listener, Object tag) {
        OkHttpUtils.postString().url(url).headers(headers).content(params).tag(tag).build().execute(new HttpStringCallBack(listener));
    }

    /**
     * 直接传入json串的post请求，而不是传入Map<String,Object>
     */
    @Override
    public void post(String url, String content, Map headers, JSONObjectListener listener, Object tag) {
        OkHttpUtils.postString().url(url).headers(headers).content(content).tag(tag).build().execute(new HttpStringCallBack(listener));
    }

    @Override
    public void post(String url, Map params, String mediaType, JSONObjectListener listener, Object tag) {
        // The media type string is parsed with OkHttp's MediaType.parse before it reaches the
        // builder.
        OkHttpUtils.postString().url(url).mediaType(MediaType.parse(mediaType)).content(params).tag(tag).build().execute(new HttpStringCallBack(listener));
    }

    @Override
    public void post(String url, Map params, Map headers, String mediaType, JSONObjectListener listener, Object tag) {
        OkHttpUtils.postString().url(url).headers(headers).mediaType(MediaType.parse(mediaType)).content(params).tag(tag).build().execute(new HttpStringCallBack(listener));
    }

    @Override
    public void cancelRequest(Object tag) {
        // A null tag is skipped, so cancelling before any request has been tagged does nothing.
        if(tag != null){
            OkHttpUtils.getInstance().cancelTag(tag);
        }
    }
}
