/*
 * Sets up offline push for the Tencent IM SDK with Xiaomi and Huawei vendor channels, and posts a
 * status-bar notification for incoming messages while the app is in the background. One eagerly
 * created instance subscribes to the MessageEvent observable in its constructor, so each message
 * that event publishes reaches update, which hands non-null TIMMessage objects to PushNotify.
 * PushNotify picks a title from the sender ID prefix and a body from the message summary, keeps
 * both in instance fields, and posts them under one fixed notification ID that reset later
 * cancels. initPush is the setup entry point: it installs the IM notification listener, enables
 * offline push, then tries both vendor channels.
 */
package com.garnetia.imsdk.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.huawei.android.pushagent.PushManager;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.model.CustomMessage;
import com.garnetia.imsdk.model.FriendDataStructure;
import com.garnetia.imsdk.model.GroupDataStructure;
import com.garnetia.imsdk.model.Message;
import com.garnetia.imsdk.model.MessageFactory;
import com.garnetia.imsdk.presentation.event.MessageEvent;
import com.garnetia.imsdk.sdk.config.EnumDefineConfig;
import com.garnetia.imsdk.sdk.config.EnvConfigCache;
import com.garnetia.imsdk.view.activity.HomeActivity;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMOfflinePushListener;
import com.tencent.TIMOfflinePushNotification;
import com.tencent.TIMOfflinePushSettings;
import com.tencent.TIMOfflinePushToken;
import com.tencent.TIMValueCallBack;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * push管理类
 */

public class PushUtil implements Observer{
    /**
     * Every notification posted by PushNotify and the cancel in reset use this one ID, so a newer
     * message replaces the previous notification instead of adding another.
     */
    private final int pushId = 1;
    /**
     * Title and text of the latest notification; PushNotify overwrites both on every message it
     * shows.
     */
    private String senderStr = "";
    private String contentStr = "";
    
    private String MIPUSH_APPID = "your_appid";
    private String MIPUSH_APPKEY = "your_appkey";

    /**
     * Built when the class loads; its constructor subscribes to MessageEvent, so messages start
     * flowing to update as soon as PushUtil is first used.
     */
    private static PushUtil instance = new PushUtil();
    private static int pushNum = 0;

    private PushUtil() {
        MessageEvent.getInstance().addObserver(this);
    }

    public static PushUtil getInstance() {
        return instance;
    }

