package com.drarodor.cloud2.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.garnetia.imsdk.ImTestSupport;
import com.garnetia.imsdk.presentation.bean.UserInfo;
import com.garnetia.imsdk.view.activity.HomeActivity;
import com.tencent.TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImHelperTest {
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        ImTestSupport.startServers();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void logIn(String account) throws Exception {
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        login.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void loginSignsInToImAndTheImEntryOpensHome() throws Exception {
        logIn("10001");
        ImTestSupport.waitFor(() -> ImTestSupport.DOCTOR.equals(TIMManager.getInstance().getLoginUser()));
        assertEquals(ImTestSupport.DOCTOR, UserInfo.getInstance().getId());

        login.findViewById(R.id.im_button).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
