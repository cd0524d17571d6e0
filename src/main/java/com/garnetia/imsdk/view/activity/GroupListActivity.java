/*
 * Lists the groups the user belongs to, read from GroupDataStructure's local group list. Each
 * GroupProfile becomes one row: owner entries are placed first, normal and admin entries are
 * appended, and other roles are left out. The page observes GroupEvent, and every ADD, DEL or
 * UPDATE notice rebuilds the whole list through reloding. The top-right icon opens a TitlePopup.
 * Its items come from the SDK menu config in config order, and they open group creation or group
 * search. The observer is registered inside rankDatas and removed in onDestroy.
 */
package com.garnetia.imsdk.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.base.BaseActivity;
import com.garnetia.imsdk.model.GroupDataStructure;
import com.garnetia.imsdk.model.GroupList;
import com.garnetia.imsdk.model.GroupProfile;
import com.garnetia.imsdk.presentation.event.GroupEvent;
import com.garnetia.imsdk.sdk.config.EnumDefineConfig;
import com.garnetia.imsdk.ui.TitlePopup;
import com.garnetia.imsdk.ui.model.ItemPopupEntity;
import com.garnetia.imsdk.ui.util.ItemClickTrickListener;
import com.garnetia.imsdk.ui.util.ScreenUtil;
import com.garnetia.imsdk.util.ActivityPageManager;
import com.garnetia.imsdk.view.adapter.GroupListAdapter;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMGroupMemberRoleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 描述： 群组列表页
 */

public class GroupListActivity extends BaseActivity implements View.OnClickListener, Observer {

