/*
 * Shows one incoming friend request and lets the user accept or refuse it, either here or from the
 * requester's profile screen. processDatas reads the requester id and note from the launching
 * intent and shows them. It then asks HerenUserInfoPresenter for the requester's details, and
 * getHerenUserInfoSuccess stores them in baseUsers and updates the name, avatar and badge on the
 * main thread. Accept and refuse go through CheckMessagePresenter. Their success callbacks return
 * RESULT_OK with an "operate" flag and close the screen, while failures only show a toast.
 */
package com.garnetia.imsdk.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.BaseActivity;
import com.garnetia.imsdk.presentation.bean.BaseUser;
import com.garnetia.imsdk.presentation.presenter.CheckMessagePresenter;
import com.garnetia.imsdk.presentation.presenter.HerenUserInfoPresenter;
import com.garnetia.imsdk.presentation.viewinterface.CheckMessageView;
import com.garnetia.imsdk.presentation.viewinterface.HerenUserInfoView;
import com.garnetia.imsdk.sdk.bean.UserProfile;
import com.garnetia.imsdk.sdk.cache.UserProfileCache;
import com.garnetia.imsdk.sdk.okhttp.utils.AccountManager;
import com.garnetia.imsdk.util.ActivityPageManager;
import com.garnetia.imsdk.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加好友请求处理界面
 */
public class CheckMessageActivity extends BaseActivity implements View.OnClickListener, CheckMessageView,HerenUserInfoView {

    private TextView tv_check_msg_name;
    private TextView tv_check_msg_zwyyxx;
    private TextView tv_check_msg_zwksxx;
    private TextView tv_check_msg_fjxx;
    private LinearLayout ll_check_msg_yyxx;
    private RelativeLayout rl_check_msg_to_profile;
    private Button btn_check_msg_refuse;
    private Button btn_check_msg_accept;
    private ImageView iv_apply_header;
    private ImageView icon_bottom;
    /**
     * Filled only by getHerenUserInfoSuccess. acceptHandleSucc reads its first entry to cache the
     * new friend's profile, so no profile is cached when an accept succeeds before the lookup has
     * answered.
     */
    private List<BaseUser> baseUsers;

    private CheckMessagePresenter presenter;
    private HerenUserInfoPresenter infoPresenter;

    private String identify = null;
    private String description = null;
    /**
     * Request code for the profile screen; onActivityResult only acts on results tagged with it.
     */
    private int FROMPROFILE = 2016;
    /**
     * Created along with the activity, so work posted to it runs on the main thread, where views
     * may be touched.
     */
    private Handler handler = new Handler();

