/*
 * Declares the request operations the services offer: two GET forms, five POST forms that differ
 * in headers, media type and a raw JSON body, and cancellation by tag.
 */
package com.garnetia.imsdk.presentation.http;

import com.garnetia.imsdk.presentation.http.lestener.JSONObjectListener;

import java.util.Map;

public interface IHttpService<T> {

    void get(String url, JSONObjectListener listener, Object tag);

    void get(String url, Map<String, String> params, JSONObjectListener listener, Object tag);

    void post(String url, Map<String, Object> params, JSONObjectListener listener, Object tag);

    void post(String url, Map<String, Object> params, Map<String, String> headers, JSONObjectListener listener, Object tag);

    /**
     * Unlike the other POST forms, this one takes the body as a ready string instead of a
     * parameter map.
     */
    void post(String url, String content, Map headers, JSONObjectListener listener, Object tag);

    void post(String url, Map<String, Object> params, String mediaType, JSONObjectListener listener, Object tag);

    void post(String url, Map<String, Object> params, Map<String, String> headers, String mediaType, JSONObjectListener listener, Object tag);

    /**
     * The tag given to each request method is the key this cancels by.
     */
    void cancelRequest(Object tag);
}
