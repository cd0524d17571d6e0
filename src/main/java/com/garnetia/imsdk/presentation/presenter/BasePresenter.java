/*
 * Abstract base whose cancelAll and onDestroy hooks have empty bodies unless overridden.
 */
package com.garnetia.imsdk.presentation.presenter;

public abstract class BasePresenter {

    public void cancelAll(Object tag){

    }
    public void onDestroy(){

    }
}
