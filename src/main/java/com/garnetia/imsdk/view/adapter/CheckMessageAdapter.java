/*
 * Shows friend requests (FriendFuture items) with a name, avatar, note and an action area that
 * depends on the request's direction and state. convert takes the name from the friend cache, then
 * the item's own name, then a matching entry in baseUsers, then the raw identify. The avatar and
 * badge come from the baseUsers entry whose prefixed HerenId equals the identify. Incoming
 * requests get an accept button that calls CheckMessageListPresenter.acceptFriendRequest; on
 * success the item is switched to the decided type and the list is refreshed, so the row redraws
 * as accepted.
 */
package com.garnetia.imsdk.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.CommonAdapter;
import com.garnetia.imsdk.base.ViewHolder;
import com.garnetia.imsdk.model.FriendDataStructure;
import com.garnetia.imsdk.model.FriendFuture;
import com.garnetia.imsdk.presentation.bean.BaseUser;
import com.garnetia.imsdk.presentation.presenter.CheckMessageListPresenter;
import com.garnetia.imsdk.sdk.config.EnumDefineConfig;
import com.garnetia.imsdk.sdk.config.EnvConfigCache;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFutureFriendType;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
* 描述 好友消息列表适配器
*/

public class CheckMessageAdapter extends CommonAdapter<FriendFuture> {

    private List<FriendFuture> data;
    private Context context;
    /**
     * Profiles used for names and avatars; when it is null, both the baseUsers name lookup and the
     * avatar step are skipped.
     */
    private List<BaseUser> baseUsers;

    public CheckMessageAdapter(Context context, List<FriendFuture> data, List<BaseUser> baseUsers) {
        super(context, data, R.layout.item_check_message_list);
        this.baseUsers = new ArrayList<>();
        this.context = context;
        this.baseUsers = baseUsers;
        this.data = data;
    }

    @Override
    public void convert(ViewHolder holder, FriendFuture item) {
        if (TextUtils.isEmpty(FriendDataStructure.getInstance().getFriendName(item.getIdentify()))) {
            if (TextUtils.isEmpty(item.getName())) {
                if (this.baseUsers != null) {
                    // Drops the first four characters of identify before comparing with HerenId;
                    // e.g. "abcd1001" becomes "1001".
                    String userId = item.getIdentify().substring( 4, item.getIdentify().length());
                    boolean found = false;
                    // The loop has no break, so with duplicate HerenIds the last match sets the
                    // name.
                    for (int i = 0; i < baseUsers.size(); i++) {
                        if (userId.equals(String.valueOf(baseUsers.get(i).getHerenId()))) {
                            holder.setText(R.id.tv_check_name, baseUsers.get(i).getDisplayName());
                            found = true;
                        }
                    }
                    if (!found) {
                        holder.setText(R.id.tv_check_name, item.getIdentify());
                    }
                }
            } else {
                holder.setText(R.id.tv_check_name, item.getName());
            }
        } else {
            holder.setText(R.id.tv_check_name, FriendDataStructure.getInstance().getFriendName(item.getIdentify()));
        }

        if (this.baseUsers != null) {
            EnumDefineConfig.MBIMEnvType envType = EnvConfigCache.getInstance().getType();
            String prefix = EnvConfigCache.getInstance().getPrefix(envType);
            for (int i = 0; i < baseUsers.size(); i++) {
                // Here the environment prefix from EnvConfigCache is prepended to HerenId, unlike
                // the fixed four-character cut used for the name above.
                if (item.getIdentify().equals(prefix + baseUsers.get(i).getHerenId())) {
                    // "2" gets the doctor avatar and badge, "1" the patient ones; any other type
                    // leaves both unchanged.
                    if(baseUsers.get(i).getUserType().equals("2")){
                        holder.setImageView(R.id.iv_check_avatar, baseUsers.get(i).getImageUrl(), R.drawable.avatar_doctor_normal);
                        holder.setImageView(R.id.icon_bottom, R.drawable.ic_doctor_bottom);
                    }else if(baseUsers.get(i).getUserType().equals("1")){
                        holder.setImageView(R.id.iv_check_avatar, baseUsers.get(i).getImageUrl(), R.drawable.avatar_patient_normal);
                        holder.setImageView(R.id.icon_bottom, R.drawable.ic_patient_bottom);
                    }
                }
            }
        }

        if (item.getMessage() != null) {
            holder.setText(R.id.tv_check_description, item.getMessage());
        }

        // The three types give three layouts: incoming shows the accept button, outgoing shows a
        // gray waiting label, and decided shows a gray accepted label.
        if (item.getType() == TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE) {//别人申请添加自己为好友

            holder.setText(R.id.tv_check_name_right, "请求加为好友");
            holder.setVisibility(R.id.tv_check_name_left, false);
            holder.setVisibility(R.id.tv_check_accept, true);
            holder.setVisibility(R.id.tv_check_already_add, false);
            holder.setOnClickListener(R.id.tv_check_accept, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback holds item; onSuccess changes its type in place, and
                    // notifyDataSetChanged makes convert redraw it through the decided branch.
                    // onError leaves the row as it was.
                    CheckMessageListPresenter.acceptFriendRequest(item.getIdentify(), new TIMValueCallBack<TIMFriendResult>() {
                        @Override
                        public void onError(int i, String s) {
                        }

                        @Override
                        public void onSuccess(TIMFriendResult timFriendResult) {
                            item.setType(TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE);
                            CheckMessageAdapter.this.notifyDataSetChanged();
                        }
                    });
                }
            });
        } else if (item.getType() == TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE) {
            // Outgoing request: the left word and the waiting label are shown, and there is no
            // accept button.
            holder.setText(R.id.tv_check_already_add, "等待验证");
            holder.setText(R.id.tv_check_name_left, "加");
            holder.setText(R.id.tv_check_name_right, "为好友");
            holder.setVisibility(R.id.tv_check_name_left, true);
            holder.setVisibility(R.id.tv_check_accept, false);
            holder.setVisibility(R.id.tv_check_already_add, true);
            holder.setTextColorRes(R.id.tv_check_already_add, R.color.text_gray1);
        } else if (item.getType() == TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE) {

            holder.setText(R.id.tv_check_name_left, "和");
            holder.setText(R.id.tv_check_name_right, "已互为好友");
            holder.setVisibility(R.id.tv_check_name_left, true);
            holder.setVisibility(R.id.tv_check_accept, false);
            holder.setVisibility(R.id.tv_check_already_add, true);
            holder.setText(R.id.tv_check_already_add, "已接受");
            holder.setTextColorRes(R.id.tv_check_already_add, R.color.text_gray1);
        }
    }

}
