/*
 * Tests the phone contacts screen, which reads the device's contact phone numbers through the
 * content resolver, groups them by initial letter, and offers a letter side bar for jumping
 * between sections. The first test feeds a cursor of rows through the resolver's shadow. The
 * second registers no cursor, so the query fails. open waits until the loading dialog is gone
 * before any check is made.
 */
package com.garnetia.imsdk.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.AppStart;
import com.garnetia.imsdk.FriendsTestSupport;
import com.garnetia.imsdk.ImTestSupport;
import com.garnetia.imsdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneContactsActivityTest {

    @Before
    public void setUp() throws Exception {
        ImTestSupport.startServers();
        ImTestSupport.signIn("10001");
    }

    private static PhoneContactsActivity open() throws Exception {
        PhoneContactsActivity contacts = Robolectric.buildActivity(PhoneContactsActivity.class).setup().visible().get();
        // The screen shows a dialog while it queries, and the wait ends once the latest dialog is
        // no longer showing.
        ImTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return contacts;
    }

    @Test
    public void thePhonesContactsByLetterOnceEachWithASideBarOfLetters() throws Exception {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER));
        // Six rows go in and three come out. The repeated row is kept once, and the row with an
        // empty name and the row with no number are dropped.
        cursor.setResults(new Object[][]{{"王芳", "13800000003"}, {"李娜", "13800000002"}, {"李娜", "13800000002"},
                {"", "13800000009"}, {"赵磊", null}, {"114查号", "114"}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, cursor);
        PhoneContactsActivity contacts = open();
        ListView list = contacts.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount());
        // Names with a letter initial sort under that letter and come first. A name starting with
        // a digit falls under # and is placed last.
        String[] names = {"李娜", "王芳", "114查号"}, letters = {"L", "W", "#"};
        for (int i = 0; i < 3; i++) {
            // getChildAt reads rows that have been laid out, and they exist because the activity
            // was made visible.
            View row = list.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tv_sort_name)).getText().toString());
            assertEquals(letters[i], ((TextView) row.findViewById(R.id.tv_sort_letter)).getText().toString());
        }
        AppStart.screenshot(contacts, "phone_contacts");

        View sideBar = contacts.findViewById(R.id.sidebar);
        long t = SystemClock.uptimeMillis();
        // The touch lands at 22.5/27 of the bar's height, the middle of the 23rd of 27 equal
        // slots, which the assertion shows maps to W.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() * 22.5f / 27, 0));
        TextView letter = contacts.findViewById(R.id.dialog);
        assertEquals("W", letter.getText().toString());
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, sideBar.getHeight() * 22.5f / 27, 0));
        // Lifting the finger hides the letter overlay.
        assertFalse(letter.isShown());
    }

    @Test
    public void unreadableContactsCloseTheSpinnerAndSaySo() throws Exception {
        // No cursor is registered for the contacts URI in this test, so the query returns none and
        // the screen reports failure once its spinner closes.
        open();
        assertEquals("查询失败,请检查通讯录访问权限", FriendsTestSupport.toast());
    }
}
