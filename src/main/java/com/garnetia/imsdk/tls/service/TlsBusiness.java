/*
 * Signs an account out in two steps: it clears the account's stored user info in the login helper,
 * then logs out of the IM manager.
 */
package com.garnetia.imsdk.tls.service;

import com.tencent.TIMManager;

import tencent.tls.platform.TLSLoginHelper;

/** Sign-out: drops the account's user sig and leaves the IM service. */
public class TlsBusiness {
    public static void logout(String identifier) {
        // A null identifier skips the clear, but the IM logout below still runs.
        if (identifier != null) TLSLoginHelper.getInstance().clearUserInfo(identifier);
        TIMManager.getInstance().logout(null);
    }
}
