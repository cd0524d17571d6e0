/*
 * Keeps one shared instance that reads an account's user sig from the sign-in library's login
 * helper and records the last error number the sign-in flow reports.
 */
package com.garnetia.imsdk.tls.service;

import tencent.tls.platform.TLSLoginHelper;

/** The sign-in service's state on this device: the accounts' user sigs and the last error. */
public class TLSService {
    /**
     * Created when the class loads, so getInstance always returns this same object.
     */
    private static final TLSService instance = new TLSService();
    private int lastErrno;

    public static TLSService getInstance() {
        return instance;
    }

    /** The user sig of the account's last sign-in. */
    public String getUserSig(String identifier) {
        return TLSLoginHelper.getInstance().getUserSig(identifier);
    }

    public void setLastErrno(int errno) {
        lastErrno = errno;
    }
}
