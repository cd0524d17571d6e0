/*
 * Gives the IM screen tests their shared steps. These are: reaching the group list and group info
 * screens as a user would, seeding groups on the IM server, checking membership as a given user,
 * and answering popup menus, dialogs, activity results and the friend picker. Every step that sets
 * off async work ends with ImTestSupport.settle, so the next assertion sees its outcome.
 */
package com.garnetia.imsdk.view.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.garnetia.imsdk.FriendsTestSupport;
import com.garnetia.imsdk.ImTestSupport;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.FriendProfile;
import com.garnetia.imsdk.model.GroupDataStructure;
import com.tencent.IMServer;
import com.tencent.TIMGroupAddOpt;
import com.tencent.TIMGroupManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** What the IM screens' tests share: the user's way to the group screens, and answering the screens' popups, dialogs and results. */
class GroupTestSupport {

    /** Signs in as the seeded doctor and opens the group list from the contacts tab. */
    static GroupListActivity openGroupList() throws Exception {
        HomeActivity home = ImTestSupport.openHome();
        // Tab 1 is the contacts tab. settle lets it build before its group entry is clicked.
        home.<TabHost>findViewById(android.R.id.tabhost).setCurrentTab(1);
        ImTestSupport.settle();
        home.findViewById(R.id.ll_conv_group).performClick();
        return FriendsTestSupport.next(home);
    }

    /** Opens the group's info as its chat does. */
    static GroupInfoActivity openInfo(String groupId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class).putExtra("groupId", groupId);
        // Builds the info screen directly with the groupId extra, without going through the chat
        // screen that normally opens it.
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class, intent).setup().visible().get();
        ImTestSupport.settle();
        return info;
    }

    /** Hands the result CHILD finished with to PARENT, which started it for a result. */
    static void answer(Activity parent, Activity child) throws Exception {
        // Takes the intent that the parent started for a result, so that receiveResult can match
        // its request. Each call consumes the next such intent, so call it once per child started
        // for a result.
        Intent started = shadowOf(parent).getNextStartedActivityForResult().intent;
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ImTestSupport.settle();
    }

    /** Taps item I of the menu that rose last. */
    static void choose(int i) throws Exception {
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(i).performClick();
        ImTestSupport.settle();
    }

    /** Confirms the dialog shown last, with TEXT typed into it unless null. */
    static void confirm(String text) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A null text leaves whatever the dialog's field already holds.
        if (text != null) ((EditText) dialog.findViewById(R.id.dialog_edit)).setText(text);
        dialog.findViewById(R.id.dialog_positive).performClick();
        ImTestSupport.settle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A group that OWNER owns and MEMBERS are in, taking members as OPT says. */
    static String group(String name, String type, TIMGroupAddOpt opt, String owner, String... members) throws Exception {
        // The group is created with every given member already in it.
        final String id = IMServer.addGroup(name, type, owner, Arrays.asList(members), "");
        // The join option is set through the client API while acting as the owner, with no
        // callback; settle then waits for the change to land.
        IMServer.asUser(owner, () -> TIMGroupManager.getInstance().modifyGroupAddOpt(id, opt, null));
        ImTestSupport.settle();
        return id;
    }

    /** Whether the IM service has USER in the group. */
    static boolean isMember(String user, String groupId) {
        // A one-element array lets the lambda write a result back, because a lambda can capture
        // only effectively final locals.
        final boolean[] in = {false};
        // The check runs through the given user's own group data, so it reflects what that user's
        // side knows.
        IMServer.asUser(user, () -> in[0] = GroupDataStructure.getInstance().isInGroup(groupId));
        return in[0];
    }

    /** Ticks the friend in the picker and finishes it. */
    static void pick(ChooseFriendActivity choose, String friend) throws Exception {
        ExpandableListView list = choose.findViewById(R.id.groupList);
        ExpandableListAdapter friends = list.getExpandableListAdapter();
        // Scans every group and child for a matching identify, ticking each match. The group is
        // expanded first so that the child has a flat list position to click.
        for (int g = 0; g < friends.getGroupCount(); g++) {
            for (int c = 0; c < friends.getChildrenCount(g); c++) {
                if (((FriendProfile) friends.getChild(g, c)).getIdentify().equals(friend)) {
                    list.expandGroup(g);
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                }
            }
        }
        // The title bar's right button confirms the picks and finishes the picker.
        choose.findViewById(R.id.tv_right).performClick();
    }
}
