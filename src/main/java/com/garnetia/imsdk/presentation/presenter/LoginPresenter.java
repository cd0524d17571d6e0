/*
 * Drives sign-in as a chain of asynchronous steps that share state through fields. A user-server
 * login, or in imLogin a profile lookup by id, fills name, avatar and id and derives the IM
 * identifier and password, and then TLS sign-in runs. If TLS reports code 229, the account is
 * registered over HTTP, its profile is set, and TLS sign-in is retried. A successful TLS sign-in
 * leads to serviceLogin, which logs into the IM manager and stores the id and signature in
 * UserInfo. The fields must be filled by an earlier step before tecentLogin runs, and onDestroy
 * detaches the view so the null-checked late callbacks skip it.
 */
package com.garnetia.imsdk.presentation.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.presentation.bean.UserInfo;
import com.garnetia.imsdk.presentation.http.FriendHttpService;
import com.garnetia.imsdk.presentation.http.lestener.JSONObjectListener;
import com.garnetia.imsdk.presentation.register.TecentRegister;
import com.garnetia.imsdk.presentation.register.TencentRegisterListener;
import com.garnetia.imsdk.presentation.util.Md5Util;
import com.garnetia.imsdk.presentation.viewinterface.LoginView;
import com.garnetia.imsdk.sdk.config.EnumDefineConfig;
import com.garnetia.imsdk.sdk.config.EnvConfigCache;
import com.garnetia.imsdk.sdk.okhttp.utils.AccountManager;
import com.garnetia.imsdk.tls.helper.Util;
import com.garnetia.imsdk.tls.service.TLSService;
import com.garnetia.imsdk.util.PswGenUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import tencent.tls.platform.TLSAccountHelper;
import tencent.tls.platform.TLSErrInfo;
import tencent.tls.platform.TLSLoginHelper;
import tencent.tls.platform.TLSPwdLoginListener;
import tencent.tls.platform.TLSUserInfo;

public class LoginPresenter {
    private String appVer = "2.0";
    private String userName;
    private String password;
    private String userType;
    private Context context;
    private SharedPreferences sharedPreferences;
    //口令经过多次MD5后的内容
    private String mPassword;
    private TLSAccountHelper accountHelper;
    private Handler handler = new Handler();
    /**
     * Filled by herenLogin or imLogin and read by the later steps; tecentId and tencentPwd are the
     * credentials used for TLS sign-in, registration and profile setup.
     */
    private String displayName, imageUrl, herenId, tecentId, tencentPwd;
    private TLSLoginHelper loginHelper;
    private LoginView view;

    public LoginPresenter(LoginView view, Context context) {
        this.view = view;
        this.context = context;
        loginHelper = TLSLoginHelper.getInstance();
        sharedPreferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public void login() {
        userName = view.getUserName();
        password = view.getPassword();
        userType = view.getUserType();

        // The type is trimmed before the empty check, so a type made only of spaces is rejected
        // with a toast and no request.
        if (TextUtils.isEmpty(userType.trim())) {
            Util.showToast(context, "请选择用户类型");
            return;
        }

        // The server password is MD5 of the uppercased MD5 of the plain password, uppercased
        // again: hash, uppercase, hash, uppercase.
        mPassword = Md5Util.toMD5(Md5Util.toMD5(password).toUpperCase()).toUpperCase();

        // Saves the entered name, password and type in the "account" preferences, which
        // RegisterPresenter reads back when asked to use the default account; commit writes before
        // the network login starts.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userName", userName);
        editor.putString("password", password);
        editor.putString("userType", userType);
        editor.commit();

        herenLogin();
    }

    public void herenLogin() {
        Map<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        params.put("password", mPassword);
        params.put("userType", userType);
        params.put("sysCode", "");

        FriendHttpService.getInstance().login(params, new JSONObjectListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Only code "0" continues the chain; any other code is shown as a wrong name or
                // password.
                if ("0".equals(response.getString("code"))) {
                    JSONObject jsonObject = response.getJSONObject("data");
                    displayName = jsonObject.getString("displayName");
                    imageUrl = jsonObject.getString("imageUrl100");
                    herenId = jsonObject.getString("herenId");
                    EnumDefineConfig.MBIMEnvType type = EnvConfigCache.getInstance().getType();
                    // The IM identifier is the current environment's prefix followed by the id, so
                    // the same id maps to a different IM account in each environment; the IM
                    // password is generated from that identifier.
                    tecentId = EnvConfigCache.getInstance().getPrefix(type) + herenId;
                    tencentPwd = PswGenUtil.genPsw(tecentId);
                    tecentLogin();
                } else {
                    Util.showToast(context, "用户名或密码错误");
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                Util.showToast(context, "网络异常，登录失败");
            }
        });
    }