    /**
     * 得到用户姓名
     */
    private String legalName = null;

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_check_message);
        setRightTextVisibility(false);
        setShownTitle(R.string.check_msg_title);
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    protected void findId() {
        tv_check_msg_name = (TextView) findViewById(R.id.tv_check_msg_name);
        tv_check_msg_zwyyxx = (TextView) findViewById(R.id.tv_check_msg_zwyyxx);
        tv_check_msg_zwksxx = (TextView) findViewById(R.id.tv_check_msg_zwksxx);
        tv_check_msg_fjxx = (TextView) findViewById(R.id.tv_check_msg_fjxx);
        ll_check_msg_yyxx = (LinearLayout) findViewById(R.id.ll_check_msg_yyxx);
        rl_check_msg_to_profile = (RelativeLayout) findViewById(R.id.rl_check_msg_to_profile);
        btn_check_msg_refuse = (Button) findViewById(R.id.btn_check_msg_refuse);
        btn_check_msg_accept = (Button) findViewById(R.id.btn_check_msg_accept);
        iv_apply_header= (ImageView) this.findViewById(R.id.iv_apply_header);
        icon_bottom= (ImageView) this.findViewById(R.id.icon_bottom);
    }

    @Override
    protected void addOnListener() {
        rl_check_msg_to_profile.setOnClickListener(this);
        btn_check_msg_refuse.setOnClickListener(this);
        btn_check_msg_accept.setOnClickListener(this);
    }

    @Override
    protected void processDatas() {
        baseUsers = new ArrayList<>();
        Intent intent = getIntent();
        // identify must be set before the lookup below, which sends it converted by
        // AccountManager.TencentToHerenAccount.
        identify = intent.getStringExtra("identify");
        description = intent.getStringExtra("description");
        // legalName is still null at this point, so the raw identify is shown until the lookup
        // answers and replaces it.
        setTextInfo();
        presenter = new CheckMessagePresenter(this);
        infoPresenter = new HerenUserInfoPresenter(this);
        infoPresenter.getHerenUserInfo(AccountManager.TencentToHerenAccount(identify));
    }

    private void setTextInfo() {
        if (legalName!=null){
            tv_check_msg_name.setText(legalName);
        }else {
            tv_check_msg_name.setText(identify);
        }
        // A null or empty note leaves the layout's own text in the extra-info view.
        if (description != null && !description.equals(""))
            tv_check_msg_fjxx.setText(description);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_check_msg_to_profile) {
            // The profile screen is opened with state "3" and for a result, so a decision taken
            // there comes back through onActivityResult.
            Intent intent = new Intent(this, FriendProfileActivity.class);
            intent.putExtra("identify", identify);
            intent.putExtra("state","3");
            startActivityForResult(intent, FROMPROFILE);
        } else if (v.getId() == R.id.btn_check_msg_refuse) {
            presenter.refuseFriendRequest(identify);
        } else if (v.getId() == R.id.btn_check_msg_accept) {
            presenter.acceptFriendRequest(identify);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FROMPROFILE) {
            // The profile screen answers 1 for refuse and 2 for accept; any other code, including
            // a cancel, leaves the request pending and this screen open.
            if (resultCode == 1) {
                presenter.refuseFriendRequest(identify);
            } else if (resultCode == 2) {
                presenter.acceptFriendRequest(identify);
            }
        }
    }

    @Override
    public void acceptHandleSucc() {
        // Profile fields come from the first looked-up BaseUser; the numeric herenId is turned
        // into a string for the identifier.
        BaseUser user = baseUsers.isEmpty() ? null : baseUsers.get(0);
        if (user!=null){
            UserProfile userProfile = new UserProfile();
            userProfile.setNickName(user.getDisplayName());
            userProfile.setIdentifier(user.getHerenId()+"");
            userProfile.setFaceUrl(user.getImageUrl100());
            userProfile.setUserType(user.getUserType());
            UserProfileCache.saveUserProfile(CheckMessageActivity.this,userProfile);
        }
        Intent intent = new Intent();
        // true tells the list screen the request was accepted, so it marks that row decided
        // instead of removing it.
        intent.putExtra("operate", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void acceptHandleError() {
        Toast.makeText(this, getString(R.string.check_msg_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void refuseHandleSucc() {
        Intent intent = new Intent();
        // false tells the list screen to drop the row.
        intent.putExtra("operate", false);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void refuseHandleError() {
        Toast.makeText(this, getString(R.string.check_msg_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getHerenUserInfoError(String identifier) {

    }

    @Override
    public void getHerenUserInfoSuccess(String identifier, List<BaseUser> baseUserList) {
        // Appends rather than replaces, so index 0 stays the first answer received even if later
        // answers arrive.
        baseUsers.addAll(baseUserList);
        if (baseUsers!=null && !baseUsers.isEmpty()){
            // The view updates are posted to handler so they run on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    legalName = baseUsers.get(0).getDisplayName()+"";
                    // A userType of "2" selects the avatar_doctor_normal placeholder and
                    // ic_doctor_bottom badge; any other value selects the patient ones.
                    if (baseUsers.get(0).getUserType().equals("2")) {
                        GlideUtil.setImageView(CheckMessageActivity.this,baseUsers.get(0).getImageUrl(),iv_apply_header,R.drawable.avatar_doctor_normal);
                        icon_bottom.setImageResource(R.drawable.ic_doctor_bottom);
                    } else {
                        GlideUtil.setImageView(CheckMessageActivity.this,baseUsers.get(0).getImageUrl(),iv_apply_header,R.drawable.avatar_patient_normal);
                        icon_bottom.setImageResource(R.drawable.ic_patient_bottom);
                    }
                    tv_check_msg_name.setText(legalName+"");
                }
            });
        }
    }
}
