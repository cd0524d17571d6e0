/*
 * Wraps three account steps behind a TencentRegisterListener: importing an account over HTTP,
 * registering a string account through TLSHelper, and writing profile fields over HTTP. Each
 * method builds its request and hands it off with a callback that maps the reply to OnRegSuccess,
 * OnRegFail or OnRegTimeout. None of them returns a value, so any ordering between steps has to be
 * driven from the listener callbacks. getInstance hands out one shared instance, which holds no
 * state of its own.
 */
package com.garnetia.imsdk.presentation.register;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.garnetia.imsdk.presentation.bean.ProfileWrap;
import com.garnetia.imsdk.presentation.bean.SetProfileInfo;
import com.garnetia.imsdk.presentation.http.FriendHttpService;
import com.garnetia.imsdk.presentation.http.InputAccountHttpService;
import com.garnetia.imsdk.presentation.http.lestener.JSONObjectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import tencent.tls.platform.TLSErrInfo;
import tencent.tls.platform.TLSHelper;
import tencent.tls.platform.TLSStrAccRegListener;
import tencent.tls.platform.TLSUserInfo;

public class TecentRegister {

    private static TecentRegister Instance;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static TecentRegister getInstance() {
        if (Instance == null) {
            Instance = new TecentRegister();
        }
        return Instance;
    }

    public void inputAccount(int SdkAppId, String account, String password, String buyerId, final TencentRegisterListener listener) {

        // The import body carries the account as Identifier, a fixed IdentifierType and the
        // password.
        Map<String, Object> params = new HashMap<>();
        params.put("Identifier", account);
        params.put("IdentifierType", 3);
        params.put("Password", password);
        InputAccountHttpService.getInstance().inputTXAccount(params, new JSONObjectListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Success needs both ActionStatus "OK" and ErrorCode "0". For example,
                // ActionStatus "OK" with ErrorCode "1" still goes to OnRegFail.
                if (response.getString("ActionStatus").equals("OK") && response.getString("ErrorCode").equals("0")) {
                    listener.OnRegSuccess();
                } else {
                    listener.OnRegFail();
                }

            }

            @Override
            public void onError(Call call, Exception e) {
                // A transport error is reported the same way as a rejected reply, so the listener
                // cannot tell the two apart.
                listener.OnRegFail();
            }
        });
    }

    public void registerAccount(Context context, boolean isTestEnv, String account, String password, final TencentRegisterListener listener) {

        // Each of the three TLS outcomes maps one-to-one onto the listener. The TLSUserInfo from a
        // success is not passed on.
        TLSHelper.getInstance().TLSStrAccReg(account, password, new TLSStrAccRegListener() {
            @Override
            public void OnStrAccRegSuccess(TLSUserInfo tlsUserInfo) {
                listener.OnRegSuccess();
            }

            @Override
            public void OnStrAccRegFail(TLSErrInfo tlsErrInfo) {
                listener.OnRegFail();
            }

            @Override
            public void OnStrAccRegTimeout(TLSErrInfo tlsErrInfo) {
                listener.OnRegTimeout();
            }
        });

    }

    public void porfileSetting(String fromAccount, String faceUrl, String userName, String deviceType, boolean checkDevice, final TencentRegisterListener listener) {

        // Builds profile items, serializes them with Gson under the sending account and posts the
        // JSON. A null name, face URL or device type is sent as an empty string.
        Gson gson = new Gson();

        SetProfileInfo txName = new SetProfileInfo();
        txName.setValue(userName == null ? "" : userName);
        txName.setTag("Tag_Profile_IM_Nick");

        //头像
        SetProfileInfo txFaceImage = new SetProfileInfo();
        txFaceImage.setValue(faceUrl == null ? "" : faceUrl);
        txFaceImage.setTag("Tag_Profile_IM_Image");

        //验证类型
        SetProfileInfo txAllowType = new SetProfileInfo();
        txAllowType.setValue("AllowType_Type_NeedConfirm");
        txAllowType.setTag("Tag_Profile_IM_AllowType");

        //签名
        /**
         * A:该字段用来标注设备类型
         */
        SetProfileInfo txIMSelfSignature = new SetProfileInfo();
        // The device type is wrapped in a small JSON object under key A. For example, "android"
        // gives {"A":"android"} and null gives {"A":""}.
        txIMSelfSignature.setValue("{\"A\":\"" + (deviceType == null ? "" : deviceType) + "\"}");
        txIMSelfSignature.setTag("Tag_Profile_IM_SelfSignature");
        List<SetProfileInfo> setProfileInfos = new ArrayList<>();
        setProfileInfos.add(txName);
        setProfileInfos.add(txFaceImage);
        // The allow-type item is added only when checkDevice is true. The list then holds four
        // items in the order name, image, allow type, signature, or three without it.
        if(checkDevice){
            setProfileInfos.add(txAllowType);
        }
        setProfileInfos.add(txIMSelfSignature);
        ProfileWrap imProfileWrap = new ProfileWrap();
        imProfileWrap.setFrom_Account(fromAccount);
        imProfileWrap.setProfileItem(setProfileInfos);
        String json = gson.toJson(imProfileWrap);

        FriendHttpService.getInstance().userProfileSet(json, new JSONObjectListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Only the numeric ErrorCode decides the result here, and ActionStatus is not
                // checked, unlike in inputAccount.
                int Errcode = response.getIntValue("ErrorCode");
                if (Errcode == 0) {
                    listener.OnRegSuccess();
                } else {
                    listener.OnRegFail();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                listener.OnRegFail();
            }

        });

    }

}
