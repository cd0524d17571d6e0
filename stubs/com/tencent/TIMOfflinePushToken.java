package com.tencent;

/** Stand-in for the IM service's vendor push token (outside code). */
public class TIMOfflinePushToken {
    /**
     * Both setters here drop their value, unlike the real token, which keeps it for registering
     * with the IM service.
     */
    public void setToken(String token) {
    }

    public void setBussid(long bussid) {
    }
}
