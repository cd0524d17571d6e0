package com.tencent;

import android.content.Context;

/** Stand-in for the IM service's offline push (outside code); none arrive on this device. */
public class TIMOfflinePushNotification {
    public TIMGroupReceiveMessageOpt getGroupReceiveMsgOpt() {
        return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }

    /**
     * Shows nothing, unlike the real SDK, which posts a system notification with the given icon.
     */
    public void doNotify(Context context, int iconResId) {
    }
}
