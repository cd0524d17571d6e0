/*
 * Shows the signed-in user's profile and lets them change the nickname and the friend-request
 * policy, and opens a QR code screen and a profile screen. MySettingPresenter loads the profile in
 * processDatas and again on each onResume, and answers through showMyProfile. That method fills
 * the views and stores the identifier and user type that the click handlers later put into
 * intents. Nickname and policy changes go through static FriendshipManagerPresenter calls and
 * update the views only on success. showMyProfile reads allowTypeContent and friendConfirm, which
 * addOnListener sets up, so that method must run before the first profile arrives.
 */
package com.garnetia.imsdk.view.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.BaseFragment;
import com.garnetia.imsdk.presentation.presenter.FriendshipManagerPresenter;
import com.garnetia.imsdk.presentation.presenter.MySettingPresenter;
import com.garnetia.imsdk.presentation.viewinterface.MySettingView;
import com.garnetia.imsdk.sdk.config.EnumDefineConfig;
import com.garnetia.imsdk.sdk.config.EnvConfigCache;
import com.garnetia.imsdk.ui.LineControllerView;
import com.garnetia.imsdk.util.BottomPopupUtil;
import com.garnetia.imsdk.util.DistinguishUtil;
import com.garnetia.imsdk.util.GlideUtil;
import com.garnetia.imsdk.view.activity.FriendProfileActivity;
import com.garnetia.imsdk.view.activity.QrcodeGenerateActivity;
import com.garnetia.imsdk.widget.EditDialog;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendAllowType;
import com.tencent.TIMUserProfile;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置界面
 */
public class SettingFragment extends BaseFragment implements MySettingView{

	private final int REQ_CHANGE_NICK = 1000;
	private LineControllerView nickName;
	private LineControllerView friendConfirm;
	private BottomPopupUtil bottomPopupUtil;
	private EditDialog editNameDialog;
	private TextView idtext;
	private TextView name;
	private ImageView img_head;
	private ImageView icon_bottom;
	private RelativeLayout rl_qrcode;
	private ImageView iv_setting_qr;
	/**
	 * Derived from the self-signature in showMyProfile; the value "2" shows the QR icon, and the
	 * value is passed to the QR screen.
	 */
	private String m_userType;

    private View view;
	/**
	 * Maps each display label to its allow type; being a HashMap, its key order is not fixed.
	 */
	private Map<String, TIMFriendAllowType> allowTypeContent;

	private MySettingPresenter mySettingPresenter;

	/**
	 * The full identifier from the last profile; null until showMyProfile has run, in which case
	 * the intents carry null.
	 */
	private String identification;



	@Override
	public int getLayoutView() {
		return R.layout.fragment_setting;
	}
	
	@Override
	public void findId() {
		idtext= (TextView) findViewById(R.id.idtext);
		name= (TextView) findViewById(R.id.name);
		nickName = (LineControllerView) findViewById(R.id.nickName);
		rl_qrcode = (RelativeLayout)findViewById(R.id.rl_qrcode);
		img_head = (ImageView) findViewById(R.id.img_head);
		icon_bottom = (ImageView) findViewById(R.id.icon_bottom);
		iv_setting_qr = (ImageView)findViewById(R.id.iv_setting_qr);
	}
	
