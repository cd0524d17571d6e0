/*
 * Manages friend groups under Robolectric, reached from the home screen's second tab through the
 * "分组管理" menu entry. The list starts with one seeded group holding one friend. Groups are added,
 * renamed and deleted through swipe menus and dialogs. Members are added through
 * ChooseFriendActivity, whose result GroupTestSupport.answer passes back. Each step is checked
 * against both the on-screen counts and the shared FriendDataStructure. The last case runs one
 * removal with no session to check that the failed removal is not sent again with the next one.
 */
package com.garnetia.imsdk.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.drarodor.cloud2.AppStart;
import com.garnetia.imsdk.FriendsTestSupport;
import com.garnetia.imsdk.ImTestSupport;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.FriendDataStructure;
import com.tencent.IMServer;
import com.tencent.TIMFriendshipManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendGroupManageActivityTest {
    private FriendGroupManageActivity manage;
    private ListView groups;

    @Before
    public void setUp() throws Exception {
        ImTestSupport.startServers();
        HomeActivity home = FriendsTestSupport.openHome();
        // Tab 1 holds the friends list whose menu offers group management, and settling lets that
        // tab load before the menu is opened.
        home.<TabHost>findViewById(android.R.id.tabhost).setCurrentTab(1);
        ImTestSupport.settle();
        FriendsTestSupport.menu(home, "分组管理");
        manage = FriendsTestSupport.next(home);
        groups = manage.findViewById(R.id.listView_fgm);
    }

    /**
     * This reads a laid-out child view, so the index is a position among visible children and the
     * list must be settled after any change.
     */
    private String name(int row) {
        return ((TextView) groups.getChildAt(row).findViewById(R.id.groupName)).getText().toString();
    }

    @Test
    public void friendGroupsAreAddedRenamedAndDeleted() throws Exception {
        assertEquals(1, groups.getAdapter().getCount());
        assertEquals("同事", name(0));
        assertEquals("1", ((TextView) groups.getChildAt(0).findViewById(R.id.tv_fgm_count)).getText().toString());

        manage.findViewById(R.id.ll_mana_add_group).performClick();
        GroupTestSupport.confirm("家人");
        ImTestSupport.waitFor(() -> groups.getAdapter().getCount() == 2);
        manage.findViewById(R.id.ll_mana_add_group).performClick();
        // Confirming a name that already exists leaves the count at 2 and shows a toast instead of
        // adding a row.
        GroupTestSupport.confirm("同事");
        ImTestSupport.waitFor(() -> "分组已存在".equals(FriendsTestSupport.toast()));

        // Menu item 0 on row 1 renames the group, and its dialog is prefilled with the current
        // name, here the group just added.
        FriendsTestSupport.swipeMenu(groups, 1, 0);
        assertEquals("家人", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit)).getText().toString());
        GroupTestSupport.confirm("亲属");
        ImTestSupport.waitFor(() -> "修改成功".equals(FriendsTestSupport.toast()));
        // The toast can arrive before the list redraws, so the rows settle before the new name is
        // read back.
        ImTestSupport.settle();
        assertEquals("亲属", name(1));
        AppStart.screenshot(manage, "friend_group_manage");
        // The shared model keeps an empty-named entry ahead of the named groups, so two named
        // groups give three entries.
        assertEquals(Arrays.asList("", "同事", "亲属"), FriendDataStructure.getInstance().getGroups());

        // Menu item 1 deletes the row's group, and the model drops it once the server answers.
        FriendsTestSupport.swipeMenu(groups, 1, 1);
        ImTestSupport.waitFor(() -> groups.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("", "同事"), FriendDataStructure.getInstance().getGroups());
    }

    @Test
    public void aGroupsMembersAreAddedFromTheFriendsAndRemoved() throws Exception {
        // Opening the only group shows its single member in FriendGroupEditActivity.
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        FriendGroupEditActivity edit = FriendsTestSupport.next(manage);
        TextView count = edit.findViewById(R.id.tv_edit_group_count);
        ListView members = edit.findViewById(R.id.listView_fge);
        assertEquals("1", count.getText().toString());
        assertEquals("王芳医生", ((TextView) members.getChildAt(0).findViewById(R.id.tv_fge_name)).getText().toString());

        edit.findViewById(R.id.tv_right).performClick();
        Intent intent = shadowOf(edit).peekNextStartedActivity();
        // The platform copies the extras when the screen starts; Robolectric hands on the list the screen clears right after.
        intent.putStringArrayListExtra("MemberSelected", new ArrayList<>(Arrays.asList(ImTestSupport.COLLEAGUE)));
        ChooseFriendActivity choose = FriendsTestSupport.next(edit);
        ExpandableListView friends = choose.findViewById(R.id.groupList);
        assertEquals(1, friends.getExpandableListAdapter().getGroupCount());
        friends.expandGroup(0);
        // With group 0 expanded, flat position 0 is its header and position 1 its first friend, so
        // this ticks that friend.
        friends.performItemClick(null, 1, 0);
        ImTestSupport.settle();
        AppStart.screenshot(choose, "choose_friend");
        choose.findViewById(R.id.tv_right).performClick();
        // This hands the chooser's result back to the edit screen, which adds the chosen friend
        // and moves the count from 1 to 2.
        GroupTestSupport.answer(edit, choose);
        ImTestSupport.waitFor(() -> "2".equals(count.getText().toString()));
        ImTestSupport.waitFor(() -> FriendDataStructure.getInstance().getGroupCount("同事") == 2);
        ImTestSupport.settle();
        AppStart.screenshot(edit, "friend_group_edit");

        // Menu item 0 on a member row removes that member from the group.
        FriendsTestSupport.swipeMenu(members, 0, 0);
        ImTestSupport.waitFor(() -> "1".equals(count.getText().toString()));
        ImTestSupport.waitFor(() -> FriendDataStructure.getInstance().getGroupCount("同事") == 1);
    }

    @Test
    public void aMemberAlsoInAnotherGroupIsListedOnceAndAFailedRemovalIsNotResent() throws Exception {
        // These calls put the colleague in a second group as well and add the patient to this one,
        // before the screen opens.
        TIMFriendshipManager.getInstance().addFriendsToFriendGroup("家人", Arrays.asList(ImTestSupport.COLLEAGUE), null);
        TIMFriendshipManager.getInstance().addFriendsToFriendGroup("同事", Arrays.asList(ImTestSupport.PATIENT), null);
        ImTestSupport.settle();
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        FriendGroupEditActivity edit = FriendsTestSupport.next(manage);
        TextView count = edit.findViewById(R.id.tv_edit_group_count);
        ListView members = edit.findViewById(R.id.listView_fge);
        edit.findViewById(R.id.tv_right).performClick();
        // This marks both current members as selected, copied for the same reason given in the
        // previous test.
        shadowOf(edit).peekNextStartedActivity().putStringArrayListExtra("MemberSelected", new ArrayList<>(Arrays.asList(ImTestSupport.COLLEAGUE, ImTestSupport.PATIENT)));
        ChooseFriendActivity choose = FriendsTestSupport.next(edit);
        choose.findViewById(R.id.tv_right).performClick();
        GroupTestSupport.answer(edit, choose);
        // The colleague sits in two groups yet is listed once, so the list holds exactly two rows.
        assertEquals(2, members.getAdapter().getCount());
        assertEquals("2", count.getText().toString());

        // The first removal fails (no session); the second names only its own member.
        IMServer.asUser(null, () -> {
            try {
                FriendsTestSupport.swipeMenu(members, 0, 0);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        ImTestSupport.waitFor(() -> "删除成员失败".equals(FriendsTestSupport.toast()));
        // The count reaching 1 and the model holding one member show that this call removed only
        // the row-1 member.
        FriendsTestSupport.swipeMenu(members, 1, 0);
        ImTestSupport.waitFor(() -> "1".equals(count.getText().toString()));
        ImTestSupport.settle();
        assertEquals(1, FriendDataStructure.getInstance().getGroupCount("同事"));
    }
}
