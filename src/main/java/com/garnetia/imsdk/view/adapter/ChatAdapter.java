/*
 * Renders chat Message items into one shared row layout and gives each bubble a long-press action
 * popup. getView reuses or inflates a row with a ViewHolder and lets the message fill its own
 * views through showMessage. It then sets the avatar and badge from the logged-in user or the
 * sender's friend profile, and replaces the row with a notice when the peer is no longer a friend.
 * A long-press on either bubble records the position and calls showDialog, which builds a popup
 * whose buttons carry integer tags 1 to 4. clickListener passes the tag and the recorded position
 * to ChatActivity.longClickItemPopup and then closes the popup.
 */
package com.garnetia.imsdk.view.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.FileMessage;
import com.garnetia.imsdk.model.FriendDataStructure;
import com.garnetia.imsdk.model.FriendProfile;
import com.garnetia.imsdk.model.ImageMessage;
import com.garnetia.imsdk.model.Message;
import com.garnetia.imsdk.model.TextMessage;
import com.garnetia.imsdk.presentation.bean.UserInfo;
import com.garnetia.imsdk.util.DistinguishUtil;
import com.garnetia.imsdk.util.GlideUtil;
import com.garnetia.imsdk.view.activity.ChatActivity;

import java.util.List;

public class ChatAdapter extends ArrayAdapter<Message> {

    private final String TAG = "ChatAdapter";

    /**
     * Layout id passed in as textViewResourceId; it is inflated whole for each new row, so it must
     * contain every id looked up in getView.
     */
    private int resourceId;

    private Context context;

    private List<Message> msgList;

    /**
     * Overwritten on every getView call; it holds only the row currently being bound, as does
     * viewHolder below.
     */
    private View view;

    private ViewHolder viewHolder;

    /**
     * Peer id; when it is non-null and not in the friend list, each bound row is replaced with the
     * non-friend notice. A null value turns that check off.
     */
    private String userId = null;

    private ChatActivity chatThis;

    private PopupWindow popupWindow;

    private TextView tv_chat_msg_delete;

    private TextView tv_chat_msg_save;

    private TextView tv_chat_msg_copy;

    private TextView tv_chat_msg_again;

    /**
     * Position of the last long-pressed row; clickListener reads it, so it is set before
     * showDialog runs.
     */
    private int longClickPosition = 0;

    /**
     * Popup content view; showDialog reads its laid-out width and height to place the popup.
     */
    private View popView = null;

    public ChatAdapter(Context context, int textViewResourceId, List<Message> objects,
                       String userId, ChatActivity chatThis) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        this.context = context;
        this.msgList = objects;
        this.userId = userId;
        this.chatThis = chatThis;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of failing on size().
        if (msgList == null) {
            return 0;
        } else {
            return msgList.size();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Recycled rows already carry their ViewHolder as the tag, which is set below when the row
        // is first inflated.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            // Inflated with a null parent, so the layout params on the row layout's root element
            // are not applied.
            view = LayoutInflater.from(getContext()).inflate(resourceId ,null);

            viewHolder = new ViewHolder();
            viewHolder.leftMessage = (RelativeLayout) view.findViewById(R.id.leftMessage);
            viewHolder.rightMessage = (RelativeLayout) view.findViewById(R.id.rightMessage);
            viewHolder.leftPanel = (RelativeLayout) view.findViewById(R.id.leftPanel);
            viewHolder.rightPanel = (RelativeLayout) view.findViewById(R.id.rightPanel);
            viewHolder.sending = (ProgressBar) view.findViewById(R.id.sending);
            viewHolder.error = (ImageView) view.findViewById(R.id.sendError);
            viewHolder.sender = (TextView) view.findViewById(R.id.sender);
            viewHolder.rightDesc = (TextView) view.findViewById(R.id.rightDesc);
            viewHolder.systemMessage = (TextView) view.findViewById(R.id.systemMessage);
            viewHolder.systemTime = (TextView) view.findViewById(R.id.systemTime);
            viewHolder.leftAvatar = (ImageView) view.findViewById(R.id.leftAvatar);
            viewHolder.icon_left_bottom = (ImageView) view.findViewById(R.id.icon_left_bottom);
            viewHolder.rightAvatar = (ImageView) view.findViewById(R.id.rightAvatar);
            viewHolder.icon_right_bottom = (ImageView) view.findViewById(R.id.icon_right_bottom);
            view.setTag(viewHolder);
        }

