/*
 * Contacts presenter whose only member, onDestroy, has an empty body.
 */
package com.garnetia.imsdk.presentation.presenter;

public class ContactsPresenter {



    public void onDestroy() {
    }





}
