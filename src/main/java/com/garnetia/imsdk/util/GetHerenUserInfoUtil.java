/*
 * Looks up one user's profile by ID through HerenUserInfoService and turns a successful reply into
 * a BaseUser. getHerenUserInfo only forwards to getUserInfo, which sends the ID under the key
 * herenId and registers a listener that adds the parsed user to the list it returns.
 */
package com.garnetia.imsdk.util;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.presentation.bean.BaseUser;
import com.garnetia.imsdk.presentation.http.HerenUserInfoService;
import com.garnetia.imsdk.presentation.http.JSONUtil.TypeUtils;
import com.garnetia.imsdk.presentation.http.lestener.JSONObjectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Each getUserInfo call returns a new list of its own, which only its own response fills when it
 * arrives.
 */
public class GetHerenUserInfoUtil {
    private static List<BaseUser> users;
    private static Handler handler = new Handler();
    public static List<BaseUser> getHerenUserInfo( String tencentId){
        return getUserInfo(tencentId);
    }
    public static  List<BaseUser> getUserInfo(String tencentId) {
        // The list is returned as soon as the request is handed to the service, so it holds the
        // user only after the listener has run.
        final List<BaseUser> users=new ArrayList<>();
        HashMap<String, Object> param = new HashMap<>();
        param.put("herenId", tencentId);
        HerenUserInfoService.getInstance().getHerenUserInfo(param, new JSONObjectListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Only a response whose code string is "0" adds a user; any other code adds
                // nothing.
                if(response.getString("code").equals("0")){
                    // The data object is converted field by field into a BaseUser.
                    BaseUser user= TypeUtils.castToJavaBean(response.getJSONObject("data"), BaseUser.class);
                    users.add(user);
                }else{
                    response.getString("message");
                }
            }
            // A failed request adds nothing, so the caller's list stays empty.
            @Override
            public void onError(Call call, Exception e) {
            }
        });
        return users;
    }
}
