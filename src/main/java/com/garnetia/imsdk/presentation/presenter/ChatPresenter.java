/*
 * Runs one chat conversation screen on the Tencent IM SDK and reports results to a ChatView. The
 * constructor fetches the conversation once. start subscribes to the MessageEvent and RefreshEvent
 * singletons, loads the latest page of history and shows any saved draft; stop unsubscribes. Sent
 * messages are published to MessageEvent so that update, the shared entry point for both events,
 * shows them and marks the conversation read. searchFriend is a separate HTTP lookup that hands
 * the first matching user to the view.
 */
package com.garnetia.imsdk.presentation.presenter;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.presentation.bean.BaseUser;
import com.garnetia.imsdk.presentation.event.MessageEvent;
import com.garnetia.imsdk.presentation.event.RefreshEvent;
import com.garnetia.imsdk.presentation.http.FriendHttpService;
import com.garnetia.imsdk.presentation.http.lestener.JSONObjectListener;
import com.garnetia.imsdk.presentation.viewinterface.ChatView;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMValueCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import okhttp3.Call;

/**
 * 聊天界面逻辑代码
 */
public class ChatPresenter implements Observer {
    private final static String TAG="ChatPresenter";
    private ChatView view;

    /**
     * Set once in the constructor from the peer and type; every send, load, read and draft call
     * goes through it.
     */
    private TIMConversation conversation;

    /**
     * True while a history request is in flight; getMessage ignores calls until a callback clears
     * it.
     */
    private boolean isGetingMessage=false;
    /**
     * Number of messages asked for per history page.
     */
    private final int LAST_MESSAGE_NUM=20;

    public ChatPresenter(ChatView view,String receiver, TIMConversationType type) {
        this.view = view;

        conversation= TIMManager.getInstance().getConversation(type,receiver);
    }

    /**
     * 开启代理，显示出历史消息和草稿
     */
    public void start(){
        // Observable keeps references to its observers, so each start must be matched by stop or
        // the event singletons keep this presenter and its view alive.
        MessageEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);

        // A null anchor loads the newest page rather than messages before a given one.
        getMessage(null);
        if (conversation.hasDraft()) {
            view.showDraft(conversation.getDraft());
        }
    }

    /**
     * 停止代理
     */
    public void stop(){
        MessageEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
    }

    /**
     * 获取当前会话
     * @return 会话
     */
    public TIMConversation getConversation() {
        return conversation;
    }

    /**
     * 发送普通消息，可以发送文本、表情、图片、文件、声音、小视频等
     * @param message 消息
     */
    public void sendMessage(final TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                view.onSendMessageFail(i,s,message);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                // Publishes null, which update lets through for every conversation, so observers
                // re-show and mark read after the send completes.
                MessageEvent.getInstance().onNewMessage(null);
            }
        });

        // Publishes the outgoing message right after handing it to the conversation, without
        // waiting for the send callback.
        MessageEvent.getInstance().onNewMessage(message);
    }

    /**
     * 发送在线消息
     * @param message 消息
     */
    public void sendOnlineMessage(final TIMMessage message){
        // Unlike sendMessage, nothing is published to MessageEvent; only failures reach the view.
        conversation.sendOnlineMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                view.onSendMessageFail(i,s,message);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {

            }
        });
    }

    /**
     * 收到新消息回调
     * @param observable
     * @param data
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent) {
            TIMMessage message = (TIMMessage) data;
            // A null message always passes. A real one must match both peer and conversation type,
            // so the same peer id in a group and in a one-to-one chat are kept apart.
            if (message == null ||
                    (message.getConversation().getPeer().equals(conversation.getPeer())
                            &&message.getConversation().getType()==conversation.getType())) {
                view.showMessage(message);
                // readMessages fires RefreshEvent, which this presenter also observes.
                readMessages();
            }
        } else if (observable instanceof RefreshEvent) {
            //界面刷新
            view.clearAllMessage();
            // After clearing, history reloads from the newest page, as in start.
            getMessage(null);
        }
    }

    /**
     * 获取消息
     * @param message 获取此时间之前的消息
     */
    public void getMessage(TIMMessage message){
        // Overlapping requests are dropped, not queued; a scroll-up during a refresh load does
        // nothing.
        if (!isGetingMessage){
            isGetingMessage=true;
            conversation.getMessage(LAST_MESSAGE_NUM,message,new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int i, String s) {
                    // The flag is reset on failure too, or every later load would be blocked.
                    isGetingMessage=false;
                    Log.e(TAG,"get message error"+s);
                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    isGetingMessage=false;
                    view.showMessage(timMessages);
                }
            });
        }
    }

    /**
     * 将该会话的消息设为已读，并且通知更新
     */
    public void readMessages(){
        conversation.setReadMessage();
        RefreshEvent.getInstance().onRefresh();
    }

    /**
     * 保存草稿
     * @param draft 草稿
     */
    public void saveDraft(TIMMessage draft) {
        // Clearing first means a null or empty draft leaves the conversation with no draft at all.
        conversation.setDraft(null);
        if (draft == null || draft.getElementCount() <= 0) return;
        TIMMessageDraft timMessageDraft = new TIMMessageDraft();
        // Copies the elements in order into a new draft object.
        for (int i = 0; i < draft.getElementCount(); ++i) {
            TIMElem elem = draft.getElement(i);
            timMessageDraft.addElem(elem);
        }
        conversation.setDraft(timMessageDraft);
    }


    //查询该用户的基本信息
    public void searchFriend(String criteria, final int pageNum, final int pageSize){
        Map<String, Object> params=new HashMap<>();
        params.put("searchCriteria",criteria);
        // Page index and size are sent as strings; sysCode and userType go as empty strings.
        params.put("pageIndex",String.valueOf(pageNum));
        params.put("pageSize",String.valueOf(pageSize));
        params.put("sysCode","");
        params.put("userType","");
        FriendHttpService.getInstance().searchFriend(params, new JSONObjectListener() {
            @Override
            public void onResponse(JSONObject response) {
                // If code is not "0" or total is 0, the view gets no callback; only onError
                // reports null.
                if (response.getString("code").equals("0")){
                    int total=response.getIntValue("total");
                    if (total>0){
                        JSONArray array=response.getJSONArray("data");
                        List<BaseUser> users=JSONObject.parseArray(array.toJSONString(),BaseUser.class);
                        // Only the first result is used, even when total is above 1.
                        BaseUser user=users.get(0);
                        view.getUser(user);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                view.getUser(null);
            }
        });
    }
}