    /**
     * Signs in to IM from the platform id alone, as the host app does after its own login: the
     * user's name, avatar and type from the user server, IM sign-in, account import on first use,
     * profile, IM service login.
     */
    public void imLogin(String herenId) {
        this.herenId = herenId;
        userType = view.getUserType();
        // Unlike herenLogin, the identifier comes from AccountManager, and the type first comes
        // from the view and is then overwritten by the server's value when the lookup succeeds.
        tecentId = AccountManager.HerenToTecentAccount(herenId);
        tencentPwd = PswGenUtil.genPsw(tecentId);
        Map<String, Object> params = new HashMap<>();
        params.put("herenId", herenId);
        FriendHttpService.getInstance().getUserInfo(params, new JSONObjectListener() {
            @Override
            public void onResponse(JSONObject response) {
                if ("0".equals(response.getString("code"))) {
                    JSONObject jsonObject = response.getJSONObject("data");
                    displayName = jsonObject.getString("displayName");
                    imageUrl = jsonObject.getString("imageUrl100");
                    userType = jsonObject.getString("userType");
                }
                // TLS sign-in goes ahead whether the lookup returns a bad code or fails; in those
                // cases displayName and imageUrl keep their previous values, which matters only if
                // registration then sets the profile.
                tecentLogin();
            }

            @Override
            public void onError(Call call, Exception e) {
                tecentLogin();
            }
        });
    }

    public void tecentLogin() {
        // tencentPwd must already be set by herenLogin or imLogin, and its bytes are sent as the
        // TLS password; the image-code callbacks do nothing.
        loginHelper.TLSPwdLogin(tecentId, tencentPwd.getBytes(), new TLSPwdLoginListener() {
            @Override
            public void OnPwdLoginReaskImgcodeSuccess(byte[] bytes) {

            }

            @Override
            public void OnPwdLoginNeedImgcode(byte[] bytes, TLSErrInfo tlsErrInfo) {

            }

            @Override
            public void OnPwdLoginSuccess(TLSUserInfo tlsUserInfo) {
                serviceLogin();
            }

            @Override
            public void OnPwdLoginFail(TLSErrInfo tlsErrInfo) {
                // 229: 账号未注册，先注册
                if (tlsErrInfo.ErrCode == 229) {
                    // Registration loops back into tecentLogin through setUserProfile, so an
                    // unregistered account is registered and signed in again.
                    tencentRegister();
                } else if (view != null) {
                    view.loginAccountFailed(tlsErrInfo);
                }
            }

            @Override
            public void OnPwdLoginTimeout(TLSErrInfo tlsErrInfo) {
                // A timeout only records -1 as the last error in TLSService, and the view is not
                // told.
                TLSService.getInstance().setLastErrno(-1);
            }
        });
    }

    public void tencentRegister() {
        Map<String, Object> params = new HashMap<>();
        params.put("Identifier", tecentId);
        params.put("IdentifierType", 3);
        params.put("Password", tencentPwd);

        FriendHttpService.getInstance().tencentRegister(params, new JSONObjectListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Only ErrorCode 0 moves on to profile setup and the retry; any other result or a
                // network error ends the chain with no callback.
                if (response.getIntValue("ErrorCode") == 0)
                    setUserProfile();

            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    public void setUserProfile() {
        // The profile uses the avatar, name and type gathered earlier; the sign-in retry runs on
        // success, failure and timeout alike, so a profile problem never stops the login.
        TecentRegister.getInstance().porfileSetting(tecentId, imageUrl, displayName, userType, true, new TencentRegisterListener() {
            @Override
            public void OnRegSuccess() {
                tecentLogin();
            }

            @Override
            public void OnRegFail() {
                tecentLogin();
            }

            @Override
            public void OnRegTimeout() {
                tecentLogin();
            }
        });
    }

    public void serviceLogin() {
        final String identif = tecentId;
        TIMUser user = new TIMUser();
        // The same fixed app id is set on the user object and passed as the first argument of
        // login.
        user.setAccountType(String.valueOf(8236));
        user.setAppIdAt3rd(String.valueOf(1400019039));
        user.setIdentifier(identif);

        // The signature is read from TLSService for this identifier after the TLS sign-in whose
        // success callback calls this method.
        final String userSig = TLSService.getInstance().getUserSig(identif);

        TIMManager.getInstance().login(1400019039, user, userSig, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                if (view != null) view.loginServiceFailed(i, s);
            }

            @Override
            public void onSuccess() {
                if (view != null) view.loginServiceSuccess();
                // The id and signature are stored only after a successful login, after the view
                // has been told.
                UserInfo.getInstance().setId(identif);
                UserInfo.getInstance().setUserSig(userSig);
            }
        });
    }

    /**
     * Clears the view so callbacks that arrive later skip their null-checked view calls.
     */
    public void onDestroy() {
        view = null;
    }
}
