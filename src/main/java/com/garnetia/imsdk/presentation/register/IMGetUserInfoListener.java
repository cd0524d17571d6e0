/*
 * Callback contract for a user lookup: success carries the BaseUser, while failure and timeout
 * carry nothing.
 */
package com.garnetia.imsdk.presentation.register;

import com.garnetia.imsdk.presentation.bean.BaseUser;

public interface IMGetUserInfoListener {

    void OnRegSuccess(BaseUser user);

    void OnRegFail();

    void OnRegTimeout();

}
