/*
 * Fetches user info from the own account server. getHerenUserInfo resolves the server base URL,
 * appends the service code, adds a token header and posts the params with a timestamp tag. The
 * base URL starts from a built-in default and is replaced by the server configured for the current
 * environment type when one is set.
 */
package com.garnetia.imsdk.presentation.http;

import android.text.TextUtils;

import com.garnetia.imsdk.presentation.http.lestener.JSONObjectListener;
import com.garnetia.imsdk.sdk.bean.EnvConfigDto;
import com.garnetia.imsdk.sdk.config.EnumDefineConfig;
import com.garnetia.imsdk.sdk.config.EnvConfigCache;
import com.garnetia.imsdk.sdk.config.MBIMSDKConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 自有账号系统的用户信息接口
 */


public class HerenUserInfoService extends AbstractHttpService {

    private Long getHerenUserInfoTag;

    private HerenUserInfoService() {

    }


    public static class Holder {
        public final static HerenUserInfoService instance = new HerenUserInfoService();
    }

    public static HerenUserInfoService getInstance() {
        return Holder.instance;
    }

    /**
     * Falls back to the default when the SDK has no environment config, the cache has no map, the
     * environment has no entry, or its server string is null or empty.
     */
    private String getHerenUrlFromConfig() {
        String url = "http://203.0.113.10:9078/hr-imsdk-ws/services/";
        if (MBIMSDKConfig.getInstance().getEnvConfig() != null) {
            EnumDefineConfig.MBIMEnvType envType = MBIMSDKConfig.getInstance().getEnvConfig().getEnvType();
            if (EnvConfigCache.getInstance().getEnvConfigDtoMap() != null) {
                EnvConfigDto envConfigDto = EnvConfigCache.getInstance().getEnvConfigDto(envType);
                if (envConfigDto != null && !TextUtils.isEmpty(envConfigDto.getHerenServer())) {
                    url = envConfigDto.getHerenServer();
                }
            }
        }
        return url;
    }

    /**
     * 获取用户信息;注意请求参数大小写的区别,不要写错!!
     */
    public void getHerenUserInfo(Map<String, Object> params, JSONObjectListener listener) {
        Map headers = new HashMap();
        headers.put("access_token", "your-access-token");
        // No separator is added, so a configured base must end with its own slash, as the default
        // does. For example, a base ending in services/ yields services/321003.
        String url = getHerenUrlFromConfig() + "321003";
        getHerenUserInfoTag = System.currentTimeMillis();
        post(url, params, headers, listener, getHerenUserInfoTag);
    }

}
