/*
 * Outcome callback used by TecentRegister; within that class only registerAccount reports a
 * timeout.
 */
package com.garnetia.imsdk.presentation.register;

public interface TencentRegisterListener {

    void OnRegSuccess();

    void OnRegFail();

    void OnRegTimeout();

}
