/*
 * Posts the account-import request, with no extra headers, to the Tencent register URL from
 * EnvConfigCache, using one shared instance.
 */
package com.garnetia.imsdk.presentation.http;

import com.garnetia.imsdk.presentation.http.lestener.JSONObjectListener;
import com.garnetia.imsdk.sdk.config.EnvConfigCache;

import java.util.Map;

public class InputAccountHttpService extends AbstractHttpService{

    private long inputTXAccountTag;
    private InputAccountHttpService(){}

    static class Holder{
        public final static InputAccountHttpService instance = new InputAccountHttpService();
    }

    public static InputAccountHttpService getInstance(){
        return Holder.instance;
    }


    public void inputTXAccount(Map<String, Object> params, JSONObjectListener listener){
        // Each call stores its start time as the tag, so cancelInputTXAccount cancels only the
        // most recent request.
        inputTXAccountTag = System.currentTimeMillis();
        String url = EnvConfigCache.getInstance().getTecentRegisterUrl();
        post(url, params, listener, inputTXAccountTag);
    }

    public void cancelInputTXAccount(){
        cancelRequest(inputTXAccountTag);
    }

}
