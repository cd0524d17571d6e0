/*
 * Registers or refreshes an account on the instant-messaging server for an ID by posting a signed
 * form with the Apache HTTP client, returning the raw response body. Both request methods first
 * call setAppKeyAndSecret, which can replace the static key, secret and both endpoint URLs from
 * the current environment's EnvConfigDto. These values persist across calls, so getAppKey reflects
 * the last update. Each request signs its headers with the key, a random nonce and the time in
 * seconds, then shuts its client down.
 */
package com.garnetia.imsdk.util;

import com.hr.app.avchat.b.b;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.sdk.bean.EnvConfigDto;
import com.garnetia.imsdk.sdk.config.EnumDefineConfig;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 用户网易云信的AccID和token
 *
 */
public class HttpsRequestUtil {
    /**
     * Default endpoints, used until setAppKeyAndSecret finds an environment config.
     */
    private static String generateTokenUrl = "https://api.netease.im/nimserver/user/create.action";
    private static String refreshTokenUrl = "https://api.netease.im/nimserver/user/refreshToken.action";
    //实际开发中不应该把这个写到客户端，应该写到服务器。
    private static String appKey = "YOUR_NIM_APP_KEY";
    private static String appSecret = "YOUR_NIM_APP_SECRET";
    public static String generateAccidAndToken(String tencentId) {
        // Stays empty when the request throws an IOException, so callers get an empty string on
        // network failure.
        String accidStr="";
        //按当前环境配置更新appKey和appSecret
        setAppKeyAndSecret();
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost post = new HttpPost(generateTokenUrl);
        // A UUID with its dashes removed gives a 32-character hex nonce.
        String nonce = UUID.randomUUID().toString().replaceAll("-", "");//随机数
        // Milliseconds divided by 1000 give whole seconds, e.g. 12345678 ms becomes "12345".
        String curTime = String.valueOf((new Date()).getTime() / 1000L);//当前时间
        // The secret goes only into b.a, together with the nonce and time; it is not placed in the
        // headers or the form.
        String checkSum = b.a(appSecret, nonce, curTime);//生成的校验码
        //设置公共请求头
        post.addHeader("AppKey", appKey);
        post.addHeader("Nonce", nonce);
        post.addHeader("CurTime", curTime);
        post.addHeader("CheckSum", checkSum);
        post.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");

        //post表单参数设置
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // The caller's ID is sent as the accid form field.
        nvps.add(new BasicNameValuePair("accid", tencentId));

        UrlEncodedFormEntity entity = null;
        try {
            entity = new UrlEncodedFormEntity(nvps, "utf-8");
            post.setEntity(entity);
            HttpResponse response = httpClient.execute(post);
            accidStr = EntityUtils.toString(response.getEntity(), "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Shutting down in finally releases each call's client whether or not the request
            // succeeded.
            httpClient.getConnectionManager().shutdown();
        }

        return accidStr;
    }
    /**
     * Builds the same signed request as generateAccidAndToken, sent to the refresh endpoint.
     */
    public static String refreshAccidAndToken(String tencentId) {
        String accidStr="";
        //按当前环境配置更新appKey和appSecret
        setAppKeyAndSecret();
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost post = new HttpPost(refreshTokenUrl);
        String nonce = UUID.randomUUID().toString().replaceAll("-", "");//随机数
        String curTime = String.valueOf((new Date()).getTime() / 1000L);//当前时间
        String checkSum = b.a(appSecret, nonce, curTime);//生成的校验码
        //设置公共请求头
        post.addHeader("AppKey", appKey);
        post.addHeader("Nonce", nonce);
        post.addHeader("CurTime", curTime);
        post.addHeader("CheckSum", checkSum);
        post.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");

        //post表单参数设置
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("accid", tencentId));

        UrlEncodedFormEntity entity;
        try {
            entity = new UrlEncodedFormEntity(nvps, "utf-8");
            post.setEntity(entity);
            HttpResponse response = httpClient.execute(post);
            accidStr = EntityUtils.toString(response.getEntity(), "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return accidStr;
    }

    /**
     * Returns the key from the latest setAppKeyAndSecret update, or the initial value if no
     * request has run yet.
     */
    public static String getAppKey() {
        return appKey;
    }

    private static void setAppKeyAndSecret (){
        // Every link of the config chain is null-checked; if any is null, or no EnvConfigDto
        // exists for the env type, the previous key, secret and URLs stay.
        if( null != IMApplication.getInstance().getSdkConfig()
                && null != IMApplication.getInstance().getSdkConfig().getEnvConfig()
                && null != IMApplication.getInstance().getSdkConfig().getEnvConfig().getEnvType()){
            EnumDefineConfig.MBIMEnvType mbimEnvType = IMApplication.getInstance().getSdkConfig().getEnvConfig().getEnvType();
            EnvConfigDto envConfigDto = IMApplication.getInstance().getEnvConfigDto(mbimEnvType);
            if (null != envConfigDto) {
                appKey = envConfigDto.getNimAppKey();
                appSecret = envConfigDto.getNimAppSecret();
                // The call service's account server is on this machine, beside the user server.
                generateTokenUrl = URI.create(envConfigDto.getHerenServer()).resolve("/nimserver/user/create.action").toString();
                refreshTokenUrl = URI.create(envConfigDto.getHerenServer()).resolve("/nimserver/user/refreshToken.action").toString();
            }
        }


    }
}
