/*
 * Shows the members of one friend group, named by the intent's "groupName" extra, and lets the
 * user add or remove them. processDatas first builds the lists, then reads the name and fills
 * friendProfiles from the SDK's friend-by-group snapshot, then installs swipe-to-delete. Adds and
 * removals are sent through FriendGroupEditPresenter, whose callbacks (delMemberSucc,
 * addMemberSucc and the error methods) update friendProfiles, counts and the no-member label, then
 * refresh the adapter. friendProfiles, counts and timFriendGroups are shared by these callbacks.
 * The add button opens ChooseFriendActivity with the current member ids, and its answer is handed
 * to the presenter.
 */
package com.garnetia.imsdk.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.BaseActivity;
import com.garnetia.imsdk.model.FriendGroupInfo;
import com.garnetia.imsdk.model.FriendProfile;
import com.garnetia.imsdk.presentation.event.FriendshipEvent;
import com.garnetia.imsdk.presentation.presenter.FriendGroupEditPresenter;
import com.garnetia.imsdk.presentation.viewinterface.FriendGroupEditView;
import com.garnetia.imsdk.ui.SwipeMenu;
import com.garnetia.imsdk.ui.SwipeMenuCreator;
import com.garnetia.imsdk.ui.SwipeMenuItem;
import com.garnetia.imsdk.ui.SwipeMenuListView;
import com.garnetia.imsdk.util.ActivityPageManager;
import com.garnetia.imsdk.view.adapter.FriendGroupEditAdapter;
import com.garnetia.imsdk.widget.SwipeListView;
import com.tencent.TIMFriendGroup;
import com.tencent.TIMFriendshipProxy;
import com.tencent.TIMUserProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 编辑好友分组
 */
public class FriendGroupEditActivity extends BaseActivity implements View.OnClickListener, FriendGroupEditView {
    /**
     * Request code for the member picker; onActivityResult forwards the chosen ids only when it
     * matches and the result is RESULT_OK.
     */
    private static final int ADDMEMBER = 101;
    private TextView tv_edit_group_name, tv_edit_group_count, tv_no_mamber;
    private SwipeListView listView_fge;
    private FriendGroupEditAdapter adapter;
    private FriendGroupEditPresenter presenter;
    private List<String> groups;
    private ArrayList<String> memberList;
    private List<String> delMemberName;
    private List groupNames;
    private ScrollView sv_fge;
    private FriendGroupInfo friendGroupInfo;
    private ArrayList<FriendProfile> friendProfiles;
    private List<TIMFriendGroup> timFriendGroups;
    private String groupName;

    /**
     * Member count shown in tv_edit_group_count; it is set from friendProfiles.size() on load and
     * after adds, and lowered on deletes.
     */
    private int counts = 0;
    /**
     * Name of the group being edited, exactly as it came in the intent and possibly null; the
     * group lookup and every presenter request use this value.
     */
    private String groupNa;
    /**
     * Coordinates of the last ACTION_DOWN on the list, reset to 0 on ACTION_UP; the move handler
     * measures the finger's travel from them.
     */
    private int localWigth = 0;
    private int localHeigth = 0;

