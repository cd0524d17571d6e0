/*
 * Tests the two map entries on LoginActivity. Hospital navigation is gated by the two storage
 * permissions: the first click requests them, and the permission result is delivered by hand, so a
 * grant opens SearchMainActivity and a denial shows a toast and opens nothing. Once the
 * permissions are held, a second click opens the search screen without asking again. Navigate-to
 * reads the address field and starts MapMainActivity with it, refusing an empty field with a
 * toast.
 */
package com.drarodor.cloud2.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.brivavex.sdkmap.MapTestSupport;
import com.brivavex.sdkmap.services.BrivaVexMapSdkAdapi;
import com.brivavex.sdkmap.ui.MapMainActivity;
import com.brivavex.sdkmap.ui.SearchMainActivity;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's entries to hospital navigation, from LoginActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MapNavigationHelperTest {
    /**
     * The order must match the request exactly, because assertArrayEquals compares element by
     * element.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private LoginActivity login;

    @Before
    public void setUp() {
        // The SDK singleton outlives a single test, so the flag is reset to false before each one,
        // whatever an earlier test left in it.
        BrivaVexMapSdkAdapi.getInstance().istalledofMap = false;
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void hospitalNavigationAsksForStorageOnceThenOpensSearchMain() throws Exception {
        login.findViewById(R.id.login_hospital_navigation).performClick();
        // Robolectric only records the request; the result is fed back by hand through
        // onRequestPermissionsResult below.
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Robolectric also records the system permission screen as a started activity. This assert
        // consumes it, so the next check sees only what the grant starts.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(login).getNextStartedActivity().getAction());

        // Granting at the application level as well makes later permission checks pass, which is
        // why the second click must skip the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        login.onRequestPermissionsResult(request.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(SearchMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        login.findViewById(R.id.login_hospital_navigation).performClick();
        // The last recorded request is still the first one, which shows that the second click
        // asked for nothing.
        assertEquals(request, shadowOf(login).getLastRequestedPermission());
        assertEquals(SearchMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        MapTestSupport.awaitMapData();
    }

    @Test
    public void withoutStoragePermissionNothingOpens() {
        login.findViewById(R.id.login_hospital_navigation).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        // Discards the recorded permission screen, so the null check below sees only activities
        // started after the denial.
        shadowOf(login).getNextStartedActivity();
        login.onRequestPermissionsResult(request.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("请开启存储空间权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void navigateToOpensTheMapForTheAddressAndRefusesAnEmptyOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        EditText address = login.findViewById(R.id.login_map_address);
        // Permissions are already granted here, so the refusal can only come from the empty
        // address.
        login.findViewById(R.id.login_navigate_to).performClick();
        assertEquals("address is null 或 空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        address.setText("眼科");
        login.findViewById(R.id.login_navigate_to).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(MapMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("眼科", intent.getStringExtra("title"));
        // A default of -1 lets the assert tell a stored 0 apart from a missing extra.
        assertEquals(0, intent.getIntExtra("fromtype", -1));
        MapTestSupport.awaitMapData();
    }
}