        // 复用的视图也要绑定当前位置
        viewHolder.leftMessage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Clearing the field makes showDialog build a new popup for this message, so the
                // button visibility matches this message's type and send state.
                popupWindow = null;
                longClickPosition = position;
                showDialog(v,position);
                return true;
            }
        });
        viewHolder.rightMessage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                popupWindow = null;
                longClickPosition = position;
                showDialog(v,position);
                return true;
            }
        });

        // Positions past the end return the row without binding a message; the long-press
        // listeners above are already attached.
        if(position > getCount() - 1){
            return view;
        }
        Message msg = getItem(position);

        if (msg != null) {
            msg.showMessage(viewHolder, context);
            String sender = msg.getSender();

            String userType = "";
            String avatarUrl = "";

            // A sender equal to the logged-in id uses the local user's type and face URL;
            // otherwise the friend profile is used, and with no profile both stay empty and
            // DistinguishUtil works from an empty type.
            if (!TextUtils.isEmpty(sender) && sender.equals(UserInfo.getInstance().getId())) { // 自己
                userType = UserInfo.getInstance().getUserType();
                avatarUrl = UserInfo.getInstance().getFaceUrl();
            } else {
                FriendProfile friendInfo = FriendDataStructure.getInstance().getProfile(sender);
                if (friendInfo != null) {
                    userType = DistinguishUtil.getUserTypeFromSignature(friendInfo.getSelfSignature());
                    avatarUrl = friendInfo.getAvatarUrl();
                }
            }

            int avatarBottom = DistinguishUtil.getAvatarBottom(userType);// 获取头像下方小图标，根据type判断最终icon
            int avatarDefault = DistinguishUtil.getDefaultAvatar(userType);// 获取默认头像，根据type判断最终默认头像icon


            // isSelf, not the sender comparison above, decides which side's avatar and badge are
            // set.
            if (msg.isSelf()) {
                GlideUtil.setImageView(context, avatarUrl,  viewHolder.rightAvatar, avatarDefault, sender);
                viewHolder.icon_right_bottom.setImageResource(avatarBottom);
            } else {
                GlideUtil.setImageView(context, avatarUrl, viewHolder.leftAvatar, avatarDefault, sender);
                viewHolder.icon_left_bottom.setImageResource(avatarBottom);

            }

            // Runs after showMessage, so it overrides what the message set: both panels are hidden
            // and the system line shows a notice that the peer is no longer a friend.
            if (userId != null && !FriendDataStructure.getInstance().isFriend(userId)) {
                viewHolder.leftPanel.setVisibility(View.GONE);
                viewHolder.rightPanel.setVisibility(View.GONE);
                viewHolder.systemMessage.setVisibility(View.VISIBLE);
                viewHolder.systemMessage.setText("对方已不是好友，请先加好友");
            }
        }
        viewHolder.error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }

    /**
     * One row's views, stored as that row's tag and handed to Message.showMessage to fill.
     */
    public class ViewHolder {
        public RelativeLayout leftMessage, rightMessage, leftPanel, rightPanel;
        public ImageView error;
        public TextView sender, rightDesc, systemMessage, systemTime;
        public ProgressBar sending;
        public ImageView leftAvatar, icon_left_bottom;
        public ImageView rightAvatar, icon_right_bottom;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is one of the values set in showDialog on the delete, save, copy and again
            // views (1, 2, 3, 4); ChatActivity.longClickItemPopup receives it with the
            // long-pressed position.
            int id = (int) v.getTag();
            chatThis.longClickItemPopup(id,longClickPosition);
            popupWindow.dismiss();
            popupWindow = null;
        }
    };

    /**
     * The popup and its content view are built only when popupWindow is null; both long-press
     * listeners clear it first, so each long-press builds a new one.
     */
    private void showDialog(final View view,int position) {
        if (popupWindow == null) {
            popView = LayoutInflater.from(context).inflate(R.layout.popup_long_click_item_im, null);
            tv_chat_msg_delete = (TextView) popView.findViewById(R.id.tv_chat_msg_delete);
            tv_chat_msg_delete.setOnClickListener(clickListener);
            tv_chat_msg_delete.setTag(1);
            tv_chat_msg_save = (TextView) popView.findViewById(R.id.tv_chat_msg_save);
            tv_chat_msg_save.setOnClickListener(clickListener);
            tv_chat_msg_save.setTag(2);
            tv_chat_msg_copy = (TextView) popView.findViewById(R.id.tv_chat_msg_copy);
            tv_chat_msg_copy.setOnClickListener(clickListener);
            tv_chat_msg_copy.setTag(3);
            tv_chat_msg_again = (TextView) popView.findViewById(R.id.tv_chat_msg_again);
            tv_chat_msg_again.setOnClickListener(clickListener);
            tv_chat_msg_again.setTag(4);
            //判断消息类型
            Message msg = msgList.get(position);

            tv_chat_msg_delete.setVisibility(View.VISIBLE);

            // Image or file messages get save, text messages get copy, other types get neither;
            // delete is always shown, and resend appears in every branch only when sending failed.
            if (msg instanceof ImageMessage ||msg instanceof FileMessage) {                                // 图片文件
                tv_chat_msg_save.setVisibility(View.VISIBLE);
                if(msg.isSendFail()){
                    tv_chat_msg_again.setVisibility(View.VISIBLE);
                }
            }else if(msg instanceof TextMessage){                                                       // 文本
                tv_chat_msg_copy.setVisibility(View.VISIBLE);
                if(msg.isSendFail()){
                    tv_chat_msg_again.setVisibility(View.VISIBLE);
                }
            }else {
                if(msg.isSendFail()){
                    tv_chat_msg_again.setVisibility(View.VISIBLE);
                }
            }

            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.PopAnimStyle_im);
            popupWindow.setOutsideTouchable(true);
            // A non-null background is what lets setOutsideTouchable close the popup on an outside
            // touch on older platform versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        if(popupWindow.isShowing()){
            popupWindow.dismiss();
            popupWindow = null;
        }

        int h = popView.getHeight();
        int w = popView.getWidth();
        // Before the popup has been laid out its size reads 0, so 212 and 145 are used instead;
        // e.g. an anchor 600 wide with w 0 gives (600-212)/2 = 194, centering the popup over the
        // bubble.
        int xOffset = (view.getWidth() - (w == 0 ? 212 : w)) / 2;
        // The negative y offset of anchor height plus popup height lifts the popup from below the
        // anchor to above it; e.g. anchor 100 and h 0 gives -245.
        popupWindow.showAsDropDown(view, xOffset, -view.getHeight() - (h == 0 ? 145 : h));
    }
}
