/*
 * Tests the search screen, which is reached two ways from home. From the contacts tab it finds
 * friends by name or by the letters of their spelling, and from the messages list it finds
 * conversations. Each result opens a chat, checked through the intent that the search screen
 * starts. The result list updates from whatever text is set in the search field.
 */
package com.garnetia.imsdk.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.drarodor.cloud2.AppStart;
import com.garnetia.imsdk.FriendsTestSupport;
import com.garnetia.imsdk.ImTestSupport;
import com.garnetia.imsdk.R;
import com.tencent.TIMConversationType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchFriendActivityTest {
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        ImTestSupport.startServers();
        home = FriendsTestSupport.openHome();
    }

    private static void type(SearchFriendActivity search, String text) {
        ((EditText) search.findViewById(R.id.et_search_friend_key)).setText(text);
    }

    @Test
    public void friendsAreFoundByNameOrSpellingAndOpenTheirChat() throws Exception {
        home.<TabHost>findViewById(android.R.id.tabhost).setCurrentTab(1);
        ImTestSupport.settle();
        home.findViewById(R.id.rl_contact_search).performClick();
        SearchFriendActivity search = FriendsTestSupport.next(home);
        ListView results = search.findViewById(R.id.lv_search_friend);
        // Spelled-out letters match exactly one friend.
        type(search, "wang");
        assertEquals(1, results.getAdapter().getCount());
        // Text matching no one empties the list.
        type(search, "无此人");
        assertEquals(0, results.getAdapter().getCount());
        type(search, "李");
        // settle lets the results finish before the screenshot and the click.
        ImTestSupport.settle();
        AppStart.screenshot(search, "search_friend");

        results.performItemClick(null, 0, 0);
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The first result for that character is the patient, and clicking it opens a chat with
        // them.
        assertEquals(ImTestSupport.PATIENT, chat.getStringExtra("identify"));
    }

    @Test
    public void conversationsAreFoundAndOpen() throws Exception {
        // The search box on the messages tab opens the same screen, which then searches
        // conversations.
        home.findViewById(R.id.linearLayout_message).performClick();
        SearchFriendActivity search = FriendsTestSupport.next(home);
        ListView results = search.findViewById(R.id.lv_search_friend);
        // The initials of the group's spelling match the group conversation.
        type(search, "xnk");
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        Intent chat = shadowOf(search).getNextStartedActivity();
        // A group result opens the chat as a group, with the group's name passed as remark.
        assertEquals(TIMConversationType.Group, chat.getSerializableExtra("type"));
        assertEquals("心内科交流群", chat.getStringExtra("remark"));

        // Clearing empties the field and, with it, the results.
        search.findViewById(R.id.iv_search_friend_clear).performClick();
        assertEquals("", ((EditText) search.findViewById(R.id.et_search_friend_key)).getText().toString());
        assertEquals(0, results.getAdapter().getCount());
    }
}
