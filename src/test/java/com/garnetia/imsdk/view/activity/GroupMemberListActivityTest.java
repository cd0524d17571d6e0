/*
 * Drives the group member list and member profile screens through the UI. Each test seeds a group
 * on the IM server, opens its info screen, taps into the member list and then into single members'
 * profiles. The fields members, rows and groupId are set by showMembers and read by row, name and
 * profile, so every test must call openMembers or showMembers first. A change made on a profile
 * reaches the list only after answer hands the profile's result back to it, which is why tests
 * call answer before they check rows again.
 */
package com.garnetia.imsdk.view.activity;

import static com.garnetia.imsdk.FriendsTestSupport.next;
import static com.garnetia.imsdk.view.activity.GroupTestSupport.answer;
import static com.garnetia.imsdk.view.activity.GroupTestSupport.choose;
import static com.garnetia.imsdk.view.activity.GroupTestSupport.confirm;
import static com.garnetia.imsdk.view.activity.GroupTestSupport.isMember;
import static com.garnetia.imsdk.view.activity.GroupTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.AppStart;
import com.garnetia.imsdk.ImTestSupport;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.GroupMemberProfile;
import com.garnetia.imsdk.view.adapter.GroupMemberListAdapter;
import com.tencent.IMServer;
import com.tencent.TIMGroupAddOpt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupMemberListActivityTest {
    private GroupMemberListActivity members;
    private ListView rows;
    private String groupId;

    /** Opens the members of a group that OWNER owns, with the doctor, colleague and patient in it, from its info. */
    private void openMembers(String owner) throws Exception {
        ImTestSupport.startServers();
        ImTestSupport.openHome();
        // The group always holds three members: the owner, whichever of the doctor or colleague is
        // not the owner, and the patient. Changing the owner therefore moves ownership without
        // changing who is in the group.
        String others = owner.equals(ImTestSupport.DOCTOR) ? ImTestSupport.COLLEAGUE : ImTestSupport.DOCTOR;
        showMembers(GroupTestSupport.group("骨科会诊群", "Public", TIMGroupAddOpt.TIM_GROUP_ADD_AUTH, owner, others, ImTestSupport.PATIENT));
    }

    /** Opens the group's members from its info. */
    private void showMembers(String id) throws Exception {
        groupId = id;
        GroupInfoActivity info = GroupTestSupport.openInfo(groupId);
        info.findViewById(R.id.rl_group_info_member).performClick();
        // The click above starts the member list from the info screen, and next returns that
        // started activity.
        members = next(info);
        rows = members.findViewById(R.id.group_member_list);
    }

    private View row(int i) {
        // A fresh row view is built from the adapter on every call, with no recycled view, so it
        // reflects the adapter's current data rather than what the ListView last laid out.
        return rows.getAdapter().getView(i, null, rows);
    }

    private String name(int i) {
        return ((TextView) row(i).findViewById(R.id.tv_add_fir_id)).getText().toString();
    }

    /** Opens member I's profile. */
    private GroupMemberProfileActivity profile(int i) throws Exception {
        // Clicks by position and id alone, with no row view passed in.
        rows.performItemClick(null, i, i);
        return next(members);
    }

    @Test
    public void membersWithTheirRolesAndAMembersProfile() throws Exception {
        openMembers(ImTestSupport.DOCTOR);
        // Names arrive asynchronously, so the test waits until the third row shows the patient
        // before it reads any row.
        ImTestSupport.waitFor(() -> "李娜".equals(name(2)));
        assertEquals("张伟医生", name(0));
        assertEquals("王芳医生", name(1));
        // Only the owner's row shows the owner tag.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.tv_group_mem_list_owner).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.tv_group_mem_list_owner).getVisibility());
        AppStart.screenshot(members, "group_member_list");

        GroupMemberProfileActivity profile = profile(2);
        assertEquals("李娜", text(profile, R.id.tv_group_mem_profile_name));
        // The mute row is shown here because the owner is looking at an ordinary member.
        assertTrue(profile.findViewById(R.id.rl_group_mem_profile_forbid_chat).isShown());
        AppStart.screenshot(profile, "group_member_profile");
        profile.findViewById(R.id.rl_check_msg_to_profile).performClick();
        Intent friend = shadowOf(profile).getNextStartedActivity();
        assertEquals(FriendProfileActivity.class.getName(), friend.getComponent().getClassName());
        assertEquals(ImTestSupport.PATIENT, friend.getStringExtra("identify"));
        assertEquals("2", friend.getStringExtra("state"));
    }

    @Test
    public void aMemberWithNoHerenUserShowsTheirImName() throws Exception {
        ImTestSupport.startServers();
        ImTestSupport.openHome();
        IMServer.addAccount("ann", "ann");
        IMServer.setProfile("ann", "安娜", null, null, null);
        showMembers(GroupTestSupport.group("随访小组", "Public", TIMGroupAddOpt.TIM_GROUP_ADD_AUTH, ImTestSupport.DOCTOR, "ann"));
        ImTestSupport.waitFor(() -> "安娜".equals(name(1)));
        // Row 1 is the member whose profile has a nickname.
        GroupMemberProfile ann = (GroupMemberProfile) rows.getAdapter().getItem(1);
        // A second adapter built over that one member, with null for its last two arguments, shows
        // the raw account id, while the list's own adapter shows the nickname.
        View bare = new GroupMemberListAdapter(members, Collections.singletonList(ann), null, null).getView(0, null, rows);
        assertEquals("ann", ((TextView) bare.findViewById(R.id.tv_add_fir_id)).getText().toString());
        assertEquals("安娜", text(profile(1), R.id.tv_group_mem_profile_name));
    }

    @Test
    public void theOwnerMakesAMemberAdminAndMutesThem() throws Exception {
        openMembers(ImTestSupport.DOCTOR);
        GroupMemberProfileActivity profile = profile(2);
        profile.findViewById(R.id.cb_mem_profile_manager).performClick();
        // settle lets the server call finish and its toast appear before the toast text is read.
        ImTestSupport.settle();
        assertEquals("设置管理员成功", ShadowToast.getTextOfLatestToast());
        profile.findViewById(R.id.rl_group_mem_profile_forbid_chat).performClick();
        // Taps the second entry of the popup raised by the mute row. The quiet-time check further
        // down requires this entry to mute for more than 3000 seconds.
        choose(1);
        assertEquals("禁言中", text(profile, R.id.tv_group_profile_forbid));
        profile.onBackPressed();
        // The profile was started for a result. Handing that result back refreshes the list, after
        // which the patient sits at row 1 with the manager tag.
        answer(members, profile);

        assertEquals(View.VISIBLE, row(1).findViewById(R.id.tv_group_mem_list_manager).getVisibility());
        GroupMemberProfile admin = (GroupMemberProfile) rows.getAdapter().getItem(1);
        assertEquals(ImTestSupport.PATIENT, admin.getIdentify());
        // Quiet time is in seconds, so it is compared with the current millis divided by 1000, and
        // it must lie more than 3000 seconds ahead.
        assertTrue(admin.getQuietTime() > System.currentTimeMillis() / 1000 + 3000);
        profile = profile(1);
        assertTrue(profile.<CheckBox>findViewById(R.id.cb_mem_profile_manager).isChecked());
        assertEquals("禁言中", text(profile, R.id.tv_group_profile_forbid));
        // Unticking the box demotes the member again.
        profile.findViewById(R.id.cb_mem_profile_manager).performClick();
        ImTestSupport.settle();
        assertEquals("取消管理员成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOwnerRemovesAMember() throws Exception {
        openMembers(ImTestSupport.DOCTOR);
        GroupMemberProfileActivity profile = profile(2);
        profile.findViewById(R.id.btn_group_info_red).performClick();
        ImTestSupport.settle();
        assertTrue(profile.isFinishing());
        answer(members, profile);
        // Three members minus the removed one leave two rows, and the server confirms that the
        // patient is no longer in the group.
        assertEquals(2, rows.getAdapter().getCount());
        assertFalse(isMember(ImTestSupport.PATIENT, groupId));
    }

    @Test
    public void aMemberSetsTheirNameCard() throws Exception {
        openMembers(ImTestSupport.COLLEAGUE);
        GroupMemberProfileActivity profile = profile(1);
        // An ordinary member looking at another member gets no removal button.
        assertFalse(profile.findViewById(R.id.btn_group_info_red).isShown());
        profile.findViewById(R.id.rl_group_mem_profile_card).performClick();
        // Types the new name card into the latest dialog and confirms it.
        confirm("张主任");
        assertEquals("张主任", text(profile, R.id.tv_group_profile_card));
        profile.finish();
        answer(members, profile);
        // Once the result is back, the list shows the name card in place of the profile name.
        assertEquals("张主任", name(1));
    }
}
