/*
 * Binds a list of BaseUser search results into add-friend rows and passes taps on a row's add
 * button to the hosting AddFriendActivity. convert picks the avatar placeholder and badge by user
 * type, shows the add button, hides the already-added one, and tags the button with mPosition.
 * onClick reads that tag back as an index into the list this adapter holds. One timestamp is
 * shared by all rows, so a tap on any row within one second of the last accepted tap is dropped.
 */
package com.garnetia.imsdk.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.CommonAdapter;
import com.garnetia.imsdk.base.ViewHolder;
import com.garnetia.imsdk.presentation.bean.BaseUser;
import com.garnetia.imsdk.view.activity.AddFriendActivity;

import java.util.Calendar;
import java.util.List;

/**
* 描述 添加好友适配器
*/

public class AddFriendAdapter extends CommonAdapter<BaseUser> implements View.OnClickListener{

    /**
     * Same list reference that is handed to the superclass; onClick indexes this reference
     * directly, so it reflects only changes made to this list object.
     */
    private List<BaseUser> data;
    private AddFriendActivity addActivity;

    /**
     * 点击添加按钮与快速点击相关意义
     */
    private long lastClickTime = 0;
    /**
     * Window in milliseconds; a tap counts only if strictly more than this has passed since the
     * last accepted tap, e.g. last at 4000 and now 5000 gives 1000, which is dropped.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    public AddFriendAdapter(Context context, List<BaseUser> data, AddFriendActivity addActivity) {
        super(context, data, R.layout.item_add_friend);
        this.addActivity = addActivity;
        this.data = data;
    }

    @Override
    public void convert(ViewHolder holder, BaseUser item) {

        // userType "2" selects the doctor placeholder and badge; any other value, including empty,
        // gets the patient ones.
        if(item.getUserType().equals("2")) {
            if (!TextUtils.isEmpty(item.getImageUrl())) {
                holder.setImageView(R.id.iv_add_fri_avatar, item.getImageUrl(), R.drawable.avatar_doctor_normal);
            }else {
                holder.setImageView(R.id.iv_add_fri_avatar, R.drawable.avatar_doctor_normal);
            }
            holder.setImageView(R.id.icon_bottom, R.drawable.ic_doctor_bottom);
        }else {
            if (!TextUtils.isEmpty(item.getImageUrl())) {
                holder.setImageView(R.id.iv_add_fri_avatar, item.getImageUrl(), R.drawable.avatar_patient_normal);
            }else {
                holder.setImageView(R.id.iv_add_fri_avatar, R.drawable.avatar_patient_normal);
            }
            holder.setImageView(R.id.icon_bottom, R.drawable.ic_patient_bottom);
        }
        holder.setVisibility(R.id.ll_position_msg,true);
        holder.setVisibility(R.id.tv_already_add_btn,false);
        holder.setVisibility(R.id.tv_add_fir_btn,true);

        // Shown name prefers the legal name and falls back to the user name when it is empty;
        // onClick applies the same rule, so the name passed on matches the one displayed.
        if (!TextUtils.isEmpty(item.getLegalName())) {
            holder.setText(R.id.tv_add_fir_id, item.getLegalName());
        }else {
            holder.setText(R.id.tv_add_fir_id, item.getUserName());
        }

        holder.setTag(R.id.tv_add_fir_btn, mPosition).setOnClickListener(R.id.tv_add_fir_btn, this);
    }

    @Override
    public void onClick(View v) {
        long currentClickTime = Calendar.getInstance().getTimeInMillis();
        if (currentClickTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentClickTime;
            if (v.getId() == R.id.tv_add_fir_btn) {
                // The tag was set from mPosition in convert; the size check skips tags that are
                // past the end of a list that shrank after binding.
                int position = (int) v.getTag();
                if (position < data.size()) {
                    if (!TextUtils.isEmpty(data.get(position).getLegalName())) {
                        addActivity.toAddFriend(position, String.valueOf(data.get(position).getHerenId()), data.get(position).getLegalName());
                    }else {
                        addActivity.toAddFriend(position, String.valueOf(data.get(position).getHerenId()), data.get(position).getUserName());
                    }
                }
            }
        }
    }
}
