/*
 * Robolectric tests of the home screen's settings tab, opened as tab 2 after the servers start.
 * They read the shown profile, follow the QR-code and profile entries to their Intents, and edit
 * the nickname through its dialog. They also change the friend-allow setting through a popup menu,
 * then check both the screen and the server's stored profile. One test only calls the image-cache
 * clearing.
 */
package com.garnetia.imsdk.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.garnetia.imsdk.ImTestSupport;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.util.GlideUtil;
import com.garnetia.imsdk.view.activity.FriendProfileActivity;
import com.garnetia.imsdk.view.activity.HomeActivity;
import com.garnetia.imsdk.view.activity.QrcodeGenerateActivity;
import com.tencent.IMServer;
import com.tencent.TIMFriendAllowType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        ImTestSupport.startServers();
        home = ImTestSupport.openHome();
        // Tab 2 holds the settings. settle lets the tab build its views before the tests read
        // them.
        home.<TabHost>findViewById(android.R.id.tabhost).setCurrentTab(2);
        ImTestSupport.settle();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void myProfileWithItsQrCodeAndProfileEntries() {
        assertEquals("张伟医生", text(R.id.name));
        // The ID line is the user's identifier after a prefix that uses a full-width colon.
        assertEquals("ID：10001", text(R.id.idtext));
        home.findViewById(R.id.iv_setting_qr).performClick();
        Intent qr = shadowOf(home).getNextStartedActivity();
        assertEquals(QrcodeGenerateActivity.class.getName(), qr.getComponent().getClassName());
        // The QR icon starts QrcodeGenerateActivity with the doctor's identifier as "herenId" and
        // "2" as "userType".
        assertEquals(ImTestSupport.DOCTOR, qr.getStringExtra("herenId"));
        assertEquals("2", qr.getStringExtra("userType"));

        // This entry starts FriendProfileActivity with "state" set to "5".
        home.findViewById(R.id.rl_qrcode).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(FriendProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("5", profile.getStringExtra("state"));
    }

    /** The image caches clear from the UI thread, the disk cache on a thread of its own. */
    @Test
    public void clearingTheImageCachesFromTheUiThread() {
        // There is no assertion, so the test fails only if the call throws.
        GlideUtil.clearDiskCache();
    }

    @Test
    public void changingTheNickNameAndWhoMayAddMe() throws Exception {
        home.findViewById(R.id.nickName).performClick();
        // getRootView climbs from the edit field to the dialog's whole view tree, where the
        // positive button is found.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit).getRootView();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText(" 张伟 ");
        // The entered name has surrounding spaces. The assertions expect it trimmed, both on
        // screen and in the server's profile.
        dialog.findViewById(R.id.dialog_positive).performClick();
        ImTestSupport.waitFor(() -> "张伟".equals(text(R.id.name)));
        assertEquals("张伟", IMServer.profileOf(ImTestSupport.DOCTOR).getNickName());

        // Child 1 of the friendConfirm row shows the current allow setting, which starts as
        // requiring verification.
        assertEquals("需要验证", ((TextView) ((ViewGroup) home.findViewById(R.id.friendConfirm)).getChildAt(1)).getText().toString());
        home.findViewById(R.id.friendConfirm).performClick();
        // The popup is reached through the application shadow's latest popup window. The loop
        // clicks the item whose text is the allow-anyone option.
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            if ("允许任何人加我为好友".equals(((TextView) menu.getChildAt(i)).getText().toString())) menu.getChildAt(i).performClick();
        }
        ImTestSupport.waitFor(() -> "允许任何人加我为好友".equals(((TextView) ((ViewGroup) home.findViewById(R.id.friendConfirm)).getChildAt(1)).getText().toString()));
        // The change must also reach the server, where the allow type becomes
        // TIM_FRIEND_ALLOW_ANY.
        assertEquals(TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY, IMServer.profileOf(ImTestSupport.DOCTOR).getAllowType());
    }
}
