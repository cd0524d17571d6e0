/*
 * Lets the user pick friends from the locally cached friend list, shown as an expandable list of
 * friend groups, and returns the chosen identifiers to the calling activity. The intent extras set
 * the mode: "groupSelect" returns only the friends tapped here, "groupCreateSelect" returns every
 * friend whose flag is set, and otherwise the result joins the new picks with the "MemberSelected"
 * ids passed in. processDatas copies the shared friend map, flags the members already chosen and
 * makes each child tap toggle a FriendProfile selection flag. Tapping the right-hand title text
 * builds the result intent, clears every selection flag in FriendDataStructure and finishes.
 */
package com.garnetia.imsdk.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.BaseActivity;
import com.garnetia.imsdk.model.DeleteSelectedMember;
import com.garnetia.imsdk.model.FriendDataStructure;
import com.garnetia.imsdk.model.FriendProfile;
import com.garnetia.imsdk.presentation.presenter.ChooseFriendPresenter;
import com.garnetia.imsdk.presentation.viewinterface.ChooseFriendView;
import com.garnetia.imsdk.util.ActivityPageManager;
import com.garnetia.imsdk.view.adapter.ExpandGroupListAdapter;
import com.tencent.TIMFriendGroup;
import com.tencent.TIMFriendshipProxy;
import com.tencent.TIMUserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从本地好友中选择群成员,批量添加群成员或选择分组移动到指定分组
 */
public class ChooseFriendActivity extends BaseActivity implements View.OnClickListener,ChooseFriendView {

    private ExpandableListView mGroupListView;
    private ExpandGroupListAdapter mGroupListAdapter;

    /**
     * Set from the "groupSelect" extra; a non-empty value makes the finish button return only the
     * friends tapped on this screen.
     */
    private String groupSelect = null;

    /**
     * Name of a friend group to leave out of the list, taken from the "friendGroupName" extra.
     */
    private String friendGroupName = null;
    /**
     * Copy of the shared map from group name to friends; the FriendProfile objects are shared, so
     * flag changes also show in FriendDataStructure.
     */
    private Map<String,List<FriendProfile>> friends = null;
    /**
     * Group names in display order; the list view's groupPosition indexes into this list.
     */
    private List<String> groupList = null;
    private List<String> selected = null;

    /**
     * Friends toggled on outside create mode; their ids become the result.
     */
    private List<FriendProfile> selectList = new ArrayList<>();
    private List<String> mAlreadySelect = new ArrayList<>();
    /**
     * Profiles matching the ids passed in; outside create mode, taps on them are ignored.
     */
    private List<FriendProfile> alreadySelectList = new ArrayList<>();
    /**
     * Group and member pairs gathered so the presenter can take new picks out of their current
     * groups.
     */
    private List<DeleteSelectedMember> checkedGroup_Child;
    private List<String> checkedChildName;