    /** 群组数据列表 */
    private List<GroupProfile> groupList;
    /** 群组成员角色 */
    private TIMGroupMemberRoleType roleType = TIMGroupMemberRoleType.NotMember;
    /**
     * Recreated over the group rows on every rankDatas call.
     */
    private GroupListAdapter adapter;
    private ListView lv_group_list;
    /** 无群组时的提示 */
    private TextView group_no_datas;
    /** 群中TAG 界面 */
    private TextView tv_tag_group_list;
    /**
     * Scratch field reassigned for each matching profile inside rankDatas.
     */
    private GroupList groupInfo;
    /**
     * Rows handed to the adapter: owner entries at the front, normal and admin entries after them.
     */
    private List<GroupList> group;
    private View headview;
    private Handler handler = new Handler();
    /** 右上角弹出菜单 */
    private TitlePopup titlePopup;
    private int ji = -1;
    /** 菜单列表实体集合 */
    private List<ItemPopupEntity> entityList = null;
    /**
     * Opens this page from any Context without extras.
     */
    public static void navToChat(Context context) {
        Intent intent = new Intent(context, GroupListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_group_list);
        setShownTitle(R.string.public_group);
        setRightTextVisibility(false);
        setRightImageVisibility(true);
        // Shown here, but initPopupMenu later hides the icon when no menu entry is configured.
        setRightImage(R.drawable.icon_add_group_chat);
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    protected void findId() {
        lv_group_list = (ListView) findViewById(R.id.lv_group_list);
        group_no_datas = (TextView) findViewById(R.id.group_no_datas);
    }

    @Override
    protected void addOnListener() {
        iv_right.setOnClickListener(this);
    }

    @Override
    protected void processDatas() {
        // group must exist before rankDatas appends to it. The new groupList is replaced on the
        // next step by getGroupList's result.
        group = new ArrayList<>();
        groupList = new ArrayList<>();
        /** 获取本地群组列表 */
        groupList = GroupDataStructure.getInstance().getGroupList();
        /** 判断群组角色 （群主、管理员、群成员） */
        roleType = GroupDataStructure.getInstance().getRole("");
        /** 按角色排列 */
        rankDatas();
        // The empty-state text is set here; reloding clears it once groups are found.
        if (groupList.size() == 0) {
            group_no_datas.setText(getString(R.string.group_no_data));
        }

        /** 添加群组 -  弹窗设置 */
        initPopupMenu();
    }

    /** 设置 添加群组 -  弹窗 */
    private void initPopupMenu() {

        /** 右上角添加群组弹出 - 下拉菜单设置表修改 */
        List menu = null;
        // Both config levels are null-checked. If either is missing, menu stays null, no entries
        // are built and the icon is hidden.
        if(IMApplication.getInstance().getSdkConfig() != null && IMApplication.getInstance().getSdkConfig().getMenuConfig() != null){
            /** 菜单顺序 */
            menu = IMApplication.getInstance().getSdkConfig().getMenuConfig().getGroupMenu();

        }
        /** 用户自定义菜单配置列表实体 */
        entityList = new ArrayList<>();

        /** 处理菜单顺序以及是否显示 */
        if(menu != null && menu.size() > 0){
            // Each configured key is looked up in the application's entity map, in config order;
            // keys with no entity are skipped. For example, a config of [create, search] where
            // only create is mapped yields a one-item menu.
            for (int i = 0 ; i < menu.size(); i++){
                // 按配置顺序取出需要显示的菜单项
                ItemPopupEntity itemPopupEntity = null;
                if(IMApplication.getInstance().getItemPopupEntityMap() != null ){
                    itemPopupEntity = (ItemPopupEntity) IMApplication.getInstance().getItemPopupEntityMap().get(menu.get(i));
                }
                if(itemPopupEntity != null){
                    if(entityList != null){
                        entityList.add(itemPopupEntity);
                    }
                }
            }
        }

        // The icon is visible only when at least one menu entry was built.
        if(entityList != null && entityList.size() > 0){
            iv_right.setVisibility(View.VISIBLE);
        }else {
            iv_right.setVisibility(View.GONE);
        }

        // The popup is half the screen width and as tall as its content.
        titlePopup = new TitlePopup(this, ScreenUtil.getScreenWidth(this)/2, ViewGroup.LayoutParams.WRAP_CONTENT, entityList, new ItemClickTrickListener() {
            @Override
            public void OnClick(ItemPopupEntity entity) {
                /** 添加当前点击事件类型 */
                if(entity != null && entity.getType() instanceof EnumDefineConfig.MBIMGroupMenu){
                    /** 添加群组页面 */
                    if(entity.getType() == EnumDefineConfig.MBIMGroupMenu.GROUP_MENU_CREATEGROUPS){
                        startActivity(new Intent(GroupListActivity.this,GroupCreateSelectActivity.class));
                        titlePopup.dismiss();
                    }
                    /** 搜索群组页面 */
                    else if(entity.getType() == EnumDefineConfig.MBIMGroupMenu.GROUP_MENU_SEARCHGROUPS){
                        startActivity(new Intent(GroupListActivity.this,SearchGroupActivity.class));
                        titlePopup.dismiss();
                    }
                }
            }
        }) ;
    }

    private void rankDatas() {
        /** 群主排在最前，管理员和群成员依次追加，其他角色不显示 */
        for (GroupProfile pro : groupList) {
            // Owner entries are inserted at index 0. Profiles [Normal, Owner] become rows [Owner,
            // Normal], and with several owner entries the last one processed ends up first.
            // NotMember and any other role are left out.
            if(pro.getRole() == TIMGroupMemberRoleType.Owner){
                groupInfo = new GroupList();
                groupInfo.setType(pro.getRole());
                groupInfo.setGroupList(pro.getProfileList());
                group.add(0, groupInfo);
            } else if (pro.getRole() == TIMGroupMemberRoleType.Normal || pro.getRole() == TIMGroupMemberRoleType.Admin) {
                groupInfo = new GroupList();
                groupInfo.setType(pro.getRole());
                groupInfo.setGroupList(pro.getProfileList());
                group.add(group.size(), groupInfo);
            }
        }

        // A fresh adapter replaces the old one on each rebuild, so the ListView always shows the
        // current rows.
        adapter = new GroupListAdapter(this, group);
        lv_group_list.setAdapter(adapter);
        // 注册群列表变化消息
        GroupEvent.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only GroupEvent NotifyCmd payloads are handled. All three types end in reloding; the
        // cast payloads are not used by the handlers.
        if (o instanceof GroupEvent && arg instanceof GroupEvent.NotifyCmd) {
            GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) arg;
            switch (cmd.type) {
                case ADD:
                    addGroup((TIMGroupCacheInfo) cmd.data);
                    break;
                case DEL:
                    delGroup((String) cmd.data);
                    break;
                case UPDATE:
                    updateGroup((TIMGroupCacheInfo) cmd.data);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.iv_right ){
            // The popup is built in processDatas; until then a click does nothing.
            if(titlePopup != null){
                titlePopup.show(view);
            }
        }
    }

    /** 群删除 */
    private void delGroup(String groupId) {
        /** 获取本地群集合,刷新界面 */
        reloding();
    }

    /** 重新加载,获取最新群列表 */
    public void reloding(){
        groupList.clear();
        // The row list is emptied so rankDatas rebuilds it from scratch instead of appending a
        // second copy.
        group.clear();
        groupList = GroupDataStructure.getInstance().getGroupList();
        rankDatas();
        // Shows the empty-list text when no groups remain and clears it otherwise.
        group_no_datas.setText(groupList.size() == 0 ? getString(R.string.group_no_data) : "");
    }

    /** 添加群 */
    private void addGroup(TIMGroupCacheInfo groupInfo) {
        /** 获取本地群集合,刷新界面 */
        reloding();
    }

    /** 更新群信息 */
    private void updateGroup(TIMGroupCacheInfo groupInfo) {
        /** 获取本地群集合,刷新界面 */
        reloding();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销群列表变化消息
        GroupEvent.getInstance().deleteObserver(this);
        // The lists are cleared after unregistering, so a later GroupEvent notice no longer
        // reaches reloding.
        groupList.clear();
        group.clear();
    }

}
