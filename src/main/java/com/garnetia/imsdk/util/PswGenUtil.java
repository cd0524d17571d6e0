/*
 * The IM password is whatever Md5Util.toMD5 returns for the account string.
 */
package com.garnetia.imsdk.util;

import com.garnetia.imsdk.presentation.util.Md5Util;

/** The IM password of an IM account, derived from the account. */
public class PswGenUtil {
    public static String genPsw(String account) {
        return Md5Util.toMD5(account);
    }
}
