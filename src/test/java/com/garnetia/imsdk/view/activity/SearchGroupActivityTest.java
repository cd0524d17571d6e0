/*
 * Tests searching for groups that the signed-in doctor is not in. setUp opens the group list,
 * picks the second item of its title bar menu to reach the search screen, and keeps the result
 * list. type settles after each change so the results have updated before they are counted. A
 * found group opens its info screen in the state shown to a non-member.
 */
package com.garnetia.imsdk.view.activity;

import static com.garnetia.imsdk.FriendsTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.drarodor.cloud2.AppStart;
import com.garnetia.imsdk.ImTestSupport;
import com.garnetia.imsdk.R;
import com.tencent.TIMGroupAddOpt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchGroupActivityTest {
    private GroupListActivity list;
    private SearchGroupActivity search;
    private ListView results;

    @Before
    public void setUp() throws Exception {
        ImTestSupport.startServers();
        list = GroupTestSupport.openGroupList();
        list.findViewById(R.id.iv_right).performClick();
        // Item 1 of the group list's menu opens the group search.
        GroupTestSupport.choose(1);
        search = next(list);
        results = search.findViewById(R.id.lv_search_friend);
    }

    private void type(String text) throws Exception {
        ((EditText) search.findViewById(R.id.et_search_friend_key)).setText(text);
        ImTestSupport.settle();
    }

    @Test
    public void aGroupFoundByNameOrIdOpensItsInfoWithTheJoinButton() throws Exception {
        // Only the colleague is in this group, so the signed-in doctor sees it as an outsider.
        String id = GroupTestSupport.group("骨科会诊群", "Public", TIMGroupAddOpt.TIM_GROUP_ADD_AUTH, ImTestSupport.COLLEAGUE);
        // The exact id and part of the name each find the group.
        type(id);
        assertEquals(1, results.getAdapter().getCount());
        type("会诊");
        assertEquals(1, results.getAdapter().getCount());
        AppStart.screenshot(search, "search_group");

        results.performItemClick(null, 0, 0);
        // peek reads the started intent without consuming it, so next can still open that same
        // activity.
        Intent opened = org.robolectric.Shadows.shadowOf(search).peekNextStartedActivity();
        assertEquals(id, opened.getStringExtra("groupId"));
        GroupInfoActivity info = next(search);
        assertEquals("骨科会诊群", GroupTestSupport.text(info, R.id.tv_group_info_name));
        // A non-member sees the red button offering to join, wired to a listener, and no message
        // reminder row.
        assertEquals("申请加入", GroupTestSupport.text(info, R.id.btn_group_info_red));
        assertTrue(info.findViewById(R.id.btn_group_info_red).hasOnClickListeners());
        assertFalse(info.findViewById(R.id.rl_group_info_msg_remaind).isShown());
        AppStart.screenshot(info, "group_info_not_a_member");
    }

    @Test
    public void aSearchWithNoResultSaysSo() throws Exception {
        // A name matching no group shows the no-result text and hides the list.
        type("儿科");
        assertTrue(search.findViewById(R.id.tv_search_no_result).isShown());
        assertFalse(results.isShown());
        assertEquals("无搜索结果", GroupTestSupport.text(search, R.id.tv_search_no_result));
    }
}
