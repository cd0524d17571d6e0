package com.garnetia.imsdk.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.AppStart;
import com.garnetia.imsdk.FriendsTestSupport;
import com.garnetia.imsdk.ImTestSupport;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.FriendDataStructure;
import com.garnetia.imsdk.view.fragment.ConversationFragment;
import com.tencent.IMServer;
import com.tencent.TIMAddFriendRequest;
import com.tencent.TIMFriendshipManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckMessageListActivityTest {
    private HomeActivity home;
    private ListView conversations;

    @Before
    public void setUp() throws Exception {
        ImTestSupport.startServers();
        home = FriendsTestSupport.openHome();
        conversations = home.getSupportFragmentManager().findFragmentByTag("conversation").getView().findViewById(R.id.lv_conv);
        ask(ImTestSupport.STRANGER, ImTestSupport.DOCTOR, "我是赵磊");
        ImTestSupport.waitFor(() -> "验证消息".equals(((ConversationFragment) home.getSupportFragmentManager().findFragmentByTag("conversation")).getAllConversation().get(0).getName()));
    }

    private static void ask(String from, final String to, final String wording) {
        IMServer.asUser(from, () -> {
            TIMAddFriendRequest request = new TIMAddFriendRequest();
            request.setIdentifier(to);
            request.setAddWording(wording);
            TIMFriendshipManager.getInstance().addFriend(Collections.singletonList(request), null);
        });
    }

    /** Opens the requests from the conversation list's entry. */
    private CheckMessageListActivity openRequests() throws Exception {
        conversations.performItemClick(null, 0, 0);
        return FriendsTestSupport.next(home);
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void requestsBothWaysAreListedAndReadAndOneIsAcceptedFromTheList() throws Exception {
        IMServer.addAccount("hrdt10005", "x");
        ask(ImTestSupport.DOCTOR, "hrdt10005", "我是张医生");
        CheckMessageListActivity requests = openRequests();
        ListView list = requests.findViewById(R.id.slv_check_msg);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("等待验证", text(list, 0, R.id.tv_check_already_add));
        assertEquals("赵磊", text(list, 1, R.id.tv_check_name));
        assertEquals("请求加为好友", text(list, 1, R.id.tv_check_name_right));
        assertEquals("我是赵磊", text(list, 1, R.id.tv_check_description));
        ImTestSupport.waitFor(() -> !conversations.getChildAt(0).findViewById(R.id.unread_num).isShown());
        AppStart.screenshot(requests, "check_message_list");

        list.getChildAt(1).findViewById(R.id.tv_check_accept).performClick();
        ImTestSupport.waitFor(() -> "已接受".equals(text(list, 1, R.id.tv_check_already_add)));
        assertTrue(FriendDataStructure.getInstance().isFriend(ImTestSupport.STRANGER));
    }

    @Test
    public void aRequestAcceptedInItsDetail() throws Exception {
        CheckMessageListActivity requests = openRequests();
        ListView list = requests.findViewById(R.id.slv_check_msg);
        list.performItemClick(list.getChildAt(0), 0, 0);
        CheckMessageActivity detail = FriendsTestSupport.next(requests);
        assertEquals("赵磊", ((TextView) detail.findViewById(R.id.tv_check_msg_name)).getText().toString());
        assertEquals("我是赵磊", ((TextView) detail.findViewById(R.id.tv_check_msg_fjxx)).getText().toString());
        AppStart.screenshot(detail, "check_message");
        detail.findViewById(R.id.btn_check_msg_accept).performClick();
        ImTestSupport.waitFor(detail::isFinishing);
        GroupTestSupport.answer(requests, detail);
        assertEquals("已接受", text(list, 0, R.id.tv_check_already_add));
        assertTrue(FriendDataStructure.getInstance().isFriend(ImTestSupport.STRANGER));
    }

    @Test
    public void aRequestRefusedInItsProfileIsGone() throws Exception {
        CheckMessageListActivity requests = openRequests();
        ListView list = requests.findViewById(R.id.slv_check_msg);
        list.performItemClick(list.getChildAt(0), 0, 0);
        CheckMessageActivity detail = FriendsTestSupport.next(requests);
        detail.findViewById(R.id.rl_check_msg_to_profile).performClick();
        FriendProfileActivity profile = FriendsTestSupport.next(detail);
        profile.findViewById(R.id.btn_profile_ref).performClick();
        GroupTestSupport.answer(detail, profile);
        ImTestSupport.waitFor(detail::isFinishing);
        GroupTestSupport.answer(requests, detail);
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(FriendDataStructure.getInstance().isFriend(ImTestSupport.STRANGER));
    }

    @Test
    public void aDeletedRequestIsGone() throws Exception {
        CheckMessageListActivity requests = openRequests();
        ListView list = requests.findViewById(R.id.slv_check_msg);
        FriendsTestSupport.swipeMenu(list, 0, 0);
        ImTestSupport.waitFor(() -> list.getAdapter().getCount() == 0);
    }
}