    /**
     * Bound to the main looper, so posted label updates run on the UI thread after the current
     * callback returns.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ArrayList<String> datas = null;
    private int DELFRIEND = 132;
    private int posi = 0;

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_friend_group_edit);
        setShownTitle(R.string.friend_manager);
        setRightText(R.string.add_group_friend_manager);
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    protected void findId() {
        tv_edit_group_name = (TextView) findViewById(R.id.tv_edit_group_name);
        tv_edit_group_count = (TextView) findViewById(R.id.tv_edit_group_count);
        listView_fge = (SwipeListView) findViewById(R.id.listView_fge);
        tv_no_mamber = (TextView) findViewById(R.id.tv_no_mamber);
        sv_fge = (ScrollView) findViewById(R.id.sv_fge);
    }

    @Override
    protected void addOnListener() {
        tv_right.setOnClickListener(this);
    }

    @Override
    protected void processDatas() {
        // Order matters: the lists must exist before the name and members are stored, and groupNa
        // must be read before initGetMember compares group names with it.
        initArraylist();
        initFriendGroupName();
        initGetMember();
        swipeDel();
    }


    private void initGetMember() {
        friendGroupInfo = new FriendGroupInfo();
        presenter = new FriendGroupEditPresenter(this);
        // Snapshot of friends sorted into groups, kept in timFriendGroups so toGetSelect can
        // search it again when members are added.
        timFriendGroups = TIMFriendshipProxy.getInstance().getFriendsByGroups( null);
        if(timFriendGroups != null){
            for (TIMFriendGroup tif:timFriendGroups) {
                // Only the first group whose name equals groupNa is loaded; when groupNa is null
                // no name matches and the list starts empty.
                if (tif.getGroupName().equals(groupNa)) {
                    List<TIMUserProfile> names = tif.getProfiles();
                    for (TIMUserProfile tiu:names) {
                        friendProfiles.add(new FriendProfile(tiu));
                    }
                    break;
                }
            }
            counts = friendProfiles.size();
            // Later code changes friendProfiles in place and then calls notifyDataSetChanged,
            // relying on the adapter working from this list.
            adapter = new FriendGroupEditAdapter(this,friendProfiles);
            listView_fge.setAdapter(adapter);
            //刚开始进入界面，更新是否显示“没有会员”
            if (counts == 0){
                tv_edit_group_count.setText("0");
            }else{
                tv_edit_group_count.setText("" + counts);
            }
            showNoMember(friendProfiles);
            adapter.notifyDataSetChanged();
        }
    }

    private void initFriendGroupName() {
        groupNa = getIntent().getStringExtra("groupName");
        // A missing or empty name shows the "默认" label, but groupNa is not replaced, so the
        // lookups and requests still use the raw value.
        if(groupNa != null && !groupNa.equals("")) {
            tv_edit_group_name.setText(groupNa);
            groupNames.add(groupNa);
        }else {
            tv_edit_group_name.setText("默认");
            groupNames.add("默认");
        }
    }

    private void initArraylist() {
        groups = new ArrayList<>();
        memberList = new ArrayList<>();
        delMemberName = new ArrayList<>();
        groupNames = new ArrayList();
        friendProfiles = new ArrayList<>();
    }

    private void swipeDel() {
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem( FriendGroupEditActivity.this);
                // set item background
                deleteItem.setBackground( R.color.btn_red_hover);
                // set item width
                deleteItem.setWidth(dp2px(80));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(16);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);

            }
        };
        listView_fge.setMenuCreator(creator);

        // step 2. listener item click event
        listView_fge.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // delete
                        delGroupMember(position);
                        break;
                }
                return false;
            }
        });

        // The list sits inside sv_fge, so on each move this listener decides whether the
        // ScrollView may take the gesture; returning false lets the list still handle the event
        // itself.
        listView_fge.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        localWigth = (int) event.getX();
                        localHeigth = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        localWigth = 0;
                        localHeigth = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int x_rule = (int) event.getX();
                        int y_rule = (int) event.getY();
                        if (localWigth - x_rule <= 10 && localWigth - x_rule >= 10) {
                            sv_fge.requestDisallowInterceptTouchEvent(false);
                        } else {
                            sv_fge.requestDisallowInterceptTouchEvent(true);
                        }
                        // This vertical test runs last, so its request stands: with the finger
                        // down at y=300 and now at y=250 (difference 50, inside -80..80) the
                        // ScrollView may not intercept and the swipe stays with the list; at y=150
                        // (difference 150) the ScrollView may scroll.
                        if (localHeigth - y_rule < 80 && localHeigth - y_rule >= -80) {
                            sv_fge.requestDisallowInterceptTouchEvent(true);
                        } else {
                            sv_fge.requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 删除分组的成员
     *
     * @param position
     */
    private void delGroupMember(int position) {
        // Each request names only this row's member, so a failed earlier removal is not resent.
        delMemberName.clear();
        // The row position travels with the request so that delMemberSucc can remove the same row
        // once the removal succeeds.
        delMemberName.add( friendProfiles.get(position).getIdentify());
        presenter.removeFriend(position, groupNa, delMemberName);
    }

