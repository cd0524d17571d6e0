/*
 * Exercises the IM sign-in that follows the app's login, against the stub user and IM servers that
 * are restarted before every test. Each test logs in through LoginActivity and then polls the main
 * looper for state that arrives later: TIM's login user, ImHelperV2 log lines, a profile callback
 * or the kicked-off dialog. The cases are a normal sign-in that lets the IM button open
 * HomeActivity, a first sign-in that imports the profile, a refused IM password, being logged in
 * on another device, and logout.
 */
package com.drarodor.cloud2.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.storage.PreferenceUtil;
import com.garnetia.imsdk.ImTestSupport;
import com.garnetia.imsdk.presentation.bean.UserInfo;
import com.garnetia.imsdk.presentation.presenter.LoginPresenter;
import com.garnetia.imsdk.presentation.viewinterface.LoginView;
import com.garnetia.imsdk.view.activity.HomeActivity;
import com.tencent.IMServer;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImHelperTest {

    @Before
    public void setUp() throws Exception {
        // Restarts the seeded user server and clears the IM module's cached friends and groups, so
        // each test starts from the same accounts.
        ImTestSupport.startServers();
    }

    @Test
    public void loginSignsInToImAndTheImEntryOpensHome() throws Exception {
        LoginActivity login = ImTestSupport.signIn("10001");
        // signIn returns only after TIM reports the converted account as logged in, so UserInfo is
        // expected to hold DOCTOR for account 10001 by now.
        assertEquals(ImTestSupport.DOCTOR, UserInfo.getInstance().getId());
        // Polls until the newest ImHelperV2 log entry contains the success text. The isEmpty check
        // comes first so that get(size - 1) never runs on an empty list.
        ImTestSupport.waitFor(() -> !ShadowLog.getLogsForTag("ImHelperV2").isEmpty()
                && ShadowLog.getLogsForTag("ImHelperV2").get(ShadowLog.getLogsForTag("ImHelperV2").size() - 1).msg.contains("网易IM初始化成功"));

        // Once IM is signed in, the IM button is expected to start HomeActivity directly;
        // Robolectric records the start instead of launching it.
        login.findViewById(R.id.im_button).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void firstSignInImportsTheAccountWithItsProfile() throws Exception {
        // The sign-in of 10005 is expected to leave an IM profile for hrdt10005 whose nickname and
        // JSON self-signature come from the user server's seed.
        ImTestSupport.signIn("10005");
        // A one-slot array lets the anonymous callback hand its result out, because locals
        // captured by an inner class must be effectively final.
        final List<TIMUserProfile>[] self = new List[1];
        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList("hrdt10005"), new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                self[0] = profiles;
            }
        });
        ImTestSupport.waitFor(() -> self[0] != null);
        assertEquals("孙丽", self[0].get(0).getNickName());
        assertEquals("{\"A\":\"1\"}", self[0].get(0).getSelfSignature());
    }

    @Test
    public void aWrongImPasswordLeavesImClosed() throws Exception {
        // The IM server gets hrdt20002 with a password that differs from the one the app uses, so
        // the app's IM login for 20002 is expected to be refused.
        IMServer.addAccount("hrdt20002", "another password");
        LoginActivity login = ImTestSupport.signInAsync("20002");
        // settle rather than waitFor, because the check is that nothing happens: it only runs the
        // looper for half a second before the asserts.
        ImTestSupport.settle();
        assertNull(TIMManager.getInstance().getLoginUser());
        login.findViewById(R.id.im_button).performClick();
        // With IM not signed in, the IM button is expected to start nothing.
        assertNull(shadowOf(login).getNextStartedActivity());

        // A sign-in whose screen is gone before the answer comes ends quietly.
        LoginPresenter left = new LoginPresenter((LoginView) Proxy.newProxyInstance(LoginView.class.getClassLoader(), new Class<?>[]{LoginView.class}, (p, m, a) -> ""), login);
        // The second presenter's view is a dynamic proxy whose handler returns an empty string for
        // every call. onDestroy runs before the looper, so the server's answer reaches a destroyed
        // presenter, and TIM must still report no user afterwards.
        left.imLogin("20002");
        left.onDestroy();
        ImTestSupport.settle();
        assertNull(TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void kickedOffTheDialogSignsInAgainOrGoesBackToLogin() throws Exception {
        ImTestSupport.signIn("10001");
        // Forces the DOCTOR session off from another device. The app is expected to answer with an
        // alert dialog.
        IMServer.loginElsewhere(ImTestSupport.DOCTOR);
        ImTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cloud2", shadowOf(dialog).getTitle().toString());
        assertEquals("您的账号于另一台设备上登录", shadowOf(dialog).getMessage().toString());
        // The negative button is the one that signs in again; the test waits until TIM's login
        // user is DOCTOR once more.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ImTestSupport.waitFor(() -> ImTestSupport.DOCTOR.equals(TIMManager.getInstance().getLoginUser()));

        IMServer.loginElsewhere(ImTestSupport.DOCTOR);
        // Compares with the first dialog by identity, so the wait ends only when a second dialog
        // has appeared.
        ImTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        // The positive button goes back to login. LoginActivity is expected to be started from the
        // application context, with accountNumber 10001, and ImHelper to report not logged in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ImTestSupport.settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10001", next.getStringExtra("accountNumber"));
        assertFalse(ImHelper.getInstance().isLoggedIn());
    }

    @Test
    public void logoutClosesIm() throws Exception {
        LoginActivity login = ImTestSupport.signIn("10001");
        // No wait follows the click, so the TIM logout, ImHelper's flag and clearing the idcard
        // preference are all expected to happen synchronously.
        login.findViewById(R.id.logout_button).performClick();
        assertNull(TIMManager.getInstance().getLoginUser());
        assertFalse(ImHelper.getInstance().isLoggedIn());
        assertEquals("", PreferenceUtil.getString("idcard", ""));
    }
}
