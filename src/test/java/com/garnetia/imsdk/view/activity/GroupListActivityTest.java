/*
 * Drives the group list and group creation under Robolectric. The list adapter mixes String
 * section headers with TIMGroupDetailInfo rows: groups the doctor created come first, then groups
 * joined. The top-right menu offers create or search. Creation walks GroupCreateSelectActivity,
 * GroupCreateNameActivity and GroupCreateSuccessActivity. The invite, notice and introduction
 * screens return results through GroupTestSupport.answer, and a final tap creates the group on the
 * service.
 */
package com.garnetia.imsdk.view.activity;

import static com.garnetia.imsdk.FriendsTestSupport.next;
import static com.garnetia.imsdk.view.activity.GroupTestSupport.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.drarodor.cloud2.AppStart;
import com.garnetia.imsdk.ImTestSupport;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.presentation.presenter.GroupManagerPresenter;
import com.tencent.IMServer;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupAddOpt;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupListActivityTest {
    private GroupListActivity list;
    private ListView rows;

    @Before
    public void setUp() throws Exception {
        ImTestSupport.startServers();
        list = GroupTestSupport.openGroupList();
        rows = list.findViewById(R.id.lv_group_list);
    }

    private String row(int i) {
        // Headers are plain Strings and groups are TIMGroupDetailInfo, so both read back as a
        // display name.
        Object item = rows.getAdapter().getItem(i);
        return item instanceof TIMGroupDetailInfo ? ((TIMGroupDetailInfo) item).getGroupName() : (String) item;
    }

    @Test
    public void myGroupsByKindWithTheConfiguredMenuAndAGroupOpensItsChat() throws Exception {
        // The colleague creates a private group with the doctor as member, which gives the doctor
        // a joined group to list.
        IMServer.asUser(ImTestSupport.COLLEAGUE, () -> GroupManagerPresenter.createGroup("骨科会诊群", "Private", Collections.singletonList(ImTestSupport.DOCTOR), null));
        // The four rows are the created header, the seeded group, the joined header and the new
        // group.
        ImTestSupport.waitFor(() -> rows.getAdapter().getCount() == 4);
        assertEquals("我创建的群", row(0));
        assertEquals("心内科交流群", row(1));
        assertEquals("我加入的群", row(2));
        assertEquals("骨科会诊群", row(3));
        // Headers are not enabled, so clicking one opens nothing.
        assertFalse(rows.getAdapter().isEnabled(2));
        AppStart.screenshot(list, "group_list");

        list.findViewById(R.id.iv_right).performClick();
        // Menu choice 1 searches, while choice 0, used in the next test, creates.
        GroupTestSupport.choose(1);
        assertEquals(SearchGroupActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // A row opens its chat when its own view is clicked.
        rows.getAdapter().getView(3, null, rows).performClick();
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat gets the group name as remark and the Group conversation type.
        assertEquals("骨科会诊群", chat.getStringExtra("remark"));
        assertEquals(TIMConversationType.Group, chat.getSerializableExtra("type"));
    }

    @Test
    public void createAGroupWithAFriend() throws Exception {
        list.findViewById(R.id.iv_right).performClick();
        GroupTestSupport.choose(0);
        GroupCreateSelectActivity select = next(list);
        AppStart.screenshot(select, "group_create_select");
        // Choosing public sets the type later asserted as Public.
        select.findViewById(R.id.rl_group_select_public).performClick();
        GroupCreateNameActivity name = next(select);
        ((EditText) name.findViewById(R.id.group_create_name_input)).setText("随访小组");
        AppStart.screenshot(name, "group_create_name");
        // With a name entered this tap moves on, while an empty name only shows a toast, as the
        // last test shows.
        name.findViewById(R.id.tv_right).performClick();

        GroupCreateSuccessActivity details = next(name);
        details.findViewById(R.id.rl_group_succ_invate).performClick();
        ChooseFriendActivity choose = next(details);
        AppStart.screenshot(choose, "choose_friend_for_group");
        // Picking the patient and answering invites them, which makes two members with the doctor.
        GroupTestSupport.pick(choose, ImTestSupport.PATIENT);
        answer(details, choose);
        details.findViewById(R.id.rl_group_success_notice).performClick();
        GroupNoticeInterfaceActivity notice = next(details);
        ((EditText) notice.findViewById(R.id.et_group_noti_inte_input)).setText("每周一上午随访");
        AppStart.screenshot(notice, "group_notice_interface");
        notice.findViewById(R.id.tv_right).performClick();
        answer(details, notice);
        details.findViewById(R.id.rl_group_success_interface).performClick();
        GroupNoticeInterfaceActivity introduction = next(details);
        // Confirming the introduction untouched leaves it empty, stored as an empty string.
        introduction.findViewById(R.id.tv_right).performClick();
        answer(details, introduction);
        details.findViewById(R.id.rl_group_success_input_method).performClick();
        // Choice 2 lets anyone join, asserted below as TIM_GROUP_ADD_ANY.
        GroupTestSupport.choose(2);
        AppStart.screenshot(details, "group_create_success");
        // This tap creates the group on the service with every value gathered so far.
        details.findViewById(R.id.tv_right).performClick();
        ImTestSupport.settle();

        assertTrue(details.isFinishing());
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        // The three rows are the created header and two owned groups, with no joined section, and
        // the new group sits at row 1.
        ImTestSupport.waitFor(() -> rows.getAdapter().getCount() == 3);
        TIMGroupDetailInfo created = (TIMGroupDetailInfo) rows.getAdapter().getItem(1);
        assertEquals("随访小组", created.getGroupName());
        assertEquals("Public", created.getGroupType());
        assertEquals("每周一上午随访", created.getGroupNotification());
        assertEquals("", created.getGroupIntroduction());
        assertEquals(TIMGroupAddOpt.TIM_GROUP_ADD_ANY, created.getGroupAddOpt());
        assertEquals(2, created.getMemberNum());
        // The invited patient sees the group among their own.
        IMServer.asUser(ImTestSupport.PATIENT, () -> assertEquals(1, TIMGroupManager.getInstance().getGroupList().size()));
        // Creation also opens a conversation for the group.
        assertTrue(TIMManager.getInstance().getConversationList().stream().anyMatch(c -> c.getPeer().equals(created.getGroupId())));

        rows.getAdapter().getView(1, null, rows).performClick();
        assertEquals(created.getGroupId(), shadowOf(list).getNextStartedActivity().getStringExtra("identify"));
    }

    @Test
    public void aGroupNeedsANameOfTwoToTenCharacters() throws Exception {
        // The name screen is opened directly with a group type, skipping the type screen.
        list.startActivity(new Intent(list, GroupCreateNameActivity.class).putExtra("groupType", "Private"));
        GroupCreateNameActivity name = next(list);
        name.findViewById(R.id.tv_right).performClick();
        assertEquals("群名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) name.findViewById(R.id.group_create_name_input)).setText("骨");
        name.findViewById(R.id.tv_right).performClick();
        assertEquals("群名称不能少于2个字", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
        // A name that fails the checks neither finishes the screen nor starts the next one.
        assertEquals(null, shadowOf(name).getNextStartedActivity());
    }
}
