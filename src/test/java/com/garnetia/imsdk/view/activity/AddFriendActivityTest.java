/*
 * Walks the add-friend flow end to end with native graphics, so the screenshots taken along the
 * way render real pixels. A name search against the user server finds one user. Its add button
 * opens the apply screen with the bare account id, and tapping the row opens that user's profile,
 * whose follow button leads to the apply screen, where a friend group is picked and the request is
 * sent. The stranger then accepts on the IM server side, and the contacts tab is expected to list
 * them under the group picked.
 */
package com.garnetia.imsdk.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.drarodor.cloud2.AppStart;
import com.garnetia.imsdk.FriendsTestSupport;
import com.garnetia.imsdk.ImTestSupport;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.presentation.presenter.CheckMessageListPresenter;
import com.tencent.IMServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddFriendActivityTest {

    @Test
    public void aUserFoundOnTheUserServerIsAskedIntoAFriendGroupAndAcceptsAndIsInTheContacts() throws Exception {
        ImTestSupport.startServers();
        HomeActivity home = FriendsTestSupport.openHome();
        FriendsTestSupport.menu(home, "添加好友");
        AddFriendActivity add = FriendsTestSupport.next(home);
        ((EditText) add.findViewById(R.id.et_add_friend_key)).setText("赵磊");
        add.findViewById(R.id.tv_add_friend_search).performClick();
        ListView users = add.findViewById(R.id.lv_add_friend);
        // The search result comes back from the user server asynchronously, hence the wait for
        // exactly one row.
        ImTestSupport.waitFor(() -> users.getAdapter().getCount() == 1);
        AppStart.screenshot(add, "add_friend");
        View addButton = users.getChildAt(0).findViewById(R.id.tv_add_fir_btn);
        // isShown also requires every ancestor to be visible, so the button must really be on
        // screen, not only flagged VISIBLE.
        assertTrue(addButton.isShown());
        addButton.performClick();
        // The apply screen is expected to get the account id without the IM prefix: 10004 for
        // STRANGER.
        Intent request = shadowOf(add).getNextStartedActivity();
        assertEquals(FriendApplyActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("10004", request.getStringExtra("identify"));
        // The apply intent was already taken off the queue above, so next below picks up the
        // profile screen that this row click starts.
        users.performItemClick(null, 0, 0);

        FriendProfileActivity profile = FriendsTestSupport.next(add);
        assertEquals(ImTestSupport.STRANGER, profile.getIntent().getStringExtra("identify"));
        AppStart.screenshot(profile, "friend_profile");
        profile.findViewById(R.id.tv_profile_jiaguanzhu).performClick();
        // The follow click is answered asynchronously. peek waits for the start without consuming
        // it, so next can take it.
        ImTestSupport.waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        FriendApplyActivity apply = FriendsTestSupport.next(profile);
        assertEquals("赵磊", ((TextView) apply.findViewById(R.id.tv_apply_name)).getText().toString());
        apply.findViewById(R.id.ll_apply_xzfz).performClick();
        // Lets the group dialog appear; the line after it picks the dialog's item at index 1.
        ImTestSupport.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        TextView send = apply.findViewById(R.id.tv_apply_tjsq);
        send.performClick();
        // The send button's own text is expected to change once the server accepts the request.
        ImTestSupport.waitFor(() -> "已发送申请".equals(send.getText().toString()));
        AppStart.screenshot(apply, "friend_apply");

        // asUser makes the call as STRANGER, so the request is accepted from the other side.
        IMServer.asUser(ImTestSupport.STRANGER, () -> CheckMessageListPresenter.acceptFriendRequest(ImTestSupport.DOCTOR, null));
        home.<TabHost>findViewById(android.R.id.tabhost).setCurrentTab(1);
        ImTestSupport.settle();
        ExpandableListView contacts = home.findViewById(R.id.groupList);
        // Group 1 is expected to hold two contacts once the acceptance arrives, and to be the
        // group picked in the dialog.
        ImTestSupport.waitFor(() -> contacts.getExpandableListAdapter().getChildrenCount(1) == 2);
        assertEquals("同事", contacts.getExpandableListAdapter().getGroup(1));
    }
}
