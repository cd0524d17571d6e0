/*
 * This start screen saves a typed account and signs in to IM with it, opens the chat screens or
 * logs out, and starts hospital navigation, either plainly or toward a typed address. Navigation
 * may ask for a permission under REQUEST_MAP, and the activity hands the result of that request
 * back to MapNavigationHelper. Every action goes through shared singletons or the application, so
 * the activity keeps no state beyond its two fields.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.ImHelper;
import com.drarodor.cloud2.common.MapNavigationHelper;
import com.drarodor.cloud2.storage.PreferenceUtil;
import com.drarodor.cloud2.util.AppUtil;

/**
 * 登录界面: the app's start.
 */
public class LoginActivity extends Activity {
    /** The map's storage permission request; its result goes to MapNavigationHelper. */
    private static final int REQUEST_MAP = 1001;
    private EditText accountEdit;
    private EditText addressEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        accountEdit = (EditText) findViewById(R.id.login_account);
        // An account passed in the start intent prefills the field; without that extra,
        // getStringExtra gives null and the field stays empty.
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
                // Signs out of IM and then drops the account saved under "idcard".
                ImHelper.getInstance().logout();
                ((RCApplication) getApplication()).clearLoginState();
            }
        });
        addressEdit = (EditText) findViewById(R.id.login_map_address);
        findViewById(R.id.login_hospital_navigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapNavigationHelper.getInstance().startNavigation(LoginActivity.this, REQUEST_MAP);
            }
        });
        findViewById(R.id.login_navigate_to).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed address goes to the helper even when it is empty; REQUEST_MAP tags
                // any permission request the helper makes.
                MapNavigationHelper.getInstance().navigateToAddress(LoginActivity.this,
                        addressEdit.getText().toString().trim(), REQUEST_MAP);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results that carry REQUEST_MAP are forwarded; results for any other request code
        // are ignored here.
        if (requestCode == REQUEST_MAP) {
            MapNavigationHelper.getInstance().onPermissionResult(this, permissions, grantResults);
        }
    }

    private void login() {
        String account = accountEdit.getText().toString().trim();
        // An empty or whitespace-only account stops here with a toast, so nothing is saved and no
        // sign-in starts.
        if (TextUtils.isEmpty(account)) {
            AppUtil.showToast(this, getString(R.string.login_account_empty));
            return;
        }
        // The account is saved before sign-in, under the same "idcard" key that
        // RCApplication.clearLoginState clears.
        PreferenceUtil.putString("idcard", account);
        AppUtil.showToast(this, getString(R.string.login_success));
        // The account is the user's id on the platform, which IM signs in with.
        ImHelper.getInstance().initFlags();
        // The consultation flag is set after initFlags and before login, so it is in place when
        // sign-in begins.
        ImHelper.getInstance().setHasDoctorConsultation(true);
        ImHelper.getInstance().login(this, account);
    }
}
