/*
 * Robolectric tests of the home screen's conversation list, each starting from freshly opened
 * servers and a home activity. setUp finds the conversation fragment by its tag and its ListView.
 * rows reads the fragment's own conversation list, while row builds a view from the adapter to
 * read the texts a user would see. The tests cover ordering by newest message, opening a chat,
 * deleting a conversation by swiping, and the entries that friend and group requests create.
 */
package com.garnetia.imsdk.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garnetia.imsdk.ImTestSupport;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.Conversation;
import com.garnetia.imsdk.view.activity.ChatActivity;
import com.garnetia.imsdk.view.activity.CheckMessageListActivity;
import com.garnetia.imsdk.view.activity.HomeActivity;
import com.tencent.IMServer;
import com.tencent.TIMAddFriendRequest;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConversationFragmentTest {
    private HomeActivity home;
    private ConversationFragment fragment;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        ImTestSupport.startServers();
        home = ImTestSupport.openHome();
        // The fragment is looked up by the tag "conversation". Its view must already exist,
        // because the list is taken from it here.
        fragment = (ConversationFragment) home.getSupportFragmentManager().findFragmentByTag("conversation");
        list = fragment.getView().findViewById(R.id.lv_conv);
    }

    private List<Conversation> rows() {
        return fragment.getAllConversation();
    }

    /** The row's shown view: its content, without the swipe menu. */
    private View row(int position) {
        // A null convertView leaves the adapter nothing to reuse, so each call builds the row from
        // the adapter's current data rather than from what the list last laid out.
        return ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(0);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void conversationsNewestFirstAndAPeersMessageMovesItsRowUp() throws Exception {
        // At start the group conversation is first and the patient's one-to-one conversation
        // second.
        assertEquals("心内科交流群", rows().get(0).getName());
        assertEquals("李娜", rows().get(1).getName());
        assertEquals("可以，上午九点来门诊。", text(row(1), R.id.last_message));

        // The patient sends to the doctor. waitFor blocks until that conversation has moved to the
        // top, so the texts below are read after the reorder.
        ImTestSupport.sendText(ImTestSupport.PATIENT, TIMConversationType.C2C, ImTestSupport.DOCTOR, "谢谢医生");
        ImTestSupport.waitFor(() -> "李娜".equals(rows().get(0).getName()));
        assertEquals("谢谢医生", text(row(0), R.id.last_message));
        assertEquals("2", text(row(0), R.id.unread_num));
    }

    @Test
    public void aRowOpensItsChat() {
        // Clicking row 1 starts ChatActivity with the peer's identify and the conversation type
        // C2C as extras.
        list.performItemClick(row(1), 1, 1);
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ImTestSupport.PATIENT, chat.getStringExtra("identify"));
        assertEquals(TIMConversationType.C2C, chat.getSerializableExtra("type"));
    }

    @Test
    public void swipingLeftOffersDeleteWhichRemovesTheConversation() throws Exception {
        // The list needs a layout before getChildAt returns rows. A width of 320 lets the touch
        // below start near its right edge.
        list.layout(0, 0, 320, 2000);
        View first = list.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        float y = first.getTop() + first.getHeight() / 2f;
        // DOWN at x 300, MOVE and UP at x 100 on the row's vertical middle make a 200-pixel swipe
        // to the left within 100 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y, 0));
        // The row's child 1 holds the swipe menu, and its child 0 is the delete button. A positive
        // scrollX shows the row has slid left to reveal it.
        View delete = ((ViewGroup) ((ViewGroup) first).getChildAt(1)).getChildAt(0);
        assertTrue(first.getScrollX() > 0);
        assertEquals("删除", ((TextView) delete).getText().toString());

        // Deleting removes the conversation both from the fragment's rows and from TIMManager's
        // list, taking each from 2 to 1.
        delete.performClick();
        assertEquals(1, rows().size());
        assertEquals("李娜", rows().get(0).getName());
        assertEquals(1, TIMManager.getInstance().getConversationList().size());
    }

    @Test
    public void friendAndGroupRequestsComeAsEntriesThatOpenTheRequests() throws Exception {
        // The group ID is taken from the first group the doctor's session lists.
        final String groupId = TIMGroupManager.getInstance().getGroupList().get(0).getGroupInfo().getGroupId();
        // asUser runs the block in the stranger's session. It sends the doctor a friend request
        // and applies to join the group, both with null callbacks.
        IMServer.asUser(ImTestSupport.STRANGER, () -> {
            TIMAddFriendRequest request = new TIMAddFriendRequest();
            request.setIdentifier(ImTestSupport.DOCTOR);
            request.setAddWording("我是赵磊");
            TIMFriendshipManager.getInstance().addFriend(Collections.singletonList(request), null);
            TIMGroupManager.getInstance().applyJoinGroup(groupId, "想加入交流群", null);
        });
        // Four rows are the two original conversations plus one entry for friend requests and one
        // for group requests.
        ImTestSupport.waitFor(() -> rows().size() == 4);
        assertEquals("验证消息", rows().get(0).getName());
        assertEquals("2", text(row(0), R.id.unread_num));
        // While the requests appear as rows, the separate check-message header stays GONE.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.ll_checkMessage).getVisibility());
        Conversation groupRequests = null;
        // The group-request row is found by name, since the test does not fix its position in the
        // ordering.
        for (Conversation c : rows()) if ("群通知".equals(c.getName())) groupRequests = c;
        assertEquals("想加入交流群", groupRequests.getLastMessageSummary());

        list.performItemClick(row(0), 0, 0);
        assertEquals(CheckMessageListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Its index is looked up in the current rows so that the click hits that entry.
        int group = rows().indexOf(groupRequests);
        list.performItemClick(row(group), group, group);
        assertEquals(CheckMessageListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
