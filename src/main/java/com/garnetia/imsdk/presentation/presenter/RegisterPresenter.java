/*
 * Handles account creation and user lookup for registration. It covers TLS string-account
 * registration from given or saved credentials, an HTTP import of an IM account, and a user-info
 * fetch that converts the server data to a BaseUser. Results go to the register view, or for the
 * lookup to a listener supplied with each call. inputAccount echoes position, userName and herenId
 * in its callbacks so the view can tell which entry a result belongs to, while the TLS
 * registration always reports position 0 and null ids.
 */
package com.garnetia.imsdk.presentation.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.presentation.bean.BaseUser;
import com.garnetia.imsdk.presentation.http.FriendHttpService;
import com.garnetia.imsdk.presentation.http.InputAccountHttpService;
import com.garnetia.imsdk.presentation.http.JSONUtil.TypeUtils;
import com.garnetia.imsdk.presentation.http.lestener.JSONObjectListener;
import com.garnetia.imsdk.presentation.register.IMGetUserInfoListener;
import com.garnetia.imsdk.presentation.viewinterface.RegisterView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import tencent.tls.platform.TLSErrInfo;
import tencent.tls.platform.TLSHelper;
import tencent.tls.platform.TLSStrAccRegListener;
import tencent.tls.platform.TLSUserInfo;

/**
 * @description:账号注册类
 */
public class RegisterPresenter extends BasePresenter {
    private String userName, password;
    private Context context;
    private TLSHelper tlsHelper;
    private RegisterView view;

    public RegisterPresenter(RegisterView view, Context c, TLSHelper tlsPasswordHelper) {
        this.view = view;
        this.tlsHelper = tlsPasswordHelper;
        this.context = c;
    }

    /**
     * <B>说明：</B>普通账号注册
     *
     * @param useDefaultAccount - true使用内置账号注册，否则使用入参
     * @param userName          - 注册的用户名
     * @param userPwd           - 注册的明文密码
     */
    public void registerAccount(boolean useDefaultAccount, String userName, String userPwd) {

        // The default account is read from the same "account" preferences that
        // LoginPresenter.login writes; missing keys give empty strings.
        final SharedPreferences sp = context.getSharedPreferences("account", Context.MODE_PRIVATE);
        if (useDefaultAccount) {
            if (null != sp) {
                this.userName = sp.getString("userName", "");
                password = sp.getString("password", "");
            }
        } else {
            this.userName = userName;
            password = userPwd;
        }
        // The fields rather than the parameters are sent, so both branches end in this one call.
        TLSHelper.getInstance().TLSStrAccReg(this.userName, password, new TLSStrAccRegListener() {
            @Override
            public void OnStrAccRegSuccess(TLSUserInfo putResp) {
                view.registerAccountSuccess(0, null, null);
            }

            @Override
            public void OnStrAccRegFail(TLSErrInfo putError) {
                view.registerAccountFailed(0, null, null, putError.ErrCode);
            }

            @Override
            public void OnStrAccRegTimeout(TLSErrInfo putError) {
                // A timeout is reported exactly like a failure, with the TLS error code.
                view.registerAccountFailed(0, null, null, putError.ErrCode);
            }
        });
    }

    /**
     * 注册腾讯云账号
     */
    public void inputAccount(final int position, final String userName, final String password, final String herenId) {
        Map<String, Object> params = new HashMap<>();
        params.put("Identifier", userName);
        // Sends the same identifier type 3 and plain password shape as
        // LoginPresenter.tencentRegister.
        params.put("IdentifierType", 3);
        params.put("Password", password);
        InputAccountHttpService.getInstance().inputTXAccount(params, new JSONObjectListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Success needs both ActionStatus "OK" and ErrorCode "0", compared as strings;
                // otherwise the numeric ErrorCode is reported, and a network error reports -1.
                if (response.getString("ActionStatus").equals("OK") && response.getString("ErrorCode").equals("0")) {
                    view.registerAccountSuccess(position, userName, herenId);
                } else {
                    view.registerAccountFailed(position, userName, herenId, response.getIntValue("ErrorCode"));
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                view.registerAccountFailed(position, userName, herenId, -1);
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void getHerenUserInfo(String herenId, final IMGetUserInfoListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("herenId", herenId);
        FriendHttpService.getInstance().getUserInfo(params, new JSONObjectListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.getString("code").equals("0")) {
                    // TypeUtils converts the data object to a BaseUser before the listener's
                    // success method receives it.
                    BaseUser user = TypeUtils.castToJavaBean(response.getJSONObject("data"), BaseUser.class);
                    listener.OnRegSuccess(user);
                } else {
                    response.getString("message");
                    listener.OnRegFail();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // Network failures and non-zero codes both end in OnRegFail, with no detail passed
                // on.
                listener.OnRegFail();
            }
        });
    }


}
