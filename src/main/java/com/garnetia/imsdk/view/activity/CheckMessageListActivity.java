/*
 * Lists pending requests in two tabs, friend requests and group join requests, on one swipe list
 * by swapping its adapter. The friend tab loads through CheckMessageListPresenter and the group
 * tab through GroupManagerPresenter. Each load then asks HerenUserInfoPresenter for the senders'
 * details, which the adapters read from friendCheckUsers or groupCheckUsers. Tapping a row opens
 * CheckMessageActivity or GroupCheckMessageActivity and records the row in index, and
 * onActivityResult applies the returned decision to that row. current_type decides which list
 * taps, swipes and lookup answers act on, so it has to match the adapter on screen.
 */
package com.garnetia.imsdk.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.BaseActivity;
import com.garnetia.imsdk.model.FriendFuture;
import com.garnetia.imsdk.model.GroupFuture;
import com.garnetia.imsdk.model.GroupManageConversation;
import com.garnetia.imsdk.presentation.bean.BaseUser;
import com.garnetia.imsdk.presentation.presenter.CheckMessageListPresenter;
import com.garnetia.imsdk.presentation.presenter.GroupManagerPresenter;
import com.garnetia.imsdk.presentation.presenter.HerenUserInfoPresenter;
import com.garnetia.imsdk.presentation.viewinterface.CheckMessageListView;
import com.garnetia.imsdk.presentation.viewinterface.GroupManageMessageView;
import com.garnetia.imsdk.presentation.viewinterface.HerenUserInfoView;
import com.garnetia.imsdk.ui.SwipeMenu;
import com.garnetia.imsdk.ui.SwipeMenuCreator;
import com.garnetia.imsdk.ui.SwipeMenuItem;
import com.garnetia.imsdk.ui.SwipeMenuListView;
import com.garnetia.imsdk.util.ActivityPageManager;
import com.garnetia.imsdk.view.adapter.CheckMessageAdapter;
import com.garnetia.imsdk.view.adapter.GroupManageMessageAdapter;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFutureFriendType;
import com.tencent.TIMGroupPendencyHandledStatus;
import com.tencent.TIMGroupPendencyItem;
import com.tencent.TIMUserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友请求列表
 */
