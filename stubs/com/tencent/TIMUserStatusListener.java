package com.tencent;

/** Stand-in for the IM service's session listener (outside code): signed in elsewhere, or the user sig expired. */
public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
