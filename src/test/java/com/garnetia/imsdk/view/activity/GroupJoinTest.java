/*
 * Covers joining groups under Robolectric three ways: applying from GroupApplyActivity, joining an
 * open group from its info screen, and reviewing requests in CheckMessageListActivity. Other users
 * act through IMServer.asUser, and settle lets their callbacks finish before checks. requestsOf
 * reads pending requests as a given user. openGroupRequests reaches the review list through the
 * conversation list's group notice row and switches to its group tab. Requests for the doctor's
 * seeded group are then accepted or refused, either from the detail screen or straight from a row.
 */
package com.garnetia.imsdk.view.activity;

import static com.garnetia.imsdk.FriendsTestSupport.next;
import static com.garnetia.imsdk.view.activity.GroupTestSupport.answer;
import static com.garnetia.imsdk.view.activity.GroupTestSupport.isMember;
import static com.garnetia.imsdk.view.activity.GroupTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.AppStart;
import com.garnetia.imsdk.ImTestSupport;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.Conversation;
import com.garnetia.imsdk.view.fragment.ConversationFragment;
import com.tencent.IMServer;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupAddOpt;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupPendencyGetParam;
import com.tencent.TIMGroupPendencyItem;
import com.tencent.TIMGroupPendencyListGetSucc;
import com.tencent.TIMValueCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupJoinTest {
    private HomeActivity home;
    /**
     * This holds the id of the doctor's seeded group, which the doctor owns and so reviews
     * requests for.
     */
    private String cardiology;

    @Before
    public void setUp() throws Exception {
        ImTestSupport.startServers();
        home = ImTestSupport.openHome();
        cardiology = TIMGroupManager.getInstance().getGroupList().get(0).getGroupInfo().getGroupId();
    }

    /** The group requests USER sees. */
    private static List<TIMGroupPendencyItem> requestsOf(String user) throws Exception {
        // The list is filled from the callback, and an error leaves it empty. Settling must happen
        // before returning, or the list would still be empty.
        final List<TIMGroupPendencyItem> seen = new ArrayList<>();
        IMServer.asUser(user, () -> TIMGroupManager.getInstance().getGroupPendencyList(new TIMGroupPendencyGetParam(),
                new TIMValueCallBack<TIMGroupPendencyListGetSucc>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(TIMGroupPendencyListGetSucc succ) {
                        seen.addAll(succ.getPendencies());
                    }
                }));
        ImTestSupport.settle();
        return seen;
    }

    private static void apply(String user, String groupId, String reason) throws Exception {
        // No callback is passed, so the outcome is read only through requestsOf or the screens.
        IMServer.asUser(user, () -> TIMGroupManager.getInstance().applyJoinGroup(groupId, reason, null));
        ImTestSupport.settle();
    }

    /** Opens the requests from the conversation list's group requests entry, on their group tab. */
    private CheckMessageListActivity openGroupRequests() throws Exception {
        ConversationFragment fragment = (ConversationFragment) home.getSupportFragmentManager().findFragmentByTag("conversation");
        List<Conversation> rows = fragment.getAllConversation();
        // This clicks every row named "群通知", the group notice entry, using its index as the
        // position, and the request list is the next screen started.
        for (int i = 0; i < rows.size(); i++) {
            if ("群通知".equals(rows.get(i).getName())) fragment.getView().<ListView>findViewById(R.id.lv_conv).performItemClick(null, i, i);
        }
        CheckMessageListActivity requests = next(home);
        // The right-hand tab holds group requests, and settling lets their lookup finish.
        requests.findViewById(R.id.ll_friend_request_right).performClick();
        ImTestSupport.settle();
        return requests;
    }

    @Test
    public void theApplyScreenSendsAJoinRequestWithItsReason() throws Exception {
        // The group is owned by the colleague and needs approval, so the doctor's application
        // becomes a pending request.
        String id = GroupTestSupport.group("骨科会诊群", "Public", TIMGroupAddOpt.TIM_GROUP_ADD_AUTH, ImTestSupport.COLLEAGUE);
        Intent intent = new Intent(home, GroupApplyActivity.class).putExtra("groupId", id).putExtra("groupName", "骨科会诊群");
        GroupApplyActivity apply = Robolectric.buildActivity(GroupApplyActivity.class, intent).setup().visible().get();
        assertEquals("骨科会诊群", text(apply, R.id.tv_group_apply_name));
        ((EditText) apply.findViewById(R.id.et_group_apply_reason)).append("张伟，想参加会诊");
        AppStart.screenshot(apply, "group_apply");
        apply.findViewById(R.id.btn_group_apply_send).performClick();
        ImTestSupport.settle();

        assertEquals("申请已发送", ShadowToast.getTextOfLatestToast());
        assertTrue(apply.isFinishing());
        // As owner, the colleague is the one who sees the request.
        TIMGroupPendencyItem request = requestsOf(ImTestSupport.COLLEAGUE).get(0);
        assertEquals(ImTestSupport.DOCTOR, request.getFromUser());
        // The prefix "大家好，我是" plus the appended "张伟，想参加会诊" gives this message.
        assertEquals("大家好，我是张伟，想参加会诊", request.getRequestMsg());
    }

    @Test
    public void applyingToAGroupAnyoneMayJoinJoinsItAndOpensItsChat() throws Exception {
        // Anyone may join this group, so applying adds the doctor at once.
        String id = GroupTestSupport.group("健康宣教群", "Public", TIMGroupAddOpt.TIM_GROUP_ADD_ANY, ImTestSupport.COLLEAGUE);
        GroupInfoActivity info = GroupTestSupport.openInfo(id);
        info.findViewById(R.id.btn_group_info_red).performClick();
        GroupTestSupport.confirm(null);

        assertTrue(isMember(ImTestSupport.DOCTOR, id));
        assertEquals("已申请", text(info, R.id.btn_group_info_red));
        // The button is relabelled and loses its listener, so a second tap cannot send again.
        assertFalse(info.findViewById(R.id.btn_group_info_red).hasOnClickListeners());
        Intent chat = shadowOf(info).getNextStartedActivity();
        assertEquals(id, chat.getStringExtra("identify"));
        assertEquals(TIMConversationType.Group, chat.getSerializableExtra("type"));
    }

    @Test
    public void aJoinRequestIsListedAndApproved() throws Exception {
        // This is a bare account with no profile name, so its row shows the id.
        IMServer.addAccount("hrdt19999", "hrdt19999");
        apply("hrdt19999", cardiology, "我是新同事");
        apply(ImTestSupport.STRANGER, cardiology, "想加入交流群");
        CheckMessageListActivity requests = openGroupRequests();
        ListView list = requests.findViewById(R.id.slv_check_msg);
        // The stranger applied last yet is row 0, so the newest request is listed first. The wait
        // covers the profile lookup that supplies the name.
        ImTestSupport.waitFor(() -> "赵磊".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_group_mag_name)).getText().toString()));
        assertEquals(2, list.getAdapter().getCount());
        // Passing row 0's view as the recycled view checks that the adapter overwrites the name
        // for row 1.
        View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals("hrdt19999", ((TextView) recycled.findViewById(R.id.tv_group_mag_name)).getText().toString());
        AppStart.screenshot(requests, "check_message_list_groups");

        list.performItemClick(null, 0, 0);
        GroupCheckMessageActivity detail = next(requests);
        assertEquals("赵磊", text(detail, R.id.tv_group_check_user_name));
        assertEquals("心内科交流群", text(detail, R.id.tv_group_check_name));
        assertEquals("想加入交流群", text(detail, R.id.tv_group_check_msg_reason));
        AppStart.screenshot(detail, "group_check_message");
        detail.findViewById(R.id.btn_group_check_msg_accept).performClick();
        // The detail's result goes back to the list, which then marks row 0 as added.
        answer(requests, detail);

        assertTrue(isMember(ImTestSupport.STRANGER, cardiology));
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.tv_check_already_add).getVisibility());
    }

    @Test
    public void oneRequestRefusedAndOneAcceptedInTheList() throws Exception {
        apply(ImTestSupport.STRANGER, cardiology, "想加入交流群");
        // The patient applies last and so becomes row 0, which leaves the stranger at row 1.
        apply(ImTestSupport.PATIENT, cardiology, "我是李娜");
        CheckMessageListActivity requests = openGroupRequests();
        ListView list = requests.findViewById(R.id.slv_check_msg);
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 1, 1);
        GroupCheckMessageActivity detail = next(requests);
        assertEquals("想加入交流群", text(detail, R.id.tv_group_check_msg_reason));
        // Refusing drops the request from the list, leaving one row.
        detail.findViewById(R.id.btn_group_check_msg_refuse).performClick();
        answer(requests, detail);
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(isMember(ImTestSupport.STRANGER, cardiology));

        // The row's own accept button approves the request without opening the detail screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_check_accept).performClick();
        ImTestSupport.settle();
        assertTrue(isMember(ImTestSupport.PATIENT, cardiology));
    }
}
