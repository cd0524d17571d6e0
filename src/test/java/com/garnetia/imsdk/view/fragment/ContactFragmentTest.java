/*
 * Robolectric tests of the home screen's contacts tab, run against the servers that ImTestSupport
 * starts before each test. openContacts opens the home activity, moves its tab host to tab 1 and
 * settles pending work. The tests then read the friend list's adapter, click a friend row and the
 * groups entry, and check the Intent the activity starts. The last test checks the profile that
 * the friend data ends up holding.
 */
package com.garnetia.imsdk.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TabHost;

import com.garnetia.imsdk.ImTestSupport;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.FriendDataStructure;
import com.garnetia.imsdk.view.activity.ChatActivity;
import com.garnetia.imsdk.view.activity.GroupListActivity;
import com.garnetia.imsdk.view.activity.HomeActivity;
import com.tencent.IMServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test. Both tests open the home screen, and the second also changes a
        // profile on these servers before opening it.
        ImTestSupport.startServers();
    }

    private HomeActivity openContacts() throws Exception {
        HomeActivity home = ImTestSupport.openHome();
        // Tab 1 holds the contacts list. settle comes after the switch so that the tab's work has
        // run before a test reads its views.
        home.<TabHost>findViewById(android.R.id.tabhost).setCurrentTab(1);
        ImTestSupport.settle();
        return home;
    }

    @Test
    public void friendsByFriendGroupAndTheGroupsEntry() throws Exception {
        HomeActivity home = openContacts();
        ExpandableListView list = home.findViewById(R.id.groupList);
        // The list is grouped by friend group: group 0 carries the empty name and group 1 the
        // colleagues group.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("", list.getExpandableListAdapter().getGroup(0));
        assertEquals("同事", list.getExpandableListAdapter().getGroup(1));

        list.expandGroup(1);
        // Position 3 is a flat position, counting group rows plus the children of expanded groups.
        // It depends on which groups are open, and it must land on the colleague whose extras are
        // asserted below.
        list.performItemClick(null, 3, 0);
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ImTestSupport.COLLEAGUE, chat.getStringExtra("identify"));
        assertEquals("王芳医生", chat.getStringExtra("remark"));

        home.findViewById(R.id.ll_conv_group).performClick();
        Intent groups = shadowOf(home).getNextStartedActivity();
        assertEquals(GroupListActivity.class.getName(), groups.getComponent().getClassName());
        assertEquals("Public", groups.getStringExtra("type"));
    }

    @Test
    public void aFriendWithoutANameGetsTheUserServersNameAsRemark() throws Exception {
        // The empty name is set before the contacts tab opens, so the friend data is loaded with
        // it.
        IMServer.setProfile(ImTestSupport.PATIENT, "", null, null, null);
        openContacts();
        // waitFor polls until the friend data holds the name from the user server. The remark is
        // then expected to equal that name.
        ImTestSupport.waitFor(() -> "李娜".equals(FriendDataStructure.getInstance().getProfile(ImTestSupport.PATIENT).getName()));
        assertEquals("李娜", FriendDataStructure.getInstance().getProfile(ImTestSupport.PATIENT).getRemark());
    }
}
