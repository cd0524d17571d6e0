/*
 * Wraps one shared OkHttpClient in fluent builders. get() and postString() return builders that
 * collect the URL, parameters or body, and a tag; build() makes an okhttp Request inside a
 * RequestCall; execute enqueues it on the client's dispatcher. Answers arrive on an okhttp worker
 * thread and are posted to the main looper, so StringCallback always runs on the UI thread.
 * cancelTag finds calls by their tag in that same dispatcher.
 */
package com.garnetia.imsdk.sdk.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.garnetia.imsdk.sdk.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The module's HTTP client on okhttp: GET with query parameters and POST of a text body (a Map is
 * sent as JSON), each tagged so it can be cancelled; answers come to a StringCallback on the main
 * thread.
 */
public class OkHttpUtils {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpUtils instance = new OkHttpUtils();
    /**
     * A single client shares one connection pool and dispatcher across all requests, and that is
     * what lets cancelTag see every call.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static OkHttpUtils getInstance() {
        return instance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /** Cancels the requests with this tag, queued or running. */
    public void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            // tag must not be null, because equals is called on it. Calls built without a tag have
            // a null request tag and never match.
            if (tag.equals(call.request().tag())) call.cancel();
        }
        // Running calls are checked too. A cancelled call ends in onFailure, which still posts
        // callback.onError.
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public static class GetBuilder {
        private String url;
        private Map<?, ?> params;
        private Object tag;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public GetBuilder params(Map params) {
            this.params = params;
            return this;
        }

        public GetBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public RequestCall build() {
            // url must parse as an http or https URL. addQueryParameter percent-encodes values,
            // e.g. {q: "a b"} becomes ?q=a%20b.
            HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
            if (params != null) {
                // Keys and values go through String.valueOf, so a null value becomes the text
                // "null".
                for (Map.Entry<?, ?> e : params.entrySet()) builder.addQueryParameter(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
            return new RequestCall(new Request.Builder().url(builder.build()).tag(tag).build());
        }
    }

    public static class PostStringBuilder {
        /**
         * content defaults to an empty string, so a post without content sends a zero-length body.
         */
        private String url, content = "";
        private Map<?, ?> headers;
        /**
         * The default type is JSON in UTF-8, which matches content(Map); call mediaType for any
         * other text format.
         */
        private MediaType mediaType = JSON_TYPE;
        private Object tag;

        public PostStringBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostStringBuilder headers(Map headers) {
            this.headers = headers;
            return this;
        }

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        /** The map as a JSON object. */
        public PostStringBuilder content(Map content) {
            // fastjson serializes the map, e.g. {a=1} becomes {"a":1}.
            this.content = JSON.toJSONString(content);
            return this;
        }

        public PostStringBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public PostStringBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public RequestCall build() {
            Headers.Builder h = new Headers.Builder();
            if (headers != null) {
                for (Map.Entry<?, ?> e : headers.entrySet()) h.add(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
            return new RequestCall(new Request.Builder().url(url).headers(h.build()).post(RequestBody.create(mediaType, content)).tag(tag).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public void execute(final StringCallback callback) {
            // The handler is bound to the main looper, so execute may be called from any thread.
            final Handler main = new Handler(Looper.getMainLooper());
            instance.client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e, 0);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) throws IOException {
                    // The body is read on the worker thread before posting, because reading it is
                    // blocking I/O; string() also closes it.
                    final String body = response.body().string();
                    // A non-2xx status goes to onError with the body in the exception message. The
                    // id is always 0 on both paths.
                    final boolean ok = response.isSuccessful();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ok) callback.onResponse(body, 0);
                            else callback.onError(call, new IOException("HTTP " + body), 0);
                        }
                    });
                }
            });
        }
    }
}
