/*
 * Shared IM SDK account settings as compile-time constants, which Java inlines into callers, so
 * changes need those callers recompiled.
 */
package com.garnetia.imsdk.sdk;

public class Constant {

    //腾讯聊天的accountType，可在系统配置中看到
    public static final int ACCOUNT_TYPE      =        0;
    public static final int SDK_APPID         =        0;
    public static final String USER_NAME      =        "imsdk_admin";
    public static final String USER_SIGN      =        "YOUR_USER_SIGN";

    public final static String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";

}