    /**
     * 初始化推送
     */
    public void initPush(final Context context) {
        // Only the main process installs the offline listener, while the settings and vendor steps
        // below run in every process, each vendor step doing its own main-process check.
        if (MsfSdkUtils.isMainProcess(context)) {
            //初始化腾讯IM SDK离线推送
            TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                @Override
                public void handleNotification(TIMOfflinePushNotification notification) {
                    // Only messages whose group receive option is ReceiveAndNotify get a
                    // notification shown with the launcher icon; any other option leaves it
                    // silent.
                    if (notification.getGroupReceiveMsgOpt() == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
                        //消息被设置为需要提醒
                        notification.doNotify(context, R.mipmap.ic_launcher);
                    }
                }
            });
        }

        //配置离线消息推送选项
        initConfigPush();

        //初始化小米通道
        initXMPush(context);

        //初始化华为通道
        initHWPush(context);
    }

    /**
     * 初始化小米通道
     */
    private void initXMPush(final Context context) {
        // Manufacturer matching is lower-cased with Locale.ENGLISH so that, for example, "Xiaomi"
        // still becomes "xiaomi" on devices whose default locale changes how letters such as 'I'
        // are lower-cased.
        if (MsfSdkUtils.isMainProcess(context) && Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("xiaomi")) {
                MiPushClient.registerPush(context, MIPUSH_APPID, MIPUSH_APPKEY);
        }

        // 业务方根据自己的条件来判断开启华为还是小米推送通道
        TIMOfflinePushToken token = new TIMOfflinePushToken();
        token.setToken("");
        token.setBussid(1232);
        // Runs whether or not Xiaomi registration happened above, and initHWPush repeats the same
        // token step right after.
        TIMManager.getInstance().setOfflinePushToken(token);
    }

    /**
     * 初始化华为通道
     */
    private void initHWPush(final Context context) {
        String manufacturer = Build.MANUFACTURER;
        // Same manufacturer test as the Xiaomi channel, here matching "huawei" before asking the
        // Huawei agent for a token.
        if (MsfSdkUtils.isMainProcess(context) && manufacturer.toLowerCase(Locale.ENGLISH).contains("huawei")) {
            PushManager.requestToken(context);
        }

        // 业务方根据自己的条件来判断开启华为还是小米推送通道
        TIMOfflinePushToken token = new TIMOfflinePushToken();
        token.setToken("");
        token.setBussid(1232);
        TIMManager.getInstance().setOfflinePushToken(token);
    }

    /**
     * IMSDK获取离线推送设置
     */
    public void initOfflinePush() {
        TIMManager.getInstance().getOfflinePushSettings(new TIMValueCallBack<TIMOfflinePushSettings>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMOfflinePushSettings settings) {
            }
        });
    }

    /**
     * 根据业务需求进行离线消息推送设置
     */
    public void initConfigPush() {
        configOfflinePushSettings();
    }

    /**
     * 获取离线消息推送TIM服务器配置
     */
    private TIMOfflinePushSettings getOfflinePushSettings() {
        // onSuccess copies the enabled flag and both remind sounds into this object; on error or a
        // null result the object is returned as newly constructed.
        final TIMOfflinePushSettings pushSettings = new TIMOfflinePushSettings();
        TIMManager.getInstance().getOfflinePushSettings(new TIMValueCallBack<TIMOfflinePushSettings>() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(TIMOfflinePushSettings timOfflinePushSettings) {
                if (timOfflinePushSettings != null) {
                    pushSettings.setEnabled(timOfflinePushSettings.isEnabled());
                    pushSettings.setC2cMsgRemindSound(timOfflinePushSettings.getC2cMsgRemindSound());
                    pushSettings.setGroupMsgRemindSound(timOfflinePushSettings.getGroupMsgRemindSound());
                }
            }
        });

        return pushSettings;
    }

    /**
     * 配置离线推送配置
     */
    private void configOfflinePushSettings() {
        // Only the enabled flag is set; every other field keeps whatever a new
        // TIMOfflinePushSettings holds when passed to the server.
        TIMOfflinePushSettings pushSettings = new TIMOfflinePushSettings();
        pushSettings.setEnabled(true);
        TIMManager.getInstance().configOfflinePushSettings(pushSettings);
    }

    /**
     * 进入后台时的推送
     */
    private void PushNotify(TIMMessage message) {
        // Both background checks must agree: isAppOnForeground reads process importance and
        // Foreground tracks it separately; only group and one-to-one conversations go on.
        if (!isAppOnForeground() && message != null && !Foreground.get().isForeground() && (message.getConversation().getType() == TIMConversationType.Group || message.getConversation().getType() == TIMConversationType.C2C)) {
            // Skips messages sent by this user, messages flagged ReceiveNotNotify, and any that
            // MessageFactory maps to CustomMessage; the factory is called again on the next line
            // for the message used below.
            if (!message.isSelf() && message.getRecvFlag() != TIMGroupReceiveMessageOpt.ReceiveNotNotify && !(MessageFactory.getMessage(message) instanceof CustomMessage)) {
                Message mMessage = MessageFactory.getMessage(message);
                // MessageFactory returns null for message kinds it cannot map, and nothing is
                // posted for them.
                if (mMessage == null) return;
                EnumDefineConfig.MBIMEnvType mbimEnvType = EnvConfigCache.getInstance().getType();
                // Title by sender prefix, checked in this order: environment prefix gives the
                // friend name or "单聊消息", "@TGS#" gives the group name or "群消息", "@TIM#" gives
                // "群提醒", anything else shows the raw sender ID; e.g. "@TGS#abc" with no cached
                // group name yields "群消息".
                if (mMessage.getSender().startsWith(EnvConfigCache.getInstance().getPrefix(mbimEnvType))) {
                    if (!TextUtils.isEmpty(FriendDataStructure.getInstance().getFriendName(mMessage.getSender()))){
                        senderStr = FriendDataStructure.getInstance().getFriendName(mMessage.getSender());
                    }else {
                        senderStr = "单聊消息";
                    }

                } else if (mMessage.getSender().startsWith("@TGS#")) {
                    if (!TextUtils.isEmpty(GroupDataStructure.getInstance().getGroupName(mMessage.getSender()))) {
                        senderStr = GroupDataStructure.getInstance().getGroupName(mMessage.getSender());
                    }else {
                        senderStr = "群消息";
                    }
                } else if (mMessage.getSender().startsWith("@TIM#")) {
                    senderStr = "群提醒";
                } else {
                    senderStr = mMessage.getSender();
                }
                contentStr = mMessage.getSummary();
                //消息通知栏
                NotificationManager notificationManager = (NotificationManager) IMApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(IMApplication.getContext());
                Intent AllMessageIntent = new Intent(IMApplication.getContext(), HomeActivity.class);
                // Tapping brings back an existing HomeActivity and closes activities above it,
                // instead of stacking a new instance.
                AllMessageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 0 and no flags, so every notification reuses the same PendingIntent
                // identity pointing at HomeActivity.
                PendingIntent pendingIntent = PendingIntent.getActivity(IMApplication.getContext(), 0, AllMessageIntent, 0);
                mBuilder.setContentTitle(senderStr)
                        .setContentText(contentStr)
                        .setContentIntent(pendingIntent)
                        .setTicker(senderStr + ":" + contentStr)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(R.mipmap.ic_launcher);
                Notification notification = mBuilder.build();
                // The notification removes itself from the status bar once the user taps it.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(pushId, notification);
            }
        }
    }

    /**
     * 判断程序是否在前台运行
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) IMApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);

        // Returns true only if a running process named exactly like the package has foreground
        // importance; a null process list counts as background, and processes named with a
        // ":suffix" never match.
        String packageName = IMApplication.getContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static void resetPushNum() {
        pushNum = 0;
    }

    /**
     * 清除通知栏中的推送
     */
    public void reset() {
        NotificationManager notificationManager = (NotificationManager) IMApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes only the notification posted under pushId, which is the single one PushNotify
        // keeps.
        notificationManager.cancel(pushId);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only MessageEvent updates are handled; arg is cast to TIMMessage and a null arg is
        // ignored.
        if (o instanceof MessageEvent) {
            TIMMessage message = (TIMMessage) arg;
            if (message != null)
            PushNotify(message);
        }
    }
}
