package com.drarodor.cloud2.activity.personalcenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.ImHelper;
import com.drarodor.cloud2.storage.PreferenceUtil;
import com.drarodor.cloud2.util.AppUtil;

/**
 * 登录界面: the app's start.
 */
public class LoginActivity extends Activity {
    private EditText accountEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        accountEdit = (EditText) findViewById(R.id.login_account);
        accountEdit.setText(getIntent().getStringExtra("accountNumber"));
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.im_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImHelper.getInstance().startImActivity(LoginActivity.this);
            }
        });
        findViewById(R.id.logout_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImHelper.getInstance().logout();
                ((RCApplication) getApplication()).clearLoginState();
            }
        });
    }

    private void login() {
        String account = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            AppUtil.showToast(this, getString(R.string.login_account_empty));
            return;
        }
        PreferenceUtil.putString("idcard", account);
        AppUtil.showToast(this, getString(R.string.login_success));
        // The account is the user's id on the platform, which IM signs in with.
        ImHelper.getInstance().initFlags();
        ImHelper.getInstance().setHasDoctorConsultation(true);
        ImHelper.getInstance().login(this, account);
    }
}
