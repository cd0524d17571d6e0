/*
 * Stores the push flag and both reminder sounds in plain fields.
 */
package com.tencent;

import android.net.Uri;

/** Stand-in for the IM service's offline push settings (outside code). */
public class TIMOfflinePushSettings {
    private boolean enabled;
    private Uri c2cSound, groupSound;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Uri getC2cMsgRemindSound() {
        return c2cSound;
    }

    public void setC2cMsgRemindSound(Uri sound) {
        c2cSound = sound;
    }

    public Uri getGroupMsgRemindSound() {
        return groupSound;
    }

    public void setGroupMsgRemindSound(Uri sound) {
        groupSound = sound;
    }
}
