/*
 * Drives the group info screen under Robolectric, starting from the home screen with the doctor's
 * seeded group, which has a colleague as member. The bottom button and the notice row change by
 * role: the owner gets dismiss and an editable notice, while a member gets quit and a read-only
 * notice. Child screens' results are passed back through GroupTestSupport.answer. Both labels and
 * the service's stored group, read via group(), are checked. A groupEdit mode edits a group that
 * does not exist yet and returns its fields in the result intent.
 */
package com.garnetia.imsdk.view.activity;

import static com.garnetia.imsdk.FriendsTestSupport.next;
import static com.garnetia.imsdk.view.activity.GroupTestSupport.answer;
import static com.garnetia.imsdk.view.activity.GroupTestSupport.choose;
import static com.garnetia.imsdk.view.activity.GroupTestSupport.confirm;
import static com.garnetia.imsdk.view.activity.GroupTestSupport.isMember;
import static com.garnetia.imsdk.view.activity.GroupTestSupport.openInfo;
import static com.garnetia.imsdk.view.activity.GroupTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.drarodor.cloud2.AppStart;
import com.garnetia.imsdk.ImTestSupport;
import com.garnetia.imsdk.R;
import com.tencent.IMServer;
import com.tencent.TIMGroupAddOpt;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupReceiveMessageOpt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupInfoActivityTest {
    /** The seeded group the doctor owns, with a colleague in it. */
    private String cardiology;

    @Before
    public void setUp() throws Exception {
        ImTestSupport.startServers();
        ImTestSupport.openHome();
        // The id is captured once so lookups by id still work after a rename.
        cardiology = group().getGroupInfo().getGroupId();
    }

    /** The doctor's first group as the IM service holds it. */
    private static TIMGroupCacheInfo group() {
        // The list is queried afresh on each call, so assertions see changes the screen sent to
        // the service.
        return TIMGroupManager.getInstance().getGroupList().get(0);
    }

    @Test
    public void theOwnerEditsTheNoticeAndAMemberReadsIt() throws Exception {
        GroupInfoActivity info = openInfo(cardiology);
        assertEquals("心内科交流群", text(info, R.id.tv_group_info_name));
        // The member count is 2: the doctor and the colleague.
        assertEquals("2", text(info, R.id.tv_group_info_member));
        assertEquals("解散该群", text(info, R.id.btn_group_info_red));
        AppStart.screenshot(info, "group_info");
        info.findViewById(R.id.rl_group_info_notice).performClick();
        GroupNoticeInterfaceActivity notice = next(info);
        EditText input = notice.findViewById(R.id.et_group_noti_inte_input);
        assertEquals("每周三下午病例讨论", input.getText().toString());
        input.setText("病例讨论改到周四");
        notice.findViewById(R.id.tv_right).performClick();
        // The notice screen's result goes back to the info screen, which stores it on the service
        // and updates its row.
        answer(info, notice);
        assertEquals("病例讨论改到周四", text(info, R.id.tv_group_info_notice));
        assertEquals("病例讨论改到周四", group().getGroupInfo().getGroupNotification());

        // This second group has the colleague as creator and the doctor added, so the doctor here
        // is a plain member, as the quit label below confirms.
        String orthopedics = GroupTestSupport.group("骨科会诊群", "Public", TIMGroupAddOpt.TIM_GROUP_ADD_AUTH, ImTestSupport.COLLEAGUE, ImTestSupport.DOCTOR);
        // The notice is set as the colleague, so the doctor only reads it.
        IMServer.asUser(ImTestSupport.COLLEAGUE, () -> TIMGroupManager.getInstance().modifyGroupNotification(orthopedics, "周五查房", null));
        info = openInfo(orthopedics);
        assertEquals("退出该群", text(info, R.id.btn_group_info_red));
        info.findViewById(R.id.rl_group_info_notice).performClick();
        GroupTextShowActivity read = next(info);
        assertEquals("群公告", text(read, R.id.tv_title));
        assertEquals("周五查房", text(read, R.id.group_text_show));
        // The counter shows the text length over the limit: four characters out of 100.
        assertEquals("4/100", text(read, R.id.group_text_show_count));
        AppStart.screenshot(read, "group_text_show");
    }

    @Test
    public void theOwnerRenamesAndChoosesTheJoinAndMessageOptions() throws Exception {
        GroupInfoActivity info = openInfo(cardiology);
        info.findViewById(R.id.rl_group_info_name).performClick();
        confirm("心内科病例群");
        assertEquals("心内科病例群", text(info, R.id.tv_group_info_name));
        assertEquals("心内科病例群", group().getGroupInfo().getGroupName());

        info.findViewById(R.id.rl_group_info_input_method).performClick();
        // Choice 0 of the join options menu forbids joining.
        choose(0);
        assertEquals("禁止加入", text(info, R.id.tv_group_info_input_method));
        assertEquals(TIMGroupAddOpt.TIM_GROUP_ADD_FORBID, group().getGroupInfo().getGroupAddOpt());
        info.findViewById(R.id.rl_group_info_msg_remaind).performClick();
        // Choice 2 of the message options receives messages without notifying.
        choose(2);
        assertEquals(TIMGroupReceiveMessageOpt.ReceiveNotNotify, group().getRecvOpt());

        // Going back finishes with result 226 and returns the new name to the caller.
        info.onBackPressed();
        assertEquals(226, shadowOf(info).getResultCode());
        assertEquals("心内科病例群", shadowOf(info).getResultIntent().getStringExtra("groupName"));
        // Reopening reads the options back from the service, which shows both choices persisted.
        info = openInfo(cardiology);
        assertEquals("接收不提醒消息", text(info, R.id.tv_group_msg_remind));
        assertEquals("禁止加入", text(info, R.id.tv_group_info_input_method));

        // In groupEdit mode the screen edits fields for a group with no id yet, starting from the
        // passed name, and tv_right returns the edited values in the result intent.
        Intent setUp = new Intent(info, GroupInfoActivity.class).putExtra("groupEdit", "groupEdit").putExtra("groupName", "随访小组");
        GroupInfoActivity edit = Robolectric.buildActivity(GroupInfoActivity.class, setUp).setup().get();
        edit.findViewById(R.id.rl_group_info_name).performClick();
        confirm("随访二组");
        edit.findViewById(R.id.tv_right).performClick();
        assertEquals("随访二组", shadowOf(edit).getResultIntent().getStringExtra("groupName"));
        // An unset notice comes back as an empty string, not null.
        assertEquals("", shadowOf(edit).getResultIntent().getStringExtra("notice"));
    }

    @Test
    public void aMemberQuits() throws Exception {
        String orthopedics = GroupTestSupport.group("骨科会诊群", "Public", TIMGroupAddOpt.TIM_GROUP_ADD_AUTH, ImTestSupport.COLLEAGUE, ImTestSupport.DOCTOR);
        GroupInfoActivity info = openInfo(orthopedics);
        info.findViewById(R.id.btn_group_info_red).performClick();
        // Passing null accepts the dialog without entering text.
        confirm(null);
        // Quitting finishes with result 225, the same code the dismiss test expects.
        assertEquals(225, shadowOf(info).getResultCode());
        assertTrue(info.isFinishing());
        // Only the doctor leaves, and the colleague stays in the group.
        assertEquals(false, isMember(ImTestSupport.DOCTOR, orthopedics));
        assertEquals(true, isMember(ImTestSupport.COLLEAGUE, orthopedics));
    }

    @Test
    public void theOwnerDismissesTheGroup() throws Exception {
        GroupInfoActivity info = openInfo(cardiology);
        info.findViewById(R.id.rl_group_info_name).performClick();
        confirm("心内科病例群");
        info.findViewById(R.id.btn_group_info_red).performClick();
        confirm(null);
        assertEquals(225, shadowOf(info).getResultCode());
        assertEquals(false, isMember(ImTestSupport.COLLEAGUE, cardiology));
        // Dismissing removes the group for the colleague and leaves the doctor with no groups.
        assertTrue(TIMGroupManager.getInstance().getGroupList().isEmpty());
    }

    @Test
    public void aMemberInvitesAFriendToAPrivateGroup() throws Exception {
        // This private group forbids joining, yet a member may still invite.
        String ward = GroupTestSupport.group("病区讨论组", "Private", TIMGroupAddOpt.TIM_GROUP_ADD_FORBID, ImTestSupport.COLLEAGUE, ImTestSupport.DOCTOR);
        GroupInfoActivity info = openInfo(ward);
        info.findViewById(R.id.rl_group_info_member).performClick();
        GroupMemberListActivity members = next(info);
        // For a member, the list's right-hand action is an invite.
        assertEquals("邀请", text(members, R.id.tv_right));
        members.findViewById(R.id.tv_right).performClick();
        ChooseFriendActivity choose = next(members);
        GroupTestSupport.pick(choose, ImTestSupport.PATIENT);
        answer(members, choose);

        assertTrue(isMember(ImTestSupport.PATIENT, ward));
        assertEquals(3, members.<ListView>findViewById(R.id.group_member_list).getAdapter().getCount());
        // Finishing the member list and passing its result back makes the info screen refresh its
        // count to 3.
        members.finish();
        answer(info, members);
        assertEquals("3", text(info, R.id.tv_group_info_member));
    }
}
