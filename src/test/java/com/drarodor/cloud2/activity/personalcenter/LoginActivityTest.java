/*
 * Drives LoginActivity under Robolectric and checks what its login button leaves in the idcard
 * preference. A blank account must store nothing and raise the empty-account toast, while a real
 * account number must be stored as typed.
 */
package com.drarodor.cloud2.activity.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.storage.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void loginStoresTheAccountAndRefusesAnEmptyOne() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RCApplication);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText account = activity.findViewById(R.id.login_account);

        // A single space is expected to count as empty. The test therefore expects the stored
        // value to stay "" and the toast to be the login_account_empty string.
        account.setText(" ");
        activity.findViewById(R.id.login_button).performClick();
        assertEquals("", PreferenceUtil.getString("idcard", ""));
        assertEquals(activity.getString(R.string.login_account_empty), ShadowToast.getTextOfLatestToast());

        account.setText("110101199001011234");
        activity.findViewById(R.id.login_button).performClick();
        assertEquals("110101199001011234", PreferenceUtil.getString("idcard", ""));
    }
}
