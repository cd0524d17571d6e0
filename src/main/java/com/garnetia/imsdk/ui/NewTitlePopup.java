package com.garnetia.imsdk.ui;

/** A title-bar popup; ConversationFragment only holds a field of it. */
public class NewTitlePopup {
}
