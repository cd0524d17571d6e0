/*
 * Turns the IM service's group callbacks into Observable notifications. Each one is wrapped in a
 * NotifyCmd whose data is the group's cached info for ADD and UPDATE, and its id for DEL.
 * Callbacks arrive only after init registers the shared instance with TIMManager.
 */
package com.garnetia.imsdk.presentation.event;

import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMGroupListener;
import com.tencent.TIMManager;

import java.util.Observable;

/** The user's groups joined (ADD), left (DEL, with the group id) or changed (UPDATE); observers get a NotifyCmd. */
public class GroupEvent extends Observable implements TIMGroupListener {
    /**
     * Observers all register on this single instance.
     */
    private static final GroupEvent instance = new GroupEvent();

    public enum NotifyType {
        ADD, DEL, UPDATE
    }

    public class NotifyCmd {
        public final NotifyType type;
        public final Object data;

        NotifyCmd(NotifyType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    public static GroupEvent getInstance() {
        return instance;
    }

    /** Listens to the IM service's group changes. */
    public void init() {
        TIMManager.getInstance().setGroupListener(this);
    }

    private void notify(NotifyType type, Object data) {
        // Without setChanged, notifyObservers would skip every observer.
        setChanged();
        notifyObservers(new NotifyCmd(type, data));
    }

    @Override
    public void onGroupAdd(TIMGroupCacheInfo info) {
        notify(NotifyType.ADD, info);
    }

    @Override
    public void onGroupDelete(String groupId) {
        notify(NotifyType.DEL, groupId);
    }

    @Override
    public void onGroupUpdate(TIMGroupCacheInfo info) {
        notify(NotifyType.UPDATE, info);
    }
}