    /**
     * Converts dp to pixels for this screen's density, e.g. 80 dp becomes 240 px at density 3.0.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right) {
            addFriendGroupMemb();
        }
    }

    /**
     * 将会员成员加入到新建的分组中
     * 将已经有的分组成员传递到会员页面
     */
    private void addFriendGroupMemb() {
        //跳转到添加会员页
        for (int i =0;i < friendProfiles.size();i++) {
            // The current member ids are collected so the picker receives them under
            // "MemberSelected".
            memberList.add(friendProfiles.get(i).getIdentify());
        }
        Intent intent = new Intent(FriendGroupEditActivity.this, ChooseFriendActivity.class);
        intent.putStringArrayListExtra("MemberSelected", memberList);
        intent.putExtra("friendGroupName", groupNa);
        startActivityForResult(intent, ADDMEMBER);
        // Emptied after launching, so the next press does not add ids on top of the previous set.
        memberList.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ADDMEMBER == requestCode && resultCode == RESULT_OK) {
            datas = new ArrayList<>();
            //获取到从请选择会员页传递过来的数据
            if(data != null) {
                // The answer is read under "memberSelected", with a lower-case m unlike the key
                // sent out; datas is kept in the field so addMemberSucc can clear it.
                datas = data.getStringArrayListExtra("memberSelected");
                if (datas != null) {
                    presenter.addFriendsToFriendGroup(groupNa, datas);
                }
            }
        }
        // Result code 125 for the DELFRIEND request removes the row at posi and lowers the count,
        // which never goes below zero.
        if(requestCode == DELFRIEND && resultCode == 125){
            if (counts == 0){
                tv_edit_group_count.setText("0");
            }else {
                counts--;
                tv_edit_group_count.setText(""+counts);
            }
            friendProfiles.remove(posi);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void getFriendGroupsError() {
        Toast.makeText(FriendGroupEditActivity.this, getString(R.string.get_member_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getFriendGroupsSucc(List<Long> friendCount, ArrayList<String> list) {

    }

    private void showNoMember(ArrayList<FriendProfile> list){
        //判断该组有无会员
        if (list.size() == 0) {
            tv_no_mamber.setVisibility(View.VISIBLE);
        } else {
            tv_no_mamber.setVisibility(View.GONE);
        }
    }


    @Override
    public void delMemberError() {
        Toast.makeText(FriendGroupEditActivity.this, getString(R.string.del_member_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void delMemberSucc(int position) {
        // The removed id is published through FriendshipEvent before the row is removed, because
        // it is read from friendProfiles at this position.
        FriendshipEvent.getInstance().OnDelFriends(Collections.singletonList(friendProfiles.get(position).getIdentify()));
        if (counts == 0){
            tv_edit_group_count.setText("0");
        }else {
            counts--;
            tv_edit_group_count.setText(""+counts);
        }
        friendProfiles.remove(position);
        counts = friendProfiles.size();
        // Posted so the no-member label changes on the main thread after this callback finishes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showNoMember(friendProfiles);
            }
        });
        delMemberName.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void addMemberError() {

    }

    @Override
    public void addMemberSucc(ArrayList<String> members) {
        datas.clear();
        //当前显示在listview上的选择的成员在timFriendGroups会找到对应的FriendProfile对象
        //从展示会员的集合中清空
        friendProfiles.clear();
        // removeDuplicate appends to the field cleared just above and returns that same list, so
        // the adapter keeps its list, now rebuilt from members; e.g. members [a, b, a] yields two
        // rows in HashSet order.
        friendProfiles  =  removeDuplicate(members);
        counts= 0;
        counts = friendProfiles.size();
        handler.post(new Runnable() {
            @Override
            public void run() {
                tv_edit_group_count.setText(""+counts);
                showNoMember(friendProfiles);
            }
        });
        // Lets FriendshipEvent listeners know the group's membership changed.
        FriendshipEvent.getInstance().OnFriendGroupChange();
        //刷新UI
        adapter.notifyDataSetChanged();
    }

    /**
     * 利用HashSet去重 去除集合中的重复元素
     *
     * @param members
     */
    public ArrayList<FriendProfile> removeDuplicate(ArrayList<String> members){
        // The set drops repeated ids and members is refilled from it, so the caller's list changes
        // too and its order follows the set, not the input.
        HashSet h  =   new  HashSet(members);
        members.clear();
        members.addAll(h);
        // Each id adds at most one profile, and ids not found in timFriendGroups add nothing, so
        // the result can be shorter than members.
        for (int i = 0; i < members.size(); i++) {
            toGetSelect(members.get(i));
        }
        return friendProfiles;
    }

    /**
     * 找到与localIDname对应的FriendProfile
     *
     * @param localIDname
     */
    public void toGetSelect(String localIDname) {
        // Searches the cached groups in order and stops at the first profile with this identifier,
        // so a friend who is in several groups is added once.
        for (TIMFriendGroup timFriendGroup : timFriendGroups) {
            List<TIMUserProfile> nameListti = timFriendGroup.getProfiles();
            for (TIMUserProfile timUserProfile : nameListti) {
                if (timUserProfile.getIdentifier().equals(localIDname)) {
                    friendProfiles.add(new FriendProfile(timUserProfile));
                    return;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the base teardown, the presenter gets its own onDestroy.
        presenter.onDestroy();
    }
}
