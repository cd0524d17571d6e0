/*
 * Checks the home screen's three tabs: each tab's title, the title bar's right-side menu for each
 * tab, and the unread badge on the tab bar. setUp starts the servers and opens the signed-in home
 * screen before each test, so every test begins on the first tab with the seeded data.
 */
package com.garnetia.imsdk.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.garnetia.imsdk.ImTestSupport;
import com.garnetia.imsdk.R;
import com.tencent.TIMConversationType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        ImTestSupport.startServers();
        home = ImTestSupport.openHome();
    }

    private TextView text(int id) {
        return home.findViewById(id);
    }

    @Test
    public void tabsTitlesAndTheConfiguredMenus() throws Exception {
        TabHost tabs = home.findViewById(android.R.id.tabhost);
        assertEquals(3, tabs.getTabWidget().getTabCount());
        assertEquals("消息", text(R.id.tv_title).getText().toString());

        home.findViewById(R.id.iv_right).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The first tab's popup holds a single entry, the scan item.
        assertEquals(1, ((android.view.ViewGroup) menu).getChildCount());
        assertEquals("扫一扫", ((TextView) ((android.view.ViewGroup) menu).getChildAt(0)).getText().toString());

        tabs.setCurrentTab(1);
        assertEquals("通讯录", text(R.id.tv_title).getText().toString());
        home.findViewById(R.id.iv_right).performClick();
        // The second tab raises a new popup, which getLatestPopupWindow now returns, and it has
        // two entries.
        assertEquals(2, ((android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildCount());

        tabs.setCurrentTab(2);
        assertEquals("我", text(R.id.tv_title).getText().toString());
        // The third tab shows no right-side button.
        assertEquals(View.GONE, home.findViewById(R.id.iv_right).getVisibility());
    }

    @Test
    public void theBadgeCountsUnreadMessages() throws Exception {
        TextView badge = home.findViewById(R.id.tabUnread);
        // The seeded data starts with two unread messages.
        assertEquals("2", badge.getText().toString());
        // Adding 98 more brings the count to 100, which is past 99, so the badge caps its text at
        // 99+.
        for (int i = 0; i < 98; i++) ImTestSupport.sendText(ImTestSupport.PATIENT, TIMConversationType.C2C, ImTestSupport.DOCTOR, "第" + i + "条");
        ImTestSupport.waitFor(() -> "99+".equals(badge.getText().toString()));
        assertTrue(badge.isShown());
    }
}
