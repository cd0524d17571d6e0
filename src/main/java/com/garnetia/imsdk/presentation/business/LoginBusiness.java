/*
 * Wraps login and logout against the Tencent IM SDK in static methods. loginIm builds a TIMUser
 * from the fixed account type and app id plus the caller's identifier, then passes it to
 * TIMManager with the signature and callback. logout only forwards the callback.
 */
package com.garnetia.imsdk.presentation.business;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;

// 封装了账号登录、登出逻辑
public class LoginBusiness {

    private static final String TAG = "LoginBusiness";

    // 腾讯云应用配置，需替换为实际值
    private static final int ACCOUNT_TYPE = 0;
    private static final int SDK_APP_ID = 0;

    private LoginBusiness() {
        // 工具类，不允许实例化
    }

    /**
     * 登录IM服务器，使用用户名和usersig登录
     * @param identify 用户名
     * @param userSig 用户签名
     * @param cb callback
     */
    public static void loginIm(String identify, String userSig, TIMCallBack cb){
        // A null name or signature returns at once without calling the callback, so the caller
        // gets no reply at all.
        if(identify == null|| userSig == null){
            return;
        }
        TIMUser user = new TIMUser();
        //腾讯云账号，注意controller层和sdk设置是否相同
        user.setAccountType(String.valueOf(ACCOUNT_TYPE));
        //腾讯云appid
        user.setAppIdAt3rd(String.valueOf(SDK_APP_ID));
        //腾讯云userid
        user.setIdentifier(identify);
        TIMManager.getInstance().login(SDK_APP_ID, user, userSig, cb);
    }


    /**
     * 注销当前的登录帐号
     *
     * @param cb 登出回调
     */
    public static void logout(TIMCallBack cb) {
        TIMManager.getInstance().logout(cb);

    }
}
