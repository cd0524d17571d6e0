/*
 * Drives the friend profile screen under Robolectric, signed in as 10001. The screen is opened
 * with an identify extra and a state extra that says how it was reached. The helper treats the
 * WebView's first loaded URL as the sign that the profile is ready. Cases cover a friend's page
 * and chat button, deleting a friend, concurrent user lookups, and a user who needs an IM account
 * before a friend request.
 */
package com.garnetia.imsdk.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.garnetia.imsdk.FriendsTestSupport;
import com.garnetia.imsdk.ImTestSupport;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.FriendDataStructure;
import com.garnetia.imsdk.presentation.bean.BaseUser;
import com.garnetia.imsdk.util.GetHerenUserInfoUtil;
import com.tencent.IMServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FriendProfileActivityTest {

    @Before
    public void setUp() throws Exception {
        ImTestSupport.startServers();
        ImTestSupport.signIn("10001");
    }

    /** The profile as the chat's title bar opens it for a friend (state 2), or a scan for anyone (state 100). */
    private FriendProfileActivity profile(String identify, String state) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendProfileActivity.class)
                .putExtra("identify", identify).putExtra("state", state);
        FriendProfileActivity profile = Robolectric.buildActivity(FriendProfileActivity.class, intent).setup().visible().get();
        // The page URL is set only once the user is resolved, so a non-null last URL means the
        // buttons reflect that user.
        ImTestSupport.waitFor(() -> shadowOf(profile.<WebView>findViewById(R.id.wv_profile)).getLastLoadedUrl() != null);
        return profile;
    }

    @Test
    public void aFriendsProfileShowsTheirPageAndOpensTheirChat() throws Exception {
        FriendProfileActivity profile = profile(ImTestSupport.COLLEAGUE, "2");
        // The card URL carries the user's herenId, which is 10003 for this colleague.
        assertTrue(shadowOf(profile.<WebView>findViewById(R.id.wv_profile)).getLastLoadedUrl().endsWith("/card/cardInfo.htm?userType=1&herenId=10003"));
        assertTrue(profile.findViewById(R.id.btn_profile_send_msg).isShown());
        // For a friend, the send-message button shows and the follow button is hidden, while the
        // scan case below checks that the follow button shows.
        assertFalse(profile.findViewById(R.id.tv_profile_jiaguanzhu).isShown());

        profile.findViewById(R.id.btn_profile_send_msg).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ImTestSupport.COLLEAGUE, chat.getStringExtra("identify"));
        assertEquals("王芳医生", chat.getStringExtra("remark"));
    }

    @Test
    public void twoUserLookupsAtOnceEachGetTheirOwnUser() throws Exception {
        // Both lookups start before either finishes and fill their returned lists later, so the
        // wait is on their combined size reaching two. Each list must then hold the id it asked
        // for.
        List<BaseUser> first = GetHerenUserInfoUtil.getUserInfo("10002"), second = GetHerenUserInfoUtil.getHerenUserInfo("10003");
        ImTestSupport.waitFor(() -> first.size() + second.size() == 2);
        assertEquals("10002", first.get(0).getHerenId());
        assertEquals("10003", second.get(0).getHerenId());
    }

    @Test
    public void deletingAFriend() throws Exception {
        FriendProfileActivity profile = profile(ImTestSupport.COLLEAGUE, "2");
        profile.findViewById(R.id.btn_profile_del_fri).performClick();
        // Option 1 of the confirmation menu goes ahead with the deletion.
        GroupTestSupport.choose(1);
        ImTestSupport.waitFor(profile::isFinishing);
        // After a deletion, the screen finishes with result code 125.
        assertEquals(125, shadowOf(profile).getResultCode());
        assertEquals("删除好友成功", FriendsTestSupport.toast());
        assertFalse(FriendDataStructure.getInstance().isFriend(ImTestSupport.COLLEAGUE));
    }

    @Test
    public void aUserWithoutAnImAccountIsGivenOneBeforeTheRequest() throws Exception {
        FriendProfileActivity profile = profile("10005", "100");
        assertTrue(profile.findViewById(R.id.tv_profile_jiaguanzhu).isShown());
        // The tap registers an IM account for the user, then opens the apply screen and finishes
        // this one.
        profile.findViewById(R.id.tv_profile_jiaguanzhu).performClick();
        ImTestSupport.waitFor(profile::isFinishing);
        Intent apply = shadowOf(profile).getNextStartedActivity();
        assertEquals(FriendApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("10005", apply.getStringExtra("identify"));
        // The new account's id is the herenId prefixed with hrdt, and it carries the user's name
        // as nickname.
        assertEquals("孙丽", IMServer.profileOf("hrdt10005").getNickName());
    }
}
