/*
 * Sends friend and account requests through the shared AbstractHttpService methods, from one
 * instance per process. Most methods build the URL from the configured server base plus a numeric
 * service code and post the params. The two Tencent calls use fixed URLs from EnvConfigCache, and
 * userProfileSet posts a ready JSON string. Only searchFriend stores its tag, so only a search can
 * be cancelled here.
 */
package com.garnetia.imsdk.presentation.http;

import com.garnetia.imsdk.presentation.http.lestener.JSONObjectListener;
import com.garnetia.imsdk.sdk.config.EnvConfigCache;

import java.util.HashMap;
import java.util.Map;

//好友关系相关接口
public class FriendHttpService extends AbstractHttpService {

    /**
     * Timestamp of the latest searchFriend call; stays null until the first search.
     */
    private Long searchFriendTag;

    private FriendHttpService() {

    }

    /**
     * The holder class creates the instance when getInstance first touches it, and the JVM does
     * that once.
     */
    static class Holder {
        public final static FriendHttpService instance = new FriendHttpService();
    }

    public static FriendHttpService getInstance() {
        return Holder.instance;
    }

    public void searchFriend(Map<String, Object> params, JSONObjectListener listener) {
        Map headers = new HashMap();
        // Only the search sends the access_token header; the other methods post an empty header
        // map.
        headers.put("access_token", "your-access-token");
        String url = EnvConfigCache.getInstance().getHerenUrlFromConfig() + "321004";
        // A new search replaces the stored tag, so an earlier search can no longer be cancelled
        // through cancelSearchFriend.
        searchFriendTag = System.currentTimeMillis();
        post(url, params, headers, listener, searchFriendTag);
    }

    /**
     * 登录;注意请求参数大小写的区别,不要写错!!
     *
     * @param params   请求参数
     * @param listener json解析回调
     */
    public void login(Map<String, Object> params, JSONObjectListener listener) {
        HashMap headers = new HashMap();
        String url = EnvConfigCache.getInstance().getHerenUrlFromConfig() + "321001";
        // login, getUserInfo, tencentRegister and userProfileSet pass the fixed tags 0, 3, 1 and
        // 2, which are not stored.
        post(url, params, headers, listener, 0);
    }

    /**
     * 获取用户信息;注意请求参数大小写的区别,不要写错!!
     *
     * @param params   请求参数
     * @param listener json解析回调
     */
    public void getUserInfo(Map<String, Object> params, JSONObjectListener listener) {
        HashMap headers = new HashMap();
        String url = EnvConfigCache.getInstance().getHerenUrlFromConfig() + "321003";
        post(url, params, headers, listener, 3);
    }

    /**
     * 注册tx账号;注意请求参数大小写的区别,不要写错!!
     *
     * @param params   请求参数
     * @param listener json解析回调
     */
    public void tencentRegister(Map<String, Object> params, JSONObjectListener listener) {
        HashMap headers = new HashMap();
        String url = EnvConfigCache.getInstance().getTecentRegisterUrl();
        post(url, params, headers, listener, 1);
    }

    public void userProfileSet(String content, JSONObjectListener listener) {
        HashMap headers = new HashMap();
        String url = EnvConfigCache.getInstance().getTecentProfileSettingUrl();
        post(url, content, headers, listener, 2);
    }


    /**
     * 关闭搜索好友请求
     */
    public void cancelSearchFriend() {
        // Before any search the tag is null and cancelRequest does nothing.
        cancelRequest(searchFriendTag);
    }
}