	@Override
	public void addOnListener() {
		nickName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				editNickName(name.getText().toString());
			}
		});

		bottomPopupUtil = new BottomPopupUtil(mContext);
		allowTypeContent = new HashMap<>();
		allowTypeContent.put(getString(R.string.friend_need_confirm), TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM);
		allowTypeContent.put(getString(R.string.friend_allow_all), TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY);
		allowTypeContent.put(getString(R.string.friend_refuse_all), TIMFriendAllowType.TIM_FRIEND_DENY_ANY);
		// The label array is built once; the popup text and the click handler both use it, so a
		// position always maps back to the label it showed.
		final String[] stringList = allowTypeContent.keySet().toArray(new String[allowTypeContent.size()]);
		friendConfirm =  (LineControllerView) findViewById(R.id.friendConfirm);
		friendConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bottomPopupUtil.setItemText(stringList);
				bottomPopupUtil.showPopupWindow();
				// The item listener is set again on every click, replacing the previous one.
				popupOnclick(friendConfirm, stringList);
			}
		});

		iv_setting_qr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), QrcodeGenerateActivity.class);
				intent.putExtra("herenId",identification);
				intent.putExtra("nickName",name.getText().toString());
				intent.putExtra("userType",m_userType);
				startActivity(intent);
			}
		});

		//跳转到除开查看信息之外，其他都一样的界面
		rl_qrcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(getActivity(), FriendProfileActivity.class);
				intent.putExtra("identify",identification);
				intent.putExtra("legalName",name.getText().toString());
				intent.putExtra("state","5");
				startActivity(intent);
			}
		});
	}
	
	
	
	/**
	 * 在popup 被点击后所调用的方法
	 * @param view
	 */
	public void popupOnclick(final LinearLayout view,final String[] stringList) {

		/**
		 * 给popup列表加一个监听的接口 方法，因为添加没写在popup_window 所以添加 new一个
		 */
		bottomPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {

			@Override
			public void onItemClick(int position) {
				// Positions 0 to 2 pick the matching label from stringList; any other position
				// only closes the popup.
				switch (position) {
					case 0:
						setFriendAllowType(stringList[0]);
						break;
					case 1:
						setFriendAllowType(stringList[1]);
						break;
					case 2:
						setFriendAllowType(stringList[2]);
						break;

					default:
						bottomPopupUtil.dismiss();
						break;
				}
			}
		});
	}

	public void setFriendAllowType(String allow){
		// The type is looked up by label; the shown setting changes only in onSuccess, while the
		// popup closes at once without waiting for the callback.
		TIMFriendAllowType type = allowTypeContent.get(allow);
		FriendshipManagerPresenter.setFriendAllowType(type, new TIMCallBack() {
			@Override
			public void onError(int i, String s) {
				Toast.makeText(getActivity(), getString(R.string.setting_friend_confirm_change_err), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess() {
				friendConfirm.setContent(allow);
			}
		});
		bottomPopupUtil.dismiss();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The presenter is created in processDatas, so it is null before that has run.
		if(mySettingPresenter != null){
			mySettingPresenter.showMyProfile();
		}
	}
	
	@Override
	public void processDatas() {
		mySettingPresenter = new MySettingPresenter(this);
		mySettingPresenter.showMyProfile();
	}


	private void setNickName(String nick) {
		// A null nickname leaves both views unchanged.
		if (nick != null) {
			name.setText(nick);
			nickName.setContent(nick);
		}
	}

	/**
	 * 修改昵称
	 * @param nickName
	 */
	public void editNickName(String nickName){

		// A new dialog is built on every call, pre-filled with the nickname passed in.
		editNameDialog = new EditDialog(mContext);

		final EditText et_content = (EditText) editNameDialog.getEditText();
		TextView textTitle = (TextView) editNameDialog.getTextTitle();
		TextView textContent = (TextView) editNameDialog.getTextContent();

		textTitle.setText(R.string.edit_nickname_dialog_content);
		textContent.setVisibility(View.GONE);
        et_content.setText(nickName);

		editNameDialog.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The input is trimmed before sending; the dialog closes right away, and the
				// result shows later as a toast or through setNickName.
				final String nickName = et_content.getText().toString().trim();
				FriendshipManagerPresenter.setMyNick(nickName, new TIMCallBack() {
					@Override
					public void onError(int i, String s) {
						Toast.makeText(mContext, getResources().getString(R.string.edit_nickname_error), Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess() {
						setNickName(nickName);
					}
				});
				editNameDialog.dismiss();
			}
		});
		editNameDialog.setOnNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				editNameDialog.dismiss();
			}
		});
		editNameDialog.show();

	}

	/**
	 * 让显示自己的信息,之类的是为了其他类调用起来方便
	 * @param self
	 */
	@Override
	public void showMyProfile(TIMUserProfile self) {
		if(self != null){

			EnumDefineConfig.MBIMEnvType envType = EnvConfigCache.getInstance().getType();
			// The prefix depends on the current environment type.
			final String prefix = EnvConfigCache.getInstance().getPrefix(envType);

			identification = self.getIdentifier();
			String herenId = "";
			// When the identifier starts with the prefix, its first four characters are dropped
			// for display; otherwise the formatted ID line gets an empty ID.
			if(identification != null && identification.startsWith(prefix)){
				herenId =identification.substring(4);
			}
			String ss = String.format(mContext.getResources().getString(R.string.herenId_info), herenId);
			idtext.setText(ss);

			setNickName(self.getNickName());

			// Picks the label whose type equals the profile's allow type; if none matches, the
			// shown setting is left unchanged.
			for (String allow : allowTypeContent.keySet()){
				if(allowTypeContent.get(allow)==self.getAllowType()){
					friendConfirm.setContent(allow);
					break;
				}
			}


			// The user type chosen here selects both the bottom avatar image and the default
			// avatar used when the face URL cannot be shown.
			m_userType = DistinguishUtil.getUserTypeFromSignature(self.getSelfSignature());

			int defaultFaceID = DistinguishUtil.getAvatarBottom(m_userType);
			showMyAvatarBottom(defaultFaceID);

			defaultFaceID = DistinguishUtil.getDefaultAvatar(m_userType);
			showMyAvatar(self.getFaceUrl(),defaultFaceID, self.getIdentifier());

			if("2".equals(m_userType)){
				iv_setting_qr.setVisibility(View.VISIBLE);
			}else{
				iv_setting_qr.setVisibility(View.GONE);
			}

		}
	}

	public void showMyAvatar(final String url, final int defaultRes, final String identify){
		// Loads the face URL into the head image through GlideUtil, with defaultRes as the
		// fallback image.
		GlideUtil.setImageView(mContext,url, img_head, defaultRes, identify);
	}

	public void showMyAvatarBottom(final int defaultRes){
		icon_bottom.setImageResource(defaultRes);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		bottomPopupUtil= null;
	}
}
