package com.garnetia.imsdk.presentation.presenter;

/** Searching users to add as friends; FriendProfileActivity only holds a field of it. */
public class AddFriendPresenter {
}