public class CheckMessageListActivity extends BaseActivity implements View.OnClickListener,
        CheckMessageListView,GroupManageMessageView,HerenUserInfoView {

    private SwipeMenuListView slv_check_msg;
    private TextView mTv_friendRequest;
    private TextView mTv_groupRequest;
    private View mView_friendRequest;
    private View mView_groupRequest;
    /**
     * Request code for CheckMessageActivity, whose RESULT_OK carries the boolean "operate" extra.
     */
    private static final int FRIENDSHIP_REQ = 100;
    /**
     * Row opened by the last tap, shared by both tabs and -1 until the first tap. Results are
     * applied to whatever row holds this position when they come back.
     */
    private int index = -1;

    private final static int REQ_TYPE_FRIEND = 1;
    private final static int REQ_TYPE_GROUP = 2;
    /**
     * Starts on the friend tab, matching the friend adapter attached in processDatas.
     */
    private int current_type = REQ_TYPE_FRIEND;
    /**
     * Request code for GroupCheckMessageActivity, whose result carries a "checkSelect" string.
     */
    private static final int GROUP_REQ = 1003;

    private List<FriendFuture> datas;
    private  List<GroupFuture> groupDatas;
    private CheckMessageAdapter adapter;
    private GroupManageMessageAdapter groupAdapter;
    private CheckMessageListActivity activity;

    /**
     * Sender details for the group tab, matched to rows by fromUser without its first four
     * characters.
     */
    private List<BaseUser> groupCheckUsers;
    private List<BaseUser> friendCheckUsers;

    private CheckMessageListPresenter presenter;
    private GroupManagerPresenter groupPresenter;
    private GroupManageConversation groupManageConversation;
    private HerenUserInfoPresenter infoPresenter;

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_check_message_list);
        setShownTitle(R.string.check_title);
        setRightTextVisibility(false);
    }

    @Override
    protected void findId() {
        slv_check_msg = (SwipeMenuListView) this.findViewById(R.id.slv_check_msg);
        mTv_friendRequest = (TextView) this.findViewById(R.id.tv_friend_request);
        mTv_groupRequest = (TextView) this.findViewById(R.id.tv_room_request);
        mView_friendRequest = (View) this.findViewById(R.id.line_title1);
        mView_groupRequest = (View) this.findViewById(R.id.line_title2);
    }

    @Override
    protected void addOnListener() {
        this.findViewById(R.id.ll_friend_request_left).setOnClickListener(this);
        this.findViewById(R.id.ll_friend_request_right).setOnClickListener(this);
        slv_check_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // On the friend tab only incoming requests open the detail screen; other rows,
                // such as decided ones, ignore taps.
                if (current_type == REQ_TYPE_FRIEND && datas.get(position).getType() == TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE) {
                    index = position;
                    Intent intent = new Intent(CheckMessageListActivity.this, CheckMessageActivity.class);
                    intent.putExtra("identify", datas.get(position).getIdentify());
                    intent.putExtra("description", datas.get(position).getMessage());
                    startActivityForResult(intent, FRIENDSHIP_REQ);
                } else if (current_type == REQ_TYPE_GROUP) {
                    // A join request opens its detail, whose answer comes back as GROUP_REQ.
                    index = position;
                    TIMGroupPendencyItem item = groupDatas.get(position).getFutureItem();
                    Intent intent = new Intent(CheckMessageListActivity.this, GroupCheckMessageActivity.class);
                    intent.putExtra("groupId", item.getGroupId());
                    intent.putExtra("applyReason", item.getRequestMsg());
                    intent.putExtra("fromUser", item.getFromUser());
                    intent.putExtra("fromUserType", "");
                    // When several looked-up users match, the last one sets the extras; with no
                    // match only fromUserType is sent, as an empty string.
                    for (BaseUser user : groupCheckUsers) {
                        if (item.getFromUser().substring(4).equals(user.getHerenId())) {
                            intent.putExtra("fromUserType", user.getUserType());
                            intent.putExtra("fromUserName", user.getDisplayName());
                            intent.putExtra("fromUserImageUrl", user.getImageUrl());
                        }
                    }
                    startActivityForResult(intent, GROUP_REQ);
                }
            }
        });
    }

    @Override
    protected void processDatas() {
        activity = this;
        datas = new ArrayList<>();
        groupDatas = new ArrayList<>();
        groupCheckUsers = new ArrayList<>();
        friendCheckUsers = new ArrayList<>();
        presenter = new CheckMessageListPresenter(this);
        groupPresenter = new GroupManagerPresenter(this);
        infoPresenter = new HerenUserInfoPresenter(this);
        // The swipe menu is installed before any adapter is attached.
        setListviewOnTouch();
        getRequestDatas();
        groupAdapter = new GroupManageMessageAdapter(this,groupDatas,groupCheckUsers,activity);
        adapter = new CheckMessageAdapter(this,datas,friendCheckUsers);
        slv_check_msg.setAdapter(adapter);
        ViewGroup.LayoutParams layoutParams = mView_friendRequest.getLayoutParams();
        // The friend tab starts selected: the selected tab's underline is 4 px tall and the
        // other's is 2 px, as in showTypeOfCheckMessageList.
        layoutParams.height = 4;
        mView_friendRequest.setLayoutParams(layoutParams);
    }

    /**
     * 拉取添加好友信息
     */
    private void getRequestDatas() {
        presenter.getFriendshipMessage();
    }

    /**
     * 设置listview的侧滑删除菜单及其点击事件
     */
    private void setListviewOnTouch() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Every row gets a single delete item, so the menu listener only handles index 0.
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        CheckMessageListActivity.this);
                // set item background
                deleteItem.setBackground(R.color.btn_red_hover);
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
        // set creator
        slv_check_msg.setMenuCreator(creator);

        // listener item click event
        slv_check_msg.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Friend rows are deleted through the presenter by type and id, and
                        // onRemoveFriendCheckMessageSucc then reloads the whole list; group rows
                        // go through filterHandledData.
                        if (current_type == REQ_TYPE_FRIEND){
                            List<String> identifiers = new ArrayList<>();
                            identifiers.add(datas.get(position).getIdentify());
                            presenter.removeFriendCheckMessage(datas.get(position).getType(), identifiers);
                        }else if (current_type == REQ_TYPE_GROUP){
                            filterHandledData(position);
                        }
                        break;
                }
                return false;
            }
        });

    }

    /**
     * 过滤已经删除的和处理过的信息列表
     */
    public void filterHandledData(final int position) {
        // A request already handled here is only dropped from the local list. An unhandled one is
        // first refused with a null reason and removed only when the refusal succeeds; on failure
        // the row stays.
        if (groupDatas.get(position).getType() == TIMGroupPendencyHandledStatus.HANDLED_BY_SELF) {
            groupDatas.remove(position);
        } else {
            groupDatas.get(position).getFutureItem().refuse(null, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    groupAdapter.notifyDataSetChanged();
                }

                @Override
                public void onSuccess() {
                    groupDatas.get(position).setType(TIMGroupPendencyHandledStatus.HANDLED_BY_SELF);
                    groupDatas.remove(position);
                    groupAdapter.notifyDataSetChanged();
                }
            });
            groupAdapter.notifyDataSetChanged();
        }
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * 过滤已经同意的信息列表，并设置已经同意
     *
     * @param fromUser
     * @param groupId
     */
    public void filterAcceptChangeData(String fromUser, String groupId) {
        // The last row matching both sender and group wins; it is marked handled but kept in the
        // list.
        int index = -1;
        for (int i = 0; i < groupDatas.size(); i++) {
            if (groupDatas.get(i).getFutureItem().getFromUser().equals(fromUser) && groupDatas.get(i).getFutureItem().getGroupId().equals(groupId)) {
                index = i;
            }
        }
        groupDatas.get(index).setType(TIMGroupPendencyHandledStatus.HANDLED_BY_SELF);
    }

    /**
     * Scales by the screen density and truncates toward zero; 80 dp at density 2.0 gives 160 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void getCheckMessageDatasError() {
        Toast.makeText(this, getString(R.string.check_get_data_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetFriendshipMessage(List<TIMFriendFutureItem> friendFutureItem) {
        // Cleared first so each load replaces the list; a null or empty answer leaves it empty and
        // skips the read mark.
        datas.clear();
        // The read mark uses the add time of the first item in the order the presenter delivers
        // them.
        if(friendFutureItem!=null&&friendFutureItem.size()!=0) {
            for (TIMFriendFutureItem item : friendFutureItem) {
                datas.add(new FriendFuture(item));
            }
            //所有申请标记为已读
            presenter.readFriendshipMessage(friendFutureItem.get(0).getAddTime());
        }

        adapter.notifyDataSetChanged();
        for (FriendFuture future:datas){
            // Ids longer than 8 characters are looked up without their first four, so a
            // 10-character id queries its last 6; shorter ids get no lookup and no details.
            if (future.getIdentify().length()>8){
                String mIndentify = future.getIdentify();
                mIndentify = mIndentify.substring(4, mIndentify.length());
                infoPresenter.getHerenUserInfo(mIndentify);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRemoveFriendCheckMessageSucc() {
        // The list is rebuilt from a fresh fetch rather than patched locally.
        if (presenter!=null) {
            datas.clear();
            presenter.getFriendshipMessage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FRIENDSHIP_REQ) {
            if (resultCode == RESULT_OK) {
                if (index >= 0 && index < datas.size()) {
                    // The extra defaults to true, so a missing flag counts as accepted: the row
                    // stays and becomes decided, while a refusal removes it. The bounds check
                    // skips a position the list no longer has.
                    if (data.getBooleanExtra("operate", true)) {
                        datas.get(index).setType(TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE);
                    } else {
                        datas.remove(index);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == GROUP_REQ) {
            if (resultCode == RESULT_OK) {
                // "accept" accepts the join request; any other checkSelect value refuses it.
                doGroupCheckSelect(data.getStringExtra("checkSelect"));
            }
        }
    }

    /**
     * 群请求，同意和拒绝的操作
     *
     */
    private void doGroupCheckSelect(String checkSelect) {
        // Both answers send an empty reason, and a failure changes nothing on screen.
        if (checkSelect.equals("accept")){
            groupDatas.get(index).getFutureItem().accept("",new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onSuccess() {
                    groupDatas.get(index).setType(TIMGroupPendencyHandledStatus.HANDLED_BY_SELF);
                    groupAdapter.notifyDataSetChanged();
                }
            });
        }else {
            groupDatas.get(index).getFutureItem().refuse("",new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onSuccess() {
                    groupDatas.get(index).setType(TIMGroupPendencyHandledStatus.HANDLED_BY_SELF);
                    groupAdapter.notifyDataSetChanged();
                    // The row was just marked HANDLED_BY_SELF, so filterHandledData takes its
                    // first branch and removes it locally without a second refusal. Accepted rows
                    // stay, marked handled.
                    filterHandledData(index);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_friend_request_left) {
            showTypeOfCheckMessageList(REQ_TYPE_FRIEND);
        } else if (v.getId() == R.id.ll_friend_request_right) {
            showTypeOfCheckMessageList(REQ_TYPE_GROUP);
        }
    }

    /**
     * 展示不同类型的列表
     *
     */
    private void showTypeOfCheckMessageList(int type) {
        // Every tab switch swaps the adapter and reloads that tab's data. The chosen tab's label
        // and underline turn blue with a 4 px line, and the other tab turns gray with a 2 px line.
        current_type = type;
        if (type == REQ_TYPE_FRIEND) {
            mTv_friendRequest.setTextColor(getResources().getColor(R.color.text_blue1));
            mView_friendRequest.setBackgroundColor(getResources().getColor(R.color.text_blue1));
            ViewGroup.LayoutParams layoutParams = mView_friendRequest.getLayoutParams();
            layoutParams.height = 4;
            mView_friendRequest.setLayoutParams(layoutParams);
            mTv_groupRequest.setTextColor(getResources().getColor(R.color.text_gray1));
            mView_groupRequest.setBackgroundColor(getResources().getColor(R.color.line));
            ViewGroup.LayoutParams layoutParams1 = mView_groupRequest.getLayoutParams();
            layoutParams1.height = 2;
            mView_groupRequest.setLayoutParams(layoutParams1);
            slv_check_msg.setAdapter(adapter);
            presenter.getFriendshipMessage();
        } else if (type == REQ_TYPE_GROUP) {
            mTv_groupRequest.setTextColor(getResources().getColor(R.color.text_blue1));
            mView_groupRequest.setBackgroundColor(getResources().getColor(R.color.text_blue1));
            ViewGroup.LayoutParams layoutParams = mView_groupRequest.getLayoutParams();
            layoutParams.height = 4;
            mView_groupRequest.setLayoutParams(layoutParams);
            mTv_friendRequest.setTextColor(getResources().getColor(R.color.text_gray1));
            mView_friendRequest.setBackgroundColor(getResources().getColor(R.color.line));
            ViewGroup.LayoutParams layoutParams1 = mView_friendRequest.getLayoutParams();
            layoutParams1.height = 2;
            mView_friendRequest.setLayoutParams(layoutParams1);
            slv_check_msg.setAdapter(groupAdapter);
            groupPresenter.getGroupManageMessage(30);
        }
    }

    @Override
    public void onGetGroupManageLastMessage(TIMGroupPendencyItem result, long unread) {
        // Marks everything in the group pendency conversation read; the unread count is not used.
        groupManageConversation = new GroupManageConversation(result);
        groupManageConversation.readAllMessage();
    }

    @Override
    public void onGetGroupManageMessage(List<TIMGroupPendencyItem> items) {
        groupDatas.clear();
        if (items != null && items.size() > 0) {
            for ( TIMGroupPendencyItem item : items) {
                // Only unhandled join requests are listed; ones already handled are skipped.
                if(item.getHandledStatus() != TIMGroupPendencyHandledStatus.NOT_HANDLED) continue;
                groupDatas.add(new GroupFuture(item));
            }
        }
        groupAdapter.notifyDataSetChanged();
        for (GroupFuture future:groupDatas){
            // Same lookup rule as the friend tab: senders longer than 8 characters are queried
            // without their first four.
            if (future.getFutureItem().getFromUser().length()>8){
                String mIndentify = future.getFutureItem().getFromUser();
                mIndentify = mIndentify.substring(4, mIndentify.length());
                infoPresenter.getHerenUserInfo(mIndentify);
            }
        }
        groupAdapter.notifyDataSetChanged();
        // Called after every group load, once the sender lookups have been sent.
        groupPresenter.reportGroupPendency();
    }

    @Override
    public void getHerenUserInfoError(String mIndentify) {

    }

    @Override
    public void getHerenUserInfoSuccess(String identify, List<BaseUser> baseUserList) {
        // Answers go to the list of the tab showing when they arrive, not the one that asked. Both
        // user lists are only ever appended to, so they grow across reloads.
        if (current_type== REQ_TYPE_FRIEND){
            friendCheckUsers.addAll(baseUserList);
            adapter.notifyDataSetChanged();
        }else {
            groupCheckUsers.addAll(baseUserList);
            groupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getAllUserProfileSuccess(List<TIMUserProfile> mTimUserProfileList) {

    }
}
