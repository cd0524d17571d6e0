/*
 * Shows the members of one chat group and lets the user invite friends or open a member's detail
 * page. processDatas reads the group from the Intent, attaches an adapter to three lists and asks
 * GroupMemberListPresenter for the members. getGroupMemberSuccess refills and sorts memberList,
 * then requests extra user data from HerenUserInfoPresenter and from IM profiles, whose callbacks
 * append to baseUsers and friendProfiles. The adapter reads these lists by reference, so every
 * change is followed by notifyDataSetChanged. On leaving, the member count is returned to the
 * caller as "gmCount".
 */
package com.garnetia.imsdk.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.BaseActivity;
import com.garnetia.imsdk.model.FriendProfile;
import com.garnetia.imsdk.model.GroupMemberProfile;
import com.garnetia.imsdk.presentation.bean.BaseUser;
import com.garnetia.imsdk.presentation.presenter.GroupMemberListPresenter;
import com.garnetia.imsdk.presentation.presenter.HerenUserInfoPresenter;
import com.garnetia.imsdk.presentation.viewinterface.GroupMemberListView;
import com.garnetia.imsdk.presentation.viewinterface.HerenUserInfoView;
import com.garnetia.imsdk.sdk.config.EnumDefineConfig;
import com.garnetia.imsdk.sdk.config.EnvConfigCache;
import com.garnetia.imsdk.util.ActivityPageManager;
import com.garnetia.imsdk.view.adapter.GroupMemberListAdapter;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberResult;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, GroupMemberListView, HerenUserInfoView {
	private List<GroupMemberProfile> memberList; // 成员数据
	private ListView group_member_list; // 成员显示列表

	private GroupMemberListAdapter adapter; // 成员列表适配器

	private GroupMemberListPresenter presenter;
	/**
	 * Any non-empty value allows inviting, but only in a group whose type is "Private".
	 */
	private String inviteEdit = null;
	private String groupId = null;
	private String groupType = null;
	/**
	 * Request code for ChooseFriendActivity; QUITMEMBER below is the code for the member detail
	 * page, and onActivityResult branches on the two.
	 */
	private final int INVITEREQUEST = 11001;
	/**
	 * Identifiers sent to the friend chooser as already selected; filled on each invite click.
	 */
	private List<String> members = null;
	/**
	 * Row of the last tapped member; stays -1 until a row is tapped, and onActivityResult uses it
	 * to remove or update that row.
	 */
	private int memIndex = -1;
	private int QUITMEMBER = 1211;
	/**
	 * Both lists are shared with the adapter, so they are cleared and refilled in place rather
	 * than replaced.
	 */
	private List<BaseUser> baseUsers = null;
	private List<FriendProfile> friendProfiles = null;
	private HerenUserInfoPresenter infoPresenter; //获取和人网络用户信息

	@Override
	protected void loadActivityLayout() {
		ActivityPageManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_group_member_list);

		// 设置标题
		setShownTitle(R.string.group_member_list_title);

		setBaseBackgroundColor(R.color.background);
	}

	@Override
	protected void findId() {
		// 成员列表显示
		group_member_list = (ListView) findViewById(R.id.group_member_list);
	}

	@Override
	protected void addOnListener() {
		// 邀请成员点击事件监听
		tv_right.setOnClickListener(this);

		// 成员条目点击事件监听
		group_member_list.setOnItemClickListener(this);
	}

	@Override
	protected void processDatas() {
		// These lists are created before the adapter so it holds the same instances that later
		// callbacks fill.
		memberList = new ArrayList<GroupMemberProfile>(); // 成员数据
		members = new ArrayList<String>();
		baseUsers = new ArrayList<>();
		friendProfiles = new ArrayList<>();

		// 获取是否能编辑成员
		inviteEdit = getIntent().getStringExtra("inviteEdit");

		// 获取群ID
		groupId = getIntent().getStringExtra("groupId");
		// 获取组群类型
		groupType = getIntent().getStringExtra("groupType");

		// For example, inviteEdit "1" with groupType "Public" hides the invite button, as does an
		// empty inviteEdit.
		if (!TextUtils.isEmpty(inviteEdit)) {
			if (groupType.equals("Private")) {
				setRightText(R.string.group_member_list_invate);
			} else {
				setRightTextVisibility(false);
			}
		} else {
			setRightTextVisibility(false);
		}

		presenter = new GroupMemberListPresenter(this);

		//调用适配器显示
		adapter = new GroupMemberListAdapter(this, memberList,baseUsers,friendProfiles);
		group_member_list.setAdapter(adapter);

		// The fetch starts after the adapter is attached so the success callback can refresh it.
		presenter.getGroupMember(groupId);

		infoPresenter = new HerenUserInfoPresenter(this);
	}

	/**
	 * 处理活动结果
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		System.out.println("完成选择，返回了");
		super.onActivityResult(requestCode, resultCode, data);
		// The chooser returns the picked identifiers under "groupSelectResult"; after a successful
		// invite, the whole member list is reloaded.
		if (requestCode == INVITEREQUEST) {
			if (resultCode == RESULT_OK) {
				final ArrayList<String> groupSelect = data.getStringArrayListExtra("groupSelectResult");
				TIMGroupManager.getInstance().inviteGroupMember(groupId,
						                                         groupSelect, new TIMValueCallBack<List<TIMGroupMemberResult>>(){
							@Override
							public void onError(int errorCode, String errorInfo) {
										System.out.println("errorCode:" + errorCode + "    s:" + errorInfo);
							}

							@Override
							public void onSuccess(List<TIMGroupMemberResult> timGroupMemberResults) {
								presenter.getGroupMember(groupId);
								getHerenInfo();
							}
						});
			}
		} else if (requestCode == QUITMEMBER) {
			if (resultCode == RESULT_OK) {
				String isKick = data.getStringExtra("isKick");

				// "2" marks a kicked member, who is dropped at memIndex locally without a reload.
				if (isKick.equals("2")) { //踢人操作
					memberList.remove(memIndex);
					adapter.notifyDataSetChanged();
					getHerenInfo();
				} else {
					// Otherwise the detail page returns the edited profile.
					GroupMemberProfile profile = (GroupMemberProfile) data.getSerializableExtra("data");
					// 如果个人信息改变
					if (memIndex < memberList.size()) {
						// The row is updated only if the one at memIndex still has the same
						// identifier.
						if (memberList.get(memIndex).getIdentify().equals(profile.getIdentify())) {
							GroupMemberProfile update = memberList.get(memIndex);
							update.setRoleType(profile.getRole());
							update.setQuietTime(profile.getQuietTime());
							update.setName(profile.getNameCard());
							adapter.notifyDataSetChanged();

							// A changed role can move the member, so the list is re-sorted.
							sortMemberList();
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}

	/**
	 * 成员列表排序
	 */
	private void sortMemberList() {
		// Groups the members with owners first, then admins, then everyone else. Owners go to the
		// front and admins to the end of the same list. For example, [M1, A1, O1, M2] gives owners
		// [O1, A1] and members [M1, M2], so the result is [O1, A1, M1, M2].
		List<GroupMemberProfile> mMembers = new ArrayList<>();
		List<GroupMemberProfile> mOwners = new ArrayList<>();
		for (int i = 0; i < memberList.size(); i++) {
			if (memberList.get(i).getRole() == TIMGroupMemberRoleType.Owner) {
				mOwners.add(0, memberList.get(i));
			} else if (memberList.get(i).getRole() == TIMGroupMemberRoleType.Admin) {
				mOwners.add(mOwners.size(), memberList.get(i));
			} else {
				mMembers.add(memberList.get(i));
			}
		}
		memberList.clear();
		memberList.addAll(0, mOwners);
		memberList.addAll(memberList.size(), mMembers);
		mOwners.clear();
		mMembers.clear();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_right) { // 邀请新成员
			// Current members are passed so the chooser can mark them as already in the group.
			if (memberList != null && memberList.size() > 0) {
				for (GroupMemberProfile profile : memberList) {
					members.add(profile.getIdentify());
				}
			}
			Intent intent = new Intent(this, ChooseFriendActivity.class);
			intent.putExtra("groupSelect", "groupSelect");
			intent.putStringArrayListExtra("MemberSelected",(ArrayList) members);
			startActivityForResult(intent, INVITEREQUEST);
		}
	}

	@Override
	public void finish() {
		// The result must be set before super.finish so the caller receives the member count.
		onReturn();
		super.finish();
		memberList.clear();
	}

	@Override
	public void onBackPressed() {
		onReturn();
		super.onBackPressed();
		memberList.clear();
	}

	/**
	 * 返回处理
	 */
	public void onReturn() {
		// For example, 12 members are returned as "gmCount" = "12".
		int size = memberList.size();
		Intent intent = new Intent();
		intent.putExtra("gmCount", String.valueOf(size));
		setResult(RESULT_OK, intent);
	}

	/**
	 * 获取群组成员失败回调
	 */
	@Override
	public void getGroupMemberError() {
		Toast.makeText(this, getString(R.string.group_member_list_get_error), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取群组成员回调
	 */
	@Override
	public void getGroupMemberSuccess(List<TIMGroupMemberInfo> list) {
		// With a null list, memberList stays empty and the adapter is not notified.
		memberList.clear();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getRole() == TIMGroupMemberRoleType.Owner) {
					memberList.add(0, new GroupMemberProfile(list.get(i)));
				} else {
					memberList.add(memberList.size(), new GroupMemberProfile(list.get(i)));
				}
			}

			// Owners were already put first above; the sort also moves admins ahead of ordinary
			// members.
			sortMemberList();

			adapter.notifyDataSetChanged();

			// Both lookups run after sorting, so they read the final member list.
			getHerenInfo();
			getTencentInfo();
		}
	}

	private void getTencentInfo() {
		// Cleared first because getAllUserProfileSuccess only appends.
		friendProfiles.clear();
		List<String> users = new ArrayList<>();
		for (GroupMemberProfile profile : memberList){
              users.add(profile.getIdentify());
		}
		presenter.getAllUserProfile(users);
	}

	private void getHerenInfo(){
		// Cleared first because getHerenUserInfoSuccess only appends; one request is sent per
		// qualifying member.
		baseUsers.clear();
		for (GroupMemberProfile profile : memberList){
              // Identifiers of 8 characters or fewer are skipped. For example, "abcd12345" (9
              // characters) becomes "12345".
              if (profile.getIdentify().length() > 8){
				  // 去掉前四位前缀得到和人ID
				  String identify = profile.getIdentify();
				  int i = identify.length();
				  String herenId = identify.substring(4,i);
				  infoPresenter.getHerenUserInfo(herenId);
			  }
		}

		// Refreshes right away so rows show without Heren data until the responses arrive.
		adapter.notifyDataSetChanged();
	}
	/**
	 * 条目点击事件处理
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		memIndex = position;

		Intent intent = new Intent(this, GroupMemberProfileActivity.class);
		intent.putExtra("memberList", memberList.get(position));
		intent.putExtra("groupId", groupId);
		intent.putExtra("groupType", groupType);

		// A Heren user matches when the member identifier equals the current environment's prefix
		// plus the Heren ID.
		EnumDefineConfig.MBIMEnvType mbimEnvType = EnvConfigCache.getInstance().getType();
		String  currentPrefix = EnvConfigCache.getInstance().getPrefix(mbimEnvType);
		if ( baseUsers != null){
			String  s = memberList.get(position).getIdentify();
			int i = memberList.get(position).getIdentify().length();
			String s1 = s.substring(Math.min(4, i), i);
			// If several entries match, the last one wins, since later puts overwrite earlier
			// ones.
			for (int k = 0; k < baseUsers.size(); k++){
				String hereID = baseUsers.get(k).getHerenId();
				if (memberList.get(position).getIdentify().equals(currentPrefix + hereID)){
					intent.putExtra("userType", baseUsers.get(k).getUserType());
					intent.putExtra("imageUrl", baseUsers.get(k).getImageUrl());
					intent.putExtra("displayName",baseUsers.get(k).getDisplayName());
				}
			}
		}
		// Without a matching Heren user, the member's IM profile gives the type, avatar and name.
		if (!intent.hasExtra("displayName")){
			for (int i = 0; i < friendProfiles.size(); i++){
				if (memberList.get(position).getIdentify().equals(friendProfiles.get(i).getIdentify())){
					intent.putExtra("userType", friendProfiles.get(i).toDistinguishSign());
					intent.putExtra("imageUrl", friendProfiles.get(i).getAvatarUrl());
					intent.putExtra("displayName", friendProfiles.get(i).getName());
				}
			}
		}

		// QUITMEMBER makes the result come back to the kick or update branch of onActivityResult.
		startActivityForResult(intent, QUITMEMBER);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		memberList.clear();
	}

	@Override
	public void getHerenUserInfoError(String s) {

	}

	@Override
	public void getHerenUserInfoSuccess(String result, List<BaseUser> baseUser) {
		// Each Heren response is appended, so one round can add entries for many members.
		baseUsers.addAll(baseUser);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void getAllUserProfileSuccess(List<TIMUserProfile> list) {
		// Profiles are appended in the order returned; onItemClick matches them by identifier.
		for (TIMUserProfile t : list){
			friendProfiles.add(new FriendProfile(t));
		}
		adapter.notifyDataSetChanged();
	}
}