    private ChooseFriendPresenter presenter;
    private List<FriendProfile> groupSelectList = new ArrayList<>(); //只选择群成员
    private String groupCreateSelect = null;
    /**
     * Result ids for the default mode, filled in onClick.
     */
    private ArrayList<String> result=null;

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_choose_friend);
        // The right-hand text is the finish button handled in onClick.
        setRightTextVisibility(true);

        setRightText(R.string.choose_title_finish);
    }

    @Override
    protected void findId() {
        mGroupListView = (ExpandableListView)findViewById(R.id.groupList);
    }

    @Override
    protected void addOnListener() {
        tv_right.setOnClickListener(this);
    }

    @Override
    protected void processDatas() {
        result=new ArrayList<String>();
        groupSelect = getIntent().getStringExtra("groupSelect");
        groupCreateSelect = getIntent().getStringExtra("groupCreateSelect");
        // Both selection modes use the same title.
        if(groupSelect != null){
            setShownTitle(R.string.choose_group_title_name);
        }else if(groupCreateSelect != null){
            setShownTitle(R.string.choose_group_title_name);
        }else{
            setShownTitle(R.string.choose_title_name);
        }
        friendGroupName = getIntent().getStringExtra("friendGroupName");
        presenter = new ChooseFriendPresenter(this);
        // The caller must pass this list, even if empty, because size() is called on it directly.
        selected = getIntent().getStringArrayListExtra("MemberSelected");
        if(selected.size() !=0) {
            mAlreadySelect.addAll(selected);
        }
        checkedGroup_Child = new ArrayList<>();
        checkedChildName = new ArrayList<>();
        groupList = new ArrayList<>();
        // Works on a copy so that dropping the hidden group below leaves the shared map unchanged.
        friends = new HashMap<>(FriendDataStructure.getInstance().getFriends());

        // Must run after friends is built, because it searches that map.
        if(selected.size() !=0)
            memberSelected();
        groupList.clear();
        groupList.addAll(FriendDataStructure.getInstance().getGroups());
        if (!TextUtils.isEmpty(friendGroupName)){
            // The last matching index wins, and position stays 0 when no name matches.
            int position = 0;
            for (int i=0;i<groupList.size();i++){
                if (groupList.get(i).equals(friendGroupName)){
                    position = i;
                }
            }
            groupList.remove(position);
        }
        // Removing the same group from the map keeps it in step with groupList, which the adapter
        // and the click handler index by position.
        if (!TextUtils.isEmpty(friendGroupName)){
            friends.remove(friendGroupName);
        }

        mGroupListAdapter = new ExpandGroupListAdapter(this,groupList,friends,true);
        mGroupListView.setAdapter(mGroupListAdapter);
        mGroupListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPostion, long l) {
                // Finds the tapped profile through the group name at groupPosition, then the child
                // index within that group's list.
                FriendProfile item = friends.get(groupList.get(groupPosition)).get(childPostion);
                // Outside create mode, members chosen earlier are locked; in create mode every tap
                // toggles.
                if (TextUtils.isEmpty(groupCreateSelect)) {
                    if (alreadySelectList.contains(item)){
                        return false;
                    }else {
                        onSelect(item);
                    }
                }else {
                    onGroupSelect(item);
                }
                // Redraws so the changed flag shows on screen.
                mGroupListAdapter.notifyDataSetChanged();
                return false;
            }
        });
        mGroupListAdapter.notifyDataSetChanged();
    }

    /**
     * For each id chosen earlier, scans every group; a friend listed in two groups is flagged and
     * added once per group.
     */
    private void memberSelected() {
        for (String id : mAlreadySelect){
            for (String key : friends.keySet()){
                for (FriendProfile profile : friends.get(key)){
                    if (id.equals(profile.getIdentify())){
                        profile.setIsSelected(true);
                        alreadySelectList.add(profile);
                    }
                }
            }
        }
    }

    /**
     * Adds the item when its flag is off and removes it when on, then flips the flag, so the list
     * and the flags stay in step.
     */
    private void onSelect(FriendProfile item) {
        if (!item.isSelected()){
            selectList.add(item);
        }else {
            selectList.remove(item);
        }
        item.setIsSelected(!item.isSelected());
    }

    private void onGroupSelect(FriendProfile profile) {
        if (!profile.isSelected()){
            groupSelectList.add(profile);
        }else {
            groupSelectList.remove(profile);
        }
        profile.setIsSelected(!profile.isSelected());
    }

    /**
     * Ids in tap order, from selectList only.
     */
    private ArrayList<String> getGroupSelectIds(){
        ArrayList<String> result = new ArrayList<>();
        for (FriendProfile profile : selectList){
            result.add(profile.getIdentify());
        }
        return result;
    }
    /**
     * 收集选择的id
     */
    private ArrayList<String> getGroupCreateSelectIds(){
        // Reads the flags across all shown groups, so the order follows HashMap iteration rather
        // than tap order, and the hidden group is never included.
        ArrayList<String> result = new ArrayList<>();
        for (Map.Entry<String,List<FriendProfile>> item : friends.entrySet()){
            for (FriendProfile profile : item.getValue()){
                if (profile.isSelected()){
                    result.add(profile.getIdentify());
                }
            }
        }
        return  result;
    }

    /**
     * Clears flags on the shared data, hidden group included, so the next screen opens with
     * nothing selected.
     */
    public void clearSelected() {
        for (Map.Entry<String,List<FriendProfile>> entry : FriendDataStructure.getInstance().getFriends().entrySet()){
            for (FriendProfile profile : entry.getValue()){
                profile.setIsSelected(false);
            }
        }
        mGroupListAdapter.notifyDataSetChanged();
    }

    /**
     * Appends to the result field; onClick calls it once before finishing.
     */
    private void getSelectIds() {
        for (FriendProfile profile : selectList){
            result.add(profile.getIdentify());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_right){
            // groupSelect is tested first, so it wins when both mode extras are set.
            if (!TextUtils.isEmpty(groupSelect)){
                Intent intent = new Intent();
                intent.putStringArrayListExtra("groupSelectResult",getGroupSelectIds());
                setResult(RESULT_OK,intent);
                clearSelected();
            }else if(!TextUtils.isEmpty(groupCreateSelect)){
                Intent intent = new Intent();
                intent.putStringArrayListExtra("groupCreateSelectResult",getGroupCreateSelectIds());
                setResult(RESULT_OK,intent);
                clearSelected();
            }else {
                // Order matters: toDelOldSelected must see only the new picks in result, and
                // addResult then puts the earlier ids in front.
                getSelectIds();
                toDelOldSelected();
                addResult();
                Intent intent = new Intent();
                intent.putStringArrayListExtra("memberSelected",result);
                setResult(RESULT_OK,intent);
                mGroupListAdapter.notifyDataSetChanged();
                selectList.clear();
                mAlreadySelect.clear();
                clearSelected();
            }
            finish();
        }
    }

    /****
     * 置联系人顺序
     * 选好的在后面
     */
    private void addResult() {
        // Inserting each id at index 0 reverses the passed order: result [c] with earlier ids [a,
        // b] becomes [b, a, c].
        for (int i = 0 ; i<mAlreadySelect.size();i++){
            result.add(0,mAlreadySelect.get(i));
        }
    }

    /****
     * 移除原有的选择
     *
     */
    private void toDelOldSelected() {
        getMember();
        for (int i = 0 ; i<checkedGroup_Child.size();i++){
            // checkedChildName keeps growing, so each call gets every name gathered so far: pairs
            // (G1, a) and (G2, b) give G1 with [a], then G2 with [a, b].
            checkedChildName.add(checkedGroup_Child.get(i).getCheckedChildName());
            presenter.delFriendGroupMember(checkedGroup_Child.get(i).getCheckedGroupName(), checkedChildName);
        }
    }

    /***
     * 获得待移除的所有联系人
     *
     */
    private void getMember() {
        // Walks only the new picks, since addResult has not yet run.
        for (int i = 0 ; i<result.size();i++){
            delFriendGroupMember(result.get(i));
        }
    }

    /***
     * 收集待移除的相关选择人员及其所在分组
     * @param identifier 联系人id
     */
    private void delFriendGroupMember(String identifier) {
        // Asks the friendship proxy for groups with their profiles; a null answer gathers nothing.
        List<TIMFriendGroup> friendGroups = TIMFriendshipProxy.getInstance().getFriendsByGroups(null);
        if (friendGroups != null){
            for (int i=0;i<friendGroups.size();i++){
                for (int j=0;j<friendGroups.get(i).getProfiles().size();j++){
                    TIMUserProfile profile = friendGroups.get(i).getProfiles().get(j);
                    // One pair is recorded for each group that holds the id.
                    if (profile.getIdentifier().equals(identifier)){
                        DeleteSelectedMember deleteSelectedMember = new DeleteSelectedMember();
                        deleteSelectedMember.setCheckedGroupName(friendGroups.get(i).getGroupName());
                        deleteSelectedMember.setCheckedChildName(profile.getIdentifier());
                        checkedGroup_Child.add(deleteSelectedMember);
                    }
                }
            }
        }
    }

    /**
     * Presenter callbacks after a removal; neither takes any action.
     */
    @Override
    public void delMemberSucc() {

    }

    @Override
    public void delMemberError() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The flags are cleared after super, so leaving with back also resets the shared selection
        // state.
        clearSelected();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the lists built for this screen when the activity is destroyed.
        mAlreadySelect.clear();
        groupList.clear();

        result.clear();
        getGroupSelectIds().clear();
    }
}
