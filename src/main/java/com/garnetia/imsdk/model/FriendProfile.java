/*
 * Wraps one SDK user profile for the friend list. It supplies the display name, avatar, remark,
 * signature and first friend group, and it opens a one-to-one chat on click. It matches search
 * filters through the sort model. The selected flag is local list-selection state and is never
 * written to the profile.
 */
package com.garnetia.imsdk.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.sort.BaseSortModel;
import com.garnetia.imsdk.model.sort.SortBeanSummary;
import com.garnetia.imsdk.view.activity.ChatActivity;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMUserProfile;

import java.io.Serializable;
import java.util.Map;

/**
 * 好友基本资料
 */
@SuppressWarnings("unused")
public class FriendProfile implements ProfileSummary,SortBeanSummary, Serializable {

    private TIMUserProfile profile = null;
    private boolean isSelected;

    /**
     * 构造函数，好友属性
     *
     * @param profile 用户资料
     */
    public FriendProfile(TIMUserProfile profile) {
        this.profile = profile;
    }

    /**
     * 获取该用户的自定义资料
     *
     * @return 自定义资料
     */
    public Map<String, byte[]> getCustomInfo() {
        return profile.getCustomInfo();
    }

    /**
     * 获取用户头像资源
     *
     * @return 头像资源id
     */
    @Override
    public int getAvatarRes() {
        // Every friend gets the same local avatar drawable, whatever the profile holds.
        return R.drawable.avatar_doctor_normal;
    }

    /**
     * 获取用户头像网络地址
     *
     * @return 获取头像网络地址
     */
    @Override
    public String getAvatarUrl() {
        return profile.getFaceUrl();
    }

    /**
     * 获取用户个性签名
     *
     * @return 用户个性签名
     */
    public String getSelfSignature(){
        return profile.getSelfSignature();
    }

    /**
     * Reads field "A" from the self signature parsed as a JSON object, e.g. {"A":"2"} gives "2".
     * An empty signature, or text that fails to parse, returns "0", and an object without "A"
     * gives null.
     */
    public String toDistinguishSign() {
        String strSign = profile.getSelfSignature();
        String A = "0";
        if (TextUtils.isEmpty(strSign)) {
            return A;
        }
        try {
            JSONObject strDistinguishObject = JSONObject.parseObject(strSign);
            if (strDistinguishObject != null) {
                A = strDistinguishObject.getString("A");
            }
        } catch (Exception e) {

        }
        return A;
    }

    /**
     * 获取用户展示名称
     *
     * @return 用户展示名称
     */
    @Override
    public String getName() {
        // The display name falls back from nickname to remark to identifier, e.g. no nickname with
        // remark "doc1" gives "doc1".
        return !TextUtils.isEmpty(profile.getNickName()) ? profile.getNickName()
                : !TextUtils.isEmpty(profile.getRemark()) ? profile.getRemark()
                : profile.getIdentifier();
    }

    /**
     * 获取用户角色
     *
     * @return 用户角色
     */
    @Override
    public TIMGroupMemberRoleType getRole() {
        return null;
    }

    /**
     * 获取用户详情，详情即描述
     *
     * @return 用户详情，描述
     */
    @Override
    public String getDescription() {
        return null;
    }

    /**
     * 转到和用户聊天的界面
     *
     * @param context 上下文
     */
    @Override
    public void onClick(Context context) {
        Intent intent = new Intent(context, ChatActivity.class);
        // The chat screen receives the identifier, the C2C type and a title. The title is the
        // nickname, or the remark when the nickname is empty.
        intent.putExtra("identify", profile.getIdentifier());
        intent.putExtra("type", TIMConversationType.C2C);
        if (!TextUtils.isEmpty(profile.getNickName())){
            intent.putExtra("remark", profile.getNickName());
        } else {
            intent.putExtra("remark", profile.getRemark());
        }
        context.startActivity(intent);
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * 获取用户账号
     *
     * @return 用户账号
     */
    @Override
    public String getIdentify() {
        return profile.getIdentifier();
    }

    /**
     * 获取用户备注
     *
     * @return 用户备注
     */
    public String getRemark(){
        return profile.getRemark();
    }
    public String getSignature(){
        return profile.getSelfSignature();
    }
    public String getGroupName(){
        // Only the first friend group is used; when there are none, the fixed default group label
        // is returned.
        return profile.getFriendGroups().size()==0?"默认分组":profile.getFriendGroups().get(0);
    }

    @Override
    public void setShowName(String showName) {

    }

    @Override
    public String getShowName() {
        return TextUtils.isEmpty(getName())?"":getName();
    }

    @Override
    public boolean doFilter(BaseSortModel<? extends SortBeanSummary> baseSortModel, String filter) {
        // A null or empty filter matches nothing; otherwise the filter may appear in the short
        // spelling, the full spelling or the display name.
        return !TextUtils.isEmpty(filter) && (baseSortModel.getSimpleSpell().contains(filter) ||
                baseSortModel.getWholeSpell().contains(filter) ||
                baseSortModel.getBean().getShowName().contains(filter));
    }
}
