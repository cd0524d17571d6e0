/*
 * Puts the IM and call services behind one singleton for the host app and reports every outcome
 * through an MBIMListener's OnSuccess or OnFailed. initSDK must have signed the account in before
 * the session check, unread counts and screens are of use. closeTecentService undoes this: it
 * closes the registered screens, signs out, and clears the cached user id, friends and groups. The
 * unread count and the offline notices keep calling their listener after the method returns.
 */
package com.garnetia.imsdk.util;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.imapplistener.MBIMListener;
import com.garnetia.imsdk.model.FriendDataStructure;
import com.garnetia.imsdk.model.GroupDataStructure;
import com.garnetia.imsdk.presentation.bean.UserInfo;
import com.garnetia.imsdk.presentation.event.MessageEvent;
import com.garnetia.imsdk.presentation.event.RefreshEvent;
import com.garnetia.imsdk.presentation.presenter.LoginPresenter;
import com.garnetia.imsdk.presentation.viewinterface.LoginView;
import com.garnetia.imsdk.sdk.config.EnumDefineConfig;
import com.garnetia.imsdk.tls.service.TlsBusiness;
import com.garnetia.imsdk.view.activity.HomeActivity;
import com.tencent.TIMConversation;
import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import tencent.tls.platform.TLSErrInfo;

/**
 * The IM module's entry point for the host app: signs the account in, opens the module's screens,
 * reports session loss and unread counts, closes the service.
 */
public class MBIMSdk {
    private static final MBIMSdk instance = new MBIMSdk();

    private MBIMSdk() {
    }

    public static MBIMSdk getInstance() {
        return instance;
    }

    /**
     * Signs the platform account in to IM (sign-in service, account import on first use, profile,
     * IM service login); the listener hears the outcome.
     */
    public void initSDK(String herenId, final MBIMListener listener) {
        // A LoginView built only to route the presenter's outcome. Sign-in is driven by herenId,
        // so the credential getters supply nothing. A service success reaches OnSuccess with null,
        // and both kinds of failure reach OnFailed with a code and a message.
        new LoginPresenter(new LoginView() {
            @Override
            public String getUserName() {
                return null;
            }

            @Override
            public String getPassword() {
                return null;
            }

            @Override
            public String getUserType() {
                return "";
            }

            @Override
            public void loginServiceSuccess() {
                listener.OnSuccess(null);
            }

            @Override
            public void loginServiceFailed(int errType, String errMsg) {
                listener.OnFailed(errType, errMsg);
            }

            @Override
            public void loginAccountFailed(TLSErrInfo errInfo) {
                listener.OnFailed(errInfo.ErrCode, errInfo.Msg);
            }
        }, IMApplication.getContext()).imLogin(herenId);
    }

    /** Gets the account of the audio/video call service for the IM id; the listener hears the server's answer. */
    public void initNetEasySdk(final String tencentId, final MBIMListener listener) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return HttpsRequestUtil.generateAccidAndToken(tencentId);
            }

            @Override
            protected void onPostExecute(String answer) {
                JSONObject json = null;
                try {
                    json = JSON.parseObject(answer);
                } catch (RuntimeException e) {
                }
                // Only a parsed answer whose code is 200 succeeds, and it hands on its "info"
                // object. An unparseable answer leaves json null and fails with -1; any other code
                // fails with that code and the answer's "desc".
                if (json != null && json.getIntValue("code") == 200) {
                    listener.OnSuccess(json.getJSONObject("info"));
                } else {
                    listener.OnFailed(json == null ? -1 : json.getIntValue("code"), json == null ? "no answer" : json.getString("desc"));
                }
            }
        }.execute();
    }

    /** Opens the module's screen. */
    public void request(Context context, EnumDefineConfig.MBIMMethodType type, HashMap params) {
        // Only the main type opens a screen; other types and params are ignored.
        if (type == EnumDefineConfig.MBIMMethodType.MBIM_METHOD_TYPE_MAIN) {
            HomeActivity.navToChat(context);
        }
    }

    /** Whether the IM session is signed in. */
    public void checkTecentServiceStatus(MBIMListener listener) {
        // Answers synchronously, before returning, from whether the IM manager reports a login
        // user.
        if (TIMManager.getInstance().getLoginUser() != null) {
            listener.OnSuccess(null);
        } else {
            listener.OnFailed(6014, "IM未登录");
        }
    }

    /** The listener hears 0 when the account signs in on another device, 1 when its sig expires. */
    public void initToUnLine(final MBIMListener listener) {
        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                listener.OnSuccess(0);
            }

            @Override
            public void onUserSigExpired() {
                listener.OnSuccess(1);
            }
        });
    }

    /** Signs out of the IM service and closes the module's screens. */
    public void closeTecentService() {
        // Screens are finished first, and logout is given the current id before the id is cleared,
        // so the order of these lines matters.
        ActivityPageManager.getInstance().finishAllActivity();
        TlsBusiness.logout(UserInfo.getInstance().getId());
        UserInfo.getInstance().setId(null);
        FriendDataStructure.getInstance().clear();
        GroupDataStructure.getInstance().clear();
    }

    /** The unread count of all conversations, now and again whenever messages arrive or are read. */
    public void getUnreadMsgCount(final MBIMListener listener) {
        // Sums getUnreadMessageNum over every conversation on each update, so the listener always
        // gets the full total, never a change.
        Observer observer = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                long unread = 0;
                for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
                    unread += conversation.getUnreadMessageNum();
                }
                listener.OnSuccess(unread);
            }
        };
        MessageEvent.getInstance().addObserver(observer);
        RefreshEvent.getInstance().addObserver(observer);
        // Called once directly so the listener hears the current total at once, before any event
        // fires.
        observer.update(null, null);
    }
}
