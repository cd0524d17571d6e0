/*
 * OkHttpUtils always passes 0 as id and calls both methods on the main thread.
 */
package com.garnetia.imsdk.sdk.okhttp.callback;

import okhttp3.Call;

/** The answer of an OkHttpUtils request as text, on the main thread. */
public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
