/*
 * Holds the parameter name used for the token in user-info API requests.
 */
package com.garnetia.imsdk.presentation.business;

public class AppConfig {
    /**
     * 请求用户信息的api请求时的参数
     */
    public static final String TOKEN = "access_token";
}
