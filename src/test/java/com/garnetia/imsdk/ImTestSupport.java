/*
 * Support for the IM tests around the app's sign-in. Tests call startServers first, then signIn or
 * signInAsync, which type the account into LoginActivity and click login. signIn also waits until
 * TIM reports the converted account as its login user. waitFor and settle run the main looper in a
 * real-time loop with short sleeps, so answers that arrive after the click are still delivered to
 * it.
 */
package com.garnetia.imsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.garnetia.imsdk.model.FriendDataStructure;
import com.garnetia.imsdk.model.GroupDataStructure;
import com.garnetia.imsdk.sdk.okhttp.utils.AccountManager;
import com.garnetia.imsdk.view.activity.HomeActivity;
import com.tencent.IMServer;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import userserver.UserServer;

/**
 * For IM tests and the start: the user server (seeded afresh from stubs/userserver/accounts.json)
 * where the module's settings name it, and waiting on the main looper while servers answer.
 */
public class ImTestSupport {
    /** The seeded accounts: a doctor (the app's user), a patient friend, a doctor friend, a stranger. */
    public static final String DOCTOR = "hrdt10001", PATIENT = "hrdt10002", COLLEAGUE = "hrdt10003", STRANGER = "hrdt10004";

    /** Starts the user server with its seed. */
    public static void startServers() throws Exception {
        UserServer.start();
        // Clears the IM module's cached friends and groups, so nothing carries over from an
        // earlier test's sign-in.
        FriendDataStructure.getInstance().clear();
        GroupDataStructure.getInstance().clear();
    }

    /** Logs in on the app's start, as the user would, and waits until IM is signed in. */
    public static LoginActivity signIn(String herenId) throws Exception {
        LoginActivity login = signInAsync(herenId);
        // TIM knows the user by the converted account name, not the app's id, so the wait compares
        // against the converted form.
        final String id = AccountManager.HerenToTecentAccount(herenId);
        waitFor(() -> id.equals(TIMManager.getInstance().getLoginUser()));
        return login;
    }

    /** Logs in as the seeded doctor, then opens IM from the app's start: the home screen, shown. */
    public static HomeActivity openHome() throws Exception {
        LoginActivity login = signIn("10001");
        login.findViewById(R.id.im_button).performClick();
        return FriendsTestSupport.next(login);
    }

    /** Logs in on the app's start; IM signs in later. */
    public static LoginActivity signInAsync(String herenId) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText(herenId);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /** Runs the main looper until condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, not looper time: idle() runs only the tasks already
        // posted, and the sleep gives answers time to be posted.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            // The condition is checked after every idle and before the deadline test, so a
            // condition that turns true on the last pass still succeeds.
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for a while, for answers that should not come. */
    public static void settle() throws Exception {
        // The same loop for half a second with no condition; tests follow it with asserts that
        // something did not happen.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The peer sends a text through the IM service. */
    public static void sendText(String from, TIMConversationType type, String to, String text) {
        IMServer.sendText(from, type, to, text);
    }
}
