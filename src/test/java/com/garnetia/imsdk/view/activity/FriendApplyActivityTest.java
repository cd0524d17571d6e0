/*
 * Drives FriendApplyActivity under Robolectric, signed in as 10001, for three kinds of target:
 * yourself, an existing friend, and a blacklisted user. The apply helper waits until the looked-up
 * name appears, then waits one more second so the next tap is accepted. For the blacklisted user,
 * the first tap only offers to lift the block, and a later tap sends the request.
 */
package com.garnetia.imsdk.view.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.garnetia.imsdk.FriendsTestSupport;
import com.garnetia.imsdk.ImTestSupport;
import com.garnetia.imsdk.R;
import com.tencent.IMServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FriendApplyActivityTest {

    @Before
    public void setUp() throws Exception {
        ImTestSupport.startServers();
        ImTestSupport.signIn("10001");
    }

    /** The apply screen for the user, once the user server has found them (a second after the last tap: taps are one a second). */
    private FriendApplyActivity apply(String identify, String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendApplyActivity.class).putExtra("identify", identify);
        FriendApplyActivity apply = Robolectric.buildActivity(FriendApplyActivity.class, intent).setup().visible().get();
        // The name view fills in only after the asynchronous user lookup returns, so polling for
        // it is what makes the screen ready to tap.
        ImTestSupport.waitFor(() -> name.equals(((TextView) apply.findViewById(R.id.tv_apply_name)).getText().toString()));
        Thread.sleep(1000);
        return apply;
    }

    @Test
    public void addingYourselfIsRefused() throws Exception {
        apply(ImTestSupport.DOCTOR, "张伟医生").findViewById(R.id.tv_apply_tjsq).performClick();
        // This is asserted right after the click with no wait, so the self-check must happen
        // before any server round trip.
        assertEquals("不能添加自己为好友", FriendsTestSupport.toast());
    }

    @Test
    public void addingAFriendSaysTheyAreOne() throws Exception {
        apply(ImTestSupport.PATIENT, "李娜").findViewById(R.id.tv_apply_tjsq).performClick();
        ImTestSupport.waitFor(() -> "对方已是你的好友".equals(FriendsTestSupport.toast()));
    }

    @Test
    public void aUserOnYourBlackListIsTakenOffItThenAsked() throws Exception {
        IMServer.blacklist(ImTestSupport.DOCTOR, ImTestSupport.STRANGER);
        FriendApplyActivity apply = apply(ImTestSupport.STRANGER, "赵磊");
        TextView send = apply.findViewById(R.id.tv_apply_tjsq);
        send.performClick();
        // The blacklist prompt appears after an asynchronous check, so the test polls until a
        // dialog exists and is showing.
        ImTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("对方在你的黑名单中，是否移出？", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        // In this dialog the negative button is the one that lifts the block, as the toast awaited
        // next shows.
        dialog.findViewById(R.id.dialog_negative).performClick();
        ImTestSupport.waitFor(() -> "已移出黑名单".equals(FriendsTestSupport.toast()));

        // The second tap must come at least a second after the first, or it is not sent.
        Thread.sleep(1000);
        send.performClick();
        ImTestSupport.waitFor(() -> "已发送申请".equals(send.getText().toString()));
    }
}
